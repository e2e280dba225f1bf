/*
 * Lets a user ask for a password reset by email address, and sends them on to the sign-in or
 * sign-up screens. Every control's click goes through one onClick, which checks the typed address,
 * checks the network and then starts a background task. That task posts the address to a server
 * and turns the reply's status code into a toast. The language name received in the launching
 * intent is applied as the app locale in onCreate and passed on in every intent this screen
 * starts, so the next screen keeps the same language. A static flag on CreateUserActivity decides
 * where the back button leads.
 */
package com.np.epilepsydiagnosis;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.np.epilepsydiagnosis.utils.UiUtils;
import com.np.epilepsydiagnosis.utils.Utils;

import java.util.Locale;

import org.json.JSONObject;

public class ForgetPasswordActivity extends Activity implements View.OnClickListener {

    LinearLayout rootLayout;
    EditText usernameEditText;
    TextView usernameTextView, resetPasswordButton, loginButton, createButton;
    /**
     * Loaded once from assets in onCreate and applied to all five text views on this screen.
     */
    private Typeface FONT;
    /**
     * One Toast instance is handed to every UiUtils.showToast call here, including those made from
     * the background task's callbacks.
     */
    Toast toast;
    /**
     * Language name taken from the "lang_selected" extra. It is set by setAppLocale and copied
     * into each outgoing intent.
     */
    String selectedLanguage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forget_password_layout_new);

        FONT = Typeface.createFromAsset(getAssets(), UiUtils.DROIDSANS);

        selectedLanguage = getIntent().getStringExtra("lang_selected");
        // The locale is updated only after setContentView, so the text that code sets below with
        // getString reads from the newly configured resources.
        setAppLocale(selectedLanguage);

        toast = new Toast(this);

        rootLayout = (LinearLayout) findViewById(R.id.root_view);
        // A tap on the bare root layout reaches onClick, which hides the soft keyboard.
        rootLayout.setOnClickListener(this);

        usernameTextView = (TextView) findViewById(R.id.username_text_view);
        usernameEditText = (EditText) findViewById(R.id.username_edit_text);
        usernameEditText.addTextChangedListener(usernameWatcher);
        resetPasswordButton = (TextView) findViewById(R.id.ok_button);
        resetPasswordButton.setOnClickListener(this);
        createButton = (TextView) findViewById(R.id.create_button);
        createButton.setOnClickListener(this);
        // These two labels are set in code after the locale update rather than left to the
        // inflated layout.
        createButton.setText(getString(R.string.sign_up));
        loginButton = (TextView) findViewById(R.id.login_button);
        loginButton.setOnClickListener(this);
        loginButton.setText(getString(R.string.sign_in));

        usernameTextView.setTypeface(FONT);
        usernameEditText.setTypeface(FONT);
        resetPasswordButton.setTypeface(FONT);
        createButton.setTypeface(FONT);
        loginButton.setTypeface(FONT);

    }

    /**
     * Whenever the field becomes empty or holds only whitespace, its hint is reset to a fixed
     * English prompt.
     */
    private TextWatcher usernameWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            if (usernameEditText.getText().toString().trim().equals(""))
                usernameEditText.setHint("Enter your email id");
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ok_button) {
            // The checks run in order, and the first failure shows its toast and stops: empty,
            // then any space, then email format, then network.
            if (usernameEditText.getText().toString().trim().equals("")) {
                UiUtils.showToast(this, v, getString(R.string.enter_username), toast);
            } else if (((usernameEditText.getText().toString()).contains(" "))) {
                UiUtils.showToast(this, v, getString(R.string.space_not_allowed), toast);
            } else {
                String userNameString = usernameEditText.getText().toString()
                        .trim();
                boolean isValidUsername = Utils.isValidEmail(userNameString);
                if (isValidUsername) {
                    if (Utils.isNetworkAvailable(this)) {
                        // Only an address that passed every check reaches the server call, and it
                        // is passed trimmed.
                        forgetPasswordTask(this,
                                usernameEditText.getText().toString().trim(), v);
                    } else {
                        UiUtils.showToast(this, v, getString(R.string.internet_not_available), toast);
                    }
                } else {
                    UiUtils.showToast(this, v, getString(R.string.invalid_username), toast);
                }
            }

        } else if (v.getId() == R.id.create_button) {
            // The static flag is cleared before leaving, so it is not left set for the next time
            // onBackPressed reads it.
            CreateUserActivity.fromCreateUser = false;
            Intent createIntent = new Intent(ForgetPasswordActivity.this,
                    CreateUserActivity.class);
            createIntent.putExtra("lang_selected", selectedLanguage);
            startActivity(createIntent);
            finish();
        } else if (v.getId() == R.id.login_button) {
            CreateUserActivity.fromCreateUser = false;
            Intent loginIntent = new Intent(ForgetPasswordActivity.this,
                    LoginUserActivity.class);
            loginIntent.putExtra("lang_selected", selectedLanguage);
            startActivity(loginIntent);
            finish();
        } else if (v.getId() == R.id.root_view) {
            // Failures while hiding the keyboard are ignored, so a tap on the background can never
            // crash the screen.
            try {
                UiUtils.hideKeyboard(this);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Maps eight language names to two-letter codes, for example "Nepali" to "ne". It then makes
     * that locale the JVM default and writes it into the base context's resource configuration,
     * which later getString calls use.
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
        getBaseContext().getResources().updateConfiguration(config, getBaseContext()
                .getResources().getDisplayMetrics());
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity, and the code below then starts the screen to
        // return to.
        super.onBackPressed();

        // When the flag is set, the user goes back to account creation and the flag is cleared.
        // Otherwise they go to the login screen.
        if (CreateUserActivity.fromCreateUser) {
            Intent createIntent = new Intent(ForgetPasswordActivity.this,
                    CreateUserActivity.class);
            createIntent.putExtra("lang_selected", selectedLanguage);
            CreateUserActivity.fromCreateUser = false;
            startActivity(createIntent);
            finish();
        } else {
            Intent loginIntent = new Intent(ForgetPasswordActivity.this,
                    LoginUserActivity.class);
            loginIntent.putExtra("lang_selected", selectedLanguage);
            startActivity(loginIntent);
            finish();
        }

    }

    /**
     * Any exception thrown while starting the task is only printed.
     */
    private void forgetPasswordTask(Context context, String username, View view) {
        try {
            new GetJsonResponseStringFromServerTask(context, username, view)
                    .execute("https://api-host.example/api/wsIndexPage.php");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread around doInBackground, which runs off
     * it. As an inner class, the task reaches the activity's toast, selectedLanguage and
     * startActivity to report the result or navigate.
     */
    public class GetJsonResponseStringFromServerTask extends
            AsyncTask<String, String, String> {

        String username;
        Context mContext;
        ProgressDialog dialog;
        View view;

        public GetJsonResponseStringFromServerTask(Context context,
                                                   String user, View v) {
            mContext = context;
            username = user;
            view = v;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            String dialogMessage = mContext
                    .getString(R.string.generating_password_progress_msg);
            dialog = new ProgressDialog(mContext);
            dialog.setMessage(dialogMessage);
            // The dialog cannot be cancelled, so it blocks the screen until onPostExecute
            // dismisses it.
            dialog.setCancelable(false);
            try {
                // If showing the dialog throws, it is dismissed at once and the request still goes
                // ahead.
                dialog.show();
            } catch (Exception e) {
                dialog.dismiss();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // Stays empty if building the request, the network call or the reply fails, so
            // onPostExecute always gets a non-null string.
            String responseString = "";
            try {
                String url = params[0];
                JSONObject jsonObject = Utils
                        .createJsonFromForgetPasswordData(mContext,
                                username);
                // Sends the JSON built from the username to the URL given to execute and parses
                // the reply as JSON.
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
            // The dialog is dismissed before any toast or navigation.
            dialog.dismiss();
            showToastOnServerResponse(result);
        }

        // Maps the status code in the server response to a user message
        private void showToastOnServerResponse(String result) {
            // Codes are found by substring search on the raw JSON text and tested in this order;
            // codes 11, 12 and 13 all give the same message. For example, a reply containing
            // "status_code":24 skips every earlier branch, shows the reset message and opens the
            // login screen.
            if (result.contains("\"status_code\":11")) {
                UiUtils.showToast(mContext, view,
                        getString(R.string.posted_data_is_incorrect), toast);
            } else if (result.contains("\"status_code\":12")) {
                UiUtils.showToast(mContext, view,
                        getString(R.string.posted_data_is_incorrect), toast);

            } else if (result.contains("\"status_code\":13")) {
                UiUtils.showToast(mContext, view,
                        getString(R.string.posted_data_is_incorrect), toast);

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
                UiUtils.showToast(mContext, view,
                        getString(R.string.user_created_successfully), toast);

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
                UiUtils.showToast(mContext, view,
                        getString(R.string.login_successful), toast);

            } else if (result.contains("\"status_code\":23")) {
                UiUtils.showToast(mContext, view,
                        getString(R.string.login_failed), toast);

            } else if (result.contains("\"status_code\":24")) {
                UiUtils.showToast(mContext, view,
                        getString(R.string.password_reset), toast);
                // Only code 24 leaves this screen, and it passes the same language on to the login
                // screen.
                Intent loginIntent = new Intent(ForgetPasswordActivity.this,
                        LoginUserActivity.class);
                loginIntent.putExtra("lang_selected", selectedLanguage);
                startActivity(loginIntent);
                finish();
            } else if (result.contains("\"status_code\":25")) {
                UiUtils.showToast(mContext, view,
                        getString(R.string.field_must_not_empty), toast);

            } else if (result.contains("\"status_code\":26")) {
                UiUtils.showToast(mContext, view,
                        getString(R.string.patient_record_uploaded_successfully),
                        toast);

            } else {
                // Also reached when the result is empty because doInBackground caught an
                // exception.
                UiUtils.showToast(mContext, view,
                        getString(R.string.default_server_response_message),
                        toast);

            }

        }

    }

}
