/*
 * Shows a read-only summary of a PatientRecord's questionnaire answers and lets the user save it,
 * discard it, or go back and edit it. The record comes from the two-argument constructor or, after
 * recreation, from the saved-state bundle. onCreateView loads the typeface, then onViewCreated
 * fills each question/answer pair, turning coded answers into text through getResponseString. One
 * click listener serves the three buttons, the header and the container: save writes the record
 * through DatabaseHelper, save and confirmed discard replace the screen with a new HomeFragment
 * via reLaunchHomeFragment, and edit passes the record to a new HomeFragment as an argument. Along
 * the way it sets the static MainActivity.isEnteringData and isBackFromPreview flags.
 */
package com.np.epilepsydiagnosis.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.np.epilepsydiagnosis.MainActivity;
import com.np.epilepsydiagnosis.R;
import com.np.epilepsydiagnosis.bean.PatientRecord;
import com.np.epilepsydiagnosis.database.DatabaseHelper;
import com.np.epilepsydiagnosis.utils.RecordConstants;
import com.np.epilepsydiagnosis.utils.UiUtils;
import com.np.epilepsydiagnosis.utils.Utils;

public class RecordPreviewFragment extends Fragment{

	/**
	 * Record being previewed. reLaunchHomeFragment sets it to null, so anything that needs it must
	 * run before that call.
	 */
	PatientRecord record;
	/**
	 * Typeface loaded in onCreateView and applied to labels, answers and buttons in onViewCreated.
	 * onViewCreated runs after onCreateView, so the typeface is already set when it is used.
	 */
	Typeface FONT;
	/**
	 * Context used for string lookups and the Arabic check. It is set by the constructor or, after
	 * recreation, by onCreate to the host activity.
	 */
	Context previewContext;
	private Button discardButton;
	private Button saveButton;
	private Button backToScreenButton;
	// Used when the system rebuilds the fragment; onCreate then takes the record from the saved
	// state and the context from the activity.
	public RecordPreviewFragment(){
	}
	/**
	 * Stores the record and context directly and puts nothing into fragment arguments. Only
	 * onSaveInstanceState carries the record across recreation.
	 */
	public RecordPreviewFragment(Context context,PatientRecord record){
		this.record = record;
		previewContext = context;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only a recreated fragment has saved state, and then the no-argument constructor left
		// both fields unset. So the record is read back under the same "record" key that
		// onSaveInstanceState writes.
		if(savedInstanceState != null){
			record = (PatientRecord) savedInstanceState.getSerializable("record");
			previewContext = getActivity();
		}
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// PatientRecord must be Serializable for this. The key must match the one onCreate reads.
		outState.putSerializable("record", record);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View rootView = inflater.inflate(
				R.layout.record_preview_layout, container, false);
		// Both flags are raised here, again in onViewCreated, and isEnteringData once more in
		// onResume.
		MainActivity.isEnteringData = true;
		MainActivity.isBackFromPreview = true;
		// Loaded from the app assets at the path UiUtils.DROIDSANS each time the view is built.
		FONT = Typeface.createFromAsset(getActivity().getAssets(),UiUtils.DROIDSANS);
	   return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		MainActivity.isBackFromPreview = true;
		MainActivity.isEnteringData = true;
		TextView headerText = (TextView)view.findViewById(R.id.record_header);
		headerText.setTypeface(FONT);
        headerText.setText(record.getClinicNumber());
		// Clicks on the header and on the record body reach the shared listener only to close the
		// sliding menu pane.
		headerText.setOnClickListener(mOnClickListener);
		LinearLayout recordContainer = (LinearLayout)view.findViewById(R.id.record_container);
		recordContainer.setOnClickListener(mOnClickListener);
		discardButton = (Button)view.findViewById(R.id.button_back);
		saveButton = (Button)view.findViewById(R.id.button_save);
		backToScreenButton = (Button)view.findViewById(R.id.button_back_screen);
		discardButton.setOnClickListener(mOnClickListener);
		saveButton.setOnClickListener(mOnClickListener);
		backToScreenButton.setOnClickListener(mOnClickListener);
		discardButton.setTypeface(FONT);
		saveButton.setTypeface(FONT);
		backToScreenButton.setTypeface(FONT);
		// The two branches swap the roles of each view pair. For Arabic, the question text goes
		// into the *_response views and the answers into the plain views. Otherwise the plain
		// views hold the questions and the *_response views hold the answers. comment_response
		// holds the record's comment in both branches.
		if(Utils.isArabic(previewContext)){
			((TextView)view.findViewById(R.id.eye_witness_response)).setText(previewContext.getResources().getString(R.string.question1));
			((TextView)view.findViewById(R.id.gender_response)).setText(previewContext.getResources().getString(R.string.question2));
			((TextView)view.findViewById(R.id.age_response)).setText(previewContext.getResources().getString(R.string.question_age));
			((TextView)view.findViewById(R.id.predisposing_response)).setText(previewContext.getResources().getString(R.string.question3));
			((TextView)view.findViewById(R.id.color_response)).setText(previewContext.getResources().getString(R.string.question4));
			((TextView)view.findViewById(R.id.stiffening_response)).setText(previewContext.getResources().getString(R.string.question5));
			((TextView)view.findViewById(R.id.shaking_response)).setText(previewContext.getResources().getString(R.string.question6));
			((TextView)view.findViewById(R.id.toungue_response)).setText(previewContext.getResources().getString(R.string.question7));
			((TextView)view.findViewById(R.id.incontinence_response)).setText(previewContext.getResources().getString(R.string.question8));
			((TextView)view.findViewById(R.id.head_response)).setText(previewContext.getResources().getString(R.string.question9));
			((TextView)view.findViewById(R.id.eyes_response)).setText(previewContext.getResources().getString(R.string.question10));
			((TextView)view.findViewById(R.id.communicate_response)).setText(previewContext.getResources().getString(R.string.question11));
			((TextView)view.findViewById(R.id.weakness_response)).setText(previewContext.getResources().getString(R.string.question12));
			((TextView)view.findViewById(R.id.probability_response)).setText(previewContext.getResources().getString(R.string.probability_of_epilepsy));
			((TextView)view.findViewById(R.id.comment)).setText(previewContext.getResources().getString(R.string.comments));
			((TextView)view.findViewById(R.id.uploaded_response)).setText(previewContext.getResources().getString(R.string.record_uploaded));
			((TextView)view.findViewById(R.id.before_attack)).setText(previewContext.getResources().getString(R.string.before_attack));
			((TextView)view.findViewById(R.id.during_attack)).setText(previewContext.getResources().getString(R.string.during_attack));
			((TextView)view.findViewById(R.id.after_attack)).setText(previewContext.getResources().getString(R.string.after_attack));
			((TextView)view.findViewById(R.id.interpretation)).setText(previewContext.getResources().getString(R.string.interpretation));
			
			((TextView)view.findViewById(R.id.eye_witness)).setText(getResponseString(record.getEyeWitness()));
			((TextView)view.findViewById(R.id.gender)).setText(getResponseString(record.getGender()));
			((TextView)view.findViewById(R.id.age)).setText(record.getAge());
			((TextView)view.findViewById(R.id.predisposing)).setText(getResponseString(record.getPredisposing()));
			((TextView)view.findViewById(R.id.color)).setText(getResponseString(record.getColor()));
			((TextView)view.findViewById(R.id.stiffening)).setText(getResponseString(record.getStiffening()));
			((TextView)view.findViewById(R.id.shaking)).setText(getResponseString(record.getShaking()));
			((TextView)view.findViewById(R.id.toungue)).setText(getResponseString(record.getToungue()));
			((TextView)view.findViewById(R.id.incontinence)).setText(getResponseString(record.getIncontinence()));
			((TextView)view.findViewById(R.id.head)).setText(getResponseString(record.getHead()));
			((TextView)view.findViewById(R.id.eyes)).setText(getResponseString(record.getEyes()));
			((TextView)view.findViewById(R.id.communicate)).setText(getResponseString(record.getCommunicate()));
			((TextView)view.findViewById(R.id.weakness)).setText(getResponseString(record.getWeakness()));
			// The shown probability is kept off the extremes: 100 shows as 99 and 0 shows as 1.
			// Any other value, e.g. 57, passes through unchanged.
			int probability = record.getProbability();
			if (probability == 100) {
				probability = 99;
			} else if (probability == 0) {
				probability = 1;
			}
			String interpretationString = "";
			// Values from 80 up give row1, and 31 to 79 give row2. At 30 or below, the result
			// depends on the eye-witness code: 1 gives row3 and 0 gives row4. Any other code with
			// a low value, e.g. 25 with code 3, matches no branch and leaves the interpretation
			// empty, as does a value above 100.
			if (probability >= 80 && probability <= 100) {
				interpretationString = getString(R.string.probab_table_row1);
			} else if (probability > 30 && probability < 80) {
				interpretationString = getString(R.string.probab_table_row2);
			} else if (probability <= 30
					&& record.getEyeWitness() == 1) {
				interpretationString = getString(R.string.probab_result_row3);
			} else if (probability <= 30
					&& record.getEyeWitness() == 0) {
				interpretationString = getString(R.string.probab_table_row4);
			}
			((TextView)view.findViewById(R.id.probability)).setText(""+probability);
			((TextView)view.findViewById(R.id.interpretation_result_string)).setText(""+interpretationString);			
			((TextView)view.findViewById(R.id.comment_response)).setText(record.getComment());
			((TextView)view.findViewById(R.id.uploaded)).setText(getResponseString(record.getUploaded()));
		} else {
			((TextView)view.findViewById(R.id.eye_witness)).setText(previewContext.getResources().getString(R.string.question1));
			((TextView)view.findViewById(R.id.gender)).setText(previewContext.getResources().getString(R.string.question2));
			((TextView)view.findViewById(R.id.age)).setText(previewContext.getResources().getString(R.string.question_age));
			((TextView)view.findViewById(R.id.predisposing)).setText(previewContext.getResources().getString(R.string.question3));
			((TextView)view.findViewById(R.id.color)).setText(previewContext.getResources().getString(R.string.question4));
			((TextView)view.findViewById(R.id.stiffening)).setText(previewContext.getResources().getString(R.string.question5));
			((TextView)view.findViewById(R.id.shaking)).setText(previewContext.getResources().getString(R.string.question6));
			((TextView)view.findViewById(R.id.toungue)).setText(previewContext.getResources().getString(R.string.question7));
			((TextView)view.findViewById(R.id.incontinence)).setText(previewContext.getResources().getString(R.string.question8));
			((TextView)view.findViewById(R.id.head)).setText(previewContext.getResources().getString(R.string.question9));
			((TextView)view.findViewById(R.id.eyes)).setText(previewContext.getResources().getString(R.string.question10));
			((TextView)view.findViewById(R.id.communicate)).setText(previewContext.getResources().getString(R.string.question11));
			((TextView)view.findViewById(R.id.weakness)).setText(previewContext.getResources().getString(R.string.question12));
			((TextView)view.findViewById(R.id.probability)).setText(previewContext.getResources().getString(R.string.probability_of_epilepsy));
			((TextView)view.findViewById(R.id.comment)).setText(previewContext.getResources().getString(R.string.comments));
			((TextView)view.findViewById(R.id.uploaded)).setText(previewContext.getResources().getString(R.string.record_uploaded));
			((TextView)view.findViewById(R.id.before_attack)).setText(previewContext.getResources().getString(R.string.before_attack));
			((TextView)view.findViewById(R.id.during_attack)).setText(previewContext.getResources().getString(R.string.during_attack));
			((TextView)view.findViewById(R.id.after_attack)).setText(previewContext.getResources().getString(R.string.after_attack));
			((TextView)view.findViewById(R.id.interpretation)).setText(previewContext.getResources().getString(R.string.interpretation));
			
			((TextView)view.findViewById(R.id.eye_witness_response)).setText(getResponseString(record.getEyeWitness()));
			((TextView)view.findViewById(R.id.gender_response)).setText(getResponseString(record.getGender()));
			((TextView)view.findViewById(R.id.age_response)).setText(record.getAge());
			((TextView)view.findViewById(R.id.predisposing_response)).setText(getResponseString(record.getPredisposing()));
			((TextView)view.findViewById(R.id.color_response)).setText(getResponseString(record.getColor()));
			((TextView)view.findViewById(R.id.stiffening_response)).setText(getResponseString(record.getStiffening()));
			((TextView)view.findViewById(R.id.shaking_response)).setText(getResponseString(record.getShaking()));
			((TextView)view.findViewById(R.id.toungue_response)).setText(getResponseString(record.getToungue()));
			((TextView)view.findViewById(R.id.incontinence_response)).setText(getResponseString(record.getIncontinence()));
			((TextView)view.findViewById(R.id.head_response)).setText(getResponseString(record.getHead()));
			((TextView)view.findViewById(R.id.eyes_response)).setText(getResponseString(record.getEyes()));
			((TextView)view.findViewById(R.id.communicate_response)).setText(getResponseString(record.getCommunicate()));
			((TextView)view.findViewById(R.id.weakness_response)).setText(getResponseString(record.getWeakness()));
			// Same clamping and banding as the Arabic branch above. A change to one has to be
			// repeated in the other.
			int probability = record.getProbability();
			if (probability == 100) {
				probability = 99;
			} else if (probability == 0) {
				probability = 1;
			}
			String interpretationString = "";
			if (probability >= 80 && probability <= 100) {
				interpretationString = getString(R.string.probab_table_row1);
			} else if (probability > 30 && probability < 80) {
				interpretationString = getString(R.string.probab_table_row2);
			} else if (probability <= 30
					&& record.getEyeWitness() == 1) {
				interpretationString = getString(R.string.probab_result_row3);
			} else if (probability <= 30
					&& record.getEyeWitness() == 0) {
				interpretationString = getString(R.string.probab_table_row4);
			}
			((TextView)view.findViewById(R.id.probability_response)).setText(""+probability);
			((TextView)view.findViewById(R.id.interpretation_result_string)).setText(""+interpretationString);
			
			((TextView)view.findViewById(R.id.comment_response)).setText(record.getComment());
			// Code 3, or any code whose text trims to exactly "Not Known", is shown as a plain
			// "No". Other codes show their mapped text. The Arabic branch makes no such
			// substitution.
			if (
					getResponseString(record.getUploaded()).trim().equals("Not Known") ||
					record.getUploaded() == 3) {
				((TextView)view.findViewById(R.id.uploaded_response)).setText("No");
			} else {
				((TextView)view.findViewById(R.id.uploaded_response)).setText(getResponseString(record.getUploaded()));		
			}
		}

		((TextView)view.findViewById(R.id.eye_witness_response)).setTypeface(FONT);
		((TextView)view.findViewById(R.id.gender_response)).setTypeface(FONT);
		((TextView)view.findViewById(R.id.age_response)).setTypeface(FONT);
		((TextView)view.findViewById(R.id.predisposing_response)).setTypeface(FONT);
		((TextView)view.findViewById(R.id.color_response)).setTypeface(FONT);
		((TextView)view.findViewById(R.id.stiffening_response)).setTypeface(FONT);
		((TextView)view.findViewById(R.id.shaking_response)).setTypeface(FONT);
		((TextView)view.findViewById(R.id.toungue_response)).setTypeface(FONT);
		((TextView)view.findViewById(R.id.incontinence_response)).setTypeface(FONT);
		((TextView)view.findViewById(R.id.head_response)).setTypeface(FONT);
		((TextView)view.findViewById(R.id.eyes_response)).setTypeface(FONT);
		((TextView)view.findViewById(R.id.communicate_response)).setTypeface(FONT);
		((TextView)view.findViewById(R.id.weakness_response)).setTypeface(FONT);
		((TextView)view.findViewById(R.id.probability_response)).setTypeface(FONT);
		((TextView)view.findViewById(R.id.comment_response)).setTypeface(FONT);
		((TextView)view.findViewById(R.id.uploaded_response)).setTypeface(FONT);
		
		((TextView)view.findViewById(R.id.eye_witness)).setTypeface(FONT);
		((TextView)view.findViewById(R.id.gender)).setTypeface(FONT);
		((TextView)view.findViewById(R.id.age)).setTypeface(FONT);
		((TextView)view.findViewById(R.id.predisposing)).setTypeface(FONT);
		((TextView)view.findViewById(R.id.color)).setTypeface(FONT);
		((TextView)view.findViewById(R.id.stiffening)).setTypeface(FONT);
		((TextView)view.findViewById(R.id.shaking)).setTypeface(FONT);
		((TextView)view.findViewById(R.id.toungue)).setTypeface(FONT);
		((TextView)view.findViewById(R.id.incontinence)).setTypeface(FONT);
		((TextView)view.findViewById(R.id.head)).setTypeface(FONT);
		((TextView)view.findViewById(R.id.eyes)).setTypeface(FONT);
		((TextView)view.findViewById(R.id.communicate)).setTypeface(FONT);
		((TextView)view.findViewById(R.id.weakness)).setTypeface(FONT);
		((TextView)view.findViewById(R.id.probability)).setTypeface(FONT);
		((TextView)view.findViewById(R.id.comment)).setTypeface(FONT);
		((TextView)view.findViewById(R.id.uploaded)).setTypeface(FONT);
		
		((TextView)view.findViewById(R.id.before_attack)).setTypeface(FONT);
		((TextView)view.findViewById(R.id.during_attack)).setTypeface(FONT);
		((TextView)view.findViewById(R.id.after_attack)).setTypeface(FONT);
		((TextView)view.findViewById(R.id.interpretation)).setTypeface(FONT);
		((TextView)view.findViewById(R.id.interpretation_result_string)).setTypeface(FONT);
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Maps an answer code to text from the activity's resources: 0 no, 1 yes, 2 and 3 both not
	 * known, 20 male, 21 female. Any other code returns null. It goes through getActivity(), so
	 * the fragment must be attached.
	 */
	private String getResponseString(int response){
		String resultantString = null;	
		if(response == 3){
			resultantString = getActivity().getResources().getString(R.string.notknown);
		} else if(response == 1){
			resultantString = getActivity().getResources().getString(R.string.yes);
		} else if(response == 0){
			resultantString = getActivity().getResources().getString(R.string.no);
		} else if(response == 20){
			resultantString = getActivity().getResources().getString(R.string.male);
		} else if(response == 21){
			resultantString = getActivity().getResources().getString(R.string.female);
		} else if(response == 2){
			resultantString = getActivity().getResources().getString(R.string.notknown);
		}
		return resultantString;
	}
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Raised again on every resume, so returning to this screen again counts as data entry.
		MainActivity.isEnteringData = true;
	}



