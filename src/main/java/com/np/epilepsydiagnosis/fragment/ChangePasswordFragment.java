/*
 * Shows a form with old, new and confirm password fields, checks the input locally when the button
 * is clicked, and then posts a change request through an AsyncTask. onCreateView finds the views
 * and loads the font, and onViewCreated then sets their text, fonts and listeners, so it relies on
 * those fields already being set. On a background thread, the task reads the session id and
 * username from shared preferences and sends them with the typed passwords through Utils. It then
 * turns the reply's status_code text into a toast. When the reply carries code 24, it clears the
 * stored login and session values and restarts MainActivity.
 */
package com.np.epilepsydiagnosis.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.np.epilepsydiagnosis.MainActivity;
import com.np.epilepsydiagnosis.R;
import com.np.epilepsydiagnosis.utils.RecordConstants;
import com.np.epilepsydiagnosis.utils.UiUtils;
import com.np.epilepsydiagnosis.utils.Utils;

import org.json.JSONObject;

/**
 * Acts as its own click listener, so onClick tells the change button from the root layout by view
 * id.
 */
public class ChangePasswordFragment extends Fragment implements View.OnClickListener
{
	RelativeLayout parentLayout;
	TextView titleText;
	/**
	 * Copied from MainActivity.toast in onViewCreated and passed to most UiUtils.showToast calls
	 * here, including those made from the task.
	 */
	Toast toast;
	
	private EditText oldPasswordEditText;
	private EditText newPasswordEditText;
	private EditText confirmPasswordEditText;

	private TextView oldPasswordTextView;
	private TextView newPasswordTextView;
	private TextView confirmPasswordTextView;

	private Button changePasswordButton;

	/**
	 * Loaded in onCreateView so it is ready before onViewCreated applies it to the eight text
	 * views.
	 */
	private Typeface FONT;
		
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Kept across a rotation, so a running request reports to the screen that shows it.
		setRetainInstance(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.change_password_layout, container, false);
		
		// Resets a flag shared with MainActivity each time this view is built; the code 24 branch
		// sets it false again.
		MainActivity.isEnteringData = false;
		
		parentLayout = (RelativeLayout) rootView.findViewById(R.id.root_view);
		titleText = (TextView) rootView.findViewById(R.id.title_text);
		oldPasswordTextView = (TextView) rootView.findViewById(R.id.old_pwd_textview);
		newPasswordTextView = (TextView) rootView.findViewById(R.id.new_pwd_textview);
		confirmPasswordTextView = (TextView) rootView.findViewById(R.id.confirm_pwd_textview);

		changePasswordButton = (Button) rootView.findViewById(R.id.button_change_password);
		
		oldPasswordEditText = (EditText) rootView.findViewById(R.id.old_pwd_edittext);
		newPasswordEditText = (EditText) rootView.findViewById(R.id.new_pwd_edittext);
		confirmPasswordEditText = (EditText) rootView.findViewById(R.id.confirm_pwd_edittext);
		
		// Set here rather than in onViewCreated because onViewCreated reads FONT right away.
		FONT = Typeface.createFromAsset(getActivity().getAssets(), UiUtils.DROIDSANS);
		
