/*
 * Runs the account-creation screen of the app, from collecting an email, a password typed twice
 * and, in the free build, an activation key, to posting them to the server. Each tap on the create
 * button passes a fixed chain of local checks before an AsyncTask sends the data; a success code
 * from the server chains straight into a second AsyncTask that logs the same user in. A successful
 * login writes several SharedPreferences files (login flag, username, password, session data) and
 * then opens MainActivity, first re-saving stored patient records under the new user when
 * Utils.updatedVersion is set. The free/paid choice from Utils.isFreeVersionApp() decides both
 * which views are set up and what key is sent, so both must agree. The selected language travels
 * between screens as the "lang_selected" intent extra and is reapplied as the app locale here.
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
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.np.epilepsydiagnosis.bean.PatientRecord;
import com.np.epilepsydiagnosis.database.DatabaseHelper;
import com.np.epilepsydiagnosis.utils.EpilepsyCalculator;
import com.np.epilepsydiagnosis.utils.RecordConstants;
import com.np.epilepsydiagnosis.utils.UiUtils;
import com.np.epilepsydiagnosis.utils.Utils;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Acts as its own click listener for the create, sign-in and root views; onClick tells them apart
 * by view ID.
 */
public class CreateUserActivity extends Activity implements View.OnClickListener {
	/**
	 * Widgets are looked up in displayFreeVersionView or displayPaidVersionView, so they stay null
	 * until onCreate has run one of them.
	 */
	TextView usernameTextView,passwordTextView,confirmPasswordTextView,keyTextView,createButton,loginButton, headerTitle, whyLoginBtn;
	EditText usernameEditText,passwordEditText,keyEditText,confirmPasswordEditText;	
	LinearLayout rootLayout;

	/**
	 * Language name from the "lang_selected" extra; it is passed on unchanged to every screen this
	 * activity opens.
	 */
	String selectedLanguage;
	SharedPreferences sharedPreferences;
	/**
	 * One Toast instance created during setup and handed to every UiUtils.showToast call,
	 * including those made from the AsyncTasks.
	 */
	Toast toast;
	/**
	 * Static, so the value outlives this activity; set to true only just before
	 * ForgetPasswordActivity is started.
	 */
	public static boolean fromCreateUser = false;

	/**
	 * Assigned in displayFreeVersionView or displayPaidVersionView, with a different font asset
	 * for each build.
	 */
	private Typeface FONT;

	/**
	 * Inflates the layout, sets up the explanation link, then builds either the free or the paid
	 * form depending on the app flavour check.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_user_layout_new);
		
		headerTitle = (TextView) findViewById(R.id.headerTitle);
		headerTitle.setTypeface(FONT);

		whyLoginBtn = (TextView) findViewById(R.id.why_login_button);
		// Wraps the localized text in bold and underline tags so the link stands out; append adds
		// it after any text the layout already holds.
		Spanned whyCreateAndLoginText = Html.fromHtml("<b><u>" + getString(R.string.why_create_and_login) + "</u></b>");
		whyLoginBtn.append(whyCreateAndLoginText);
		whyLoginBtn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent(CreateUserActivity.this, CreateAndLoginDescriptionDialogActivity.class);
				startActivity(intent);
			}

		});

		// The free build needs a user-entered activation key, while the paid build hides the key
		// field and sends a built-in key instead.
		if(Utils.isFreeVersionApp()) {
			displayFreeVersionView();
		} else {
			displayPaidVersionView();
		}
	}

	/**
	 * Sets up the form with the key field visible and watched; the locale is applied before any
	 * getString call so every label below comes out in the selected language.
	 */
	private void displayFreeVersionView() {
		FONT = Typeface.createFromAsset(getAssets(), UiUtils.DROIDSANS);
		sharedPreferences = getSharedPreferences(RecordConstants.EPILEPSY_ACCOUNT_CREATED_PREF, MODE_PRIVATE);
		selectedLanguage = getIntent().getStringExtra("lang_selected");
		// Must run before the getString calls below, since those strings are resolved against the
		// updated configuration.
		setAppLocale(selectedLanguage);		

		// Created once here and reused, so repeated validation messages share the same Toast
		// object.
		toast = new Toast(this);
		rootLayout = (LinearLayout) findViewById(R.id.root_view);
		// Tapping empty space on the root layout reaches onClick, which hides the soft keyboard.
		rootLayout.setOnClickListener(this);
		usernameTextView = (TextView) findViewById(R.id.username_text_view);
		usernameEditText = (EditText) findViewById(R.id.username_edit_text);
		passwordTextView = (TextView) findViewById(R.id.password_text_view);
		passwordEditText = (EditText) findViewById(R.id.password_edit_text);
		confirmPasswordTextView = (TextView) findViewById(R.id.confirm_password_text_view);
		confirmPasswordEditText = (EditText) findViewById(R.id.etConfirmPassword);
		keyTextView = (TextView) findViewById(R.id.key_text_view);
		keyEditText = (EditText) findViewById(R.id.key_edit_text);
		// Assign localized strings
		usernameTextView.setText(getString(R.string.Email));
		usernameEditText.setHint(getString(R.string.enter_your_email));
		passwordTextView.setText(getString(R.string.Password));
		passwordEditText.setHint(getString(R.string.minimum_characters));
		confirmPasswordTextView.setText(getString(R.string.Confirm_Password));
		confirmPasswordEditText.setHint(getString(R.string.minimum_characters));
		keyTextView.setText(getString(R.string.enter_your_key));
		keyEditText.setHint(getString(R.string.activation_key));
		createButton = (TextView) findViewById(R.id.ok_button);
		createButton.setOnClickListener(this);
		// Assign localized strings
		createButton.setText(getString(R.string.create_account));
		loginButton = (TextView) findViewById(R.id.login_button);
		loginButton.setOnClickListener(this);
		// Assign localized strings
		loginButton.setText(getString(R.string.sign_in));

		// Each watcher puts the hint back whenever its field becomes blank.
		usernameEditText.addTextChangedListener(usernameWatcher);
		passwordEditText.addTextChangedListener(passwordWatcher);
		keyEditText.addTextChangedListener(keyWatcher);
		confirmPasswordEditText.addTextChangedListener(confirmPasswordWatcher);

		usernameTextView.setTypeface(FONT);
		passwordTextView.setTypeface(FONT);
		keyTextView.setTypeface(FONT);
		createButton.setTypeface(FONT);
		usernameEditText.setTypeface(FONT);
		passwordEditText.setTypeface(FONT);
		confirmPasswordTextView.setTypeface(FONT);
		confirmPasswordEditText.setTypeface(FONT);
		keyEditText.setTypeface(FONT);
		loginButton.setTypeface(FONT);
		headerTitle.setTypeface(FONT);
	}

