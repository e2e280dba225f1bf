/*
 * Displays one patient record as a sheet of question labels beside the recorded answers, and lets
 * the user delete it, go back, or upload it after a confirmation dialog. onCreateView reads the
 * position and size and inflates the layout. onViewCreated then attaches one shared click listener
 * and fills every row, putting labels and answers into opposite columns when the locale is Arabic.
 * An upload runs in the inner AsyncTask, which turns the record into JSON, posts it and reads a
 * status code from the reply. On the success code, the task marks the record uploaded in the
 * database and updates this screen. Static flags, the toast and the sliding menu on MainActivity
 * are shared with the rest of the app.
 */
package com.np.epilepsydiagnosis.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.np.epilepsydiagnosis.MainActivity;
import com.np.epilepsydiagnosis.R;
import com.np.epilepsydiagnosis.bean.PatientRecord;
import com.np.epilepsydiagnosis.database.DatabaseHelper;
import com.np.epilepsydiagnosis.utils.UiUtils;
import com.np.epilepsydiagnosis.utils.Utils;

import org.json.JSONObject;

/**
 * Shows one PatientRecord read-only, with buttons to delete it, upload it and go back. The record
 * comes in through the constructor and is kept in the saved state. The "position" and "size"
 * values come from the arguments bundle.
 */
public class RecordDetailViewFragment extends Fragment {
	/**
	 * Supplied by the one-argument constructor, or restored from saved state in onCreate.
	 * onViewCreated reads it without a null check, so one of those two paths must have filled it
	 * before the view is built.
	 */
	private PatientRecord record;
	/**
	 * Chosen in onViewCreated to match the locale's column order. The upload task writes the new
	 * upload state into it after a successful reply.
	 */
	private TextView uploadStatusTextView;
	/**
	 * Loaded in onCreateView, which runs before onViewCreated, where it is applied to every label
	 * and answer view.
	 */
	Typeface FONT;
	private ImageView deleteButton;
	private ImageView backButton;
	private LinearLayout recordContainer;
	private ImageView uploadButton;
	/**
	 * Read from the arguments on every onCreateView and shown in the header as "position / size".
	 * For example, 3 and 10 display "3 / 10".
	 */
	int position;
	int size;

	/**
	 * Used when the system rebuilds the fragment; onCreate then reads the record from the saved
	 * state.
	 */
	public RecordDetailViewFragment() {
	}