		return rootView;
	}
	
	//called after onCreateView() has completed -
	//we can use the rootView now.
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		
		toast = MainActivity.toast;
				
		// Sets a static MainActivity flag whose handling is not in this class.
		MainActivity.isBackFromSettingsDetail = true;
		
		titleText.setText(getActivity().getString(R.string.change_your_password));
		
		oldPasswordTextView.setText(getActivity().getString(R.string.old_password));
		newPasswordTextView.setText(getActivity().getString(R.string.new_password));
		confirmPasswordTextView.setText(getActivity().getString(R.string.confirm_new_password));

		// The hints carry the minimum-length message; the watchers below set it again whenever a
		// field is emptied.
		oldPasswordEditText.setHint(getActivity().getString(R.string.minimum_characters));
		newPasswordEditText.setHint(getActivity().getString(R.string.minimum_characters));
		confirmPasswordEditText.setHint(getActivity().getString(R.string.minimum_characters));
		
		changePasswordButton.setText(getActivity().getString(R.string.change_password));
						
		//touch-intercepting views
		parentLayout.setOnTouchListener(mOnTouchListener);
		titleText.setOnTouchListener(mOnTouchListener);
		oldPasswordTextView.setOnTouchListener(mOnTouchListener);
		newPasswordTextView.setOnTouchListener(mOnTouchListener);
		confirmPasswordTextView.setOnTouchListener(mOnTouchListener);
		changePasswordButton.setOnTouchListener(mOnTouchListener);
		// The listener returns false, so after the side menu closes, the touch still reaches the
		// view's own handling: focus, typing or the button click.
		oldPasswordEditText.setOnTouchListener(mOnTouchListener);
		newPasswordEditText.setOnTouchListener(mOnTouchListener);
		confirmPasswordEditText.setOnTouchListener(mOnTouchListener);

		//attach click listeners
		parentLayout.setOnClickListener(this);
		// Only these two views get this listener, matching the two ids that onClick checks.
		changePasswordButton.setOnClickListener(this);
		
		//set font to all views
		titleText.setTypeface(FONT);
		oldPasswordTextView.setTypeface(FONT);
		newPasswordTextView.setTypeface(FONT);
		confirmPasswordTextView.setTypeface(FONT);
		oldPasswordEditText.setTypeface(FONT);
		newPasswordEditText.setTypeface(FONT);
		confirmPasswordEditText.setTypeface(FONT);
		changePasswordButton.setTypeface(FONT);

		//these monitor if a character is typed -
		//after font has already been set to each EditText
		//text watchers
		oldPasswordEditText.addTextChangedListener(oldPasswordWatcher);
		newPasswordEditText.addTextChangedListener(newPasswordWatcher);
		confirmPasswordEditText.addTextChangedListener(confirmPasswordWatcher);
	}
	
	/**
	 * Closes the sliding menu pane on any touch if the menu exists, and leaves the event
	 * unconsumed.
	 */
	private View.OnTouchListener mOnTouchListener = new View.OnTouchListener()
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			if(MainActivity.slideMenu != null)
				MainActivity.slideMenu.closePane();
			
			return false;
		}
	};
	
	/**
	 * After each edit, sets the hint again when the field trims to empty, for example after every
	 * character is deleted; other edits leave the hint alone.
	 */
	private TextWatcher oldPasswordWatcher = new TextWatcher()
	{
	    @Override
	    public void onTextChanged(CharSequence s, int start, int before, int count)
	    {
	        if(oldPasswordEditText.getText().toString().trim().equals(""))
	        {
	        	oldPasswordEditText.setHint(getString(R.string.minimum_characters));
	        }
	    }
	
	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count,
	            int after)
	    {
	    	//empty
	    }
	
	    @Override
	    public void afterTextChanged(Editable s)
	    {
	    	//empty
	    }
	};
	
	/**
	 * Same rule as oldPasswordWatcher, applied to the new password field.
	 */
	private TextWatcher newPasswordWatcher = new TextWatcher()
	{
	    @Override
	    public void onTextChanged(CharSequence s, int start, int before, int count)
	    {
	        if(newPasswordEditText.getText().toString().trim().equals(""))
	        {
	        	newPasswordEditText.setHint(getString(R.string.minimum_characters));
	        }
	    }
	
	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count,
	            int after)
	    {
	    	//empty
	    }
	
	    @Override
	    public void afterTextChanged(Editable s)
	    {
	    	//empty
	    }
	};
	
	/**
	 * Same rule as oldPasswordWatcher, applied to the confirm password field.
	 */
	private TextWatcher confirmPasswordWatcher = new TextWatcher()
	{
	    @Override
	    public void onTextChanged(CharSequence s, int start, int before, int count)
	    {
	        if(confirmPasswordEditText.getText().toString().trim().equals(""))
	        {
	        	confirmPasswordEditText.setHint(getString(R.string.minimum_characters));
	        }
	    }
	
	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count,
	            int after)
	    {
	    	//empty
	    }
	
	    @Override
	    public void afterTextChanged(Editable s)
	    {
	    	//empty
	    }
	};
	
	/**
	 * For the button, checks run in a fixed order and the first failure shows one toast and stops:
	 * session, then each field being empty or holding a space, then a match, then minimum length,
	 * then network. For example, new "abc12345" with confirm "abc1234" passes the empty and space
	 * checks, then fails equals and shows password_mismatch.
	 */
	@Override
	public void onClick(View v)
	{
		if(v.getId() == R.id.button_change_password)
		{
			//if session is valid then allow password changing
			if(!Utils.isSessionExpired(getActivity()))
			{
				// UI MUST NOT BE EMPTY
				if(oldPasswordEditText.getText().toString().trim().equals(""))
				{
					UiUtils.showToast(getActivity(), v, getString(R.string.enter_old_password), toast);				
				}
				else if(oldPasswordEditText.getText().toString().contains(" "))
				{
					UiUtils.showToast(getActivity(), v, getString(R.string.space_not_allowed), toast);
				}
				else if(newPasswordEditText.getText().toString().trim().equals(""))
				{
					UiUtils.showToast(getActivity(), v, getString(R.string.enter_new_password), toast);				
				}
				else if(newPasswordEditText.getText().toString().contains(" "))
				{
					UiUtils.showToast(getActivity(), v, getString(R.string.space_not_allowed), toast);
				}
				else if(confirmPasswordEditText.getText().toString().trim().equals(""))
				{
					UiUtils.showToast(getActivity(), v, getString(R.string.confirm_new_password), toast);				
				}
				else if(confirmPasswordEditText.getText().toString().contains(" "))
				{
					UiUtils.showToast(getActivity(), v, getString(R.string.space_not_allowed), toast);
				}
				//all UI are not empty
				else
				{
					String newPasswordString = newPasswordEditText.getText().toString().trim();
					String confirmPasswordString = confirmPasswordEditText.getText().toString().trim();
					
					int newPasswordLength = newPasswordString.length();
					int confirmPasswordLength = confirmPasswordString.length();
					
					//check if new password content matches to confirm password
					//if true
					if(newPasswordString.equals(confirmPasswordString))
					{
						//if both meet the minimum password length
						if(newPasswordLength >= RecordConstants.MINIMUM_PASSWORD_LENGTH &&
								confirmPasswordLength >= RecordConstants.MINIMUM_PASSWORD_LENGTH)
						{
							//if internet is available - process user info
							if(Utils.isNetworkAvailable(getActivity()))
							{																
								//POST password change request
								changePasswordTask(getActivity(),
										oldPasswordEditText, newPasswordEditText, confirmPasswordEditText, v);
							}
							//if NO internet connection
							else
							{
								UiUtils.showToast(getActivity(), v, getString(R.string.internet_not_available), toast);
							}
						}
						//password is shorter than the minimum length
						else
						{
							UiUtils.showToast(getActivity(), v, getString(R.string.minimum_password_length_toast), toast);
						}
					}
					//check if both new and confirm password are equal
					//if false
					else
					{
						UiUtils.showToast(getActivity(), v, getString(R.string.password_mismatch), toast);
					}
				}
			}
			//if session has expired
			else
			{
				// Uses MainActivity.toast directly and a fixed message instead of a string
				// resource.
				UiUtils.showToast(getActivity(), v, "You cannot change your password at the moment. \nYour" +
						" session has expired.", MainActivity.toast);
			}
		}
		else if(v.getId() == R.id.root_view)
		{
			// A click on the empty root area only closes the side menu.
			if(MainActivity.slideMenu != null)
				MainActivity.slideMenu.closePane();
		}
	}
	
	//starts the task that posts the password change request
	private void changePasswordTask(Context context, EditText oldPasswordEditText, EditText newPasswordEditText, EditText confirmPasswordEditText, View view)
	{
		try
		{
			// A new task is created on every call, since an AsyncTask instance can execute only
			// once. The single argument is the endpoint, read as params[0]; any exception while
			// starting is only printed.
			new GetJsonResponseStringFromServerTask(context, oldPasswordEditText, newPasswordEditText,confirmPasswordEditText, view).execute("https://epilepsyapp.example/api/wsIndexPage.php");			
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	//builds the password change JSON, then POSTs it to the server
	public class GetJsonResponseStringFromServerTask extends AsyncTask<String, String, String>
	{
		/**
		 * Created in onPreExecute and dismissed only in onPostExecute.
		 */
		ProgressDialog dialog;
		
		/**
		 * The context captured at click time, used for the dialog, strings and toasts; preferences
		 * and the restart intent go through the fragment's getActivity() instead.
		 */
		Context mContext;
		EditText oldPasswordEditText, newPasswordEditText, confirmPasswordEditText;
		View view;
		
		public GetJsonResponseStringFromServerTask(Context context, EditText oldPwdEditText, EditText newPwdEditText, EditText confirmPwdEditText, View v)
		{
			this.mContext = context;
			this.oldPasswordEditText = oldPwdEditText;
			this.newPasswordEditText = newPwdEditText;
			this.confirmPasswordEditText = confirmPwdEditText;
			this.view = v;
		}		
		
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			
			String dialogMessage = mContext.getString(R.string.uploading_to_server) +"\n"+
					mContext.getString(R.string.please_wait) +"...";
			
			dialog = new ProgressDialog(mContext);
			dialog.setMessage(dialogMessage);
			// Not cancelable, so the back key cannot close it while the request runs.
			dialog.setCancelable(false);
			try
			{
				dialog.show();				
			}
			catch(Exception ex)
			{
				// If show throws, the dialog is dismissed and the task goes on without a visible
				// dialog.
				dialog.dismiss();
			}
		}

		@Override
		protected String doInBackground(String... params)
		{
			JSONObject responseJson;
			JSONObject jsonObject;
			
			String url;
			// Starts empty, so an exception or a missing session id or username returns "", which
			// matches no status code and leads to the default toast.
			String responseString = "";
			
			String oldPasswordString, confirmPasswordString;
			String sessionId, username;
			
			try
			{
				url = params[0];
				
				// Read on the worker thread when the task runs, not when the button was clicked.
				oldPasswordString = oldPasswordEditText.getText().toString().trim();
				// The confirm field is what gets sent as the new password; onClick has already
				// checked that it equals the new password field.
				confirmPasswordString = confirmPasswordEditText.getText().toString().trim();
				
				//get user session id and username
				SharedPreferences sharedPreferencesSessionId =
						getActivity().getSharedPreferences(RecordConstants.EPILEPSY_SESSION_ID_PREF, Context.MODE_PRIVATE);
				SharedPreferences sharedPreferencesUsername =
						getActivity().getSharedPreferences(RecordConstants.EPILEPSY_USERNAME_PREF, Context.MODE_PRIVATE);
				
				// The null default for an absent key is what the check below uses to skip the
				// request.
				sessionId = sharedPreferencesSessionId.getString(RecordConstants.EPILEPSY_NEW_SESSN_ID, null);
				username = sharedPreferencesUsername.getString(RecordConstants.EPILEPSY_NEW_USERNAME, null);
				
				// Logs only whether a session id exists, together with the username.
				Log.e(Utils.EPILEPSY, "changePwdFrgmt - asyncTask -"+" sessionId present : "+(sessionId != null)+" :: username : "+username);
				
				//if sessionId and username are not null - perform password changing
				if(sessionId != null && username != null)
				{
					jsonObject = Utils.createJsonFromChangePasswordData(getActivity(), username, oldPasswordString, confirmPasswordString, sessionId);
					
					// If this returns null, the toString below throws and is caught, leaving the
					// result as "".
					responseJson = Utils.getJsonFromUrl(url, jsonObject);
					
					responseString = responseJson.toString();
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			
			return responseString;
		}
		
		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			
			// The dialog is dismissed before the response is handled, including the code 24 path
			// that finishes the activity. After a rotation its window is already gone.
			try
			{
				dialog.dismiss();
			}
			catch(Exception ex)
			{
			}
			
			//showToast on server response
			showToastOnServerResponse(result);
		}
				
		/**
		 * Matches status codes as substrings of the raw JSON text, trying 11 through 26 in order,
		 * and the first match wins. responseJson.toString() writes no space after a colon, which
		 * these patterns need. For example, {"status_code":24,...} contains "\"status_code\":24"
		 * and takes the password-changed branch.
		 */
		private void showToastOnServerResponse(String result)
		{
			// Data posted is incorrect. Please try again.
			if(result.contains("\"status_code\":11"))
			{
				// Codes 11, 12 and 13 all show this same message.
				UiUtils.showToast(mContext, view, getString(R.string.posted_data_is_incorrect), toast);
			}
			else if(result.contains("\"status_code\":12"))
			{
				UiUtils.showToast(mContext, view, getString(R.string.posted_data_is_incorrect), toast);
			}
			else if(result.contains("\"status_code\":13"))
			{
				UiUtils.showToast(mContext, view, getString(R.string.posted_data_is_incorrect), toast);
			}
			// User already exist
			else if(result.contains("\"status_code\":14"))
			{
				UiUtils.showToast(mContext, view, getString(R.string.user_already_exist), toast);
			}
			// Invalid key posted.
			else if(result.contains("\"status_code\":15"))
			{
				UiUtils.showToast(mContext, view, getString(R.string.posted_key_invalid), toast);
			}
			// Key already posted/Used.
			else if(result.contains("\"status_code\":16"))
			{
				UiUtils.showToast(mContext, view, getString(R.string.key_already_used), toast);
			}
			// User created successfully
			else if(result.contains("\"status_code\":17"))
			{
				UiUtils.showToast(mContext, view, getString(R.string.user_created_successfully), toast);
			}
			// Invalid sessionId/Session Expired
			else if(result.contains("\"status_code\":18"))
			{
				UiUtils.showToast(mContext, view, getString(R.string.invalid_session_id), toast);
			}
			// Invalid username or password
			else if(result.contains("\"status_code\":19"))
			{
				UiUtils.showToast(mContext, view, getString(R.string.invalid_username_or_password), toast);
			}
			// Invalid username
			else if(result.contains("\"status_code\":20"))
			{
				UiUtils.showToast(mContext, view, getString(R.string.invalid_username), toast);
			}
			// Invalid password
			else if(result.contains("\"status_code\":21"))
			{
				UiUtils.showToast(mContext, view, getString(R.string.invalid_password), toast);
			}
			// Login successfully
			else if(result.contains("\"status_code\":22"))
			{
				UiUtils.showToast(mContext, view, getString(R.string.login_successful), toast);
			}
			// Login failed, Username and password does not match
			else if(result.contains("\"status_code\":23"))
			{
				UiUtils.showToast(mContext, view, getString(R.string.login_failed), toast);
			}
			// password Changed
			else if(result.contains("\"status_code\":24"))
			{
				// The only branch that changes stored state or navigation; every other code only
				// shows a toast.
				UiUtils.showToast(mContext, view, getString(R.string.password_changed), toast);
				
				MainActivity.isEnteringData = false;
				
				//clear all data -
				clearDataOnPasswordChanged();
				
				//finish this activity and restart MainActivity
				Intent mainIntent = new Intent(getActivity(), MainActivity.class);
				// Depends on the fragment still being attached, because getActivity() supplies
				// both the intent's context and the activity to finish.
				startActivity(mainIntent);
				getActivity().finish();
			}
			// Field must not empty.
			else if(result.contains("\"status_code\":25"))
			{
				UiUtils.showToast(mContext, view, getString(R.string.field_must_not_empty), toast);
			}
			// Patient record uploaded successfully
			else if(result.contains("\"status_code\":26"))
			{
				UiUtils.showToast(mContext, view, getString(R.string.patient_record_uploaded_successfully), toast);
			}
			// Any/Undefined response
			else
			{
				// Also reached by the "" result from a failed or skipped request.
				UiUtils.showToast(mContext, view, getString(R.string.default_server_response_message), toast);
			}
		}
		
		/** on password changed, clear the values of all login and session prefs **/
		private void clearDataOnPasswordChanged()
		{
			// Writes null for one key in each of six preference files and commits each one in
			// turn. Putting null removes the key, so later reads get their defaults; for example,
			// doInBackground's getString(..., null) then returns null and no request is sent.
			SharedPreferences sharedPreferencesLogin = getActivity().getSharedPreferences(RecordConstants.EPILEPSY_USER_LOGGED_IN_PREF, Context.MODE_PRIVATE);
			SharedPreferences sharedPreferencesSessionId = getActivity().getSharedPreferences(RecordConstants.EPILEPSY_SESSION_ID_PREF, Context.MODE_PRIVATE);
			SharedPreferences sharedPreferencesUsername = getActivity().getSharedPreferences(RecordConstants.EPILEPSY_USERNAME_PREF, Context.MODE_PRIVATE);
			SharedPreferences sharedPreferencesPassword = getActivity().getSharedPreferences(RecordConstants.EPILEPSY_PASSWORD_PREF, Context.MODE_PRIVATE);
			SharedPreferences sharedPreferencesSessionTimeout = getActivity().getSharedPreferences(RecordConstants.EPILEPSY_SESSION_TIMEOUT_PREF, Context.MODE_PRIVATE);
			SharedPreferences sharedPreferencesSessionCurrentTimestamp = getActivity().getSharedPreferences(RecordConstants.EPILEPSY_SESSION_CURRENT_TIMESTAMP_PREF, Context.MODE_PRIVATE);
			
			SharedPreferences.Editor loginPref = sharedPreferencesLogin.edit();
			// commit writes synchronously, so each file is saved before the next edit starts.
			loginPref.putString(RecordConstants.EPILEPSY_USR_LGD_IN, null);
			loginPref.commit();
			
			SharedPreferences.Editor sessionIdPref = sharedPreferencesSessionId.edit();
			sessionIdPref.putString(RecordConstants.EPILEPSY_NEW_SESSN_ID, null);
			sessionIdPref.commit();
			
			SharedPreferences.Editor usernamePref = sharedPreferencesUsername.edit();
			usernamePref.putString(RecordConstants.EPILEPSY_NEW_USERNAME, null);
			usernamePref.commit();
			
			SharedPreferences.Editor passwordPref = sharedPreferencesPassword.edit();
			passwordPref.putString(RecordConstants.EPILEPSY_NEW_PASSWORD, null);
			passwordPref.commit();
			
			SharedPreferences.Editor sessionTimeoutPref = sharedPreferencesSessionTimeout.edit();
			sessionTimeoutPref.putString(RecordConstants.EPILEPSY_SESSN_TIMEOUT, null);
			sessionTimeoutPref.commit();
			
			SharedPreferences.Editor sessionCurrentTimestampPref = sharedPreferencesSessionCurrentTimestamp.edit();
			sessionCurrentTimestampPref.putString(RecordConstants.EPILEPSY_SESSN_CURR_TIMESTMP, null);
			sessionCurrentTimestampPref.commit();
		}
	}
}