	/**
	 * Same setup as the free form, except the key views are hidden, no key watcher is added, and
	 * the root layout gets no click listener.
	 */
	private void displayPaidVersionView() {

		FONT = Typeface.createFromAsset(getAssets(), UiUtils.CUSTOM_FONT_PATH_TAHOMA);
		sharedPreferences = getSharedPreferences(RecordConstants.EPILEPSY_ACCOUNT_CREATED_PREF, MODE_PRIVATE);
		selectedLanguage = getIntent().getStringExtra("lang_selected");
		setAppLocale(selectedLanguage);		

		toast = new Toast(this);
		usernameTextView = (TextView) findViewById(R.id.username_text_view);
		usernameEditText = (EditText) findViewById(R.id.username_edit_text);
		passwordTextView = (TextView) findViewById(R.id.password_text_view);
		passwordEditText = (EditText) findViewById(R.id.password_edit_text);
		confirmPasswordTextView = (TextView) findViewById(R.id.confirm_password_text_view);
		confirmPasswordEditText = (EditText) findViewById(R.id.etConfirmPassword);
		keyTextView = (TextView) findViewById(R.id.key_text_view);
		keyEditText = (EditText) findViewById(R.id.key_edit_text);
		// Assign localized strings
		usernameTextView.setText(getString(R.string.Email));
		usernameEditText.setHint(getString(R.string.enter_your_email));
		passwordTextView.setText(getString(R.string.Password));
		passwordEditText.setHint(getString(R.string.minimum_characters));
		confirmPasswordTextView.setText(getString(R.string.Confirm_Password));
		confirmPasswordEditText.setHint(getString(R.string.minimum_characters));
		keyTextView.setText(getString(R.string.enter_your_key));
		keyEditText.setHint(getString(R.string.activation_key));
		// Hidden with GONE so the key row takes no space; the paid flow never reads keyEditText.
		keyTextView.setVisibility(View.GONE);
		keyEditText.setVisibility(View.GONE);
		createButton = (TextView) findViewById(R.id.ok_button);
		createButton.setOnClickListener(this);
		// Assign localized strings
		createButton.setText(getString(R.string.create_account));
		loginButton = (TextView) findViewById(R.id.login_button);
		loginButton.setOnClickListener(this);
		// Assign localized strings
		loginButton.setText(getString(R.string.sign_in));

		// Only three watchers, because the key field stays hidden in this build.
		usernameEditText.addTextChangedListener(usernameWatcher);
		passwordEditText.addTextChangedListener(passwordWatcher);
		confirmPasswordEditText.addTextChangedListener(confirmPasswordWatcher);

		usernameTextView.setTypeface(FONT);
		passwordTextView.setTypeface(FONT);
		createButton.setTypeface(FONT);
		usernameEditText.setTypeface(FONT);
		passwordEditText.setTypeface(FONT);
		confirmPasswordTextView.setTypeface(FONT);
		confirmPasswordEditText.setTypeface(FONT);
		keyEditText.setTypeface(FONT);
		loginButton.setTypeface(FONT);
		headerTitle.setTypeface(FONT);
	}

