/*
 * Shows the disclaimer and, once the user accepts it, either hands off to login or logs in at once
 * with fixed free-version credentials. The language name in the "lang_selected" extra sets the app
 * locale before the disclaimer strings are loaded, and is passed on to whichever screen comes
 * next. OK stays disabled until a task delayed by 2 seconds enables it and slides the splash
 * overlay away. In the free-version path an inner AsyncTask posts the login on a worker thread.
 * Back on the UI thread it saves the session id and shows a message chosen by the response's
 * status code; on code 22 it stores the login state and opens the main screen.
 */
package com.np.epilepsydiagnosis;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.np.epilepsydiagnosis.utils.RecordConstants;
import com.np.epilepsydiagnosis.utils.UiUtils;
import com.np.epilepsydiagnosis.utils.Utils;

import java.util.Locale;

import org.json.JSONObject;

public class DisclaimerActivity extends Activity implements View.OnClickListener{

	TextView disclaimerTextView;
	TextView disclaimerHeadingTextView;
	TextView okButton;
	RelativeLayout splashImage;
	SharedPreferences sharedPreferences;
	Toast toast;
	String selectedLanguage;
	private Typeface FONT ; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.disclaimer_activity_layout);
		FONT = Typeface.createFromAsset(getAssets(), UiUtils.DROIDSANS);
		
		// Acceptance is stored in its own private preferences file, and only onClick writes to it.
		sharedPreferences = getSharedPreferences(RecordConstants.EPILEPSY_DISCLAIMER_PREF, MODE_PRIVATE);

		selectedLanguage = getIntent().getStringExtra("lang_selected");
		// This runs before the getString calls below, so the heading and paragraphs resolve in the
		// chosen language.
		setAppLocale(selectedLanguage);
		// One Toast instance is passed to every UiUtils.showToast call here and in the inner task,
		// and is kept so onPause can cancel it.
		toast=new Toast(this);
		splashImage = (RelativeLayout) findViewById(R.id.splash_image);
		
		disclaimerTextView = (TextView)findViewById(R.id.disclaimer_text_view);
		disclaimerHeadingTextView = (TextView)findViewById(R.id.disclaimer_heading_text_view);
		okButton = (TextView) findViewById(R.id.ok_button);
		okButton.setOnClickListener(this);
		disclaimerHeadingTextView.setText(getString(R.string.disclaimer));
		// The seven paragraphs are joined with blank lines into one text view.
		disclaimerTextView.setText(getString(R.string.disclaimer_para_1)+"\n\n"
				+ getString(R.string.disclaimer_para_2) + "\n\n"
				+ getString(R.string.disclaimer_para_3) + "\n\n"
				+ getString(R.string.disclaimer_para_4) + "\n\n"
				+ getString(R.string.disclaimer_para_5) + "\n\n"
				+ getString(R.string.disclaimer_para_6) + "\n\n"
				+ getString(R.string.disclaimer_para_7));

		disclaimerTextView.setTypeface(FONT);
		disclaimerHeadingTextView.setTypeface(FONT);
		// OK stays disabled until splashScreen's delayed task runs, so the disclaimer cannot be
		// accepted during the first 2 seconds.
		okButton.setEnabled(false);
		splashScreen();
	}

	/**
	 * Posts one task to the UI thread's handler. After 2000 ms it enables and shows OK, then
	 * slides the splash overlay 1024 px to the left over 800 ms and sets it to GONE.
	 */
	private void splashScreen(){
		Handler handler = new Handler();
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				okButton.setEnabled(true);
				okButton.setVisibility(View.VISIBLE);
				TranslateAnimation showAnimation = new TranslateAnimation( 0.0f, -1024.0f, 0f, 0f);
				showAnimation.setDuration(800);
				splashImage.startAnimation(showAnimation);
				splashImage.setVisibility(View.GONE);
			}
		};
		handler.postDelayed(runnable, 2000);
	}
	
	
	
	/**
	 * Back is swallowed, so the only way off this screen is accepting the disclaimer.
	 */
	@Override
	public void onBackPressed(){
	}

	@Override
	protected void onPause() {
	     super.onPause();
	    // The shared toast is cancelled only when Utils.isApplicationBroughtToBackground returns
	    // true; a pause for any other reason leaves it showing.
	    if(Utils.isApplicationBroughtToBackground(this))
	    	if(toast!=null)
	    		toast.cancel();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ok_button:
			
			// A null language means the extra was missing, so acceptance is refused and nothing is
			// stored.
			if(selectedLanguage == null){
				UiUtils.showToast(getApplicationContext(), v, "Language is not selected.", toast);
				
			}else{
				SharedPreferences.Editor saveReadDisclaimer = sharedPreferences.edit();
				String readDisclaimer = "Read";
				saveReadDisclaimer.putString(RecordConstants.EPILEPSY_READ_DISCLAIMER, readDisclaimer);
				// The acceptance is committed before branching, so it stays saved even if the
				// later login request fails.
				saveReadDisclaimer.commit();
				// The full version forwards the language to the login screen; the free version
				// logs in from here.
				if(!Utils.IS_FREE_VERSION){
					Intent intent = new Intent(DisclaimerActivity.this, LoginUserActivity.class);
					intent.putExtra("lang_selected", selectedLanguage);
					startActivity(intent);
					finish();
				}else{
					String username = "free.user@mail.example";
					String password = "YOUR_PASSWORD";
			    	try {	    		
			    		// Without a connection no task starts and the user only gets a prompt; the
			    		// try/catch logs any exception thrown while starting the task.
			    		if(Utils.isNetworksConnected(this)){
			    			new GetJsonResponseStringFromServerTask(DisclaimerActivity.this,
									username, password).execute("https://app.example/api/wsIndexPage.php");
			    		}else{
			    			UiUtils.showToast(this, v, getString(R.string.please_connect_to_the_internet), toast);
			    		}
			  		} catch (Exception e) {
			  			e.printStackTrace();
			  		}
				}
			}
			
			break;
		}
	}
	
	/**
	 * Runs the free-version login request. onPreExecute and onPostExecute run on the UI thread and
	 * doInBackground on a worker thread. Because it is an inner class, it uses the activity's
	 * toast and selectedLanguage and calls its finish().
	 */
	public class GetJsonResponseStringFromServerTask extends
			AsyncTask<String, String, String> {
		ProgressDialog dialog;
		Context mContext;
		View view;
		String username;
		String password;
		
		public GetJsonResponseStringFromServerTask(Context context, 
				String user,String pwd) {
			mContext = context;
			username = user;
			password = pwd;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			String dialogMessage = mContext.getString(R.string.please_wait_progress_msg);
			dialog = new ProgressDialog(mContext);
			dialog.setMessage(dialogMessage);
			// The dialog cannot be cancelled, which blocks the user until onPostExecute dismisses
			// it.
			dialog.setCancelable(false);
			// If show() throws, the dialog is dismissed instead and the exception goes no further.
			try {
				dialog.show();
			} catch (Exception e) {
				dialog.dismiss();
			}			

		}

		@Override
		protected String doInBackground(String... params) {
			// Any failure, such as a failed request body, a network error or a null response
			// hitting toString(), leaves this empty string. It then fails to parse and ends in the
			// default server message.
			String responseString = "";
			JSONObject responseJson = null;

			try {

				// create an object for login
				String url = params[0];
				String userNameString = username.trim();
				String passwordString = password.trim();				
				// The request body is built by Utils from the trimmed credentials, so surrounding
				// spaces never reach the server.
				JSONObject jsonObject = Utils.createJsonFromLoginUserData(
						mContext, userNameString, passwordString);
				responseJson = Utils.getJsonFromUrl(url, jsonObject);
				responseString = responseJson.toString();

			} catch (Exception e) {
				e.printStackTrace();
			}
			return responseString;

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The order matters: parsing runs first so the session id is stored before the code-22
			// branch reads it back.
			dialog.dismiss();
			parseJsonResponseString(result);
			showToastOnServerResponse(result,username,password);
		}
		
		/**
		 * Expects requestData, then data, holding the status and status_code fields. A missing
		 * level throws, the exception is logged and any stored session id is left as it was. A
		 * session id is saved only when the raw text contains a "sessid" key.
		 */
		private void parseJsonResponseString(String result) {
			try {
				// Converting  String to Json Object
				JSONObject responseJson = new JSONObject(result);
				JSONObject requestData = responseJson.getJSONObject(RecordConstants.requestData);
				JSONObject data = (JSONObject) requestData.get(RecordConstants.data);				
				String status_msg = data.getString(RecordConstants.TAG_STATUS);
				String status_code = data.getString(RecordConstants.TAG_STATUS_CODE);
				
				if(result.contains("\"sessid\"")){
					String sessionId = data.getString(RecordConstants.TAG_SESSION_ID);
					//To create a new pref for getting session id.
					SharedPreferences sharedPreferencesSessionId  = getApplicationContext()
							.getSharedPreferences(RecordConstants.EPILEPSY_SESSION_ID_PREF, MODE_PRIVATE);
					SharedPreferences.Editor sessionIdPref = sharedPreferencesSessionId.edit();
					sessionIdPref.putString(RecordConstants.EPILEPSY_NEW_SESSN_ID, sessionId);
					sessionIdPref.commit();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * Chooses the message by plain substring search on the raw response, not on the parsed
		 * code, so the number must follow the colon with no space or quotes. For example, text
		 * containing "status_code":22 takes the login branch. Codes 11, 12 and 13 share one
		 * message. Anything else, including the empty string from a failed request, gets the
		 * default message.
		 */
		private void showToastOnServerResponse(String result,String username,String password){
		
			if(result.contains("\"status_code\":11")){
				UiUtils.showToast(mContext,view, getString(R.string.posted_data_is_incorrect), toast);
				
			}else if(result.contains("\"status_code\":12")){
				UiUtils.showToast(mContext,view, getString(R.string.posted_data_is_incorrect), toast);
				
			}else if(result.contains("\"status_code\":13")){
				UiUtils.showToast(mContext,view, getString(R.string.posted_data_is_incorrect), toast);
				
			}else if(result.contains("\"status_code\":14")){
				UiUtils.showToast(mContext,view, getString(R.string.user_already_exist), toast );
				
			}else if(result.contains("\"status_code\":15")){
				UiUtils.showToast(mContext,view, getString(R.string.posted_key_invalid), toast) ;
				
			}else if(result.contains("\"status_code\":16")){
				UiUtils.showToast(mContext,view, getString(R.string.key_already_used), toast );
				
			}else if(result.contains("\"status_code\":17")){
				UiUtils.showToast(mContext,view, getString(R.string.user_created_successfully), toast );
			}
			else if(result.contains("\"status_code\":18")){
				UiUtils.showToast(mContext,view, getString(R.string.invalid_session_id), toast );
			}else if(result.contains("\"status_code\":19")){
				UiUtils.showToast(mContext,view, getString(R.string.invalid_username_or_password), toast );
			}else if(result.contains("\"status_code\":20")){
				UiUtils.showToast(mContext,view, getString(R.string.invalid_username), toast);
			}else if(result.contains("\"status_code\":21")){
				UiUtils.showToast(mContext,view, getString(R.string.invalid_password), toast);
			}else if(result.contains("\"status_code\":22")){
				// On success this saves a logged-in marker, the username, the password, a fixed
				// timeout marker and the current time in milliseconds as text (1234 ms becomes
				// "1234"), each in its own private preferences file. It then opens MainActivity
				// with the language and closes this screen.
				UiUtils.showToast(mContext,view, getString(R.string.login_successful), toast);
				
				//To create a new pref for usr logged in pref
				SharedPreferences sharedPreferencesUserLoggedIn  = getApplicationContext()
						.getSharedPreferences(RecordConstants.EPILEPSY_USER_LOGGED_IN_PREF, MODE_PRIVATE);
				SharedPreferences.Editor loginPref = sharedPreferencesUserLoggedIn.edit();
				String userLoggedIn = "userLoggedIn";
				loginPref.putString(RecordConstants.EPILEPSY_USR_LGD_IN, userLoggedIn );
				loginPref.commit();
				
				//To create a new pref for getting username.
				SharedPreferences sharedPreferencesUsername  = getApplicationContext()
						.getSharedPreferences(RecordConstants.EPILEPSY_USERNAME_PREF, MODE_PRIVATE);
				SharedPreferences.Editor usernamePref = sharedPreferencesUsername.edit();
				usernamePref.putString(RecordConstants.EPILEPSY_NEW_USERNAME, username);
				usernamePref.commit();
				
				//To create a new pref for getting password.
				SharedPreferences sharedPreferencesPassword  = getApplicationContext()
						.getSharedPreferences(RecordConstants.EPILEPSY_PASSWORD_PREF, MODE_PRIVATE);
				SharedPreferences.Editor passwordPref = sharedPreferencesPassword.edit();
				passwordPref.putString(RecordConstants.EPILEPSY_NEW_PASSWORD, password);
				passwordPref.commit();
				
				//To create a new pref for getting session id.
				SharedPreferences sharedPreferencesSessionId  = getApplicationContext()
						.getSharedPreferences(RecordConstants.EPILEPSY_SESSION_ID_PREF, MODE_PRIVATE);
				String sessionId = sharedPreferencesSessionId.getString(RecordConstants.EPILEPSY_NEW_SESSN_ID, null);
				
				//To create a new pref for getting session time out.
				SharedPreferences sharedPreferencesSessionTimeout  = getApplicationContext()
						.getSharedPreferences(RecordConstants.EPILEPSY_SESSION_TIMEOUT_PREF, MODE_PRIVATE);
				SharedPreferences.Editor sessionTimeoutPref = sharedPreferencesSessionTimeout.edit();
				String sessionTimeOut  = "session_time_out";
				sessionTimeoutPref.putString(RecordConstants.EPILEPSY_SESSN_TIMEOUT, sessionTimeOut);
				sessionTimeoutPref.commit();
				String session_time_out = sharedPreferencesSessionTimeout.getString(RecordConstants.EPILEPSY_SESSN_TIMEOUT, null);
				 
				//To create pref for getting session current pref
				long sessionCurrentTimeStamp = System.currentTimeMillis();
				String sessionCurrentTimeStampString = sessionCurrentTimeStamp + "";
				SharedPreferences sharedPreferencesSessionCurrentTimestamp  = getApplicationContext()
						.getSharedPreferences(RecordConstants.EPILEPSY_SESSION_CURRENT_TIMESTAMP_PREF, MODE_PRIVATE);
				SharedPreferences.Editor sessionCurrentTimestampPref = sharedPreferencesSessionCurrentTimestamp.edit();
				
				sessionCurrentTimestampPref.putString(RecordConstants.EPILEPSY_SESSN_CURR_TIMESTMP, sessionCurrentTimeStampString );
				sessionCurrentTimestampPref.commit();
				String sessionCurrentTimestamp = sharedPreferencesSessionCurrentTimestamp.getString(RecordConstants.EPILEPSY_SESSN_CURR_TIMESTMP, null);
				Intent mainIntent = new Intent(DisclaimerActivity.this, MainActivity.class);
				mainIntent.putExtra("lang_selected", selectedLanguage);
				startActivity(mainIntent);
				finish();
			}else if(result.contains("\"status_code\":23")){
				UiUtils.showToast(mContext,view, getString(R.string.login_failed), toast );
			}else if(result.contains("\"status_code\":24")){
				UiUtils.showToast(mContext,view, getString(R.string.password_changed), toast );
			}else if(result.contains("\"status_code\":25")){
				UiUtils.showToast(mContext,view, getString(R.string.field_must_not_empty), toast );
			}else if(result.contains("\"status_code\":26")){
				UiUtils.showToast(mContext,view, getString(R.string.patient_record_uploaded_successfully), toast );
			}else{
				UiUtils.showToast(mContext,view,  getString(R.string.default_server_response_message), toast );
			}			
		}	
	}	
	
	/**
	 * Maps one of eight language names, matched case-sensitively, to its two-letter code; for
	 * example "Nepali" gives "ne". It makes that the JVM default locale and pushes it into the
	 * base context's resource configuration, so later getString calls on this screen use it.
	 */
	void setAppLocale(String selectedLanguage){
		// No language passed in: keep the current locale, onClick reports it
		if(selectedLanguage == null){
			return;
		}
		String langLocale = null;
		if(selectedLanguage.equals("English")){
			langLocale = "en";
		}else if(selectedLanguage.equals("Nepali")){
			langLocale = "ne";
		}else if(selectedLanguage.equals("Hindi")){
			langLocale = "hi";
		}else if(selectedLanguage.equals("Mandarin")){
			langLocale = "zh";
		}else if(selectedLanguage.equals("Russian")){
			langLocale = "ru";
		}else if(selectedLanguage.equals("Arabic")){
			langLocale = "ar";
		}else if(selectedLanguage.equals("Portuguese")){
			langLocale = "pt";
		}else if(selectedLanguage.equals("Marathi")){
			langLocale = "mr";
		}
		
		Locale locale = new Locale(langLocale); 
        Locale.setDefault(locale);
        // A fresh Configuration carries only the locale before it is applied to the base context's
        // resources.
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics()); 
	}
	
}
