/*
 * Builds the pages of a step-by-step patient questionnaire shown in HomeFragment's pager, and
 * writes each answer into one shared PatientRecord. Each setScreen method binds one page's view.
 * It stores the context and record in this singleton, loads the fonts and wires the buttons to
 * onClick. It also wires each radio group to a listener that reads the group's tag to learn which
 * record field setPatientData should set. onClick picks its action from the pager's current page
 * rather than from the tapped view, and it checks or defaults the page's answer before moving on.
 * The final page computes a probability with EpilepsyCalculator and shows it; saving either stores
 * the record and rebuilds the home page, or, when the data came from another app, uploads it if
 * online and hands a JSON copy back to that app.
 */
package com.np.epilepsydiagnosis.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.np.epilepsydiagnosis.MainActivity;
import com.np.epilepsydiagnosis.R;
import com.np.epilepsydiagnosis.bean.PatientRecord;
import com.np.epilepsydiagnosis.bean.QuesAns;
import com.np.epilepsydiagnosis.bean.Record;
import com.np.epilepsydiagnosis.billing.util.PurchaseInfo;
import com.np.epilepsydiagnosis.database.DatabaseHelper;
import com.np.epilepsydiagnosis.utils.EpilepsyCalculator;
import com.np.epilepsydiagnosis.utils.RecordConstants;
import com.np.epilepsydiagnosis.utils.SavePreferenceAndData;
import com.np.epilepsydiagnosis.utils.UiUtils;
import com.np.epilepsydiagnosis.utils.Utils;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

public class SetScreens implements View.OnClickListener {

	/**
	 * The one shared object returned by getInstance. Every page writes to the same fields, so
	 * fields such as backButton, nextButton and questionTextView hold the views of whichever page
	 * set them most recently.
	 */
	public static SetScreens instance;

	/**
	 * Set by setScreen1, setScreenAge and setScreen14 respectively. onClick and the listeners read
	 * them later, so the page that owns a field must have been bound before its listener fires.
	 */
	public EditText clinicText, ageText, commentText;
	public TextView questionTextView;
	public static Handler handler;
	public static Runnable runnable;
	/**
	 * Static and replaced by every setScreen call. Toasts, dialogs and fonts all go through it,
	 * and the save and preview paths cast it to Activity and FragmentActivity, so it has to be an
	 * activity context.
	 */
	private static Context mContext;
	/**
	 * Only the gender and eyewitness pages assign these, and each assignment overwrites the other
	 * page's buttons.
	 */
	public RadioButton radioNo, radioYes, radioNotKnown;
	public Button backButton,viewButton,saveButton,goNextButton,nextButton;
	public ImageView goBackButton,goToNextButton;
	boolean canMoveFwd;
	View rootView;


	/**
	 * Filled by loadCustomFonts on every page bind; null until the first bind.
	 */
	private Typeface DROIDSANS = null;

	private Typeface DROIDSERIF_BOLD = null;
	private Typeface DROIDSERIF_REGULAR = null;
	/**
	 * The record that every listener and setPatientData write into. Each setScreen replaces it,
	 * and reLaunchHomeFragment sets it to null once a save has finished.
	 */
	private PatientRecord newRecord;
	/**
	 * Read only when setScreen4 places its bullet drawables, so a change made through setRTL shows
	 * up at the next bind of that page.
	 */
	private boolean isRTL = false;

	/**
	 * Package-private; other code gets the object through getInstance.
	 */
	SetScreens() {
	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static SetScreens getInstance() {
		if (instance == null) {
			instance = new SetScreens();
		}
		return instance;
	}
	
	/**
	 * Binds pager page 0, where the clinic number is entered. newRecord is set first because the
	 * text watcher attached below writes into it as soon as the field's text is filled in.
	 */
	public  void setScreen1(final View view, Context context,
			PatientRecord record) {
		mContext = context;
		this.newRecord = record;
		loadCustomFonts(context);

		// The next button routes to onClick, which validates the clinic number while the pager is
		// on page 0.
		view.findViewById(R.id.button_next).setOnClickListener(this); 

		goNextButton = ((Button) view.findViewById(R.id.button_next));
		goNextButton.setTag(0);
		goNextButton.setTypeface(DROIDSANS);
		((TextView) view.findViewById(R.id.clinicText))
				.setTypeface(DROIDSANS);

		((TextView) view.findViewById(R.id.personal_info_msg_textview))
		.setTypeface(DROIDSANS);
		

		clinicText = ((EditText) view.findViewById(R.id.clinicNumber));
		// The watcher is attached before setText, so loading the saved number also runs it: the
		// text is copied back into the record and isEnteringData is updated.
		clinicText.addTextChangedListener(clinicNumberWatcher);

		clinicText.setOnEditorActionListener(editorActionListener);
		clinicText.setText(record.getClinicNumber());
		clinicText.setTypeface(DROIDSANS);
		// isEnteringData is true only when the record already has a non-blank clinic number, for
		// example when a half-filled record is shown again.
		if(clinicText.getText().toString().trim().equals("")){
			MainActivity.isEnteringData=false;
		}else{
			MainActivity.isEnteringData=true;
		}
		this.newRecord = record;

	}

	/**
	 * Binds pager page 1, the age question. Its next button goes through onClick's page-1 branch,
	 * and the keyboard's done or next action goes through ageEditorActionListener; both apply the
	 * same age limits.
	 */
	public  void setScreenAge(final View view,Context context,final PatientRecord record) {
		mContext = context;
		this.newRecord = record;
		loadCustomFonts(context);			
		
		((TextView) view.findViewById(R.id.ageTextView))
		.setText(mContext.getResources().getString(
				R.string.question_age));
		
		backButton = (Button) view.findViewById(R.id.button_back);
		backButton.setOnClickListener(this);

		Button ageNextButton = (Button) view.findViewById(R.id.button_next);
		ageNextButton.setOnClickListener(this);

		// Shows as question 1 of the total, or adjusted further when the data came from a parent
		// app (see setProgressCountText).
		setProgressCountText(1, view);

		((TextView) view.findViewById(R.id.question_progress_count))
		.setTypeface(DROIDSANS);

		((TextView) view.findViewById(R.id.ageTextView))
		.setTypeface(DROIDSANS);

		backButton.setTypeface(DROIDSANS);
		ageNextButton.setTypeface(DROIDSANS);
		ageText = (EditText) view.findViewById(R.id.ageNumberEditText);
		// Lets the keyboard's done or next key submit the age without tapping the button.
		ageText.setOnEditorActionListener(ageEditorActionListener);

		// The watcher is attached after this setText, so loading the saved age does not rewrite
		// the record.
		ageText.setText(record.getAge());
		ageText.setTypeface(DROIDSANS);
		// Stores the typed age on every keystroke. Empty or non-numeric text throws, the exception
		// is swallowed, and the record keeps its last good age. For example, typing 4 and then 5
		// stores "4" and then "45"; deleting back to "4" stores "4"; deleting the last digit
		// leaves "4" in place. Parsing also normalises leading zeros, so "07" is stored as "7".
		ageText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				try{
					String ageStr = s.toString();
					int age = Integer.parseInt(ageStr);
				    newRecord.setAge(age+ "");
				}catch (Exception e){
					e.printStackTrace();
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});				

		this.newRecord = record;

	}
	