	/**
	 * super.onBackPressed runs first; then, if LoginUserActivity's static flag is set, the flag is
	 * cleared and the login screen is reopened with the same language extra before this activity
	 * finishes.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if(LoginUserActivity.fromLoginActivity) {
			LoginUserActivity.fromLoginActivity = false;
			Intent loginIntent = new Intent(CreateUserActivity.this, LoginUserActivity.class);
			loginIntent.putExtra("lang_selected", selectedLanguage);
			startActivity(loginIntent);
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Maps one of eight language names to its ISO 639 code, for example "Nepali" to "ne" and
	 * "Mandarin" to "zh", and pushes that locale into the base context's resources.
	 */
	void setAppLocale(String selectedLanguage) {
		String langLocale = null;	
		if (selectedLanguage.equals("English")) {
			langLocale = "en";
		}
		else if (selectedLanguage.equals("Nepali")) {
			langLocale = "ne";
		}
		else if (selectedLanguage.equals("Hindi")) {
			langLocale = "hi";
		}
		else if (selectedLanguage.equals("Mandarin")) {
			langLocale = "zh";
		}
		else if (selectedLanguage.equals("Russian")) {
			langLocale = "ru";
		}
		else if (selectedLanguage.equals("Arabic")) {
			langLocale = "ar";
		}
		else if(selectedLanguage.equals("Portuguese")) {
			langLocale = "pt";
		}
		else if(selectedLanguage.equals("Marathi")) {
			langLocale = "mr";
		}
		// Sets the JVM default locale as well as the resource configuration, so both formatting
		// and getString use the chosen language.
		Locale locale = new Locale(langLocale);   
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

	}