	/**
	 * Single listener for every clickable view here, dispatching on view id. As an inner instance
	 * it reaches record and the fragment's helper methods.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.button_back:
				showDiscardRecordDialog(v);
				break;
			case R.id.button_save:
				// Save path: clear the preview flag, stamp the record with the stored username and
				// the current time, insert it, then replace the screen.
				MainActivity.isBackFromPreview = false;
				SharedPreferences	sharedPreferencesUsername = getActivity().getSharedPreferences(RecordConstants.EPILEPSY_USERNAME_PREF, Context.MODE_PRIVATE);
				String username = sharedPreferencesUsername.getString(RecordConstants.EPILEPSY_NEW_USERNAME, null);
				// If no username is stored, getString returns the null default and the
				// concatenation stores the four-letter text "null".
				record.setUserName(""+username);
				Log.e(Utils.EPILEPSY,"RecPrevw - save record - username : "+record.getUserName());
				record.setTimeStamp(System.currentTimeMillis());
				// The insert must come before reLaunchHomeFragment, because that method sets
				// record to null.
				DatabaseHelper.getInstance(getActivity()).addNewRecond(record);
				// Any non-zero pos takes the path that first pops the back stack down to "frgmt",
				// then shows the new HomeFragment.
				reLaunchHomeFragment(13);
				String toastMessage = getActivity().getString(R.string.new_record_saved);
				UiUtils.showToast(getActivity(), v, toastMessage,MainActivity.toast);
				closeSlidingMenuPane();
				break;
			case R.id.record_header:
				closeSlidingMenuPane();
				break;
			case R.id.record_container:
				closeSlidingMenuPane();
				break;
			case R.id.button_back_screen:
				// Going back to edit leaves the preview flag set, unlike save and discard, which
				// clear it.
				MainActivity.isBackFromPreview = true;
				launchHomeFragmentForEditing();
				break;
			default:
				break;
			}
		}

		// Pops back stack entries down to and including the one named "frgmt". It then shows a new
		// HomeFragment whose arguments carry the current record under "patient_record". The record
		// is passed on, not cleared, unlike in reLaunchHomeFragment.
		private void launchHomeFragmentForEditing() {
			FragmentManager fragmentManager = getActivity()
					.getSupportFragmentManager();
			fragmentManager.popBackStack("frgmt", FragmentManager.POP_BACK_STACK_INCLUSIVE);
			Fragment fragment = new HomeFragment();
			Bundle bundle = new Bundle();
			bundle.putSerializable("patient_record", record);
			fragment.setArguments(bundle);
			// Insert the fragment by replacing any existing fragment
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			fragmentTransaction.replace(R.id.frame_container, fragment);
			fragmentTransaction.commit();
			closeSlidingMenuPane();
		}

	};

	/**
	 * Builds a confirmation dialog whose whole content is a centred, white, 18sp TextView.
	 * Touching outside does not dismiss it; only its buttons or the back key close it.
	 */
	private void showDiscardRecordDialog(View v) {
		AlertDialog.Builder popupBuilder = new AlertDialog.Builder(
				getActivity());
		TextView messageView = new TextView(getActivity());
		messageView.setText(getString(R.string.discard_record_dialog));
		messageView.setGravity(Gravity.CENTER);
		messageView.setTextSize(18);
		messageView.setTextColor(Color.WHITE);
		popupBuilder.setView(messageView);
		final AlertDialog alertDialog = popupBuilder.create();
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getActivity()
				.getString(R.string.yes), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// User clicked OK
				MainActivity.isBackFromPreview = false;
				MainActivity.isEnteringData = false;
         		reLaunchHomeFragment(13);
				closeSlidingMenuPane();
				dialog.cancel();
			}
		});
		alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getActivity()
				.getString(R.string.no),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// User cancelled the dialog
						MainActivity.isEnteringData = true;
						dialog.cancel();
					}
				});
		// Back is acted on only at key release and only when the event was not cancelled, so one
		// press closes the dialog once, like No. Returning true consumes the key; other keys
		// return false and keep their default handling.
		alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				boolean isBackPressed = false;
				if ((keyCode == KeyEvent.KEYCODE_BACK)
						&& (event.getAction() == KeyEvent.ACTION_UP)
						&& !event.isCanceled()) {
					MainActivity.isEnteringData = true;
					dialog.cancel();
					isBackPressed = true;
				} else {
					isBackPressed = false;
				}
				return isBackPressed;
			}
		});
		alertDialog.show();

	}
	
         /**
          * Drops the record reference and shows a new HomeFragment in frame_container. A non-zero
          * pos first pops back stack entries down to and including "frgmt"; pos 0 only replaces
          * the current fragment. The transaction is committed and runs later, not at once.
          */
         public void reLaunchHomeFragment(int pos) {
	  record = null;
	  FragmentManager fragmentManager = getActivity()
	    .getSupportFragmentManager();
	  Fragment fragment = new HomeFragment();
	  if (fragment != null) {
	   if (pos != 0) {
	    fragmentManager.popBackStack("frgmt",
	      FragmentManager.POP_BACK_STACK_INCLUSIVE);
	    fragmentManager.beginTransaction()
	      .replace(R.id.frame_container, fragment).commit();
	   } else {
	    fragmentManager.beginTransaction()
	      .replace(R.id.frame_container, fragment).commit();
	   }
	  }
	 }
	/**
	 * slideMenu is a static field on MainActivity that may be null, so the pane is closed only
	 * when it exists.
	 */
	private void closeSlidingMenuPane(){
		if(MainActivity.slideMenu!=null){
		MainActivity.slideMenu.closePane();
		}
	}
}
