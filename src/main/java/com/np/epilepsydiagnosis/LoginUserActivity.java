/*
 * Drives the sign-in screen: it applies the language chosen on the previous screen, lays out a
 * localized email and password form, and checks the input before sending it to the server. A valid
 * form starts GetJsonResponseStringFromServerTask, which posts the credentials as JSON off the
 * main thread and hands the raw reply back to the UI thread. The reply is parsed to save any
 * session id, then matched against status codes to pick a toast message. Status 22 alone persists
 * the login state in several SharedPreferences files and moves on to MainActivity. The activity's
 * toast, edit texts and selected language are shared with the inner task, which reads them after
 * the request returns.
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
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.np.epilepsydiagnosis.utils.RecordConstants;
import com.np.epilepsydiagnosis.utils.UiUtils;
import com.np.epilepsydiagnosis.utils.Utils;

import java.util.Locale;

import org.json.JSONObject;

public class LoginUserActivity extends Activity implements View.OnClickListener {

	EditText usernameEditText, passwordEditText;

	TextView loginButton, createButton, forgetButton,
			headerTextView, whyLoginLink;

	/**
	 * Language name received in the "lang_selected" extra; it is passed on unchanged to every
	 * activity this screen starts.
	 */
	String selectedLanguage;

	SharedPreferences sharedPreferences;

	/**
	 * Static flag set to true only when the user leaves through the sign-up link; nothing in this
	 * class sets it back to false.
	 */
	public static boolean fromLoginActivity = false;

	private Typeface FONT;

	/**
	 * One Toast instance reused for every message from this screen and from the login task, passed
	 * to UiUtils.showToast each time.
	 */
	Toast toast;

	TextView usernameTextView, passwordTextView;

	LinearLayout rootLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_user_layout_new);
		FONT = Typeface.createFromAsset(getAssets(), UiUtils.DROIDSANS);
		sharedPreferences = getSharedPreferences(
				RecordConstants.EPILEPSY_USER_LOGGED_IN_PREF,
				Context.MODE_PRIVATE);

		// setAppLocale runs after setContentView, but the labels and hints below are filled with
		// getString afterwards, so those texts come from the newly chosen locale.
		selectedLanguage = getIntent().getStringExtra("lang_selected");
		setAppLocale(selectedLanguage);

		getLayoutInflater().inflate(R.layout.custom_toast,
				(ViewGroup) findViewById(R.id.custom_toast_layout_id));
		toast = new Toast(LoginUserActivity.this);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);

		// getting desc_shown pref value to check whether login description
		// dialog has been shown to user or not
		SharedPreferences sharedPreferencesLoginDescription = getApplicationContext()
				.getSharedPreferences(
						RecordConstants.EPILEPSY_LOGIN_DESCRIPTION_PREF,
						Context.MODE_PRIVATE);
		String loginDescStatus = sharedPreferencesLoginDescription.getString(
				RecordConstants.EPILEPSY_LOGIN_DESC_SHOWN, null);

		// The introductory dialog opens only while the description pref has no value; this class
		// reads that key but never writes it.
		if (loginDescStatus == null) {
			startActivity(new Intent(LoginUserActivity.this,
					CreateAndLoginDescriptionDialogActivity.class));
		}

		rootLayout = (LinearLayout) findViewById(R.id.root_view_login_layout);
		rootLayout.setOnClickListener(this);

		usernameTextView = (TextView) findViewById(R.id.username_text_view);
		usernameEditText = (EditText) findViewById(R.id.username_edit_text);

		passwordTextView = (TextView) findViewById(R.id.password_text_view);
		passwordEditText = (EditText) findViewById(R.id.password_edit_text);

		usernameEditText.addTextChangedListener(usernameWatcher);
		passwordEditText.addTextChangedListener(passwordWatcher);

		usernameTextView.setText(getString(R.string.Email));
		usernameEditText.setHint(getString(R.string.enter_your_email));

		passwordTextView.setText(getString(R.string.Password));
		passwordEditText.setHint(getString(R.string.minimum_characters));

		loginButton = (TextView) findViewById(R.id.ok_button);
		loginButton.setOnClickListener(this);
		loginButton.setText(getString(R.string.sign_in));

		whyLoginLink = (TextView) findViewById(R.id.why_login_button);
		whyLoginLink.setOnClickListener(this);
		// Html.fromHtml turns the tags into bold and underline spans, so the link text is styled
		// without a separate layout attribute; append adds it after any text the layout already
		// holds.
		Spanned whyCreateAndLoginText = Html.fromHtml("<b><u>"
				+ getString(R.string.why_create_and_login) + "</u></b>");
		whyLoginLink.append(whyCreateAndLoginText);

		forgetButton = (TextView) findViewById(R.id.forget_button);
		forgetButton.setOnClickListener(this);
		Spanned forgetButtonString = Html.fromHtml("<u>"
				+ getString(R.string.forget_your_password) + "</u>");
		forgetButton.append(forgetButtonString);

		createButton = (TextView) findViewById(R.id.create_button);
		createButton.setOnClickListener(this);
		Spanned createButtonString = Html.fromHtml("<u>"
				+ getString(R.string.sign_up) + "</u>");
		createButton.append(createButtonString);

		headerTextView = (TextView) findViewById(R.id.disclaimer_heading_text_view);
		headerTextView.setTypeface(FONT);
		usernameTextView.setTypeface(FONT);
		passwordTextView.setTypeface(FONT);
		usernameEditText.setTypeface(FONT);
		passwordEditText.setTypeface(FONT);
		loginButton.setTypeface(FONT);
		forgetButton.setTypeface(FONT);
		createButton.setTypeface(FONT);
		whyLoginLink.setTypeface(FONT);

	}

	/**
	 * Maps the language name from the intent to a locale code, such as "Nepali" to "ne" or
	 * "Marathi" to "mr". It installs that locale as the JVM default and pushes it into the base
	 * context's resource configuration so later getString calls resolve against it.
	 */
	void setAppLocale(String selectedLanguage) {
		String langLocale = null;
		if (selectedLanguage.equals("English")) {
			langLocale = "en";
		} else if (selectedLanguage.equals("Nepali")) {
			langLocale = "ne";
		} else if (selectedLanguage.equals("Hindi")) {
			langLocale = "hi";
		} else if (selectedLanguage.equals("Mandarin")) {
			langLocale = "zh";
		} else if (selectedLanguage.equals("Russian")) {
			langLocale = "ru";
		} else if (selectedLanguage.equals("Arabic")) {
			langLocale = "ar";
		} else if (selectedLanguage.equals("Portuguese")) {
			langLocale = "pt";
		} else if (selectedLanguage.equals("Marathi")) {
			langLocale = "mr";
		}

		Locale locale = new Locale(langLocale);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());

	}

	/**
	 * Puts the email hint back whenever the username field becomes blank or holds only whitespace;
	 * the password watcher below does the same for the password field.
	 */
	private TextWatcher usernameWatcher = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			String enteredUsername = usernameEditText.getText().toString()
					.trim();
			if (enteredUsername.equals("")) {

				usernameEditText.setHint(getString(R.string.enter_your_email));

			}

		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void afterTextChanged(Editable s) {

		}
	};

	private TextWatcher passwordWatcher = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			String enteredPassword = passwordEditText.getText().toString()
					.trim();
			if (enteredPassword.equals("")) {

				passwordEditText
						.setHint(getString(R.string.minimum_characters));

			}

		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void afterTextChanged(Editable s) {

		}
	};

	public void onClick(View v) {

		if (v.getId() == R.id.ok_button) {
			/*** login validation ***/

			// Left username field empty
			if (usernameEditText.getText().toString().trim().equals("")) {

				UiUtils.showToast(LoginUserActivity.this, v,
						getString(R.string.enter_username), toast);

			}
			// Username field contains space
			else if ((usernameEditText.getText().toString().contains(" "))) {

				UiUtils.showToast(LoginUserActivity.this, v,
						getString(R.string.space_not_allowed), toast);

			}
			// Left password field empty
			else if (passwordEditText.getText().toString().trim().equals("")) {

				UiUtils.showToast(LoginUserActivity.this, v,
						getString(R.string.enter_password), toast);

			}
			// Password field contains space
			else if ((passwordEditText.getText().toString().contains(" "))) {

				UiUtils.showToast(LoginUserActivity.this, v,
						getString(R.string.space_not_allowed), toast);

			}
			// Validation of username and password length
			else {
				String userNameString = usernameEditText.getText().toString()
						.trim();
				boolean isValidUsername = Utils.isValidEmail(userNameString);
				if (isValidUsername) {

					int passwordLength = passwordEditText.getText().toString()
							.trim().length();
					// The length is measured after trimming, so a password padded with tabs or
					// newlines is counted without them.
					if (passwordLength >= RecordConstants.MINIMUM_PASSWORD_LENGTH) {
						/** checking for internet connection **/
						if (Utils.isNetworkAvailable(this)) {
							// The raw field texts are passed here; doInBackground trims them
							// before building the request JSON.
							loginUserTask(this, usernameEditText.getText()
									.toString(), passwordEditText.getText()
									.toString(), v);
						} else {
							UiUtils.showToast(LoginUserActivity.this, v,
									getString(R.string.internet_not_available),
									toast);
						}

					} else {
						UiUtils.showToast(LoginUserActivity.this, v,
								getString(R.string.minimum_password_length_toast),
								toast);
					}

				} else {
					UiUtils.showToast(LoginUserActivity.this, v,
							getString(R.string.invalid_username), toast);
				}

			}

		}
		// forget button
		else if (v.getId() == R.id.forget_button) {

			// The forgot-password and sign-up branches forward the selected language and finish
			// this activity, which removes it from the back stack.
			Intent intent = new Intent(LoginUserActivity.this,
					ForgetPasswordActivity.class);
			intent.putExtra("lang_selected", selectedLanguage);
			startActivity(intent);
			LoginUserActivity.this.finish();

		}

		// create button
		else if (v.getId() == R.id.create_button) {

			fromLoginActivity = true;

			Intent createUserIntent = new Intent(LoginUserActivity.this,
					CreateUserActivity.class);
			createUserIntent.putExtra("lang_selected", selectedLanguage);
			startActivity(createUserIntent);
			LoginUserActivity.this.finish();

		}

		// why create and login link
		else if (v.getId() == R.id.why_login_button) {

			// Opens the same description dialog shown on first launch, but leaves this activity
			// running underneath.
			startActivity(new Intent(LoginUserActivity.this,
					CreateAndLoginDescriptionDialogActivity.class));

		} else if (v.getId() == R.id.root_view_login_layout) {

			// Tapping the empty background hides the soft keyboard; any exception thrown while
			// hiding it is swallowed.
			try {
				UiUtils.hideKeyboard(getApplicationContext());
			} catch (Exception e) {
			}
		}

	}

	/**
	 * methods for logging into the application
	 * 
	 */

	private void loginUserTask(Context context, String username,
			String password, View view) {
		try {
			// Runs the login request with the endpoint URL as the only parameter; doInBackground
			// reads it as params[0].
			new GetJsonResponseStringFromServerTask(context, username,
					password, view)
					.execute("https://service.example/api/wsIndexPage.php");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * A non-static inner class, so onPostExecute can use the activity's toast, edit texts,
	 * selectedLanguage, getString and startActivity. mContext is the activity passed in by
	 * loginUserTask.
	 */
	public class GetJsonResponseStringFromServerTask extends
			AsyncTask<String, String, String> {

		Context mContext;
		String username, password;

		ProgressDialog dialog;
		View view;

		public GetJsonResponseStringFromServerTask(Context mContext,
				String username, String password, View view) {

			this.mContext = mContext;
			this.username = username;
			this.password = password;
			this.view = view;

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			String dialogMessage = mContext
					.getString(R.string.please_wait_progress_msg);

			// The dialog cannot be cancelled, so the form stays blocked until onPostExecute
			// dismisses it.
			dialog = new ProgressDialog(mContext);
			dialog.setMessage(dialogMessage);
			dialog.setCancelable(false);

			// showing the progress dialog
			try {
				dialog.show();
			} catch (Exception e) {
				dialog.dismiss();
			}

		}

		@Override
		protected String doInBackground(String... params) {
			// Any failure while building the JSON, sending it, or reading the reply leaves this
			// empty string as the result. The parser then fails quietly, and the toast logic falls
			// through to the default message.
			String responseString = "";

			try {

				String url = params[0];
				String userNameString = username.trim();
				String passwordString = password.trim();

				JSONObject jsonObject = Utils
						.createJsonFromLoginUserData(mContext, userNameString,
								passwordString);

				JSONObject responseJson = Utils.getJsonFromUrl(url, jsonObject);

				responseString = responseJson.toString();

			} catch (Exception e) {
				e.printStackTrace();
			}
			return responseString;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// Parsing runs before the toast logic, so a returned session id is already committed
			// when the status 22 branch opens MainActivity.
			dialog.dismiss();

			parseJsonResponseString(result);

			showToastOnServerResponse(result);

		}

		private void parseJsonResponseString(String result) {

			try {
				// Expects a reply shaped as requestData, then data, then status, status_code and
				// an optional session id, with key names taken from RecordConstants. Any missing
				// level throws and is caught below, so nothing is saved.
				JSONObject responseJson = new JSONObject(result);

				JSONObject requestData = responseJson
						.getJSONObject(RecordConstants.requestData);
				JSONObject data = (JSONObject) requestData
						.get(RecordConstants.data);

				// both fields are required; a missing one aborts parsing
				data.getString(RecordConstants.TAG_STATUS);

				data.getString(RecordConstants.TAG_STATUS_CODE);

				// The session id is read only when the raw reply text contains a quoted sessid
				// key. It is then committed under EPILEPSY_NEW_SESSN_ID, replacing any earlier
				// value.
				if (result.contains("\"sessid\"")) {

					String sessionId = data
							.getString(RecordConstants.TAG_SESSION_ID);

					SharedPreferences sharedPreferencesSessionId = getApplicationContext()
							.getSharedPreferences(
									RecordConstants.EPILEPSY_SESSION_ID_PREF,
									Context.MODE_PRIVATE);
					SharedPreferences.Editor sessionIdPref = sharedPreferencesSessionId.edit();
					sessionIdPref.putString(
							RecordConstants.EPILEPSY_NEW_SESSN_ID, sessionId);
					sessionIdPref.commit();

				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		private void showToastOnServerResponse(String result) {
			// Status codes are matched as substrings of the raw reply rather than read from the
			// parsed JSON. The branches are tried in order from 11 to 26, and the first match
			// wins. For example, a reply containing "status_code":19 shows
			// invalid_username_or_password. Codes 11 to 13 share one message, and only code 22
			// changes stored state or navigates.
			if (result.contains("\"status_code\":11")) {

				UiUtils.showToast(
						mContext,
						view,
						getString(R.string.posted_data_is_incorrect),
						toast);

			} else if (result.contains("\"status_code\":12")) {

				UiUtils.showToast(mContext, view,
						getString(R.string.posted_data_is_incorrect),
						toast);

			} else if (result.contains("\"status_code\":13")) {

				UiUtils.showToast(mContext, view,
						getString(R.string.posted_data_is_incorrect),
						toast);

			} else if (result.contains("\"status_code\":14")) {

				UiUtils.showToast(mContext, view,
						getString(R.string.user_already_exist), toast);

			} else if (result.contains("\"status_code\":15")) {

				UiUtils.showToast(mContext, view,
						getString(R.string.posted_key_invalid), toast);

			} else if (result.contains("\"status_code\":16")) {

				UiUtils.showToast(mContext, view,
						getString(R.string.key_already_used), toast);

			} else if (result.contains("\"status_code\":17")) {

				UiUtils.showToast(
						mContext,
						view,
						getString(R.string.user_created_successfully),
						toast);

			} else if (result.contains("\"status_code\":18")) {

				UiUtils.showToast(mContext, view,
						getString(R.string.invalid_session_id), toast);

			} else if (result.contains("\"status_code\":19")) {

				UiUtils.showToast(mContext, view,
						getString(R.string.invalid_username_or_password),
						toast);

			} else if (result.contains("\"status_code\":20")) {

				UiUtils.showToast(mContext, view,
						getString(R.string.invalid_username), toast);

			} else if (result.contains("\"status_code\":21")) {

				UiUtils.showToast(mContext, view,
						getString(R.string.invalid_password), toast);

			} else if (result.contains("\"status_code\":22")) {

				// Successful login: each value below goes into its own preferences file, and
				// commit writes it synchronously before the next step.
				UiUtils.showToast(mContext, view,
						getString(R.string.login_successful), toast);

				// creating shared preferences for username and password and
				// session id etc
				SharedPreferences sharedPreferencesUserLoggedIn = getApplicationContext()
						.getSharedPreferences(
								RecordConstants.EPILEPSY_USER_LOGGED_IN_PREF,
								Context.MODE_PRIVATE);

				// Marker value stored under EPILEPSY_USR_LGD_IN to record that a user has signed
				// in.
				String userLoggedIn = "userLoggedIn";

				SharedPreferences.Editor loginPref = sharedPreferencesUserLoggedIn.edit();
				loginPref.putString(RecordConstants.EPILEPSY_USR_LGD_IN,
						userLoggedIn);
				loginPref.commit();

				SharedPreferences sharedPreferencesUsername = getApplicationContext()
						.getSharedPreferences(
								RecordConstants.EPILEPSY_USERNAME_PREF,
								Context.MODE_PRIVATE);
				// The username is taken from the edit text, which still holds what was submitted,
				// rather than from the task's own field.
				String username = usernameEditText.getText().toString().trim();
				SharedPreferences.Editor usernamePref = sharedPreferencesUsername.edit();
				usernamePref.putString(RecordConstants.EPILEPSY_NEW_USERNAME,
						username);
				usernamePref.commit();

				SharedPreferences sharedPreferencesPassword = getApplicationContext()
						.getSharedPreferences(
								RecordConstants.EPILEPSY_PASSWORD_PREF,
								Context.MODE_PRIVATE);

				SharedPreferences.Editor passwordPref = sharedPreferencesPassword.edit();
				passwordPref.putString(RecordConstants.EPILEPSY_NEW_PASSWORD,
						passwordEditText.getText().toString().trim());
				passwordPref.commit();

				SharedPreferences sharedPreferencesSessionId = getApplicationContext()
						.getSharedPreferences(
								RecordConstants.EPILEPSY_SESSION_ID_PREF,
								Context.MODE_PRIVATE);

				sharedPreferencesSessionId.getString(
						RecordConstants.EPILEPSY_NEW_SESSN_ID, null);

				SharedPreferences sharedPreferencesSessionTimeout = getApplicationContext()
						.getSharedPreferences(
								RecordConstants.EPILEPSY_SESSION_TIMEOUT_PREF,
								Context.MODE_PRIVATE);

				SharedPreferences.Editor sessionTimeoutPref = sharedPreferencesSessionTimeout
						.edit();
				// A fixed marker string stored under EPILEPSY_SESSN_TIMEOUT.
				sessionTimeoutPref.putString(
						RecordConstants.EPILEPSY_SESSN_TIMEOUT,
						"session_time_out");
				sessionTimeoutPref.commit();

				sharedPreferencesSessionTimeout
						.getString(RecordConstants.EPILEPSY_SESSN_TIMEOUT,
								null);

				// Login time in milliseconds since the epoch, stored as a decimal string under
				// EPILEPSY_SESSN_CURR_TIMESTMP.
				String currentTimeStamp = System.currentTimeMillis() + "";

				SharedPreferences sharedPreferencesSessionCurrentTimestamp = getApplicationContext()
						.getSharedPreferences(
								RecordConstants.EPILEPSY_SESSION_CURRENT_TIMESTAMP_PREF,
								Context.MODE_PRIVATE);
				SharedPreferences.Editor sessionCurrentTimestampPref = sharedPreferencesSessionCurrentTimestamp
						.edit();
				sessionCurrentTimestampPref.putString(
						RecordConstants.EPILEPSY_SESSN_CURR_TIMESTMP,
						currentTimeStamp);
				sessionCurrentTimestampPref.commit();

				sharedPreferencesSessionCurrentTimestamp
						.getString(RecordConstants.EPILEPSY_SESSN_CURR_TIMESTMP,
								null);

				// The language is forwarded to MainActivity, and this activity finishes so the
				// user is not sent back to the login form.
				Intent mainIntent = new Intent(LoginUserActivity.this,
						MainActivity.class);
				mainIntent.putExtra("lang_selected", selectedLanguage);
				startActivity(mainIntent);
				LoginUserActivity.this.finish();

			} else if (result.contains("\"status_code\":23")) {

				UiUtils.showToast(mContext, view,
						getString(R.string.login_failed), toast);

			} else if (result.contains("\"status_code\":24")) {

				UiUtils.showToast(mContext, view,
						getString(R.string.password_changed), toast);

			} else if (result.contains("\"status_code\":25")) {

				UiUtils.showToast(mContext, view,
						getString(R.string.field_must_not_empty), toast);

			} else if (result.contains("\"status_code\":26")) {

				UiUtils.showToast(
						mContext,
						view,
						getString(R.string.patient_record_uploaded_successfully),
						toast);

			} else {

				// Default message for server responses other than listed above.

				UiUtils.showToast(mContext, view,
						getString(R.string.default_server_response_message),
						toast);

			}

		}

	}

}