	/**
	 * Binds pager page 2, the gender question. It reuses the yes/no/not-known layout, relabelling
	 * yes as male and no as female.
	 */
	public void setScreen2(final View view, Context context,
			PatientRecord record) {
		mContext = context;
		this.newRecord = record;
		this.rootView = view;
		loadCustomFonts(context);

		backButton = (Button) view.findViewById(R.id.button_back);
		backButton.setOnClickListener(this);
		Button nextButton = (Button) view.findViewById(R.id.button_next);
		nextButton.setOnClickListener(this);
		setProgressCountText(2, view);
		RadioButton radioButtonYes = ((RadioButton) view.findViewById(R.id.yes));
		// The yes button becomes "male", which is why the listener stores 20 for R.id.yes when the
		// tag is 2.
		radioButtonYes.setText(mContext.getResources().getString(R.string.male));
		radioYes = radioButtonYes;
		RadioButton radioButtonNo = ((RadioButton) view.findViewById(R.id.no));
		radioButtonNo
		.setText(mContext.getResources().getString(R.string.female));
		radioNo = radioButtonNo;
		RadioButton radioButtonNotknown = ((RadioButton) view
				.findViewById(R.id.notknown));
		radioButtonNotknown.setText(mContext.getResources().getString(
				R.string.notknown));
		radioNotKnown = radioButtonNotknown;
		RadioGroup radioResponse = ((RadioGroup) view.findViewById(R.id.response));
		// The old selection is cleared before the listener is attached, so the restore step below
		// alone decides what is checked.
		radioResponse.clearCheck();
		// Tag 2 is the gender key in setPatientData. The group and all three buttons carry it, and
		// the listener reads it to choose the field and the 20/21 encoding.
		radioResponse.setTag(2);
		radioButtonNo.setTag(2);
		radioButtonYes.setTag(2);
		radioButtonNotknown.setTag(2);
		radioResponse
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						int selectedId = group.getCheckedRadioButtonId();
						RadioButton checked = ((RadioButton) view
								.findViewById(selectedId));
						if (checked.isChecked()) {
						}	
								// When the tag is 2, yes stores 20 and no stores 21. Any other tag
								// falls back to 1 and 0, and not known always stores 2.
								switch (checkedId) {
								case R.id.yes:
									int questionYes = (Integer) group.getTag();
									Log.e("Debug", " Radio button Positive "+ questionYes);
									if (questionYes == 2) {
										setPatientData(questionYes, 20);
									} 
									else {
										setPatientData(questionYes, 1);
									}
									try {
										closeSlidingMenuPane();
									} catch (Exception e) {
										e.printStackTrace();
									}
									break;
								case R.id.no:
									int questionNo = (Integer) group.getTag();
									if (questionNo == 2) {
										setPatientData(questionNo, 21);
									} else {
										setPatientData(questionNo, 0);
									}
									Log.e("Debug", " Radio button Negative "+ questionNo);

									try {
										closeSlidingMenuPane();
									} catch (Exception e) {
										e.printStackTrace();
									}
									break;
								case R.id.notknown:
									int questionUnknown = (Integer) group
											.getTag();
									setPatientData(questionUnknown, 2);
									Log.e("Debug", " Radio button Negative "+ questionUnknown);

									try {
										closeSlidingMenuPane();
									} catch (Exception e) {
										e.printStackTrace();
									}
									break;
								}

							
						
					}
				});

		// Restores the saved answer: 20 checks male, 21 female and 2 not known. The value 3 leaves
		// nothing checked, and onClick then refuses to leave the page until an answer is picked.
		// Because the listener is already attached, checking a button writes the same value back
		// into the record.
		int result = record.getGender();
		Log.i("DEBUG", "Result " + result + " position " + 2);
		if (result != 3) {
			if (result == 20) {
				radioResponse.check(R.id.yes);
			} else if (result == 21) {
				radioResponse.check(R.id.no);
			}
			else if (result == 2) {
				radioResponse.check(R.id.notknown);
			}
		}

		((TextView) view.findViewById(R.id.question_progress_count))
		.setTypeface(DROIDSANS);

		((TextView) view.findViewById(R.id.patient_gender))
		.setTypeface(DROIDSANS);
		radioButtonNo.setTypeface(DROIDSANS);
		radioButtonYes.setTypeface(DROIDSANS);
		radioButtonNotknown.setTypeface(DROIDSANS);

		// These clicks only close the sliding menu; the answer itself is stored by the group's
		// checked-change listener.
		radioButtonNotknown.setOnClickListener(mClickListener);
		radioButtonNo.setOnClickListener(mClickListener);
		radioButtonYes.setOnClickListener(mClickListener);

		// With not known hidden, only male or female can be chosen on this page.
		radioButtonNotknown.setVisibility(View.GONE);
		this.rootView = view;
		this.newRecord = record;

	}

	/**
	 * Binds pager page 3, the eyewitness question, with yes, no and not known. Not known is hidden
	 * as on the gender page.
	 */
	public  void setScreen3(final View view, Context context,
			PatientRecord record) {
		mContext = context;
		this.newRecord = record;
		this.rootView = view;
		loadCustomFonts(context);
		UiUtils.hideKeyboard(context);
		backButton = (Button) view.findViewById(R.id.button_back);
		// When the data came from a parent app, this page counts as question 1
		// (setProgressCountText subtracts two), so there is no back button to reach the clinic and
		// age pages.
		if (SavePreferenceAndData.getInstance(mContext).getBoolean(Utils.IS_DATA_FROM_PARENT_APP)) {
			backButton.setVisibility(View.GONE);
		}
		backButton.setOnClickListener(this);
		Button eyeWitnessNextButton = (Button) view.findViewById(R.id.button_next);
		eyeWitnessNextButton.setOnClickListener(this);
		setProgressCountText(3, view);
		RadioButton radioButtonYes = ((RadioButton) view.findViewById(R.id.yes));
		radioButtonYes.setText(mContext.getResources().getString(R.string.yes));
		radioYes = radioButtonYes;
		RadioButton radioButtonNo = ((RadioButton) view.findViewById(R.id.no));
		radioButtonNo.setText(mContext.getResources().getString(R.string.no));
		radioNo = radioButtonNo;
		RadioButton radioButtonNotknown = ((RadioButton) view.findViewById(R.id.notknown));
		radioButtonNotknown.setText(mContext.getResources().getString(R.string.notknown));
		radioNotKnown = radioButtonNotknown;
		
		RadioGroup radioResponse = ((RadioGroup) view.findViewById(R.id.response));
		radioResponse.clearCheck();
		// Tag 1 is the eyewitness key. The listener below is the same as the gender one, so with
		// tag 1 it stores yes as 1 and no as 0.
		radioResponse.setTag(1);
		radioButtonNo.setTag(1);
		radioButtonYes.setTag(1);
		radioButtonNotknown.setTag(1);
		radioResponse.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(RadioGroup group, int checkedId) {
								int selectedId = group.getCheckedRadioButtonId();
								RadioButton checked = ((RadioButton) view.findViewById(selectedId));
								if (checked.isChecked()) {
								}
	
								switch (checkedId) {
								case R.id.yes:
									int questionYes =  (Integer) group.getTag();
									Log.e("Debug", " Radio button Positive "+ questionYes);

									if (questionYes == 2) {
										setPatientData(questionYes, 20);
									} 
									else {
										setPatientData(questionYes, 1);
									}
									try {
										closeSlidingMenuPane();
									} catch (Exception e) {
										e.printStackTrace();
									}
									break;
								case R.id.no:
									int questionNo = (Integer) group.getTag();
								
									if (questionNo == 2) {
										setPatientData(questionNo, 21);
									} else {
										setPatientData(questionNo, 0);
									}
									Log.e("Debug", " Radio button Negative "+ questionNo);
									try {
										closeSlidingMenuPane();
									} catch (Exception e) {
										e.printStackTrace();
									}
									break;
								case R.id.notknown:
									int questionUnknown = (Integer) group.getTag();
									setPatientData(questionUnknown, 2);
									Log.e("Debug", " Radio button Negative "+ questionUnknown);
									try {
										closeSlidingMenuPane();
									} catch (Exception e) {
										e.printStackTrace();
									}
									break;
								}	
							}
						});

		// Restores the saved answer: 1 checks yes, 0 checks no, 2 checks not known. The value 3
		// leaves nothing checked, and onClick's page-3 branch then will not advance until yes or
		// no is chosen.
		int result = record.getEyeWitness();
		Log.i("DEBUG", "Result " + result + " position " + 1);
		if (result != 3) {
			if (result == 1) {
				radioResponse.check(R.id.yes);
			} else if (result == 0) {
				radioResponse.check(R.id.no);
			}
			else if (result == 2) {
				radioResponse.check(R.id.notknown);
			}
		}
		
		((TextView) view.findViewById(R.id.patient_gender))
				.setTypeface(DROIDSANS);

		((TextView) view.findViewById(R.id.question_progress_count))
				.setTypeface(DROIDSANS);

		radioButtonNo.setTypeface(DROIDSANS);
		radioButtonYes.setTypeface(DROIDSANS);
		radioButtonNotknown.setTypeface(DROIDSANS);

		radioButtonNotknown.setOnClickListener(mClickListener);
		radioButtonNo.setOnClickListener(mClickListener);
		radioButtonYes.setOnClickListener(mClickListener);

		// Hiding not known means a fresh record can leave this page only with a yes or no
		// eyewitness answer, which the result page uses to choose its statement.
		radioButtonNotknown.setVisibility(View.GONE);
		this.rootView = view;
		this.newRecord = record;

	}

	/**
	 * Binds pager page 4, the predisposing question (setPatientData key 3). Unlike the two pages
	 * before it, it uses the shared radioListener and turns an unanswered value into not known.
	 */
	public  void setScreen4(final View view, Context context,
			PatientRecord record) {

		mContext = context;
		this.newRecord = record;
		loadCustomFonts(context);

		backButton = (Button) view.findViewById(R.id.button_back);
		backButton.setOnClickListener(this);
		nextButton = (Button) view.findViewById(R.id.button_next);
		nextButton.setOnClickListener(this);
		questionTextView = (TextView) view.findViewById(R.id.patient_gender);
		setProgressCountText(4, view);
		RadioButton radioButtonYes = ((RadioButton) view.findViewById(R.id.yes));
		radioButtonYes.setText(mContext.getResources().getString(R.string.yes));

		RadioButton radioButtonNo = ((RadioButton) view.findViewById(R.id.no));
		radioButtonNo.setText(mContext.getResources().getString(R.string.no));

		RadioButton radioButtonNotknown = ((RadioButton) view.findViewById(R.id.notknown));
		radioButtonNotknown.setText(mContext.getResources().getString(R.string.notknown));

		RadioGroup radioResponse = ((RadioGroup) view.findViewById(R.id.response));
		radioResponse.clearCheck();
		// The listener is attached before the tag is set, but no button is checked in between, so
		// the first callback already sees tag 3.
		radioResponse.setOnCheckedChangeListener(radioListener);
		radioResponse.setTag(3);

		int result = record.getPredisposing();
		Log.i("DEBUG", "Result " + result + " position " + 3);
		// An unanswered value of 3 falls to the else branch. Checking not known there fires
		// radioListener, which stores 2, so a fresh record holds predisposing 2 as soon as this
		// page is bound.
		if (result != 3) {
			if (result == 1) {
				radioResponse.check(R.id.yes);
			} else if (result == 0) {
				radioResponse.check(R.id.no);
			}
			else if (result == 2) {
				radioResponse.check(R.id.notknown);
			}
		} else {
			radioResponse.check(R.id.notknown);
		}

		((TextView) view.findViewById(R.id.question_progress_count))
				.setTypeface(DROIDSANS);
		((TextView) view.findViewById(R.id.patient_gender))
				.setTypeface(DROIDSANS);
		TextView point1 = (TextView) view.findViewById(R.id.point1);
		point1.setTypeface(DROIDSANS);

		// The bullet drawable side follows isRTL, which setRTL must have set before this bind.
		Utils.setDrawableRightBullet(point1, context, isRTL);
		TextView point2 = (TextView) view.findViewById(R.id.point2);
		point2.setTypeface(DROIDSANS);
		Utils.setDrawableRightBullet(point2, context, isRTL);
		TextView point3 = (TextView) view.findViewById(R.id.point3);
		point3.setTypeface(DROIDSANS);
		Utils.setDrawableRightBullet(point3, context, isRTL);
		TextView point4 = (TextView) view.findViewById(R.id.point4);
		point4.setTypeface(DROIDSANS);
		Utils.setDrawableRightBullet(point4, context, isRTL);

		radioButtonNo.setTypeface(DROIDSANS);
		radioButtonYes.setTypeface(DROIDSANS);
		radioButtonNotknown.setTypeface(DROIDSANS);
		backButton.setTypeface(DROIDSANS);
		nextButton.setTypeface(DROIDSANS);

		// The buttons carry the same key as the group, but mClickListener ignores it and only
		// closes the sliding menu.
		radioButtonNo.setTag(3);
		radioButtonYes.setTag(3);
		radioButtonNotknown.setTag(3);

		radioButtonNotknown.setOnClickListener(mClickListener);
		radioButtonNo.setOnClickListener(mClickListener);
		radioButtonYes.setOnClickListener(mClickListener);
		this.newRecord = record;

	}

	/**
	 * Binds pager page 5, the colour question (key 4), with the same restore-or-not-known rule as
	 * page 4.
	 */
	public  void setScreen5(final View view, Context context,
			PatientRecord record) {
		this.mContext = context;
		this.newRecord = record;
		loadCustomFonts(context);
		questionTextView = (TextView) view.findViewById(R.id.patient_gender);
		// The bold prefix is parsed as HTML so its markup renders. Both parts are appended after
		// whatever text the layout already holds.
		questionTextView.append(Html.fromHtml(mContext.getResources().getString(R.string.during_episode_bold)));
		questionTextView.append(" "+ mContext.getResources().getString(R.string.question4_small));
		backButton = (Button) view.findViewById(R.id.button_back);
		backButton.setOnClickListener(this);
		nextButton = (Button) view.findViewById(R.id.button_next);
		nextButton.setOnClickListener(this);
		setProgressCountText(5, view);
		RadioButton radioButtonYes = ((RadioButton) view.findViewById(R.id.yes));
		radioButtonYes.setText(mContext.getResources().getString(R.string.yes));

		RadioButton radioButtonNo = ((RadioButton) view.findViewById(R.id.no));
		radioButtonNo.setText(mContext.getResources().getString(R.string.no));

		RadioButton radioButtonNotknown = ((RadioButton) view.findViewById(R.id.notknown));
		radioButtonNotknown.setText(mContext.getResources().getString(R.string.notknown));

		RadioGroup radioResponse = ((RadioGroup) view.findViewById(R.id.response));
		radioResponse.clearCheck();
		radioResponse.setOnCheckedChangeListener(radioListener);
		radioResponse.setTag(4);

		// Restores 1, 0 or 2 from the record; 3 selects not known, and radioListener immediately
		// stores 2.
		int result = record.getColor();
		Log.i("DEBUG", "Result " + result + " position " + 4);
		if (result != 3) {
			if (result == 1) {
				radioResponse.check(R.id.yes);
			} else if (result == 0) {
				radioResponse.check(R.id.no);
			}
			else if (result == 2) {
				radioResponse.check(R.id.notknown);
			}
		} else {
			radioResponse.check(R.id.notknown);
		}

		((TextView) view.findViewById(R.id.question_progress_count))
		.setTypeface(DROIDSANS);

		((TextView) view.findViewById(R.id.patient_gender))
		.setTypeface(DROIDSANS);

		radioButtonNo.setTypeface(DROIDSANS);
		radioButtonYes.setTypeface(DROIDSANS);
		radioButtonNotknown.setTypeface(DROIDSANS);
		backButton.setTypeface(DROIDSANS);
		nextButton.setTypeface(DROIDSANS);

		radioButtonNo.setTag(4);
		radioButtonYes.setTag(4);
		radioButtonNotknown.setTag(4);

		radioButtonNotknown.setOnClickListener(mClickListener);
		radioButtonNo.setOnClickListener(mClickListener);
		radioButtonYes.setOnClickListener(mClickListener);
		this.newRecord = record;


	}

	/**
	 * Binds pager page 6, the stiffening question (key 5), following the page-4 pattern: question
	 * text appended, progress 6, saved answer restored, 3 turned into not known.
	 */
	public  void setScreen6(final View view, Context context,
			PatientRecord record) {
		mContext = context;
		this.newRecord = record;
		loadCustomFonts(context);
		backButton = (Button) view.findViewById(R.id.button_back);
		backButton.setOnClickListener(this);
		nextButton = (Button) view.findViewById(R.id.button_next);
		nextButton.setOnClickListener(this);
		questionTextView = (TextView) view.findViewById(R.id.patient_gender);
		questionTextView.append(Html.fromHtml(mContext.getResources().getString(R.string.during_episode_bold)));
		questionTextView.append(" "+ mContext.getResources().getString(R.string.question5_small));
		setProgressCountText(6, view);
		RadioButton radioButtonYes = ((RadioButton) view.findViewById(R.id.yes));
		radioButtonYes.setText(mContext.getResources().getString(R.string.yes));

		RadioButton radioButtonNo = ((RadioButton) view.findViewById(R.id.no));
		radioButtonNo.setText(mContext.getResources().getString(R.string.no));

		RadioButton radioButtonNotknown = ((RadioButton) view
				.findViewById(R.id.notknown));
		radioButtonNotknown.setText(mContext.getResources().getString(
				R.string.notknown));
		RadioGroup radioResponse = ((RadioGroup) view
				.findViewById(R.id.response));
		radioResponse.clearCheck();
		radioResponse.setOnCheckedChangeListener(radioListener);
		radioResponse.setTag(5);

		int result = record.getStiffening();
		Log.i("DEBUG", "Result " + result + " position " + 5);
		if (result != 3) {
			if (result == 1) {
				radioResponse.check(R.id.yes);
			} else if (result == 0) {
				radioResponse.check(R.id.no);
			}
			else if (result == 2) {
				radioResponse.check(R.id.notknown);
			}
		} else {
			radioResponse.check(R.id.notknown);
		}

		((TextView) view.findViewById(R.id.question_progress_count))
				.setTypeface(DROIDSANS);

		((TextView) view.findViewById(R.id.patient_gender))
				.setTypeface(DROIDSANS);

		radioButtonNo.setTypeface(DROIDSANS);
		radioButtonYes.setTypeface(DROIDSANS);
		radioButtonNotknown.setTypeface(DROIDSANS);
		backButton.setTypeface(DROIDSANS);
		nextButton.setTypeface(DROIDSANS);

		radioButtonNo.setTag(5);
		radioButtonYes.setTag(5);
		radioButtonNotknown.setTag(5);

		radioButtonNotknown.setOnClickListener(mClickListener);
		radioButtonNo.setOnClickListener(mClickListener);
		radioButtonYes.setOnClickListener(mClickListener);

		this.newRecord = record;
	}

	/**
	 * Binds pager page 7, the shaking question (key 6), with the same wiring as the other
	 * shared-listener pages.
	 */
	public  void setScreen7(final View view, Context context,
			PatientRecord record) {
		mContext = context;
		this.newRecord = record;
		loadCustomFonts(context);	
		backButton = (Button) view.findViewById(R.id.button_back);
		backButton.setOnClickListener(this);
		nextButton = (Button) view.findViewById(R.id.button_next);
		nextButton.setOnClickListener(this);
		questionTextView = (TextView) view.findViewById(R.id.patient_gender);
		questionTextView.append(Html.fromHtml(mContext.getResources().getString(R.string.during_episode_bold)));
		questionTextView.append(" "+ mContext.getResources().getString(R.string.question6_small));
		setProgressCountText(7, view);
		RadioButton radioButtonYes = ((RadioButton) view.findViewById(R.id.yes));
		radioButtonYes.setText(mContext.getResources().getString(R.string.yes));
		RadioButton radioButtonNo = ((RadioButton) view.findViewById(R.id.no));
		radioButtonNo.setText(mContext.getResources().getString(R.string.no));
		RadioButton radioButtonNotknown = ((RadioButton) view.findViewById(R.id.notknown));
		radioButtonNotknown.setText(mContext.getResources().getString(R.string.notknown));
		RadioGroup radioResponse = ((RadioGroup) view.findViewById(R.id.response));
		radioResponse.clearCheck();
		radioResponse.setOnCheckedChangeListener(radioListener);
		radioResponse.setTag(6);

		int result = record.getShaking();
		Log.i("DEBUG", "Result " + result + " position " + 6);
		if (result != 3) {
			if (result == 1) {
				radioResponse.check(R.id.yes);
			} else if (result == 0) {
				radioResponse.check(R.id.no);
			}
			else if (result == 2) {
				radioResponse.check(R.id.notknown);
			}
		} else {
			radioResponse.check(R.id.notknown);
		}

		((TextView) view.findViewById(R.id.question_progress_count))
				.setTypeface(DROIDSANS);

		((TextView) view.findViewById(R.id.patient_gender))
				.setTypeface(DROIDSANS);

		radioButtonNo.setTypeface(DROIDSANS);
		radioButtonYes.setTypeface(DROIDSANS);
		radioButtonNotknown.setTypeface(DROIDSANS);
		backButton.setTypeface(DROIDSANS);
		nextButton.setTypeface(DROIDSANS);

		radioButtonNo.setTag(6);
		radioButtonYes.setTag(6);
		radioButtonNotknown.setTag(6);

		radioButtonNotknown.setOnClickListener(mClickListener);
		radioButtonNo.setOnClickListener(mClickListener);
		radioButtonYes.setOnClickListener(mClickListener);

		this.newRecord = record;
	}

	/**
	 * Binds pager page 8, the tongue question (key 7), read and written through getToungue and
	 * setToungue.
	 */
	public  void setScreen8(final View view, Context context,
			PatientRecord record) {

		mContext = context;

		this.newRecord = record;
		loadCustomFonts(context);
		backButton = (Button) view.findViewById(R.id.button_back);
		backButton.setOnClickListener(this);
		nextButton = (Button) view.findViewById(R.id.button_next);
		nextButton.setOnClickListener(this);
		questionTextView = (TextView) view.findViewById(R.id.patient_gender);
		questionTextView.append(Html.fromHtml(mContext.getResources().getString(R.string.during_episode_bold)));
		questionTextView.append(" "+ mContext.getResources().getString(R.string.question7_small));

		setProgressCountText(8, view);
		RadioButton radioButtonYes = ((RadioButton) view.findViewById(R.id.yes));
		radioButtonYes.setText(mContext.getResources().getString(R.string.yes));

		RadioButton radioButtonNo = ((RadioButton) view.findViewById(R.id.no));
		radioButtonNo.setText(mContext.getResources().getString(R.string.no));

		RadioButton radioButtonNotknown = ((RadioButton) view
				.findViewById(R.id.notknown));
		radioButtonNotknown.setText(mContext.getResources().getString(
				R.string.notknown));
		RadioGroup radioResponse = ((RadioGroup) view
				.findViewById(R.id.response));
		radioResponse.clearCheck();
		radioResponse.setOnCheckedChangeListener(radioListener);
		radioResponse.setTag(7);

		int result = record.getToungue();
		Log.i("DEBUG", "Result " + result + " position " + 7);
		if (result != 3) {
			if (result == 1) {
				radioResponse.check(R.id.yes);
			} else if (result == 0) {
				radioResponse.check(R.id.no);
			}
			else if (result == 2) {
				radioResponse.check(R.id.notknown);
			}
		} else {
			radioResponse.check(R.id.notknown);
		}

		((TextView) view.findViewById(R.id.question_progress_count))
				.setTypeface(DROIDSANS);

		((TextView) view.findViewById(R.id.patient_gender))
				.setTypeface(DROIDSANS);

		radioButtonNo.setTypeface(DROIDSANS);
		radioButtonYes.setTypeface(DROIDSANS);
		radioButtonNotknown.setTypeface(DROIDSANS);
		backButton.setTypeface(DROIDSANS);
		nextButton.setTypeface(DROIDSANS);

		radioButtonNo.setTag(7);
		radioButtonYes.setTag(7);
		radioButtonNotknown.setTag(7);

		radioButtonNotknown.setOnClickListener(mClickListener);
		radioButtonNo.setOnClickListener(mClickListener);
		radioButtonYes.setOnClickListener(mClickListener);

		this.newRecord = record;
	}

	/**
	 * Binds pager page 9, the incontinence question (key 8).
	 */
	public  void setScreen9(final View view, Context context,
			PatientRecord record) {
		mContext = context;
		this.newRecord = record;
		loadCustomFonts(context);	
		backButton = (Button) view.findViewById(R.id.button_back);
		backButton.setOnClickListener(this);
		nextButton = (Button) view.findViewById(R.id.button_next);
		nextButton.setOnClickListener(this);
		questionTextView = (TextView) view.findViewById(R.id.patient_gender);
		questionTextView.append(Html.fromHtml(mContext.getResources().getString(R.string.during_episode_bold)));
		questionTextView.append(" "
				+ mContext.getResources().getString(R.string.question8_small));
		setProgressCountText(9, view);
		RadioButton radioButtonYes = ((RadioButton) view.findViewById(R.id.yes));
		radioButtonYes.setText(mContext.getResources().getString(R.string.yes));
		RadioButton radioButtonNo = ((RadioButton) view.findViewById(R.id.no));
		radioButtonNo.setText(mContext.getResources().getString(R.string.no));
		RadioButton radioButtonNotknown = ((RadioButton) view.findViewById(R.id.notknown));
		radioButtonNotknown.setText(mContext.getResources().getString(R.string.notknown));
		RadioGroup radioResponse = ((RadioGroup) view
				.findViewById(R.id.response));
		radioResponse.clearCheck();
		radioResponse.setOnCheckedChangeListener(radioListener);
		radioResponse.setTag(8);
		int result = record.getIncontinence();
		Log.i("DEBUG", "Result " + result + " position " + 8);
		if (result != 3) {
			if (result == 1) {
				radioResponse.check(R.id.yes);
			} else if (result == 0) {
				radioResponse.check(R.id.no);
			}
			
			// for unknown data
			else if (result == 2) {
				radioResponse.check(R.id.notknown);
			}

		} else {
			radioResponse.check(R.id.notknown);
		}

		((TextView) view.findViewById(R.id.question_progress_count))
				.setTypeface(DROIDSANS);

		((TextView) view.findViewById(R.id.patient_gender))
				.setTypeface(DROIDSANS);

		radioButtonNo.setTypeface(DROIDSANS);
		radioButtonYes.setTypeface(DROIDSANS);
		radioButtonNotknown.setTypeface(DROIDSANS);
		backButton.setTypeface(DROIDSANS);
		nextButton.setTypeface(DROIDSANS);

		radioButtonNo.setTag(8);
		radioButtonYes.setTag(8);
		radioButtonNotknown.setTag(8);

		radioButtonNotknown.setOnClickListener(mClickListener);
		radioButtonNo.setOnClickListener(mClickListener);
		radioButtonYes.setOnClickListener(mClickListener);
		this.newRecord = record;
	}

	/**
	 * Binds pager page 10, the head question (key 9).
	 */
	public void setScreen10(final View view, Context context,
			PatientRecord record) {

		mContext = context;
		this.newRecord = record;
		loadCustomFonts(context);
		backButton = (Button) view.findViewById(R.id.button_back);
		backButton.setOnClickListener(this);
		nextButton = (Button) view.findViewById(R.id.button_next);
		nextButton.setOnClickListener(this);
		questionTextView = (TextView) view.findViewById(R.id.patient_gender);
		questionTextView.append(Html.fromHtml(mContext.getResources().getString(R.string.during_episode_bold)));
		questionTextView.append(" "
				+ mContext.getResources().getString(R.string.question9_small));
		setProgressCountText(10, view);
		RadioButton radioButtonYes = ((RadioButton) view.findViewById(R.id.yes));
		radioButtonYes.setText(mContext.getResources().getString(R.string.yes));

		RadioButton radioButtonNo = ((RadioButton) view.findViewById(R.id.no));
		radioButtonNo.setText(mContext.getResources().getString(R.string.no));

		RadioButton radioButtonNotknown = ((RadioButton) view
				.findViewById(R.id.notknown));
		radioButtonNotknown.setText(mContext.getResources().getString(
				R.string.notknown));
		RadioGroup radioResponse = ((RadioGroup) view
				.findViewById(R.id.response));
		radioResponse.clearCheck();
		radioResponse.setOnCheckedChangeListener(radioListener);
		radioResponse.setTag(9);
		int result = record.getHead();
		Log.i("DEBUG", "Result " + result + " position " + 9);
		if (result != 3) {
			if (result == 1) {
				radioResponse.check(R.id.yes);
			} else if (result == 0) {
				radioResponse.check(R.id.no);
			}
			else if (result == 2) {
				radioResponse.check(R.id.notknown);
			}
		} else {
			radioResponse.check(R.id.notknown);
		}

		((TextView) view.findViewById(R.id.question_progress_count))
				.setTypeface(DROIDSANS);

		((TextView) view.findViewById(R.id.patient_gender))
				.setTypeface(DROIDSANS);

		radioButtonNo.setTypeface(DROIDSANS);
		radioButtonYes.setTypeface(DROIDSANS);
		radioButtonNotknown.setTypeface(DROIDSANS);
		backButton.setTypeface(DROIDSANS);
		nextButton.setTypeface(DROIDSANS);

		radioButtonNo.setTag(9);
		radioButtonYes.setTag(9);
		radioButtonNotknown.setTag(9);

		radioButtonNotknown.setOnClickListener(mClickListener);
		radioButtonNo.setOnClickListener(mClickListener);
		radioButtonYes.setOnClickListener(mClickListener);

		this.newRecord = record;

	}

	/**
	 * Binds pager page 11, the eyes question (key 10).
	 */
	public  void setScreen11(final View view, Context context,
			PatientRecord record) {

		mContext = context;
		this.newRecord = record;
		loadCustomFonts(context);
		backButton = (Button) view.findViewById(R.id.button_back);
		backButton.setOnClickListener(this);
		nextButton = (Button) view.findViewById(R.id.button_next);
		nextButton.setOnClickListener(this);
		questionTextView = (TextView) view.findViewById(R.id.patient_gender);
		questionTextView.append(Html.fromHtml(mContext.getResources().getString(R.string.during_episode_bold)));
		questionTextView.append(" "
				+ mContext.getResources().getString(R.string.question10_small));
		setProgressCountText(11, view);
		RadioButton radioButtonYes = ((RadioButton) view.findViewById(R.id.yes));
		radioButtonYes.setText(mContext.getResources().getString(R.string.yes));

		RadioButton radioButtonNo = ((RadioButton) view.findViewById(R.id.no));
		radioButtonNo.setText(mContext.getResources().getString(R.string.no));

		RadioButton radioButtonNotknown = ((RadioButton) view.findViewById(R.id.notknown));
		radioButtonNotknown.setText(mContext.getResources().getString(R.string.notknown));
		RadioGroup radioResponse = ((RadioGroup) view
				.findViewById(R.id.response));
		radioResponse.clearCheck();
		radioResponse.setOnCheckedChangeListener(radioListener);
		radioResponse.setTag(10);

		int result = record.getEyes();
		Log.i("DEBUG", "Result " + result + " position " + 10);
		if (result != 3) {
			if (result == 1) {
				radioResponse.check(R.id.yes);
			} else if (result == 0) {
				radioResponse.check(R.id.no);
			}
			else if (result == 2) {
				radioResponse.check(R.id.notknown);
			}
		} else {
			radioResponse.check(R.id.notknown);
		}

		((TextView) view.findViewById(R.id.question_progress_count))
				.setTypeface(DROIDSANS);

		((TextView) view.findViewById(R.id.patient_gender))
				.setTypeface(DROIDSANS);

		radioButtonNo.setTypeface(DROIDSANS);
		radioButtonYes.setTypeface(DROIDSANS);
		radioButtonNotknown.setTypeface(DROIDSANS);
		backButton.setTypeface(DROIDSANS);
		nextButton.setTypeface(DROIDSANS);

		radioButtonNo.setTag(10);
		radioButtonYes.setTag(10);
		radioButtonNotknown.setTag(10);

		radioButtonNotknown.setOnClickListener(mClickListener);
		radioButtonNo.setOnClickListener(mClickListener);
		radioButtonYes.setOnClickListener(mClickListener);

		this.newRecord = record;

	}

	/**
	 * Binds pager page 12, the communicate question (key 11).
	 */
	public  void setScreen12(final View view, Context context,
			PatientRecord record) {
		mContext = context;
		this.newRecord = record;
		loadCustomFonts(context);
		backButton = (Button) view.findViewById(R.id.button_back);
		backButton.setOnClickListener(this);
		nextButton = (Button) view.findViewById(R.id.button_next);
		nextButton.setOnClickListener(this);
		questionTextView = (TextView) view.findViewById(R.id.patient_gender);
		questionTextView.append(Html.fromHtml(mContext.getResources().getString(R.string.during_episode_bold)));
		questionTextView.append(" "
				+ mContext.getResources().getString(R.string.question11_small));
		setProgressCountText(12, view);
		RadioButton radioButtonYes = ((RadioButton) view.findViewById(R.id.yes));
		radioButtonYes.setText(mContext.getResources().getString(R.string.yes));

		RadioButton radioButtonNo = ((RadioButton) view.findViewById(R.id.no));
		radioButtonNo.setText(mContext.getResources().getString(R.string.no));

		RadioButton radioButtonNotknown = ((RadioButton) view.findViewById(R.id.notknown));
		radioButtonNotknown.setText(mContext.getResources().getString(R.string.notknown));
		RadioGroup radioResponse = ((RadioGroup) view
				.findViewById(R.id.response));
		radioResponse.clearCheck();
		radioResponse.setOnCheckedChangeListener(radioListener);
		radioResponse.setTag(11);

		int result = record.getCommunicate();
		Log.i("DEBUG", "Result " + result + " position " + 11);
		if (result != 3) {
			if (result == 1) {
				radioResponse.check(R.id.yes);
			} else if (result == 0) {
				radioResponse.check(R.id.no);
			}
			else if (result == 2) {
				radioResponse.check(R.id.notknown);
			}
		} else {
			radioResponse.check(R.id.notknown);
		}

		((TextView) view.findViewById(R.id.question_progress_count))
				.setTypeface(DROIDSANS);

		((TextView) view.findViewById(R.id.patient_gender))
				.setTypeface(DROIDSANS);

		radioButtonNo.setTypeface(DROIDSANS);
		radioButtonYes.setTypeface(DROIDSANS);
		radioButtonNotknown.setTypeface(DROIDSANS);
		backButton.setTypeface(DROIDSANS);
		nextButton.setTypeface(DROIDSANS);

		radioButtonNo.setTag(11);
		radioButtonYes.setTag(11);
		radioButtonNotknown.setTag(11);

		radioButtonNotknown.setOnClickListener(mClickListener);
		radioButtonNo.setOnClickListener(mClickListener);
		radioButtonYes.setOnClickListener(mClickListener);

		this.newRecord = record;
	}

	/**
	 * Binds pager page 13, the weakness question (key 12), the last question before the result.
	 * Its prefix comes from after_episode_bold instead of during_episode_bold, and it hides the
	 * keyboard that may still be open from the comment field on the result page.
	 */
	public void setScreen13(final View view, Context context,
			PatientRecord record) {
		mContext = context;
		this.newRecord = record;
		loadCustomFonts(context);
		UiUtils.hideKeyboard(context);
		backButton = (Button) view.findViewById(R.id.button_back);
		backButton.setOnClickListener(this);
		nextButton = (Button) view.findViewById(R.id.button_next);
		nextButton.setOnClickListener(this);
		questionTextView = (TextView) view.findViewById(R.id.patient_gender);
		questionTextView.append(Html.fromHtml(mContext.getResources().getString(R.string.after_episode_bold)));
		questionTextView.append(" "
				+ mContext.getResources().getString(R.string.question12_small));	
		setProgressCountText(13, view);
		RadioButton radioButtonYes = ((RadioButton) view.findViewById(R.id.yes));
		radioButtonYes.setText(mContext.getResources().getString(R.string.yes));

		RadioButton radioButtonNo = ((RadioButton) view.findViewById(R.id.no));
		radioButtonNo.setText(mContext.getResources().getString(R.string.no));

		RadioButton radioButtonNotknown = ((RadioButton) view.findViewById(R.id.notknown));
		radioButtonNotknown.setText(mContext.getResources().getString(R.string.notknown));
		RadioGroup radioResponse = ((RadioGroup) view.findViewById(R.id.response));
		radioResponse.clearCheck();
		radioResponse.setOnCheckedChangeListener(radioListener);
		radioResponse.setTag(12);

		int result = record.getWeakness();
		if (result != 3) {
			if (result == 1) {
				radioResponse.check(R.id.yes);
			} else if (result == 0) {
				radioResponse.check(R.id.no);
			}
			else if (result == 2) {
				radioResponse.check(R.id.notknown);
			}
		} else {
			radioResponse.check(R.id.notknown);
		}

		((TextView) view.findViewById(R.id.question_progress_count))
				.setTypeface(DROIDSANS);

		((TextView) view.findViewById(R.id.patient_gender))
				.setTypeface(DROIDSANS);

		radioButtonNo.setTypeface(DROIDSANS);
		radioButtonYes.setTypeface(DROIDSANS);
		radioButtonNotknown.setTypeface(DROIDSANS);
		backButton.setTypeface(DROIDSANS);
		nextButton.setTypeface(DROIDSANS);

		radioButtonNo.setTag(12);
		radioButtonYes.setTag(12);
		radioButtonNotknown.setTag(12);

		radioButtonNotknown.setOnClickListener(mClickListener);
		radioButtonNo.setOnClickListener(mClickListener);
		radioButtonYes.setOnClickListener(mClickListener);

		this.newRecord = record;

	}

	/**
	 * Binds pager page 14, the result page. It shows the computed probability and, for some cases,
	 * a statement, and it takes a free-text comment. Its back, view and save buttons are handled
	 * by onClick's page-14 branch.
	 */
	public  void setScreen14(final View view, Context context,
			PatientRecord record) {
		mContext = context;
		this.newRecord = record;
		loadCustomFonts(context);			

		backButton = (Button) view.findViewById(R.id.button_back);
		// All three buttons are tagged 13. The save path reads the tag and passes it to
		// reLaunchHomeFragment.
		backButton.setTag(13);
		backButton.setOnClickListener(this);
		viewButton = (Button) view.findViewById(R.id.button_view);
		viewButton.setTag(13);
		viewButton.setOnClickListener(this);
		saveButton = (Button) view.findViewById(R.id.button_save);
		saveButton.setTag(13);
		saveButton.setOnClickListener(this);
		// In parent-app mode the save button reads "Return", because saving hands the record back
		// to that app, and the preview button is hidden.
		if (SavePreferenceAndData.getInstance(mContext).getBoolean(Utils.IS_DATA_FROM_PARENT_APP)) {
			saveButton.setText("Return");
			viewButton.setVisibility(View.GONE);
		}
		TextView header = (TextView) view.findViewById(R.id.header_text);
		header.setText(mContext.getResources().getString(
				R.string.probability_of_epilepsy));
		
		TextView probabOfEpilepsyTV = (TextView) view.findViewById(R.id.probability_of_epilepsy_text);
		probabOfEpilepsyTV.setText(mContext.getResources().getString(
				R.string.probability_of_epilepsy));

		TextView probabilityview = (TextView) view
				.findViewById(R.id.probability_view);
		TextView epilepsytext = (TextView) view
				.findViewById(R.id.epilepsy_result);
		commentText = (EditText) view.findViewById(R.id.comments);
		// Attached before setText, so the saved comment is copied back into the record when the
		// page is bound.
		commentText.addTextChangedListener(commentWatcher);
		commentText.setText(record.getComment());
		// Let the comment box scroll itself instead of its parent while touched.
		commentText.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (v.getId() == R.id.comments) {
					v.getParent().requestDisallowInterceptTouchEvent(true);
					switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_UP:
						v.getParent().requestDisallowInterceptTouchEvent(false);
						break;
					}
				}
				return false;

			}
		});
		// Tapping the header or the surrounding container closes the sliding menu and hides the
		// keyboard through mClickListener.
		header.setOnClickListener(mClickListener);
		LinearLayout linear_view_container = (LinearLayout) view.findViewById(R.id.linear_view_container);
		linear_view_container.setOnClickListener(mClickListener);

		((TextView) view.findViewById(R.id.comment_text)).setTypeface(DROIDSANS);

		TextView value1 = (TextView) view.findViewById(R.id.value1);
		value1.setTypeface(DROIDSERIF_REGULAR);
		TextView value3 = (TextView) view.findViewById(R.id.value3);
		value3.setTypeface(DROIDSERIF_REGULAR);
		
		TextView point1 = (TextView) view.findViewById(R.id.point1_new);		
		point1.setTypeface(DROIDSANS);
		TextView point3 = (TextView) view.findViewById(R.id.point3_new);
		point3.setTypeface(DROIDSANS);
		
		header.setTypeface(DROIDSANS);
		epilepsytext.setTypeface(DROIDSANS);

		probabilityview.setTypeface(DROIDSERIF_BOLD);
		probabOfEpilepsyTV.setTypeface(DROIDSANS);
		
		backButton.setTypeface(DROIDSANS);
		viewButton.setTypeface(DROIDSANS);
		saveButton.setTypeface(DROIDSANS);
		
		commentText.setTypeface(DROIDSANS);
		// The probability is recomputed from the record every time this page is bound; the weakness
		// page's next button rebinds it, so it reflects every answer given on the earlier pages.
		float result = EpilepsyCalculator.calculator(newRecord);

		// Display rule: an exact 1 shows 99 and an exact 0 shows 1. Otherwise the value is
		// truncated to a percent and clamped into 1–99. For example, 0.4567 shows 45, 0.999 shows
		// 99 and 0.004 truncates to 0 and shows 1.
		if (result == 1) {
			probabilityview.append(Html.fromHtml("<b>99</b>"));
		}
		else if (result == 0.9999) {
			probabilityview.append(Html.fromHtml("<b>99</b>"));
		} else if (result == 0) {
			probabilityview.append(Html.fromHtml("<b>1</b>"));
		} else {
			int prob = (int) (result * 100);
			if (prob == 100) {
				prob = 99;
			} else if (prob == 0) {
				prob = 1;
			}
			probabilityview.append(Html.fromHtml( "<b>" + prob + "</b>"));
		}

		// Without a yes eyewitness answer, any result above 0.3 hides the statement. At 0.3 or
		// below, the statement is shown only when getStatement returns the inconclusive text; any
		// other statement is hidden.
		if (record.getEyeWitness() != 1) {
			if (result > 0.9F) {
				epilepsytext.setText("");
				epilepsytext.setVisibility(View.GONE);
			} 
			else if (result > 0.3F) {
				epilepsytext.setText("");
				epilepsytext.setVisibility(View.GONE);
			} 
			else if (result <= 0.3F) {
				epilepsytext.setVisibility(View.VISIBLE);
				String epilepsyresult = EpilepsyCalculator.getStatement(mContext, result, record.getEyeWitness());
				String epilepsyInconclusive = context.getResources().getString(R.string.epilepsy_result_inconclusive);
				if(epilepsyresult.equals(epilepsyInconclusive)){
					epilepsytext.setVisibility(View.VISIBLE);
					epilepsytext.append(Html.fromHtml("<b>" + epilepsyresult + "</b>"));
				}else{
					epilepsytext.setText("");
					epilepsytext.setVisibility(View.GONE);
				}
			}
		} else {
			// With an eyewitness (value 1), the threshold is skipped: the statement is shown
			// whenever it equals the inconclusive text, whatever the probability.
			epilepsytext.setVisibility(View.VISIBLE);
			String epilepsyresult = EpilepsyCalculator.getStatement(mContext, result, record.getEyeWitness());
			String epilepsyInconclusive = context.getResources().getString(R.string.epilepsy_result_inconclusive);
			if(epilepsyresult.equals(epilepsyInconclusive)){
				epilepsytext.setVisibility(View.VISIBLE);
				epilepsytext.append(Html.fromHtml("<b>" + epilepsyresult + "</b>"));
			}else{
				epilepsytext.setText("");
				epilepsytext.setVisibility(View.GONE);
			}
		}
		// The statement is stored on the record even when it is hidden, so the stored record
		// always carries getStatement's text for this result.
		record.setProbabilityResultString(EpilepsyCalculator.getStatement(
				mContext, result, record.getEyeWitness()));
		this.newRecord = record;

	}

	/**
	 * One handler serves every page's buttons. It chooses the branch by the pager's current page,
	 * not by which page the view belongs to, then matches the view id within that branch. Every
	 * click ends by closing the sliding menu.
	 */
	@Override
	public void onClick(View view) 
	{
		// Page 0 accepts both next_button and button_next. A clinic number containing a space
		// anywhere, such as "AB 12", only shows a toast; a blank one does nothing. Otherwise the
		// keyboard is hidden and the pager moves to page 1 after 400 ms.
		if (HomeFragment.myPager.getCurrentItem() == 0) {
			if (view.getId() == R.id.next_button) {
				if (clinicText.getText().toString().contains(" ") ){
					
						UiUtils.showToast(mContext, view, mContext.getString(R.string.space_not_allowed));
				}else if (!clinicText.getText().toString().trim().equals("")) {
					UiUtils.hideKeyboard(mContext);
					scrollForwardByDelayInput(0);
				}

			} else {
				if (view.getId() == R.id.button_next) {
					if (clinicText.getText().toString().contains(" ") ){
						
							UiUtils.showToast(mContext, view, mContext.getString(R.string.space_not_allowed));
				    }else if(!clinicText.getText().toString().trim().equals("")){
						UiUtils.hideKeyboard(mContext);
						scrollForwardByDelayInput(0);
				    }
				}
			}
			Log.i(Utils.EPILEPSY, "Button next Clicked");
		} else if (HomeFragment.myPager.getCurrentItem() == 1) {
			// Page 1: back returns to page 0 straight away, while next validates the typed age.
			if (view.getId() == R.id.button_back) {
				Log.i(Utils.EPILEPSY, "Button back Clicked");
				HomeFragment.myPager.setCurrentItem(0);
			} else {
				if (view.getId() == R.id.button_next) {
					Log.i(Utils.EPILEPSY, "Button next Clicked");
					if (view.getId() == R.id.button_next) {
						try {
							// Blank text does nothing, and non-numeric text throws inside the try
							// and is swallowed, so either way the pager stays on page 1.
							String ageStr = ageText.getText().toString().trim();
							if (!ageStr.equals("")) {
								int age = Integer.parseInt(ageStr);
								Log.d(Utils.EPILEPSY, "on button click - Age in int : " + age);
								// Age rules: 0 or less shows the lower-limit toast; 1 to 8 asks
								// for confirmation in a dialog; 9 up to MAXIMUM_AGE_LIMIT stores
								// the age and moves to page 2 after 400 ms; anything above the
								// limit shows the upper-limit toast. For example, 5 opens the
								// dialog and 40 advances.
								if (age <= 0) {
									UiUtils.showToast(mContext, view, mContext.getResources().getString(R.string.lower_age_limit_error), MainActivity.toast);
								} else if (age >= 0 && age < 9) {
									showUnderAgeWarningDialog();
								} else if (age >= 9 && age <= RecordConstants.MAXIMUM_AGE_LIMIT) {
									newRecord.setAge(age + "");
									UiUtils.hideKeyboard(mContext);
									try {
										closeSlidingMenuPane();
									} catch (Exception e) {
										e.printStackTrace();
									}
									scrollForwardByDelayInput(1);
								} else if (age > RecordConstants.MAXIMUM_AGE_LIMIT) {
									UiUtils.showToast(mContext, view, mContext.getResources().getString(R.string.upper_age_limit_error), MainActivity.toast);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		} else if (HomeFragment.myPager.getCurrentItem() == 2) {
			if (view.getId() == R.id.button_back) {
				Log.i(Utils.EPILEPSY, "Button back Clicked");
				HomeFragment.myPager.setCurrentItem(1);
			} else {
				if (view.getId() == R.id.button_next) {
					Log.i(Utils.EPILEPSY, "Button next Clicked");
					// Gender must be answered: while it is still 3, next leaves the user on page
					// 2.
					if (newRecord.getGender() != 3) {
						HomeFragment.myPager.setCurrentItem(3);
					}
				}
			}
		} else if (HomeFragment.myPager.getCurrentItem() == 3) {
			if (view.getId() == R.id.button_back) {
				Log.i(Utils.EPILEPSY, "Button back Clicked");
				HomeFragment.myPager.setCurrentItem(2);
			} else {
				if (view.getId() == R.id.button_next) {
					Log.i(Utils.EPILEPSY, "Button next Clicked");
					// Eyewitness must be answered as well; the value 3 blocks the move to page 4.
					if (newRecord.getEyeWitness() != 3) {
						HomeFragment.myPager.setCurrentItem(4);
					}
				}
			}
		} else if (HomeFragment.myPager.getCurrentItem() == 4) {
			if (view.getId() == R.id.button_back) {
				Log.i(Utils.EPILEPSY, "Button back Clicked");
				HomeFragment.myPager.setCurrentItem(3);
			} else {
				if (view.getId() == R.id.button_next) {
					Log.i(Utils.EPILEPSY, "Button next Clicked");
					// Pages 4 to 13 never block. An answer still at 3 is replaced by 2 (not known)
					// before the pager moves on, so skipping a question records it as not known.
					if (newRecord.getPredisposing() != 3) {
						HomeFragment.myPager.setCurrentItem(5);
					} else {
						newRecord.setPredisposing(2);
						HomeFragment.myPager.setCurrentItem(5);
					}
				}
			}
		} else if (HomeFragment.myPager.getCurrentItem() == 5) {
			if (view.getId() == R.id.button_back) {
				Log.i(Utils.EPILEPSY, "Button back Clicked");
				HomeFragment.myPager.setCurrentItem(4);
			} else {
				if (view.getId() == R.id.button_next) {
					Log.i(Utils.EPILEPSY, "Button next Clicked");
					if (newRecord.getColor() != 3) {
						HomeFragment.myPager.setCurrentItem(6);
					} else {

						newRecord.setColor(2);
						HomeFragment.myPager.setCurrentItem(6);
					}
				}
			}
		} else if (HomeFragment.myPager.getCurrentItem() == 6) {
			if (view.getId() == R.id.button_back) {
				Log.i(Utils.EPILEPSY, "Button back Clicked");
				HomeFragment.myPager.setCurrentItem(5);
			} else {
				if (view.getId() == R.id.button_next) {
					Log.i(Utils.EPILEPSY, "Button next Clicked");
					if (newRecord.getStiffening() != 3) {
						HomeFragment.myPager.setCurrentItem(7);
					} else {

						newRecord.setStiffening(2);
						HomeFragment.myPager.setCurrentItem(7);
					}
				}
			}
		}

		else if (HomeFragment.myPager.getCurrentItem() == 7) {
			if (view.getId() == R.id.button_back) {
				Log.i(Utils.EPILEPSY, "Button back Clicked");
				HomeFragment.myPager.setCurrentItem(6);
			} else {
				if (view.getId() == R.id.button_next) {
					Log.i(Utils.EPILEPSY, "Button next Clicked");
					if (newRecord.getShaking() != 3) {
						HomeFragment.myPager.setCurrentItem(8);
					} else {
						newRecord.setShaking(2);
						HomeFragment.myPager.setCurrentItem(8);
					}
				}	
			}
		} else if (HomeFragment.myPager.getCurrentItem() == 8) {
			if (view.getId() == R.id.button_back) {
				Log.i(Utils.EPILEPSY, "Button back Clicked");
				HomeFragment.myPager.setCurrentItem(7);
			} else {
				if (view.getId() == R.id.button_next) {
					Log.i(Utils.EPILEPSY, "Button next Clicked");
					if (newRecord.getToungue() != 3) {
						HomeFragment.myPager.setCurrentItem(9);
					} else {
						newRecord.setToungue(2);
						HomeFragment.myPager.setCurrentItem(9);
					}
				}	
			}
		} else if (HomeFragment.myPager.getCurrentItem() == 9) {
			if (view.getId() == R.id.button_back) {
				Log.i(Utils.EPILEPSY, "Button back Clicked");
				HomeFragment.myPager.setCurrentItem(8);
			} else {
				if (view.getId() == R.id.button_next) {
					Log.i(Utils.EPILEPSY, "Button next Clicked");
					if (newRecord.getIncontinence() != 3) {
						HomeFragment.myPager.setCurrentItem(10);
					} else {
						newRecord.setIncontinence(2);
						HomeFragment.myPager.setCurrentItem(10);
					}
				}	
			}
			} else if (HomeFragment.myPager.getCurrentItem() == 10) {
			if (view.getId() == R.id.button_back) {
				Log.i(Utils.EPILEPSY, "Button back Clicked");
				HomeFragment.myPager.setCurrentItem(9);
			} else {
				if (view.getId() == R.id.button_next) {
					Log.i(Utils.EPILEPSY, "Button next Clicked");
					if (newRecord.getHead() != 3) {
						HomeFragment.myPager.setCurrentItem(11);
					} else {
						newRecord.setHead(2);
						HomeFragment.myPager.setCurrentItem(11);
					}
				}	
			}
		} else if (HomeFragment.myPager.getCurrentItem() == 11) {
			if (view.getId() == R.id.button_back) {
				Log.i(Utils.EPILEPSY, "Button back Clicked");
				HomeFragment.myPager.setCurrentItem(10);
			} else {
				if (view.getId() == R.id.button_next) {
					Log.i(Utils.EPILEPSY, "Button next Clicked");
					if (newRecord.getEyes() != 3) {
						HomeFragment.myPager.setCurrentItem(12);
					} else {
						newRecord.setEyes(2);
						HomeFragment.myPager.setCurrentItem(12);
					}
				}	
			}
		} else if (HomeFragment.myPager.getCurrentItem() == 12) {
			if (view.getId() == R.id.button_back) {
				Log.i(Utils.EPILEPSY, "Button back Clicked");
				HomeFragment.myPager.setCurrentItem(11);
			} else {
				if (view.getId() == R.id.button_next) {
					Log.i(Utils.EPILEPSY, "Button next Clicked");
					if (newRecord.getCommunicate() != 3) {
						HomeFragment.myPager.setCurrentItem(13);
					} else {
						newRecord.setCommunicate(2);
						HomeFragment.myPager.setCurrentItem(13);
					}
				}	
			}
		} else if (HomeFragment.myPager.getCurrentItem() == 13) {
			if (view.getId() == R.id.button_back) {
				Log.i(Utils.EPILEPSY, "Button back Clicked");
				HomeFragment.myPager.setCurrentItem(12);
			} else {
				if (view.getId() == R.id.button_next) {
					Log.i(Utils.EPILEPSY, "Button next Clicked");
					// The result page was built while this page showed; rebuild it with this answer.
					HomeFragment.myPager.getAdapter().notifyDataSetChanged();
					if (newRecord.getWeakness() != 3) {
						HomeFragment.myPager.setCurrentItem(14);
					} else {
						newRecord.setWeakness(2);
						HomeFragment.myPager.setCurrentItem(14);
					}
				}	
			}
		} else if (HomeFragment.myPager.getCurrentItem() == 14) {

			// Back from the result page marks data entry as in progress and returns to page 13
			// after 400 ms (14 − 1).
			if (view.getId() == R.id.button_back) {
					MainActivity.isEnteringData = true;
					Log.i(Utils.EPILEPSY, "Button back Clicked");
					scrollBackwardByDelayInput(14);	
			}else if (view.getId() == R.id.button_view) {			
					MainActivity.isEnteringData = true;
					// The preview opens only when the paid flag is set or the build is the free
					// version; otherwise the purchase dialog appears instead.
					if (!SavePreferenceAndData.getInstance(mContext).getBoolean(Utils.IS_PAID) && !Utils.IS_FREE_VERSION) {
						createDialog((Activity) mContext, mContext.getResources().getString(R.string.please_buy_full_version));
					} else {
						launchRecordPreviewFragment(mContext);
					}					
		    } else if ( view.getId() == R.id.button_save ) {		    	
					// Saving clears the in-progress flag before any branch runs, including the
					// purchase-dialog branch.
					MainActivity.isEnteringData = false;
					if (!SavePreferenceAndData.getInstance(mContext).getBoolean(Utils.IS_PAID) && !Utils.IS_FREE_VERSION) {
						createDialog((Activity) mContext, mContext.getResources().getString(R.string.please_buy_full_version));
					} else {
						UiUtils.hideKeyboard(mContext);
						// Concatenating with "" turns a missing user name into the text "null" on
						// the record.
						SharedPreferences sharedPreferencesUsername = mContext.getSharedPreferences(RecordConstants.EPILEPSY_USERNAME_PREF, Context.MODE_PRIVATE);
						String userName = sharedPreferencesUsername.getString(RecordConstants.EPILEPSY_NEW_USERNAME, null);
						Log.e("DEBUG", "Result  Record saved! : " + newRecord);
						newRecord.setUserName("" + userName);
						Log.e(Utils.EPILEPSY, "SetScreens - save record - username : " + newRecord.getUserName());
						
						// Only 100 is lowered to 99 here, so a 0 is stored as 0. getInterpretation
						// later treats 0 as 1 for its text. For example, 0.857 stores 85.
						float result = EpilepsyCalculator.calculator(newRecord);
						// (int) truncates, so 0.999 gives 99 and exactly 1 gives 100, which is
						// then lowered to 99.
						int prob = (int) (result * 100);
						if (prob == 100) {
							prob = 99;
						}
						newRecord.setProbability(prob);
						// The save time is the device clock in milliseconds.
						newRecord.setTimeStamp(System.currentTimeMillis());
						// In parent-app mode the record goes back to the app named by the
						// "demo_package" preference rather than to the home page.
						if (SavePreferenceAndData.getInstance(mContext).getBoolean(Utils.IS_DATA_FROM_PARENT_APP)) {

							if (Utils.isNetworksConnected(mContext)) {
								// Online: the upload task stores the record and returns to the
								// parent app only after the server replies (see
								// showToastOnServerResponse).
								new GetJsonResponseStringFromServerTask(mContext).execute(newRecord);
							}else{
								// Offline: the record is stored locally, a JSON copy marked as not
								// online is handed to the parent app, and this activity finishes.
								DatabaseHelper.getInstance(mContext).addNewRecond(newRecord);
								String successMessage = mContext.getString(R.string.new_record_saved);
								UiUtils.showToast(mContext, view, successMessage, MainActivity.toast);

								String recordJson = getDataInJsonObject(newRecord,false);
								openApp(mContext,SavePreferenceAndData.getInstance(mContext).getStringData("demo_package"), recordJson);
								((Activity)(mContext)).finish();
							}
						}else{

							// Standalone mode: the record is stored, a toast confirms it, and the
							// home page is rebuilt, which also clears newRecord.
							DatabaseHelper.getInstance(mContext).addNewRecond(newRecord);
							String successMessage = mContext.getString(R.string.new_record_saved);
							UiUtils.showToast(mContext, view, successMessage, MainActivity.toast);
							// The save button's tag is 13, set in setScreen14; a view without an
							// Integer tag would fail this cast.
							int positionTag = (Integer) view.getTag();
							reLaunchHomeFragment(positionTag);
						}
					}

		    	}
			} 
		try {
			closeSlidingMenuPane();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Packs the record into the JSON sent back to the parent app. It builds a Record with the
	 * clinic number as the name, age, gender, online flag, stored probability, the interpretation
	 * text and eleven numbered answers, and serialises it with Gson. The probability must already
	 * be set, which the save path does before calling this.
	 */
	String getDataInJsonObject(PatientRecord patientRecord,boolean isOnline) {
		Configuration conf = mContext.getResources().getConfiguration();
		conf.locale = new Locale("en");
		Resources res = new Resources(mContext.getAssets(), mContext.getResources()
				.getDisplayMetrics(), conf);
		res.getString(R.string.app_name);
		Record record = new Record();
		record.setName(patientRecord.getClinicNumber());
		record.setAge(patientRecord.getAge());
		// Only 20 maps to "Male"; 21 and any other value, including an unanswered 3, become
		// "Female".
		record.setGender(patientRecord.getGender()==20 ? "Male" : "Female");
		record.setIsOnline(isOnline);
		record.setProbalilityScore(""+patientRecord.getProbability());
		record.setAnswerResult(getInterpretation(patientRecord));
		ArrayList<QuesAns> quesAns = new ArrayList<QuesAns>();
		// Questions are numbered 1 to 11 in page order from eyewitness to weakness, with gender
		// left out. That makes each number one less than the setPatientData key for keys 3–12:
		// predisposing, key 3, is sent as "2".
		quesAns.add(new QuesAns("1",getStatusFromCode(patientRecord.getEyeWitness())));
		quesAns.add(new QuesAns("2",getStatusFromCode(patientRecord.getPredisposing())));
		quesAns.add(new QuesAns("3",getStatusFromCode(patientRecord.getColor())));
		quesAns.add(new QuesAns("4",getStatusFromCode(patientRecord.getStiffening())));
		quesAns.add(new QuesAns("5",getStatusFromCode(patientRecord.getShaking())));
		quesAns.add(new QuesAns("6",getStatusFromCode(patientRecord.getToungue())));
		quesAns.add(new QuesAns("7",getStatusFromCode(patientRecord.getIncontinence())));
		quesAns.add(new QuesAns("8",getStatusFromCode(patientRecord.getHead())));
		quesAns.add(new QuesAns("9",getStatusFromCode(patientRecord.getEyes())));
		quesAns.add(new QuesAns("10",getStatusFromCode(patientRecord.getCommunicate())));
		quesAns.add(new QuesAns("11",getStatusFromCode(patientRecord.getWeakness())));
		record.setFeedbackAnswerSetList(quesAns);
		return new Gson().toJson(record);
	}
	/**
	 * Maps 0 to "0" and 1 to "1". Every other code, including 2 (not known) and 3 (unanswered),
	 * becomes "9".
	 */
	String getStatusFromCode(int code){
		return code == 0 ? "0" : code == 1 ? "1" : "9";
		
	}
	/**
	 * Chooses the probability-table text for the stored probability. 100 is treated as 99 and 0 as
	 * 1 first. The bands are 80 and above, 31–79, and 30 or below, where the last band splits on
	 * eyewitness 1 or 0. Examples: a stored 0 with eyewitness 0 becomes 1 and gets row 4; 45 gets
	 * row 2; 20 with eyewitness 2 matches no branch and returns an empty string.
	 */
	String getInterpretation(PatientRecord record) {
		int probability = record.getProbability();
		String result = "";
		if (probability == 100) {
			probability = 99;
		} else if (probability == 0) {
			probability = 1;
		}

		if (probability >= 80 && probability <= 100) {
			result = mContext.getString(R.string.probab_table_row1);
		} else if (probability > 30 && probability < 80) {
			result = mContext.getString(R.string.probab_table_row2);
		} else if (probability <= 30 && record.getEyeWitness() == 1) {
			result = mContext.getString(R.string.probab_result_row3);
		} else if (probability <= 30 && record.getEyeWitness() == 0) {
			result = mContext.getString(R.string.probab_table_row4);
		}
		return result;
	}

  /**
   * Returns true only when the target app was launched. Every caller in this class ignores the
   * result and finishes the activity either way.
   */
  boolean  openApp(Context context, String packagename,String record) {
      PackageManager manager = context.getPackageManager();
      Intent i = manager.getLaunchIntentForPackage(packagename); 
      if (i == null) {
          // Package not installed: send the user to the store page instead.
          try {
              context.startActivity(new Intent(Intent.ACTION_VIEW,
                      Uri.parse("market://details?id=" + packagename)));
          } catch (ActivityNotFoundException anfe) {
              context.startActivity(new Intent(Intent.ACTION_VIEW,
                      Uri.parse("https://play.google.com/store/apps/details?id=" + packagename)));
          }
          return false;
      }
      // The JSON travels as the string extra "record", the key the receiving app reads it under.
      i.putExtra("record", record);
      i.addCategory(Intent.CATEGORY_LAUNCHER);
      // CLEAR_TOP brings an already running target activity to the front of its task, closing any
      // activities above it instead of stacking a new copy.
      i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
              Intent.FLAG_ACTIVITY_CLEAR_TOP);
      context.startActivity(i);
      return true;
  }

	/**
	 * Static, so it works without a bound page. Yes starts the purchase flow for ITEM_PURCHASE_SKU
	 * through PurchaseInfo; no just dismisses the dialog. Neither button saves or opens the
	 * record.
	 */
	public static void createDialog(final Activity activity, String msg) {
		new AlertDialog.Builder(activity)
				.setTitle("Alert")
				.setMessage(msg)
				.setPositiveButton(android.R.string.yes,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The null check guards the purchase call; a null activity would
								// already have failed when the builder was created.
								if (activity != null) {
									PurchaseInfo.getInstance(activity).buyNow(
											Utils.ITEM_PURCHASE_SKU);
								}
							}
						})
				.setNegativeButton(android.R.string.no,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						})

				.setIcon(android.R.drawable.ic_dialog_alert).show();
	}
	
	private void loadCustomFonts(final Context context){
		// Fonts are loaded through mContext rather than the parameter, so mContext must be
		// assigned first, which every setScreen method does before calling this.
		DROIDSANS = Typeface.createFromAsset(mContext.getAssets(),
				UiUtils.DROIDSANS);

		DROIDSERIF_BOLD = Typeface.createFromAsset(mContext.getAssets(),
				UiUtils.DROIDSERIF_BOLD);
		DROIDSERIF_REGULAR = Typeface.createFromAsset(mContext.getAssets(),
				UiUtils.DROIDSERIF_REGULAR);
	}
	/**
	 * Writes "counter/total" into the page's progress label. In parent-app mode both numbers drop
	 * by two because the clinic and age pages are not counted. For example, the eyewitness page,
	 * counter 3, then shows 1 over the total minus two.
	 */
	private void setProgressCountText(int counter,View view){
		int totalCounter = RecordConstants.TOTAL_NO_OF_QUESTIONS;
		if (SavePreferenceAndData.getInstance(mContext).getBoolean(Utils.IS_DATA_FROM_PARENT_APP)) {
			counter = counter - 2; 
			totalCounter = totalCounter - 2; 
		}
		((TextView) view.findViewById(R.id.question_progress_count))
		.setText(counter + "/"
				+ totalCounter);
	}

	/**
	 * The checked-change listener shared by pages 4 to 13. The group's tag is the setPatientData
	 * key, so the same code writes a different record field on each page. Yes stores 1, no 0 and
	 * not known 2; the 20/21 branch applies only to a group tagged 2.
	 */
	private RadioGroup.OnCheckedChangeListener radioListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// A cleared group reports no checked id, matches no case and leaves the record
			// unchanged.
			switch (checkedId) {
			case R.id.yes:
				int questionYes = (Integer) group.getTag();
				if (questionYes == 2) {
					setPatientData(questionYes, 20);
				} else {
					setPatientData(questionYes, 1);
				}
				try {
					closeSlidingMenuPane();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.no:
				int questionNo = (Integer) group.getTag();
				if (questionNo == 2) {
					setPatientData(questionNo, 21);
				} else {
					setPatientData(questionNo, 0);
				}
				Log.e("Debug", " Radio button Negative "+ questionNo);
				try {
					closeSlidingMenuPane();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.notknown:
				int questionUnknown = (Integer) group.getTag();
				setPatientData(questionUnknown, 2);
				try {
					closeSlidingMenuPane();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	private TextWatcher clinicNumberWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

			// Copies every edit, spaces included, into the record; the space check runs only when
			// the user tries to move on.
			newRecord.setClinicNumber(s.toString());
			// Keeps isEnteringData in step with whether the field holds any non-blank text.
			if(clinicText.getText().toString().trim().equals("")){
				MainActivity.isEnteringData=false;
			}else{
				MainActivity.isEnteringData=true;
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

	private TextWatcher commentWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

			// Keeps the record's comment current on each keystroke. launchRecordPreviewFragment
			// copies the field again before opening the preview.
			newRecord.setComment(s.toString());

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	private TextWatcher ageWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			try {
				String ageStr = s.toString();
				int age = Integer.parseInt(ageStr);
				newRecord.setAge(age + "");
				if (ageText.getText().toString().trim().equals("")) {
					nextButton.setBackgroundResource(R.drawable.next_disabled);
				} else {
					nextButton.setBackgroundResource(R.drawable.next);
				}
			} catch (Exception e) {
				e.printStackTrace();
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

	/**
	 * Asks the user to confirm an age from 1 to 8. Yes re-reads and stores the age and moves to
	 * page 2 after 400 ms; no, or the back key, closes the dialog and leaves the user on the age
	 * page.
	 */
	private void showUnderAgeWarningDialog() {
		final AlertDialog.Builder popupBuilder = new AlertDialog.Builder(mContext);
		TextView messageView = new TextView(mContext);
		// set dialog message
		messageView.setText(mContext.getString(R.string.age_confirmation_dialog));
		messageView.setGravity(Gravity.CENTER);
		messageView.setTextSize(18);
		messageView.setTextColor(Color.WHITE);

		popupBuilder.setView(messageView);

		// create dialog box
		AlertDialog alertDialog = popupBuilder.create();
		// A touch outside the dialog does not close it, so the user must answer yes or no or press
		// back.
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, mContext.getString(R.string.yes),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						// The field is parsed again here instead of capturing the age, and a parse
						// failure is caught, so the record is not changed and the pager stays put.
						try {
							String ageStr = ageText.getText().toString().trim();
							int age = Integer.parseInt(ageStr);
							newRecord.setAge(age + "");
							UiUtils.hideKeyboard(mContext);
							try {
								closeSlidingMenuPane();
							} catch (Exception e) {
								e.printStackTrace();
							}
							scrollForwardByDelayInput(1);
							dialog.cancel();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

		// cancel button
		alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, mContext.getString(R.string.no),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean handled = false;
				// Reacts only to a completed back press, the key-up of an event that was not
				// cancelled, and reports it handled so the default back handling does not run as
				// well.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
						&& !event.isCanceled()) {
					dialog.cancel();
					handled = true;
				}
				return handled;
			}
		});
		// show dialog
		alertDialog.show();
	}

	// Gender is stored as 20 (male) / 21 (female); other answers as 1 (yes), 0 (no), 2 (not known).
	private void setPatientData(int key, int value) {

		// Maps a page key to its record field: 1 eyewitness, 2 gender, 3–12 the questions from
		// predisposing to weakness in page order. Any other key, such as 0 or 13, is ignored.
		switch (key) {
		case 1:
			newRecord.setEyeWitness(value);
			break;
		case 2:
			newRecord.setGender(value);
			break;
		case 3:
			newRecord.setPredisposing(value);
			break;
		case 4:
			newRecord.setColor(value);
			break;
		case 5:
			newRecord.setStiffening(value);
			break;
		case 6:
			newRecord.setShaking(value);
			break;
		case 7:
			newRecord.setToungue(value);
			break;
		case 8:
			newRecord.setIncontinence(value);
			break;
		case 9:
			newRecord.setHead(value);
			break;
		case 10:
			newRecord.setEyes(value);
			break;
		case 11:
			newRecord.setCommunicate(value);
			break;
		case 12:
			newRecord.setWeakness(value);
			break;
		}
	}
	private void scrollForwardByDelayInput(final int position) {

		// The new Handler posts to the calling thread's looper; all callers here run on the UI
		// thread, where the pager must be changed.
		Handler handler = new Handler();

		final Runnable runnable = new Runnable() {
			@Override
			public void run() {
				HomeFragment.myPager.setCurrentItem(position+1);
			}
		};
		// The 400 ms delay runs after the keyboard is hidden and the menu closed. Each call posts
		// its own runnable, so two quick taps both move to the same target page, position + 1; for
		// example, 1 leads to page 2.
		handler.postDelayed(runnable, 400);

	}
	private void scrollBackwardByDelayInput(final int position) {

		Handler handler = new Handler();

		final Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// Moves to position − 1 after the same 400 ms delay; the result page passes 14 and
				// lands on 13.
				HomeFragment.myPager.setCurrentItem(position-1);
			}
		};
		handler.postDelayed(runnable, 400);

	}

	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {

			// Shared click handler for non-button views. The header, container and comment box
			// close the menu and hide the keyboard, and the answer buttons only close the menu.
			switch (view.getId()) {
			case R.id.header_text:
			case R.id.linear_view_container:
			case R.id.comments:
				try {
					closeSlidingMenuPane();
					UiUtils.hideKeyboard(mContext);
				} catch (Exception e) {
					e.printStackTrace();
				}	
				break;
			case R.id.next_button:
				// Advances to page 1 after 400 ms whether or not a number was typed; the keyboard
				// is hidden only when the field is non-blank.
				if (!clinicText.getText().toString().trim().equals("")) {
					UiUtils.hideKeyboard(mContext);
				}
				
				scrollForwardByDelayInput(0);
				try {
					closeSlidingMenuPane();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.yes:
			case R.id.no:
			case R.id.notknown:
				try {
					closeSlidingMenuPane();
				} catch (Exception e) {
					e.printStackTrace();
				}	
				break;
			}
		}
	};
	private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Consumes the keyboard's done and next actions, returning true so the default focus
			// move does not also happen; every other action is passed on by returning false.
			boolean handled = false;
			if (actionId == EditorInfo.IME_ACTION_DONE
					|| actionId == EditorInfo.IME_ACTION_NEXT) {
				// Same checks as onClick on page 0, except that a blank field also shows the
				// enter-identifier toast here.
				if(clinicText.getText().toString().contains(" ") ){

					UiUtils.showToast(mContext, v, mContext.getString(R.string.space_not_allowed));
				}else if(clinicText.getText().toString().trim().equals("")){
					UiUtils.showToast(mContext, v, mContext.getString(R.string.enter_patient_identifier));
				}else{
					try {
						UiUtils.hideKeyboard(mContext);
						closeSlidingMenuPane();
						scrollForwardByDelayInput(0);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				handled = true;
			}
			return handled;
		}
	};
	private TextView.OnEditorActionListener ageEditorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean handled = false;
			if (actionId == EditorInfo.IME_ACTION_DONE
					|| actionId == EditorInfo.IME_ACTION_NEXT) {
				handled = true;
				try {
					String ageStr = ageText.getText().toString().trim();
					// Blank shows a prompt. Non-numeric text makes parseInt throw, and the outer
					// catch swallows it, so nothing else happens. The limits then match onClick's
					// page-1 branch: for example, 8 opens the confirmation dialog and 9 stores the
					// age and advances.
					if(ageStr.equals("")){
						UiUtils.showToast(mContext, v, mContext.getString(R.string.enter_age), MainActivity.toast);
					}
					else {
						int age = Integer.parseInt(ageStr);
						if (age <= 0) {
							UiUtils.showToast(mContext, v, mContext.getString(R.string.lower_age_limit_error), MainActivity.toast);
						} else if (age >= 1 && age < 9) {
							showUnderAgeWarningDialog();
						} else if (age >= 9
								&& age <= RecordConstants.MAXIMUM_AGE_LIMIT) {
							// store age in record
							newRecord.setAge(age + "");
							try {
								UiUtils.hideKeyboard(mContext);
								closeSlidingMenuPane();
								scrollForwardByDelayInput(1);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else if (age > RecordConstants.MAXIMUM_AGE_LIMIT) {
							UiUtils.showToast(mContext, v, mContext.getString(R.string.upper_age_limit_error), MainActivity.toast);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return handled;
		}
	};
	public  void reLaunchHomeFragment(int position) {
		// Drops the saved record so nothing written after this point reaches it. The new
		// HomeFragment is expected to bring its own record when its pages are bound.
		newRecord = null;
		FragmentManager mFragmentManager = ((FragmentActivity) mContext)
				.getSupportFragmentManager();
		HomeFragment fragment = new HomeFragment();
		if (fragment != null) {
			if (position != 0) {
				mFragmentManager.beginTransaction()
				.replace(R.id.frame_container, fragment).commit();
			} else {
				mFragmentManager.beginTransaction()
				.replace(R.id.frame_container, fragment).commit();
			}
		}
	}
	
	public void launchRecordPreviewFragment(Context context) {
		// Unlike the save path, this clamps into 1–99, so a result below 0.01 previews as 1 while
		// a save would store 0.
		float result = EpilepsyCalculator.calculator(newRecord);

		int prob = (int) (result * 100);
		if (prob == 100) {
			prob = 99;
		} else if (prob == 0) {
			prob = 1;
		}
		newRecord.setProbability(prob);
		// The comment is copied from the field so the preview has the latest text even if no
		// watcher ran for it.
		newRecord.setComment(commentText.getText().toString());
		Fragment recordPreviewFragment = new RecordPreviewFragment(mContext,
				newRecord);
		FragmentManager mFragmentManager = ((FragmentActivity) mContext)
				.getSupportFragmentManager();

		// The preview is added on top of the current page and pushed onto the back stack, so back
		// returns to the result page with its state intact.
		mFragmentManager.beginTransaction()
				.add(R.id.frame_container, recordPreviewFragment)
				.addToBackStack("frgmt").commit();
	}
	
	private void closeSlidingMenuPane() {
		// The menu may not exist yet; callers also wrap this call in try/catch and print anything
		// that is thrown.
		if (MainActivity.slideMenu != null) {
			MainActivity.slideMenu.closePane();
		}
	}

	/**
	 * Affects only pages bound after the call.
	 */
	public void setRTL(boolean flag){
		isRTL = flag;
	}

	/**
	 * Uploads the finished record when the data came from a parent app and the network is up. A
	 * blocking progress dialog is shown while it runs, then the record is stored locally and
	 * handed back to the parent app.
	 */
	public class GetJsonResponseStringFromServerTask extends
			AsyncTask<PatientRecord, String, String> {
		PatientRecord pRecord;
		/**
		 * Shadows the outer static mContext inside the task. getDataInJsonObject, called from
		 * here, still uses the outer field.
		 */
		Context mContext;
		ProgressDialog dialog;
		JSONObject jsonObject;

		public GetJsonResponseStringFromServerTask(Context context) {
			mContext = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			String uploading_to_server = mContext.getString(R.string.uploading_to_server);
			String please_wait = mContext.getString(R.string.please_wait);
			String dialogMessage = uploading_to_server + "\n" + please_wait + "...";
			this.dialog = new ProgressDialog(mContext);
			this.dialog.setMessage(dialogMessage);
			// Cannot be cancelled, so the user waits for onPostExecute to dismiss it.
			this.dialog.setCancelable(false);
			this.dialog.show();
		}

		@Override
		protected String doInBackground(PatientRecord... params) {
			String jsonData = "";
			try {
				// Every record passed in is sent, but only the last response text is returned. If
				// every request fails, the result is the empty string.
				for (int i = 0; i < params.length; i++) {
					try {
						PatientRecord patRecord = params[i];
						// The request JSON comes from Utils.createJsonFromPatientRecordData, not
						// from getDataInJsonObject, so the server and the parent app receive
						// different shapes.
						JSONObject requestJson = Utils.createJsonFromPatientRecordData(mContext, patRecord);
						JSONObject responseJson = Utils.getJsonFromUrl("https://records-api.example/api/wsIndexPage.php",requestJson);
						jsonData = responseJson.toString();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return jsonData;
		}

		private void showToastOnServerResponse(String result){
			// Success is detected by finding this exact text in the response, so spacing in the
			// response has to match it. On a match the record is marked uploaded with the value 30
			// before it is stored, and the copy sent to the parent app is flagged as online.
			if(result.contains("\"status_code\":26")){
				newRecord.setUploaded(30);
				DatabaseHelper.getInstance(mContext).addNewRecond(newRecord);
				String recordJson = getDataInJsonObject(newRecord,true);
				openApp(mContext,SavePreferenceAndData.getInstance(mContext).getStringData("demo_package"), recordJson);
				((Activity)(mContext)).finish();
			}else{
					
				// In any other case, including an empty response, the record is still stored and
				// returned to the parent app, flagged as not online, after a saved toast.
				DatabaseHelper.getInstance(mContext).addNewRecond(newRecord);
			    String successMessage = mContext.getString(R.string.new_record_saved);				
				Toast.makeText(mContext, successMessage, Toast.LENGTH_SHORT).show();	
				String recordJson = getDataInJsonObject(newRecord,false);
				openApp(mContext,SavePreferenceAndData.getInstance(mContext).getStringData("demo_package"), recordJson);
				((Activity)(mContext)).finish();
			}
		}

		@Override
		protected void onPostExecute(final String result) {
			super.onPostExecute(result);
			// Runs on the UI thread, which allows the dialog dismissal, the toast and the activity
			// finish.
			dialog.dismiss();
			showToastOnServerResponse(result);
		}
	}
}
