package com.np.epilepsydiagnosis;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.np.epilepsydiagnosis.utils.RecordConstants;
import com.np.epilepsydiagnosis.utils.SavePreferenceAndData;
import com.np.epilepsydiagnosis.utils.Utils;

/**
 * To redirect to the main page.
 */
public class Splash extends Activity {

	/**
	 * Represents the language selected by the user.
	 */
	String saveLanguageSelected;

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/**
		 * To store the Language selected.
		 */
		SharedPreferences sharedPreferencesLanguage = getSharedPreferences(
				RecordConstants.EPILEPSY_LANGUAGE_PREF, MODE_PRIVATE);

		// The flag below is true whenever the launching intent carries any extras, whatever they
		// contain.
		Bundle extras = getIntent().getExtras();

		SavePreferenceAndData.getInstance(this).saveBooleanData(Utils.IS_DATA_FROM_PARENT_APP, extras != null);

		// Extras overwrite the stored language and the demo_ fields. If "demo_language" is
		// missing, null is stored, which removes the key, so the language screen is shown next.
		if(extras != null){
			SharedPreferences.Editor languageEditor = sharedPreferencesLanguage.edit();

			languageEditor.putString(
					RecordConstants.EPILEPSY_LANG_SELECTED, extras.getString("demo_language"));
			languageEditor.commit();


			SavePreferenceAndData.getInstance(this).saveStringData(
					"demo_package",
					extras.getString("demo_package"));

			SavePreferenceAndData.getInstance(this).saveStringData(
					"demo_name",
					extras.getString("demo_name"));

			SavePreferenceAndData.getInstance(this).saveStringData(
					"demo_age",
					extras.getString("demo_age"));

			// Stored as 20 for "Male" and 21 for any other value, a missing one included.
			SavePreferenceAndData.getInstance(this).saveIntData(
					"demo_gender",
					"Male".equals(extras.getString("demo_gender")) ? 20 : 21);
		}
		SharedPreferences sharedPreferencesDisclaimer = getSharedPreferences(
				RecordConstants.EPILEPSY_DISCLAIMER_PREF, MODE_PRIVATE);
		SharedPreferences sharedPreferencesAccountCreated = getSharedPreferences(
				RecordConstants.EPILEPSY_ACCOUNT_CREATED_PREF, MODE_PRIVATE);
		SharedPreferences sharedPreferencesUserLoggedIn = getSharedPreferences(
				RecordConstants.EPILEPSY_USER_LOGGED_IN_PREF, MODE_PRIVATE);

		/**
		 * To retrieve the values of the saved user selected language and stored
		 * it to saveLanguageSelected.
		 */
		saveLanguageSelected = sharedPreferencesLanguage.getString(
				RecordConstants.EPILEPSY_LANG_SELECTED, null);

		String saveReadDisclaimer = sharedPreferencesDisclaimer.getString(
				RecordConstants.EPILEPSY_READ_DISCLAIMER, null);

		String saveAccountCreated = sharedPreferencesAccountCreated.getString(
				RecordConstants.EPILEPSY_ACC_CREATED, null);

		String saveUserLoggedIn = sharedPreferencesUserLoggedIn.getString(
				RecordConstants.EPILEPSY_USR_LGD_IN, null);

		Log.i(Utils.EPILEPSY, "Splash - onCreate - saveAccountCreated : "
				+ saveAccountCreated + " :: saveUserLoggedIn : "
				+ saveUserLoggedIn);

		// Checks run in order: no language opens the language screen, an unread disclaimer opens
		// the disclaimer, otherwise this splash shows for 2000 ms before MainActivity. Every
		// branch finishes this activity, so Back does not return here.
		if (saveLanguageSelected == null) {
			Intent intent = new Intent(this, SelectLanguageActivity.class);
			// saveLanguageSelected is always null in this branch, so the extra carries null.
			intent.putExtra("lang_selected", saveLanguageSelected);
			startActivity(intent);
			finish();
		} else if (saveReadDisclaimer == null) {
			Intent intent = new Intent(this, DisclaimerActivity.class);
			intent.putExtra("lang_selected", saveLanguageSelected);
			startActivity(intent);
			finish();
		} else {
			setContentView(R.layout.splash);
			/**
			 * Create a Handler and postDelayed method to display a Splash
			 * Screen.
			 */
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// Back during the delay has already finished the splash; nothing opens then.
					if (isFinishing()) {
						return;
					}
					Intent intent = new Intent(Splash.this, MainActivity.class);
					startActivity(intent);
					finish();
				}
			}, 2000);
		}
	}
}