	/**
	 * The record is held only in the field. onSaveInstanceState copies it into the bundle, so it
	 * survives a rebuild that goes through the no-argument constructor.
	 */
	public RecordDetailViewFragment(PatientRecord record) {
		this.record = record;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept across a rotation, so a running upload reports to the screen that shows it.
		setRetainInstance(true);
		// Saved state exists only when the fragment is being rebuilt. On a first creation, the
		// record from the constructor stays as it is.
		if (savedInstanceState != null) {
			record = (PatientRecord) savedInstanceState.getSerializable("record");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The record goes in under the same key that onCreate reads back, and PatientRecord must
		// be Serializable for this call.
		outState.putSerializable("record", record);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The arguments bundle must be set by whoever creates this fragment, or this line fails.
		// If "position" or "size" is missing, getInt returns 0 for it.
		Bundle bundle = getArguments();
		position = bundle.getInt("position");
		size = bundle.getInt("size");
		// These shared flags on MainActivity are set again in onViewCreated, and isEnteringData in
		// onResume, so they hold each time the view is rebuilt or the fragment comes back to the
		// front.
		MainActivity.isEnteringData = false;
		MainActivity.isBackFromDetailView = true;
		View rootView = inflater.inflate(R.layout.record_view_layout_new,
				container, false);
		// The typeface is created from the asset each time the view is built, before onViewCreated
		// uses it.
		FONT = Typeface.createFromAsset(getActivity().getAssets(),
				UiUtils.DROIDSANS);
		return rootView;
	}

	/**
	 * One listener serves every clickable view and dispatches on the view id. An id not listed
	 * below does nothing.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.delete_button:
				showDeleteRecordDialog(v);
				break;
			// A tap on the header, the record number or the record body only closes the sliding
			// menu, if it is open.
			case R.id.record_header:
			case R.id.record_container:
			case R.id.record_number:
				closeSlidingMenuPane();
				break;
			// Closes the menu first, then pops the back stack at once, which returns to the
			// fragment that opened this one.
			case R.id.back_button:
				closeSlidingMenuPane();
				FragmentManager fragmentManager = getActivity()
						.getSupportFragmentManager();
				fragmentManager.popBackStackImmediate();
				break;
			// A null record ignores the tap with no message. An expired session shows a toast, and
			// only a live session reaches the confirmation dialog.
			case R.id.upload_button:
				if (record != null) {
					if (!Utils.isSessionExpired(getActivity())) {
						showPersonalInfoConfirmDialog(v);
					} else {
						UiUtils.showToast(
								getActivity(),
								v,
								"You cannot upload record at the moment. \nYour session has expired.",
								MainActivity.toast);
					}
				}
				break;
			}
		}

		// Builds a confirmation dialog with a centred white message. Touching outside it does not
		// close it, so only Yes, No or the back key can dismiss it.
		private void showPersonalInfoConfirmDialog(final View v) {
			AlertDialog.Builder popupBuilder = new AlertDialog.Builder(
					getActivity());

			TextView messageView = new TextView(getActivity());

			messageView.setText(getActivity().getString(
					R.string.personal_info_confirm_message));
			messageView.setGravity(Gravity.CENTER);
			messageView.setTextSize(18);
			messageView.setTextColor(Color.WHITE);
			popupBuilder.setView(messageView);
			final AlertDialog alertDialog = popupBuilder.create();
			alertDialog.setCanceledOnTouchOutside(false);
			alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
					getString(R.string.yes), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// The network check runs when Yes is pressed, not when the dialog
							// opened, so a connection lost in between gives the toast instead of
							// an upload.
							if (Utils.isNetworkAvailable(getActivity())) {
								uploadRecordToServerTask(record);
							} else {
								UiUtils.showToast(
										getActivity(),
										v,
										getActivity()
												.getString(
														R.string.internet_not_available),
										MainActivity.toast);
							}
							// The dialog is closed on both the upload path and the no-network
							// path.
							dialog.cancel();
						}
					});
			alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.no), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});

			// Acts only when the back key is released and not cancelled. It closes the dialog and
			// reports the key as handled; any other key returns false and gets the dialog's
			// default handling.
			alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					boolean isBackPressed = false;

					if ((keyCode == KeyEvent.KEYCODE_BACK)
							&& event.getAction() == KeyEvent.ACTION_UP
							&& !event.isCanceled()) {
						alertDialog.cancel();
						isBackPressed = true;
					}

					return isBackPressed;
				}
			});
			alertDialog.show();
		}
	};

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		MainActivity.isBackFromDetailView = true;
		// The header and the record number both close the sliding menu when tapped, like the
		// record body.
		TextView headerText = (TextView) view.findViewById(R.id.record_header);
		deleteButton = (ImageView) view.findViewById(R.id.delete_button);
		deleteButton.setOnClickListener(mOnClickListener);
		uploadButton = (ImageView) view.findViewById(R.id.upload_button);
		uploadButton.setOnClickListener(mOnClickListener);
		backButton = (ImageView) view.findViewById(R.id.back_button);
		backButton.setOnClickListener(mOnClickListener);

		headerText.setTypeface(FONT);
		// The clinic number becomes the screen title, and this is the first place a null record
		// would fail.
		headerText.setText(record.getClinicNumber());
		headerText.setOnClickListener(mOnClickListener);
		// The Arabic layout swaps the columns, so the answer is in the plain view there.
		this.uploadStatusTextView = (TextView) view.findViewById(
				Utils.isArabic(getActivity()) ? R.id.uploaded : R.id.uploaded_response);

		// The header counter shows the position and size read in onCreateView.
		TextView headerNumberText = (TextView) view
				.findViewById(R.id.record_number);

		headerNumberText.setTypeface(FONT);
		headerNumberText.setText(position + " / " + size);
		headerNumberText.setOnClickListener(mOnClickListener);
		recordContainer = (LinearLayout) view.findViewById(R.id.record_container);
		recordContainer.setOnClickListener(mOnClickListener);
		MainActivity.isEnteringData = false;

		// In the Arabic branch, the *_response views get the question labels and the plain views
		// get the answers. This is the mirror of the else branch, so any row added must be added
		// to both branches with the ids swapped.
		if (Utils.isArabic(getActivity())) {
			((TextView) view.findViewById(R.id.eye_witness_response))
					.setText(getActivity().getResources().getString(
							R.string.question1));
			((TextView) view.findViewById(R.id.gender_response))
					.setText(getActivity().getResources().getString(
							R.string.question2));
			((TextView) view.findViewById(R.id.age_response))
					.setText(getActivity().getResources().getString(
							R.string.question_age));
			((TextView) view.findViewById(R.id.predisposing_response))
					.setText(getActivity().getResources().getString(
							R.string.question3));
			((TextView) view.findViewById(R.id.color_response))
					.setText(getActivity().getResources().getString(
							R.string.question4));
			((TextView) view.findViewById(R.id.stiffening_response))
					.setText(getActivity().getResources().getString(
							R.string.question5));
			((TextView) view.findViewById(R.id.shaking_response))
					.setText(getActivity().getResources().getString(
							R.string.question6));
			((TextView) view.findViewById(R.id.toungue_response))
					.setText(getActivity().getResources().getString(
							R.string.question7));
			((TextView) view.findViewById(R.id.incontinence_response))
					.setText(getActivity().getResources().getString(
							R.string.question8));
			((TextView) view.findViewById(R.id.head_response))
					.setText(getActivity().getResources().getString(
							R.string.question9));
			((TextView) view.findViewById(R.id.eyes_response))
					.setText(getActivity().getResources().getString(
							R.string.question10));
			((TextView) view.findViewById(R.id.communicate_response))
					.setText(getActivity().getResources().getString(
							R.string.question11));
			((TextView) view.findViewById(R.id.weakness_response))
					.setText(getActivity().getResources().getString(
							R.string.question12));
			((TextView) view.findViewById(R.id.probability_response))
					.setText(getActivity().getResources().getString(
							R.string.probability_of_epilepsy));
			((TextView) view.findViewById(R.id.comment))
					.setText(getActivity().getResources().getString(
							R.string.comments));
			((TextView) view.findViewById(R.id.uploaded_response))
					.setText(getActivity().getResources().getString(
							R.string.record_uploaded));
			((TextView) view.findViewById(R.id.before_attack))
					.setText(getActivity().getResources().getString(
							R.string.before_attack));
			((TextView) view.findViewById(R.id.during_attack))
					.setText(getActivity().getResources().getString(
							R.string.during_attack));
			((TextView) view.findViewById(R.id.after_attack))
					.setText(getActivity().getResources().getString(
							R.string.after_attack));
			((TextView) view.findViewById(R.id.interpretation))
			.setText(getActivity().getResources().getString(
					R.string.interpretation));

			((TextView) view.findViewById(R.id.eye_witness))
					.setText(getResponseString(record.getEyeWitness()));
			((TextView) view.findViewById(R.id.gender))
					.setText(getResponseString(record.getGender()));
			((TextView) view.findViewById(R.id.age))
					.setText(record.getAge());
			((TextView) view.findViewById(R.id.predisposing))
					.setText(getResponseString(record.getPredisposing()));
			((TextView) view.findViewById(R.id.color))
					.setText(getResponseString(record.getColor()));
			((TextView) view.findViewById(R.id.stiffening))
					.setText(getResponseString(record.getStiffening()));
			((TextView) view.findViewById(R.id.shaking))
					.setText(getResponseString(record.getShaking()));
			((TextView) view.findViewById(R.id.toungue))
					.setText(getResponseString(record.getToungue()));
			((TextView) view.findViewById(R.id.incontinence))
					.setText(getResponseString(record.getIncontinence()));
			((TextView) view.findViewById(R.id.head))
					.setText(getResponseString(record.getHead()));
			((TextView) view.findViewById(R.id.eyes))
					.setText(getResponseString(record.getEyes()));
			((TextView) view.findViewById(R.id.communicate))
					.setText(getResponseString(record.getCommunicate()));
			((TextView) view.findViewById(R.id.weakness))
					.setText(getResponseString(record.getWeakness()));
			
			// Clamps the score so that 100 shows as 99 and 0 shows as 1. Any stored value from 0
			// to 100 is therefore displayed within 1 to 99.
			int probability = record.getProbability();
			if(probability == 100){
				probability = 99;
			}else if(probability == 0){
				probability = 1;
			}
			// Bands: 80 to 100 gives row1, and 31 to 79 gives row2. At 30 or below, the eye
			// witness code picks the text: 1 gives row3 and 0 gives row4, while any other code
			// leaves the empty string. For example, 45 gives row2, and a stored 0 with eye witness
			// 1 becomes 1 and gives row3.
			String interpretationString = "";
			if(probability >= 80 && probability <= 100){
				interpretationString = getString(R.string.probab_table_row1);
			}else if(probability > 30 && probability < 80){
				interpretationString = getString(R.string.probab_table_row2);
			}else if(probability <=30 && record.getEyeWitness() == 1){
				interpretationString = getString(R.string.probab_result_row3);
			}else if(probability <=30 && record.getEyeWitness() == 0){
				interpretationString = getString(R.string.probab_table_row4);
			}
			
			((TextView) view.findViewById(R.id.probability)).setText(""
					+ probability);
			((TextView) view.findViewById(R.id.interpretation_result_string)).setText(""
					+ interpretationString);
			((TextView) view.findViewById(R.id.comment_response))
					.setText(record.getComment());
			((TextView) view.findViewById(R.id.uploaded))
					.setText(getResponseString(record.getUploaded()));

		} else {
			((TextView) view.findViewById(R.id.eye_witness))
					.setText(getActivity().getResources().getString(
							R.string.question1));
			((TextView) view.findViewById(R.id.gender))
					.setText(getActivity().getResources().getString(
							R.string.question2));
			((TextView) view.findViewById(R.id.age))
			.setText(getActivity().getResources().getString(
					R.string.question_age));
			((TextView) view.findViewById(R.id.predisposing))
					.setText(getActivity().getResources().getString(
							R.string.question3));
			((TextView) view.findViewById(R.id.color))
					.setText(getActivity().getResources().getString(
							R.string.question4));
			((TextView) view.findViewById(R.id.stiffening))
					.setText(getActivity().getResources().getString(
							R.string.question5));
			((TextView) view.findViewById(R.id.shaking))
					.setText(getActivity().getResources().getString(
							R.string.question6));
			((TextView) view.findViewById(R.id.toungue))
					.setText(getActivity().getResources().getString(
							R.string.question7));
			((TextView) view.findViewById(R.id.incontinence))
					.setText(getActivity().getResources().getString(
							R.string.question8));
			((TextView) view.findViewById(R.id.head))
					.setText(getActivity().getResources().getString(
							R.string.question9));
			((TextView) view.findViewById(R.id.eyes))
					.setText(getActivity().getResources().getString(
							R.string.question10));
			((TextView) view.findViewById(R.id.communicate))
					.setText(getActivity().getResources().getString(
							R.string.question11));
			((TextView) view.findViewById(R.id.weakness))
					.setText(getActivity().getResources().getString(
							R.string.question12));
			((TextView) view.findViewById(R.id.probability))
					.setText(getActivity().getResources().getString(
							R.string.probability_of_epilepsy));
			((TextView) view.findViewById(R.id.comment))
					.setText(getActivity().getResources().getString(
							R.string.comments));
			((TextView) view.findViewById(R.id.uploaded))
					.setText(getActivity().getResources().getString(
							R.string.record_uploaded));
			((TextView) view.findViewById(R.id.before_attack))
					.setText(getActivity().getResources().getString(
							R.string.before_attack));
			((TextView) view.findViewById(R.id.during_attack))
					.setText(getActivity().getResources().getString(
							R.string.during_attack));
			((TextView) view.findViewById(R.id.after_attack))
					.setText(getActivity().getResources().getString(
							R.string.after_attack));
			((TextView) view.findViewById(R.id.interpretation))
			.setText(getActivity().getResources().getString(
					R.string.interpretation));
			((TextView) view.findViewById(R.id.eye_witness_response))
					.setText(getResponseString(record.getEyeWitness()));
			((TextView) view.findViewById(R.id.gender_response))
					.setText(getResponseString(record.getGender()));
			((TextView) view.findViewById(R.id.age_response))
			.setText(record.getAge());
			((TextView) view.findViewById(R.id.predisposing_response))
					.setText(getResponseString(record.getPredisposing()));
			((TextView) view.findViewById(R.id.color_response))
					.setText(getResponseString(record.getColor()));
			((TextView) view.findViewById(R.id.stiffening_response))
					.setText(getResponseString(record.getStiffening()));
			((TextView) view.findViewById(R.id.shaking_response))
					.setText(getResponseString(record.getShaking()));
			((TextView) view.findViewById(R.id.toungue_response))
					.setText(getResponseString(record.getToungue()));
			((TextView) view.findViewById(R.id.incontinence_response))
					.setText(getResponseString(record.getIncontinence()));
			((TextView) view.findViewById(R.id.head_response))
					.setText(getResponseString(record.getHead()));
			((TextView) view.findViewById(R.id.eyes_response))
					.setText(getResponseString(record.getEyes()));
			((TextView) view.findViewById(R.id.communicate_response))
					.setText(getResponseString(record.getCommunicate()));
			((TextView) view.findViewById(R.id.weakness_response))
					.setText(getResponseString(record.getWeakness()));
			// Same clamp and interpretation bands as the Arabic branch. A change to the thresholds
			// has to be made in both places.
			int probability = record.getProbability();
			if(probability == 100){
				probability = 99;
			}else if(probability == 0){
				probability = 1;
			}
			String interpretationString = "";
			if(probability >= 80 && probability <= 100){
				interpretationString = getString(R.string.probab_table_row1);
			}else if(probability > 30 && probability < 80){
				interpretationString = getString(R.string.probab_table_row2);
			}else if(probability <=30 && record.getEyeWitness() == 1){
				interpretationString = getString(R.string.probab_result_row3);
			}else if(probability <=30 && record.getEyeWitness() == 0){
				interpretationString = getString(R.string.probab_table_row4);
			}
			
			((TextView) view.findViewById(R.id.probability_response))
					.setText(""
							+ probability);
			((TextView) view.findViewById(R.id.interpretation_result_string)).setText(""
					+ interpretationString);				
			((TextView) view.findViewById(R.id.comment_response))
					.setText(record.getComment());
			// The upload row shows "No" when the code is 3 or its mapped text, trimmed, equals
			// "Not Known". Otherwise it shows the mapped text; for example, code 30, set after a
			// successful upload, shows the yes string.
			if (!getResponseString(record.getUploaded()).trim().equals(
					"Not Known") && record.getUploaded() != 3) {
				((TextView) view.findViewById(R.id.uploaded_response))
						.setText(getResponseString(record.getUploaded()));
			} else {
				((TextView) view.findViewById(R.id.uploaded_response))
						.setText("No");
			}
		}

		((TextView) view.findViewById(R.id.eye_witness_response))
				.setTypeface(FONT);
		((TextView) view.findViewById(R.id.gender_response)).setTypeface(FONT);
		((TextView) view.findViewById(R.id.age_response)).setTypeface(FONT);
		((TextView) view.findViewById(R.id.predisposing_response))
				.setTypeface(FONT);
		((TextView) view.findViewById(R.id.color_response)).setTypeface(FONT);
		((TextView) view.findViewById(R.id.stiffening_response))
				.setTypeface(FONT);
		((TextView) view.findViewById(R.id.shaking_response)).setTypeface(FONT);
		((TextView) view.findViewById(R.id.toungue_response)).setTypeface(FONT);
		((TextView) view.findViewById(R.id.incontinence_response))
				.setTypeface(FONT);
		((TextView) view.findViewById(R.id.head_response)).setTypeface(FONT);
		((TextView) view.findViewById(R.id.eyes_response)).setTypeface(FONT);
		((TextView) view.findViewById(R.id.communicate_response))
				.setTypeface(FONT);
		((TextView) view.findViewById(R.id.weakness_response)).setTypeface(FONT);
		((TextView) view.findViewById(R.id.probability_response))
				.setTypeface(FONT);
		((TextView) view.findViewById(R.id.comment_response)).setTypeface(FONT);
		((TextView) view.findViewById(R.id.uploaded_response)).setTypeface(FONT);

		((TextView) view.findViewById(R.id.eye_witness)).setTypeface(FONT);
		((TextView) view.findViewById(R.id.gender)).setTypeface(FONT);
		((TextView) view.findViewById(R.id.age)).setTypeface(FONT);
		((TextView) view.findViewById(R.id.predisposing)).setTypeface(FONT);
		((TextView) view.findViewById(R.id.color)).setTypeface(FONT);
		((TextView) view.findViewById(R.id.stiffening)).setTypeface(FONT);
		((TextView) view.findViewById(R.id.shaking)).setTypeface(FONT);
		((TextView) view.findViewById(R.id.toungue)).setTypeface(FONT);
		((TextView) view.findViewById(R.id.incontinence)).setTypeface(FONT);
		((TextView) view.findViewById(R.id.head)).setTypeface(FONT);
		((TextView) view.findViewById(R.id.eyes)).setTypeface(FONT);
		((TextView) view.findViewById(R.id.communicate)).setTypeface(FONT);
		((TextView) view.findViewById(R.id.weakness)).setTypeface(FONT);
		((TextView) view.findViewById(R.id.probability)).setTypeface(FONT);
		((TextView) view.findViewById(R.id.comment)).setTypeface(FONT);
		((TextView) view.findViewById(R.id.uploaded)).setTypeface(FONT);
		((TextView) view.findViewById(R.id.before_attack)).setTypeface(FONT);
		((TextView) view.findViewById(R.id.during_attack)).setTypeface(FONT);
		((TextView) view.findViewById(R.id.after_attack)).setTypeface(FONT);
		((TextView) view.findViewById(R.id.interpretation)).setTypeface(FONT);
		((TextView) view.findViewById(R.id.interpretation_result_string)).setTypeface(FONT);		
		// The superclass call comes after all the views are filled. Nothing above depends on it
		// running first.
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Maps stored answer codes to display text. 0 and 31 give no, 1 and 30 give yes, 2 and 3 give
	 * not known, 20 gives male and 21 gives female. Any other code returns null, which setText
	 * shows as empty.
	 */
	private String getResponseString(int response) {
		String resultantString = null;
		if (response == 3) {
			resultantString = getActivity().getResources().getString(
					R.string.notknown);
		} else if (response == 1) {
			resultantString = getActivity().getResources().getString(
					R.string.yes);
		} else if (response == 0) {
			resultantString = getActivity().getResources().getString(R.string.no);
		} else if (response == 20) {
			resultantString = getActivity().getResources().getString(
					R.string.male);
		} else if (response == 21) {
			resultantString = getActivity().getResources().getString(
					R.string.female);
		}  else if (response == 2) {
			resultantString = getActivity().getResources().getString(
					R.string.notknown);
		}  else if (response == 30) {
			resultantString = getActivity().getResources().getString(
					R.string.yes);
		} else if (response == 31) {
			resultantString = getActivity().getResources().getString(R.string.no);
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
		// Cleared again each time the fragment returns to the front, as well as in onCreateView
		// and onViewCreated.
		MainActivity.isEnteringData = false;
	}

	/**
	 * The sliding menu is a static on MainActivity that may not exist yet, so the call is guarded
	 * against null.
	 */
	private void closeSlidingMenuPane() {
		if (MainActivity.slideMenu != null) {
			MainActivity.slideMenu.closePane();
		}
	}

	/**
	 * Builds the same kind of confirmation dialog as the upload one. Yes deletes the record, shows
	 * a toast and replaces this screen with a new ViewRecordFragment; No only closes the dialog.
	 */
	private void showDeleteRecordDialog(final View v) {
		AlertDialog.Builder popupBuilder = new AlertDialog.Builder(getActivity());

		TextView messageView = new TextView(getActivity());

		messageView.setText(getActivity().getString(
				R.string.delete_record_dialog_message));
		messageView.setGravity(Gravity.CENTER);
		messageView.setTextSize(18);
		messageView.setTextColor(Color.WHITE);
		popupBuilder.setView(messageView);
		final AlertDialog alertDialog = popupBuilder.create();
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
				getActivity().getString(R.string.yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						DatabaseHelper dbHelper = DatabaseHelper
								.getInstance(getActivity());
						// The row is deleted before leaving the screen, so the record list that
						// follows is created after the deletion.
						dbHelper.deleteRecord(record);
						UiUtils.showToast(
								getActivity(),
								v,
								getActivity().getString(
										R.string.record_deleted),
								MainActivity.toast);
						// A new list fragment replaces this one instead of popping back. The
						// transaction is not added to the back stack, so back does not return to
						// the deleted record.
						Fragment fragment = new ViewRecordFragment();
						FragmentManager fragmentManager = getActivity()
								.getSupportFragmentManager();
						fragmentManager.beginTransaction()
								.replace(R.id.frame_container, fragment)
								.commit();
						dialog.cancel();
					}
				});

		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getActivity()
				.getString(R.string.no), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});

		// Same back-key handling as the upload dialog: only a release that is not cancelled closes
		// it, and it consumes the key.
		alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				boolean isBackPressed = false;

				if ((keyCode == KeyEvent.KEYCODE_BACK)
						&& event.getAction() == KeyEvent.ACTION_UP
						&& !event.isCanceled()) {
					alertDialog.cancel();
					isBackPressed = true;
				}

				return isBackPressed;
			}
		});
		alertDialog.show();
	}

	/**
	 * Any exception thrown while creating or starting the task is printed and swallowed. The user
	 * then sees neither a progress dialog nor a toast.
	 */
	private void uploadRecordToServerTask(PatientRecord record) {
		try {
			// send record to the server in background.
			new GetJsonResponseStringFromServerTask(getActivity(), record)
					.execute("https://records.example/api/wsIndexPage.php");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Class which create a Http request and thread oriented Task
	 */
	public class GetJsonResponseStringFromServerTask extends
			AsyncTask<String, String, String> {

		/**
		 * The record to send and the context used for strings and the progress dialog, both set by
		 * the constructor.
		 */
		PatientRecord record;
		ProgressDialog dialog;
		Context mContext;
		View view;
		int selectedPos;

		/**
		 * The two-argument form used by uploadRecordToServerTask; it sets only the record and the
		 * context.
		 */
		public GetJsonResponseStringFromServerTask(Context context,
				PatientRecord pRecord) {
			this.record = pRecord;
			this.mContext = context;
		}

		public GetJsonResponseStringFromServerTask(Context context,
				PatientRecord pRecord, int position, View v) {
			this.record = pRecord;
			this.mContext = context;
			this.selectedPos = position;
			this.view = v;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress message is the uploading string and the please-wait string on separate
			// lines, followed by "...".
			String dialogMessage = mContext
					.getString(R.string.uploading_to_server)
					+ "\n"
					+ mContext.getString(R.string.please_wait) + "...";
			// show progress dialog here.
			dialog = new ProgressDialog(mContext);
			dialog.setMessage(dialogMessage);
			// Not cancelable, so the user cannot dismiss it while the request runs. It stays up
			// until onPostExecute.
			dialog.setCancelable(false);
			// If the window cannot show the dialog, show throws, and the dialog is dismissed so it
			// is not left half-open.
			try {
				dialog.show();
			} catch (Exception e) {
				dialog.dismiss();
			}

		}

		@Override
		protected String doInBackground(String... params) {
			// Stays empty if building the JSON, the request or reading the reply throws anything.
			// An empty result matches no status code, so onPostExecute falls through to the
			// default server message.
			String responseString = "";
			try {
				// The endpoint is the first and only argument passed to execute.
				String url = params[0];
				JSONObject jsonObject = Utils
						.createJsonFromPatientRecordData(mContext, record);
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
			// hide progress dialog here; after a rotation its window is already gone.
			try {
				// Any exception from dismiss is ignored so that the response toast still appears.
				dialog.dismiss();
			} catch (Exception e) {
			}
			showToastOnServerResponse(result);
		}

		/**
		 * Looks for each status code as a substring of the reply's JSON text, without parsing it,
		 * and tests the codes in order. Codes 11, 12 and 13 share one message. getView and
		 * getString here belong to the enclosing fragment.
		 */
		private void showToastOnServerResponse(String result) {
			if (result.contains("\"status_code\":11")) {
				UiUtils.showToast(mContext, getView(),
						getString(R.string.posted_data_is_incorrect),
						MainActivity.toast);
			} else if (result.contains("\"status_code\":12")) {
				UiUtils.showToast(mContext, getView(),
						getString(R.string.posted_data_is_incorrect),
						MainActivity.toast);
			} else if (result.contains("\"status_code\":13")) {
				UiUtils.showToast(mContext, getView(),
						getString(R.string.posted_data_is_incorrect),
						MainActivity.toast);
			} else if (result.contains("\"status_code\":14")) {
				UiUtils.showToast(mContext, getView(),
						getString(R.string.user_already_exist),
						MainActivity.toast);
			} else if (result.contains("\"status_code\":15")) {
				UiUtils.showToast(mContext, getView(),
						getString(R.string.posted_key_invalid),
						MainActivity.toast);
			} else if (result.contains("\"status_code\":16")) {
				UiUtils.showToast(mContext, getView(),
						getString(R.string.key_already_used), MainActivity.toast);
			} else if (result.contains("\"status_code\":17")) {
				UiUtils.showToast(mContext, getView(),
						getString(R.string.user_created_successfully),
						MainActivity.toast);
			} else if (result.contains("\"status_code\":18")) {
				UiUtils.showToast(mContext, getView(),
						getString(R.string.invalid_session_id),
						MainActivity.toast);
			} else if (result.contains("\"status_code\":19")) {
				UiUtils.showToast(mContext, getView(),
						getString(R.string.invalid_username_or_password),
						MainActivity.toast);
			} else if (result.contains("\"status_code\":20")) {
				UiUtils.showToast(mContext, getView(),
						getString(R.string.invalid_username), MainActivity.toast);
			} else if (result.contains("\"status_code\":21")) {
				UiUtils.showToast(mContext, getView(),
						getString(R.string.invalid_password), MainActivity.toast);
			} else if (result.contains("\"status_code\":22")) {
				UiUtils.showToast(mContext, getView(),
						getString(R.string.login_successful), MainActivity.toast);
			} else if (result.contains("\"status_code\":23")) {
				UiUtils.showToast(mContext, getView(),
						getString(R.string.login_failed), MainActivity.toast);
			} else if (result.contains("\"status_code\":24")) {
				UiUtils.showToast(mContext, getView(),
						getString(R.string.password_changed),
						MainActivity.toast);
			} else if (result.contains("\"status_code\":25")) {
				UiUtils.showToast(mContext, getView(),
						getString(R.string.field_must_not_empty),
						MainActivity.toast);
			} else if (result.contains("\"status_code\":26")) {
				// Code 26 is the only reply that changes state. Every other branch only shows a
				// toast.
				UiUtils.showToast(mContext, getView(),
						getString(R.string.patient_record_uploaded_successfully),
						MainActivity.toast);
				// 30 is stored as the uploaded code, which getResponseString shows as yes. The
				// change is saved to the database before the screen is updated.
				record.setUploaded(30);		
				DatabaseHelper.getInstance(getActivity()).updateRecord(record);
				// INVISIBLE hides the button but keeps its layout space, so the header does not
				// shift.
				uploadButton.setVisibility(View.INVISIBLE);
				// Writes the new state into the column chosen in onViewCreated; for code 30 that
				// is the yes string.
				uploadStatusTextView.setText(getResponseString(record.getUploaded()));			
			} else {
				// Reached for an empty result, a reply without a known code, or any code outside
				// 11 to 26.
				UiUtils.showToast(mContext, getView(),
						getString(R.string.default_server_response_message),
						MainActivity.toast);
			}
		}
	}
}
