/*
 * Shows a one-screen explanation of why the user should create an account and log in, then records
 * in private preferences that it has been seen. Both the OK button and the back key write the same
 * "desc_shown" value under the same key, so either way of leaving marks the description as shown;
 * only the OK path calls finish() itself.
 */
package com.np.epilepsydiagnosis;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.np.epilepsydiagnosis.utils.RecordConstants;
import com.np.epilepsydiagnosis.utils.UiUtils;

public class CreateAndLoginDescriptionDialogActivity extends Activity
		implements View.OnClickListener {

	private Typeface FONT; 
	TextView headerTextView;
	TextView descriptionTextView;
	TextView okButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_and_login_description_dialog_layout);
		
		// The typeface is loaded from assets on every create and is applied to the header and
		// description only, not to the OK button.
		FONT = Typeface.createFromAsset(getAssets(), UiUtils.DROIDSANS);
		headerTextView =(TextView) findViewById(R.id.disclaimer_heading_text_view);
		descriptionTextView = (TextView) findViewById(R.id.disclaimer_text_view);
		okButton = (TextView) findViewById(R.id.ok_button);
		okButton.setOnClickListener(this);
		headerTextView.setText(getString(R.string.why_create_and_login));
		// The two paragraphs are joined with a blank line between them into a single text view.
		descriptionTextView.setText(getString(R.string.why_create_and_login_description_para_one)+"\n\n"+
									getString(R.string.why_create_and_login_description_para_two));
		
		headerTextView.setTypeface(FONT);
		descriptionTextView.setTypeface(FONT);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ok_button:
				SharedPreferences sharedPreferencesLoginDescription = getApplicationContext().getSharedPreferences(
							RecordConstants.EPILEPSY_LOGIN_DESCRIPTION_PREF, Context.MODE_PRIVATE);
				SharedPreferences.Editor loginDescriptionEditor = sharedPreferencesLoginDescription.edit();
				String descStatus = "desc_shown";
				loginDescriptionEditor.putString(RecordConstants.EPILEPSY_LOGIN_DESC_SHOWN, descStatus);
				// commit() writes synchronously, so the flag is saved before finish() closes the
				// screen.
				loginDescriptionEditor.commit();
				this.finish();
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// super.onBackPressed() finishes the activity, but this method keeps running, so the flag
		// is still written afterwards.
		super.onBackPressed();
		SharedPreferences sharedPreferencesLoginDescription = getApplicationContext().getSharedPreferences(
					RecordConstants.EPILEPSY_LOGIN_DESCRIPTION_PREF, Context.MODE_PRIVATE);
		SharedPreferences.Editor loginDescriptionEditor = sharedPreferencesLoginDescription.edit();
		String descStatus = "desc_shown";
		loginDescriptionEditor.putString(RecordConstants.EPILEPSY_LOGIN_DESC_SHOWN, descStatus);
		loginDescriptionEditor.commit();
	}

}
