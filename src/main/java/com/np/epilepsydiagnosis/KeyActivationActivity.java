/*
 * Gates the app behind an activation key, accepted only when the trimmed input exactly equals a
 * fixed string in the code. A match stores a flag in private preferences and moves on to the
 * disclaimer screen, passing along the language name. As on the other screens, that name from the
 * launching intent sets the locale before any text is filled in.
 */
package com.np.epilepsydiagnosis;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.np.epilepsydiagnosis.utils.UiUtils;

import java.util.Locale;

public class KeyActivationActivity extends Activity implements
		View.OnClickListener {

	TextView keyTextView;
	EditText keyEditText;
	TextView okButton;
	private Typeface FONT;
	String selectedLanguage;
	SharedPreferences sharedPreferences;
	Toast toast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.key_activation_layout);

		FONT = Typeface.createFromAsset(getAssets(),
				UiUtils.DROIDSANS);

		// Private preferences file "epilepsy_key", in which a successful activation stores
		// "key_activated" with the value "yes".
		sharedPreferences = getSharedPreferences("epilepsy_key",
				MODE_PRIVATE);

		selectedLanguage = getIntent().getStringExtra("lang_selected");
		setAppLocale(selectedLanguage);
		
		toast = new Toast(this);
		
		keyTextView = (TextView) findViewById(R.id.key_text_view);
		keyEditText = (EditText) findViewById(R.id.key_edit_text);
		keyTextView.setTypeface(FONT);
		// The prompt and button texts are set in code after setAppLocale, so they follow the
		// selected language.
		keyTextView.setText(getString(R.string.enter_your_key));
		okButton = (TextView) findViewById(R.id.ok_button);
		okButton.setOnClickListener(this);
		okButton.setText(getString(R.string.ok));

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Cancels any pending message so it does not stay on screen after this activity is paused.
		if (toast != null) {
			toast.cancel();
		}
	}
	
	/**
	 * Same mapping as on the other screens: one of eight language names becomes a two-letter code
	 * that sets the default locale and the resource configuration.
	 */
	void setAppLocale(String selectedLanguage) {
		String langLocale = null;

		if (selectedLanguage.equals("English")) {
			langLocale="en";
		} else if (selectedLanguage.equals("Nepali")) {
			langLocale="ne";
		} else if (selectedLanguage.equals("Hindi")) {
			langLocale="hi";
		} else if (selectedLanguage.equals("Mandarin")) {
			langLocale="zh";
		} else if (selectedLanguage.equals("Russian")) {
			langLocale="ru";
		} else if (selectedLanguage.equals("Arabic")) {
			langLocale="ar";
		} else if (selectedLanguage.equals("Portuguese")) {
			langLocale="pt";
		} else if (selectedLanguage.equals("Marathi")) {
			langLocale="mr";
		} 

		Locale locale = new Locale(langLocale);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());
	}

	private TextWatcher keyTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (keyEditText.getText().toString().trim().equals("")) {
			}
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
			// Empty input and a wrong key each show their own toast and leave the user on this
			// screen.
			if (this.keyEditText.getText().toString().trim().equals("")) {
				UiUtils.showToast(this, v, getString(R.string.enter_your_key), toast);	
			} else if (!this.keyEditText.getText().toString().trim()
					.equals("epilepsykey")){
				UiUtils.showToast(this, v, getString(R.string.key_is_incorrect), toast);	
			}else {
				SharedPreferences.Editor keyActivatePref = this.sharedPreferences
						.edit();
				keyActivatePref.putString("key_activated", "yes");
				// commit writes synchronously, so the flag is saved before the disclaimer screen
				// starts and this one finishes.
				keyActivatePref.commit();
				Intent intent = new Intent(this, DisclaimerActivity.class);
				intent.putExtra("lang_selected", selectedLanguage);
				startActivity(intent);
				finish();
			}
		}

	}

}
