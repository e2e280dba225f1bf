/*
 * Shows a splash image for two seconds, then reveals a list of five languages for the user to pick
 * from. Tapping a row marks only that row as selected and remembers its name. The OK button will
 * not continue until a row is picked. Once one is, it saves the name to the language preferences
 * and opens DisclaimerActivity with the name as the "lang_selected" extra. The selection is kept
 * in the beans of languageList, which the adapter shares and redraws after each tap.
 */
package com.np.epilepsydiagnosis;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.np.epilepsydiagnosis.adapter.LanguageAdapter;
import com.np.epilepsydiagnosis.bean.LanguageMenuBean;
import com.np.epilepsydiagnosis.utils.RecordConstants;
import com.np.epilepsydiagnosis.utils.UiUtils;

import java.util.ArrayList;

public class SelectLanguageActivity extends Activity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private Typeface FONT;
	ListView languageListView;

	/** List of all language items. */
	ArrayList<LanguageMenuBean> languageList;

	/**
	 * Drives both the list build and the selection loop in onItemClick, so it must equal the
	 * number of cases in populateLanguageList (0 to 4). A larger value would add beans whose name
	 * is never set, and a smaller one would drop languages.
	 */
	int NO_OF_LANGUAGES = 5;
	/**
	 * Adapter of the language list.
	 */
	LanguageAdapter languageAdapter;
	/**
	 * Variable to store the selected language english, hindi, portuguese etc..
	 */
	String langSelected;
	LanguageMenuBean langMenuBean;
	SharedPreferences sharedPreferences;
	Toast toast;
	/**
	 * variable to represent the OK button.
	 */
	TextView okButton;
	/**
	 * To configure the language menu screen container Layout.
	 */
	LinearLayout langScreenLayout;
	RelativeLayout splashImage;
	ImageView tickMark;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_language_layout_new);

		// The typeface is loaded once here and applied only to the heading; the list rows get
		// theirs from LanguageAdapter.
		FONT = Typeface.createFromAsset(getAssets(), UiUtils.DROIDSANS);
		/**
		 * Create a SharedPrefernce for storing the language that is selected by
		 * the user.
		 */
		sharedPreferences = getSharedPreferences(
				RecordConstants.EPILEPSY_LANGUAGE_PREF, MODE_PRIVATE);

		// This single toast is reused by every UiUtils.showToast call on this screen and is
		// cancelled in onPause, so a pending message does not carry over to the next screen.
		toast = new Toast(this);

		languageListView = (ListView) findViewById(R.id.language_list_view);

		/** Initializing the Button view and setting the Onclick Listener **/
		okButton = (TextView) findViewById(R.id.ok_button);
		okButton.setOnClickListener(this);

		TextView selectLanguageTextView = (TextView) findViewById(R.id.select_lang_textview);
		selectLanguageTextView.setTypeface(FONT);

		splashImage = (RelativeLayout) findViewById(R.id.splash_image);
		langScreenLayout = (LinearLayout) findViewById(R.id.language_screen_container);
		/**
		 * Setting the Visibility of the Language Screen to GONE ie disable and
		 * invisible.
		 */
		langScreenLayout.setEnabled(false);
		langScreenLayout.setVisibility(View.GONE);
		/**
		 * Call to splashScreen function which will display the splash Screen.
		 */
		splashScreen();
		// Must run before the adapter is built, because the adapter is handed languageList and
		// reads from it.
		populateLanguageList();
		languageAdapter = new LanguageAdapter(this, languageList);
		languageListView.setAdapter(languageAdapter);
		languageListView.setOnItemClickListener(this);

	}

	private void populateLanguageList() {

		languageList = new ArrayList<LanguageMenuBean>();
		// Builds one bean per index and records the index as its position. For example, i = 2
		// yields an unselected bean named "Portuguese" at position 2.
		for (int i = 0; i < NO_OF_LANGUAGES; i++) {
			langMenuBean = new LanguageMenuBean();
			switch (i) {
			case 0:
				langMenuBean.setName("English");
				langMenuBean.setSelected(false);
				break;
			case 1:
				langMenuBean.setName("Hindi");
				langMenuBean.setSelected(false);
				break;
			case 2:
				langMenuBean.setName("Portuguese");
				langMenuBean.setSelected(false);
				break;
			case 3:
				langMenuBean.setName("Arabic");
				langMenuBean.setSelected(false);
				break;
			case 4:
				langMenuBean.setName("Marathi");
				langMenuBean.setSelected(false);
				break;
			}

			langMenuBean.setPosition(i);
			languageList.add(langMenuBean);
		}
	}

	private void splashScreen() {
		/** Create a Handler and postDelayed method to display a Splash Screen. */
		Handler handler = new Handler();
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				langScreenLayout.setEnabled(true);
				langScreenLayout.setVisibility(View.VISIBLE);

				// Slides the splash image 1024 px to the left over 800 ms as the language list
				// appears.
				TranslateAnimation animate = new TranslateAnimation(0, -1024, 0,
						0);
				animate.setDuration(800);
				splashImage.startAnimation(animate);
				/**
				 * Hide the splash image.
				 */
				splashImage.setVisibility(View.GONE);

			}
		};
		/**
		 * Show the language screen after 2000 ms.
		 */
		handler.postDelayed(runnable, 2000);

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

	}

	@Override
	protected void onPause() {
		super.onPause();
		if (toast != null) {
			toast.cancel();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		LanguageMenuBean langBean = (LanguageMenuBean) languageAdapter
				.getItem(position);
		// The chosen name is held only in this field until OK is pressed; nothing is saved on a
		// tap alone.
		langSelected = langBean.getName();
		LanguageAdapter.ViewHolder holder = (LanguageAdapter.ViewHolder) view
				.getTag();
		holder.isSelected = true;
		// Clears every other bean and marks only the tapped one. After tapping "English" and then
		// "Hindi" (position 1), only position 1 is selected. setList then redraws the radio
		// images.
		for (int i = 0; i < NO_OF_LANGUAGES; i++) {
			if (i != position) {
				languageList.get(i).setSelected(false);
			} else {
				languageList.get(i).setSelected(true);
			}
		}
		languageAdapter.setList(languageList);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.ok_button:
			// langSelected stays null until a row is tapped, so pressing OK before any choice only
			// shows a toast and stays on this screen.
			if (langSelected == null) {
				UiUtils.showToast(this, v, "Select a language", toast);
			} else {
				SharedPreferences.Editor languageEditor = sharedPreferences.edit();
				languageEditor.putString(
						RecordConstants.EPILEPSY_LANG_SELECTED, langSelected);
				// commit writes synchronously, so the saved language is in place before the next
				// screen starts. finish removes this screen so Back does not return to it.
				languageEditor.commit();
				Intent intent = new Intent(this, DisclaimerActivity.class);
				intent.putExtra("lang_selected", langSelected);
				startActivity(intent);
				finish();
			}
		}
	}
}