	/**
	 * Dispatches on view ID: the create button validates and submits, the sign-in button opens
	 * LoginUserActivity, the forget button opens ForgetPasswordActivity, and the root view hides
	 * the keyboard.
	 */
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.ok_button) {

			// Checked again at click time; the free branch also validates the key field, while the
			// paid branch skips it.
			if(Utils.isFreeVersionApp()) {

				// Checks run in a fixed order and only the first failure is shown, so a form with
				// a blank email and a blank password reports only the missing username.
				if(usernameEditText.getText().toString().trim().equals("")){
					UiUtils.showToast(CreateUserActivity.this, v, getString(R.string.enter_username),toast);
				}
				else if(usernameEditText.getText().toString().contains(" ")) {
					UiUtils.showToast(CreateUserActivity.this, v, getString(R.string.space_not_allowed),toast);
				}
				else if(passwordEditText.getText().toString().trim().equals("")){
					UiUtils.showToast(CreateUserActivity.this, v, getString(R.string.enter_password),toast);
				}
				else if(passwordEditText.getText().toString().contains(" ")) {
					UiUtils.showToast(CreateUserActivity.this, v, getString(R.string.space_not_allowed),toast);
				}
				else if(confirmPasswordEditText.getText().toString().trim().equals("")){
					UiUtils.showToast(CreateUserActivity.this, v, getString(R.string.enter_password),toast);
				}
				else if(confirmPasswordEditText.getText().toString().contains(" ")) {
					UiUtils.showToast(CreateUserActivity.this, v, getString(R.string.space_not_allowed),toast);
				}
				else if(keyEditText.getText().toString().trim().equals("")){
					UiUtils.showToast(CreateUserActivity.this, v, getString(R.string.enter_your_key),toast);
				}
				else if(keyEditText.getText().toString().contains(" ")) {
					UiUtils.showToast(CreateUserActivity.this, v, getString(R.string.space_not_allowed),toast);
				}            
				else {                                  
					String email = usernameEditText.getText().toString().trim();
					// Only runs once every field is non-blank and free of spaces; the email is
					// trimmed before validation.
					boolean isValidEmailId = Utils.isValidEmail(email);
					Log.d(Utils.EPILEPSY, "isValidEmailId : " + isValidEmailId);

					if(isValidEmailId) {

						String passwordString = passwordEditText.getText().toString().trim();
						String confirmPasswordString = confirmPasswordEditText.getText().toString().trim();
						int passwordLength = passwordString.length();
						int confirmPasswordLength = confirmPasswordString.length();

						// Compares the trimmed strings, so once they match the two lengths are
						// equal too.
						if(passwordString.equals(confirmPasswordString)) {

							// Both lengths must reach RecordConstants.MINIMUM_PASSWORD_LENGTH; a
							// matching pair one character short still gets the minimum-length
							// message.
							if(passwordLength >= RecordConstants.MINIMUM_PASSWORD_LENGTH && confirmPasswordLength >= RecordConstants.MINIMUM_PASSWORD_LENGTH) {

								// Checks connectivity only after every local check has passed, so
								// offline users still see input errors first.
								if(Utils.isNetworkAvailable(this))  {                                   
									// The free overload also passes the key field, which the
									// background task reads in the free build.
									createUserTask(CreateUserActivity.this, usernameEditText, confirmPasswordEditText, keyEditText, v);
								}

								else {
									UiUtils.showToast(CreateUserActivity.this, v, getString(R.string.internet_not_available), toast);
								}              
							}

							else {                                
								UiUtils.showToast(CreateUserActivity.this, v, getString(R.string.minimum_password_length_toast), toast);
							}
						}

						else {                                
							UiUtils.showToast(CreateUserActivity.this, v, getString(R.string.password_mismatch), toast);
						}
					}

					else {
						UiUtils.showToast(CreateUserActivity.this, v, getString(R.string.invalid_username), toast);
					}
				}                                               
			}

			else {

				// Same validation chain as the free branch, minus the two activation-key checks.
				if(usernameEditText.getText().toString().trim().equals("")){
					UiUtils.showToast(CreateUserActivity.this, v, getString(R.string.enter_username),toast);
				}
				else if(usernameEditText.getText().toString().contains(" ")) {
					UiUtils.showToast(CreateUserActivity.this, v, getString(R.string.space_not_allowed),toast);
				}
				else if(passwordEditText.getText().toString().trim().equals("")){
					UiUtils.showToast(CreateUserActivity.this, v, getString(R.string.enter_password),toast);
				}
				else if(passwordEditText.getText().toString().contains(" ")) {
					UiUtils.showToast(CreateUserActivity.this, v, getString(R.string.space_not_allowed),toast);
				}
				else if(confirmPasswordEditText.getText().toString().trim().equals("")){
					UiUtils.showToast(CreateUserActivity.this, v, getString(R.string.enter_password),toast);
				}
				else if(confirmPasswordEditText.getText().toString().contains(" ")) {
					UiUtils.showToast(CreateUserActivity.this, v, getString(R.string.space_not_allowed),toast);
				}
				else {

					String email = usernameEditText.getText().toString().trim();
					boolean isValidEmailId = Utils.isValidEmail(email);
					Log.d(Utils.EPILEPSY, "isValidEmailId : " + isValidEmailId);

					if(isValidEmailId) {

						String passwordString = passwordEditText.getText().toString().trim();
						String confirmPasswordString = confirmPasswordEditText.getText().toString().trim();
						int passwordLength = passwordString.length();
						int confirmPasswordLength = confirmPasswordString.length();

						if(passwordString.equals(confirmPasswordString)) {

							if(passwordLength >= RecordConstants.MINIMUM_PASSWORD_LENGTH && confirmPasswordLength >= RecordConstants.MINIMUM_PASSWORD_LENGTH) {

								if(Utils.isNetworkAvailable(this)) {
									// The four-argument overload leaves the task's key field null,
									// which the background task never reads in the paid build.
									createUserTask(CreateUserActivity.this, usernameEditText, confirmPasswordEditText, v);
								}

								else {
									UiUtils.showToast(CreateUserActivity.this, v, getString(R.string.internet_not_available), toast);
								}                                               
							}

							else {                          
								UiUtils.showToast(CreateUserActivity.this, v, getString(R.string.minimum_password_length_toast), toast);
							}
						}

						else {                          
							UiUtils.showToast(CreateUserActivity.this, v, getString(R.string.password_mismatch), toast);
						}
					}

					else {
						UiUtils.showToast(CreateUserActivity.this, v, getString(R.string.invalid_username), toast);
					}
				}
			}
		}
		else if(v.getId() == R.id.login_button) {  
			// Clears Utils.updatedVersion so the login screen does not start the record-migration
			// path, then swaps this screen for LoginUserActivity.
			Utils.updatedVersion = false;
			Intent loginIntent = new Intent(CreateUserActivity.this, LoginUserActivity.class);
			loginIntent.putExtra("lang_selected", selectedLanguage);
			startActivity(loginIntent);
			finish();
		}        
		else if(v.getId() == R.id.forget_button) {
			// Marks that the forget-password screen was opened from here before replacing this
			// activity with it.
			fromCreateUser = true;
			Intent forgetIntent = new Intent(CreateUserActivity.this, ForgetPasswordActivity.class);
			forgetIntent.putExtra("lang_selected", selectedLanguage);
			startActivity(forgetIntent);
			finish();
		}
		else if(v.getId() == R.id.root_view) {
			// Any exception from hiding the keyboard is swallowed so a tap on the background never
			// crashes the screen.
			try {
				UiUtils.hideKeyboard(CreateUserActivity.this);
			}catch(Exception e) {
			}
		}   
	}

	/**
	 * Starts the free-build create request; only exceptions thrown while building or starting the
	 * task are caught, because the network work happens later on a background thread.
	 */
	private void createUserTask(Context context, EditText usernameEditText,
			EditText confirmPasswordEditText, EditText keyEditText, View view) {
		try {
			new GetJsonResponseStringFromServerTask(context, usernameEditText, confirmPasswordEditText, keyEditText, view)
			.execute("https://api.example/api/wsIndexPage.php");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Paid-build variant that posts to the same endpoint without a key field.
	 */
	private void createUserTask(Context context, EditText usernameEditText,
			EditText confirmPasswordEditText, View view) {
		try {
			new GetJsonResponseStringFromServerTask(context, usernameEditText, confirmPasswordEditText, view)
			.execute("https://api.example/api/wsIndexPage.php");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Starts the login request for the given credentials; called only after the server has
	 * reported a successful account creation.
	 */
	private void loginUserTask(Context context, EditText usernameEditText, EditText passwordEditText, View view) {
		try {
			new GetJsonResponseStringForLoginFromServerTask(context, usernameEditText, passwordEditText, view)
			.execute("https://api.example/api/wsIndexPage.php");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Inner AsyncTask, so it can read the activity's toast, passwordEditText and preferences; the
	 * URL comes in as the first execute argument.
	 */
	public class GetJsonResponseStringFromServerTask extends AsyncTask<String, String, String> {

		ProgressDialog dialog;
		Context mContext;
		EditText usernameEditText,confirmPasswordEditText,keyEditText;
		View view;

		/**
		 * Free-build constructor; keeps the key field so doInBackground can read it.
		 */
		public GetJsonResponseStringFromServerTask(Context context, EditText userEditText, EditText confirmPwdEditText, EditText keyIdEditText, View v) {
			mContext = context;
			usernameEditText = userEditText;
			confirmPasswordEditText = confirmPwdEditText;
			keyEditText = keyIdEditText;
			view = v;
		}
		/**
		 * Paid-build constructor; keyEditText stays null, so doInBackground must take the paid
		 * branch.
		 */
		public GetJsonResponseStringFromServerTask(Context context, EditText userEditText, EditText confirmPwdEditText, View v) {
			mContext = context;
			usernameEditText = userEditText;
			confirmPasswordEditText = confirmPwdEditText;
			view = v;
		}

		/**
		 * Shows a modal progress dialog that the user cannot cancel; if show throws, the dialog is
		 * dismissed at once and the request still goes ahead.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			String dialogMessage = mContext.getString(R.string.creating_account_progress_msg);
			dialog = new ProgressDialog(mContext);
			dialog.setMessage(dialogMessage);
			dialog.setCancelable(false);
			try {
				dialog.show();
			}catch(Exception e) {
				dialog.dismiss();
			}
		}

		/**
		 * Builds the request JSON, posts it and returns the whole response as text; any exception,
		 * including a network failure, is caught and leaves the empty string.
		 */
		@Override
		protected String doInBackground(String... params) {
			String responseString = "";
			try {
				String url = params[0];
				String userNameString = usernameEditText.getText().toString().trim();
				String confirmPasswordString = confirmPasswordEditText.getText().toString().trim();
				String keyString;
				// Must give the same answer as at click time, because the paid constructor never
				// sets keyEditText.
				if(Utils.isFreeVersionApp()) {
					keyString = keyEditText.getText().toString().trim();
				} else {
					// Concatenated with an empty string so the constant is sent as text whatever
					// its declared type.
					keyString = "" + RecordConstants.PAID_VERSION_ACTIVATION_KEY;
				}
				JSONObject jsonObject = Utils.createJsonFromCreateUserData(mContext, userNameString, confirmPasswordString, keyString);
				JSONObject responseJson = Utils.getJsonFromUrl(url, jsonObject);
				responseString = responseJson.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return responseString;
		}

		/**
		 * Dismisses the dialog before reacting, so a follow-up login task can show its own dialog.
		 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dialog.dismiss();
			showToastOnServerResponse(result);
		}

		/**
		 * Chooses a message by substring search in the raw JSON text rather than by parsing it; an
		 * empty result from a failed request matches no code and ends up at the default server
		 * message.
		 */
		private void showToastOnServerResponse(String result) {

			if(result.contains("\"status_code\":11")) {
				UiUtils.showToast(mContext, view, getString(R.string.posted_data_is_incorrect), toast);                
			}
			else if(result.contains("\"status_code\":12")) {
				UiUtils.showToast(mContext, view, getString(R.string.posted_data_is_incorrect), toast);                        
			}else if(result.contains("\"status_code\":13")) {
				UiUtils.showToast(mContext, view, getString(R.string.posted_data_is_incorrect), toast);        
			} 
			else if(result.contains("\"status_code\":14")) {    
				UiUtils.showToast(mContext, view, getString(R.string.user_already_exist), toast);                       
			}
			else if(result.contains("\"status_code\":15")) {
				UiUtils.showToast(mContext, view, getString(R.string.posted_key_invalid), toast);           
			}else if(result.contains("\"status_code\":16")) {
				UiUtils.showToast(mContext, view, getString(R.string.key_already_used), toast);                 
			}else if(result.contains("\"status_code\":17")) {
				// Success path: shows the toast, records in preferences that an account exists,
				// then logs in with the same credentials.
				UiUtils.showToast(mContext, view, getString(R.string.user_created_successfully), toast);

				// Stored with commit, which writes synchronously before the login request starts;
				// the login reads the activity's passwordEditText, whose trimmed text equals the
				// confirmed password once validation has passed.
				SharedPreferences sharedPreferencesAccountCreated = CreateUserActivity.this.getApplicationContext().getSharedPreferences(RecordConstants.EPILEPSY_ACCOUNT_CREATED_PREF, MODE_PRIVATE);
				String accountCreated = "accoutCreated";
				SharedPreferences.Editor accountCreatedPref = sharedPreferencesAccountCreated.edit();
				accountCreatedPref.putString(RecordConstants.EPILEPSY_ACC_CREATED, accountCreated);
				accountCreatedPref.commit();
				// log in right away with the newly created account
				loginUserTask(mContext, usernameEditText, passwordEditText, view); 
			}else if(result.contains("\"status_code\":18")) {
				UiUtils.showToast(mContext, view, getString(R.string.invalid_session_id), toast);                            
			}else if(result.contains("\"status_code\":19")) {
				UiUtils.showToast(mContext, view, getString(R.string.invalid_username_or_password), toast);                                
			}else if(result.contains("\"status_code\":20")) {
				UiUtils.showToast(mContext, view, getString(R.string.invalid_username), toast);                                
			}else if(result.contains("\"status_code\":21")) {
				UiUtils.showToast(mContext, view, getString(R.string.invalid_password), toast);           
			}else if(result.contains("\"status_code\":22")) {
				UiUtils.showToast(mContext, view, getString(R.string.login_successful), toast);
			}else if(result.contains("\"status_code\":23")) {
				UiUtils.showToast(mContext, view, getString(R.string.login_failed), toast);           
			}else if(result.contains("\"status_code\":24")) {
				UiUtils.showToast(mContext, view, getString(R.string.password_changed), toast);           
			}else if(result.contains("\"status_code\":25")) {
				UiUtils.showToast(mContext, view, getString(R.string.field_must_not_empty), toast);           
			}else if(result.contains("\"status_code\":26")) {
				UiUtils.showToast(mContext, view, getString(R.string.patient_record_uploaded_successfully), toast);           
			}
			else {
				UiUtils.showToast(mContext, view, getString(R.string.default_server_response_message), toast);                        
			}

		}

	}

	/**
	 * Re-saves every stored patient record under the username held in preferences, recomputing
	 * each probability, then opens MainActivity.
	 */
	public class LoadAllDatasTask extends AsyncTask<Void, Void, Void> {

		Context mContext;
		ProgressDialog progressDialog;

		public LoadAllDatasTask(Context context) {
			super();
			this.mContext = context;                      
		} 

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The message is a fixed English string, not a localized resource, and the dialog
			// cannot be cancelled while records are rewritten.
			progressDialog = new ProgressDialog(mContext);
			progressDialog.setMessage("Loading your database...\nPlease Wait...");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {

			// Reads the username committed by the login success branch just before this task is
			// started.
			SharedPreferences sharedPreferencesUsername = mContext.getSharedPreferences(RecordConstants.EPILEPSY_USERNAME_PREF, MODE_PRIVATE);
			final String username = sharedPreferencesUsername.getString(RecordConstants.EPILEPSY_NEW_USERNAME, null);

			// newRecords is created but left empty; the loop updates and saves the fetched records
			// themselves.
			ArrayList<PatientRecord> newRecords = new ArrayList<PatientRecord>();

			ArrayList<PatientRecord> records = DatabaseHelper.getInstance(mContext).getAllPatientRecordsForUpdatedVersion();

			// re-save every existing record under the logged-in user with a recalculated probability
			for (PatientRecord newRecord:records) {

				// Concatenation turns a missing username into the text "null" instead of a null
				// reference.
				newRecord.setUserName("" + username);
				Log.e(Utils.EPILEPSY, "CreateUserActivity - save record - username : " + newRecord.getUserName());

				// The float result is scaled and truncated, so 0.987 gives 98; an exact 1.0 gives
				// 100, which is capped to 99 below so a stored probability never reaches 100.
				float probability = EpilepsyCalculator.calculator(newRecord);
				int probabResult = (int) (probability * 100);
				if (probabResult == 100) {
					probabResult = 99;
				}
				newRecord.setProbability(probabResult);
				// Every re-saved record gets the current time, so all records rewritten in one run
				// carry nearly the same timestamp.
				newRecord.setTimeStamp(System.currentTimeMillis());

				// Each record is handed back to the database helper with its new owner,
				// probability and time.
				DatabaseHelper.getInstance(mContext).addNewRecond(newRecord);
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				progressDialog.dismiss();
			}catch(Exception e) {

			}

			Intent mainIntent = new Intent(CreateUserActivity.this, MainActivity.class);
			mainIntent.putExtra("lang_selected", selectedLanguage);
			startActivity(mainIntent);
			finish();
		}

	}

	/**
	 * Login request run right after account creation; it shares the activity's preferences and
	 * toast and, on success, moves on to MainActivity.
	 */
	public class GetJsonResponseStringForLoginFromServerTask extends AsyncTask<String, String, String> {

		ProgressDialog dialog;
		Context mContext;
		EditText usernameEditText,passwordEditText;
		View view;

		public GetJsonResponseStringForLoginFromServerTask(Context context, EditText userEditText, EditText pwdEditText, View v) {
			mContext = context;
			usernameEditText = userEditText;
			passwordEditText = pwdEditText;
			view = v;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			String dialogMessage = mContext.getString(R.string.creating_account_progress_msg);
			dialog = new ProgressDialog(mContext);
			dialog.setMessage(dialogMessage);
			dialog.setCancelable(false);
			try {
				dialog.show();
			}catch(Exception e) {
				dialog.dismiss();
			}
		}

		@Override
		protected String doInBackground(String... params) {
			String responseString = "";
			try {
				String url = params[0];
				String userNameString = usernameEditText.getText().toString().trim();
				String passwordString = passwordEditText.getText().toString().trim();
				JSONObject jsonObject = Utils.createJsonFromLoginUserData(mContext, userNameString, passwordString);
				JSONObject responseJson = Utils.getJsonFromUrl(url, jsonObject);
				responseString = responseJson.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return responseString;
		}

		/**
		 * Parsing runs before the toast handling so a session ID is already stored when the
		 * success branch opens the next screen.
		 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dialog.dismiss();
			parseJsonResponseString(result);
			showToastOnServerResponse(result);
		}



		/**
		 * Reads requestData.data from the response and stores the session ID; any missing key or
		 * malformed JSON, including an empty result, ends up in the catch and nothing is stored.
		 */
		private void parseJsonResponseString(String result) {

			try {
				JSONObject responseJson = new JSONObject(result);
				JSONObject requestData = responseJson.getJSONObject(RecordConstants.requestData);
				JSONObject data = (JSONObject) requestData.get(RecordConstants.data);
				// The values are discarded, but each call throws if its key is absent, which skips
				// storing the session ID.
				data.getString(RecordConstants.TAG_STATUS);
				data.getString(RecordConstants.TAG_STATUS_CODE);

				// Looks for the key name in the raw text before reading it from the parsed data
				// object.
				if(result.contains("\"sessid\"")) {

					String sessionId = data.getString(RecordConstants.TAG_SESSION_ID);        
					SharedPreferences sharedPreferencesSessionId = CreateUserActivity.this.getApplicationContext().getSharedPreferences(RecordConstants.EPILEPSY_SESSION_ID_PREF, MODE_PRIVATE);
					SharedPreferences.Editor sessionIdPref = sharedPreferencesSessionId.edit();
					sessionIdPref.putString(RecordConstants.EPILEPSY_NEW_SESSN_ID, sessionId);
					sessionIdPref.commit();               
				}

			}catch(Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Same substring-based code mapping as the create task, except that code 22 also completes
		 * the login and leaves this screen.
		 */
		private void showToastOnServerResponse(String result) {

			if(result.contains("\"status_code\":11")) {
				UiUtils.showToast(mContext, view, getString(R.string.posted_data_is_incorrect), toast);                
			}
			else if(result.contains("\"status_code\":12")) {
				UiUtils.showToast(mContext, view, getString(R.string.posted_data_is_incorrect), toast);                        
			}else if(result.contains("\"status_code\":13")) {
				UiUtils.showToast(mContext, view, getString(R.string.posted_data_is_incorrect), toast);        
			} 
			else if(result.contains("\"status_code\":14")) {    
				UiUtils.showToast(mContext, view, getString(R.string.user_already_exist), toast);                       
			}
			else if(result.contains("\"status_code\":15")) {
				UiUtils.showToast(mContext, view, getString(R.string.posted_key_invalid), toast);           
			}else if(result.contains("\"status_code\":16")) {
				UiUtils.showToast(mContext, view, getString(R.string.key_already_used), toast);                 
			}else if(result.contains("\"status_code\":17")) {
				UiUtils.showToast(mContext, view, getString(R.string.user_created_successfully), toast);           
			}else if(result.contains("\"status_code\":18")) {
				UiUtils.showToast(mContext, view, getString(R.string.invalid_session_id), toast);                            
			}else if(result.contains("\"status_code\":19")) {
				UiUtils.showToast(mContext, view, getString(R.string.invalid_username_or_password), toast);                                
			}else if(result.contains("\"status_code\":20")) {
				UiUtils.showToast(mContext, view, getString(R.string.invalid_username), toast);                                
			}else if(result.contains("\"status_code\":21")) {
				UiUtils.showToast(mContext, view, getString(R.string.invalid_password), toast);           
			}else if(result.contains("\"status_code\":22")) {
				// Login success: commits the login flag, username, password, a session-timeout
				// marker and the current time in milliseconds to separate preference files, then
				// navigates.
				UiUtils.showToast(mContext, view, getString(R.string.login_successful), toast);

				// Each value goes to its own preferences file, written with commit so it is on
				// disk before navigation.
				SharedPreferences sharedPreferencesUserLoggedIn = CreateUserActivity.this.getApplicationContext().getSharedPreferences(RecordConstants.EPILEPSY_USER_LOGGED_IN_PREF, MODE_PRIVATE);
				String userLoggedIn = "userLoggedIn";
				SharedPreferences.Editor loginPref = sharedPreferencesUserLoggedIn.edit();
				loginPref.putString(RecordConstants.EPILEPSY_USR_LGD_IN, userLoggedIn);
				loginPref.commit();

				// save user name in shared pref
				SharedPreferences sharedPreferencesUsername = CreateUserActivity.this.getApplicationContext().getSharedPreferences(RecordConstants.EPILEPSY_USERNAME_PREF, MODE_PRIVATE);
				// Trimmed the same way as the value sent in the login request, so the stored name
				// matches what the server accepted.
				String username = usernameEditText.getText().toString().trim();
				SharedPreferences.Editor usernamePref = sharedPreferencesUsername.edit();
				usernamePref.putString(RecordConstants.EPILEPSY_NEW_USERNAME, username);
				usernamePref.commit();

				// save password in shared pref
				SharedPreferences sharedPreferencesPassword = CreateUserActivity.this.getApplicationContext().getSharedPreferences(RecordConstants.EPILEPSY_PASSWORD_PREF, MODE_PRIVATE);
				// Stores the trimmed password, as sent in the login request.
				SharedPreferences.Editor passwordPref = sharedPreferencesPassword.edit();
				passwordPref.putString(RecordConstants.EPILEPSY_NEW_PASSWORD, passwordEditText.getText().toString().trim());
				passwordPref.commit();

				// Reads back the session ID that parseJsonResponseString stored just before this
				// method ran.
				SharedPreferences sharedPreferencesSessionId = CreateUserActivity.this.getApplicationContext().getSharedPreferences(RecordConstants.EPILEPSY_SESSION_ID_PREF, MODE_PRIVATE);
				sharedPreferencesSessionId.getString(RecordConstants.EPILEPSY_NEW_SESSN_ID, null);

				// Stores a fixed marker string rather than a duration.
				SharedPreferences sharedPreferencesSessionTimeout = CreateUserActivity.this.getApplicationContext().getSharedPreferences(RecordConstants.EPILEPSY_SESSION_TIMEOUT_PREF, MODE_PRIVATE);
				SharedPreferences.Editor sessionTimeoutPref = sharedPreferencesSessionTimeout.edit();                                	
				sessionTimeoutPref.putString(RecordConstants.EPILEPSY_SESSN_TIMEOUT, "session_time_out");
				sessionTimeoutPref.commit();                                	
				sharedPreferencesSessionTimeout.getString(RecordConstants.EPILEPSY_SESSN_TIMEOUT, null);            

				// Login time in milliseconds, stored as a string, for example "1700000000000".
				String currentTimeStamp = System.currentTimeMillis() + "";
				SharedPreferences sharedPreferencesSessionCurrentTimestamp = CreateUserActivity.this.getApplicationContext().getSharedPreferences(RecordConstants.EPILEPSY_SESSION_CURRENT_TIMESTAMP_PREF, MODE_PRIVATE);
				SharedPreferences.Editor sessionCurrentTimestampPref = sharedPreferencesSessionCurrentTimestamp.edit();				
				sessionCurrentTimestampPref.putString(RecordConstants.EPILEPSY_SESSN_CURR_TIMESTMP, currentTimeStamp);
				sessionCurrentTimestampPref.commit();                                
				sharedPreferencesSessionCurrentTimestamp.getString(RecordConstants.EPILEPSY_SESSN_CURR_TIMESTMP, null);

				// The flag is cleared before the migration task starts, so a later login here does
				// not rewrite the records again; LoadAllDatasTask opens MainActivity itself when
				// it finishes.
				if(Utils.updatedVersion) {
					Utils.updatedVersion = false;
					new LoadAllDatasTask(mContext).execute();
				}else {
					Intent mainIntent = new Intent(CreateUserActivity.this, MainActivity.class);
					mainIntent.putExtra("lang_selected", selectedLanguage);
					startActivity(mainIntent);
					finish();
				}                   
			}else if(result.contains("\"status_code\":23")) {
				UiUtils.showToast(mContext, view, getString(R.string.login_failed), toast);           
			}else if(result.contains("\"status_code\":24")) {
				UiUtils.showToast(mContext, view, getString(R.string.password_changed), toast);           
			}else if(result.contains("\"status_code\":25")) {
				UiUtils.showToast(mContext, view, getString(R.string.field_must_not_empty), toast);           
			}else if(result.contains("\"status_code\":26")) {
				UiUtils.showToast(mContext, view, getString(R.string.patient_record_uploaded_successfully), toast);           
			}
			else {
				UiUtils.showToast(mContext, view, getString(R.string.default_server_response_message), toast);                        
			}

		}

	}

	/**
	 * Each watcher puts its field's hint back once the trimmed text is empty; the before and after
	 * callbacks do nothing.
	 */
	private TextWatcher usernameWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if(usernameEditText.getText().toString().trim().equals(""))
				usernameEditText.setHint(getString(R.string.enter_your_email));
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * Restores the minimum-characters hint on the password field.
	 */
	private TextWatcher passwordWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if(passwordEditText.getText().toString().trim().equals(""))
				passwordEditText.setHint(getString(R.string.minimum_characters));
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * Restores the same minimum-characters hint on the confirm field.
	 */
	private TextWatcher confirmPasswordWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if(confirmPasswordEditText.getText().toString().trim().equals(""))
				confirmPasswordEditText.setHint(getString(R.string.minimum_characters));
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * Attached only in the free build, where the key field is visible.
	 */
	private TextWatcher keyWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if(keyEditText.getText().toString().trim().equals(""))
				keyEditText.setHint(getString(R.string.activation_key));
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
}
