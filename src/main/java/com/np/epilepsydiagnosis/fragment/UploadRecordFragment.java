/*
 * Lists the logged-in user's patient records from the local database and uploads the ones not yet
 * marked as uploaded. After a session check and a confirmation dialog, the header button gathers
 * records whose uploaded value is not 30 and hands them to an AsyncTask. The task posts each one
 * as JSON, and when the server answers with status 26 it marks the record 30 in both the object
 * and the database. The task then refreshes the static adapter and shows or hides the static
 * header button, which changeUploadButtonVisibility also sets on creation and resume. recordList
 * is shared by the dialog, the task and the visibility check.
 */
package com.np.epilepsydiagnosis.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.np.epilepsydiagnosis.MainActivity;
import com.np.epilepsydiagnosis.R;
import com.np.epilepsydiagnosis.adapter.UploadRecordAdapter;
import com.np.epilepsydiagnosis.bean.PatientRecord;
import com.np.epilepsydiagnosis.database.DatabaseHelper;
import com.np.epilepsydiagnosis.utils.RecordConstants;
import com.np.epilepsydiagnosis.utils.UiUtils;
import com.np.epilepsydiagnosis.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UploadRecordFragment extends Fragment {

	private ListView listView;
	/**
	 * Static, so every instance shares one adapter. onViewCreated replaces it, and the task's
	 * onPostExecute refreshes it.
	 */
	public static UploadRecordAdapter adapter;
	/**
	 * Loaded in onViewCreated. The upload task works on these same record objects, so its changes
	 * show up here without reloading from the database.
	 */
	private ArrayList<PatientRecord> recordList;
	private Typeface FONT;
	private TextView emptyListTextView;
	/**
	 * Static and reassigned each time onCreateView runs; the task's onPostExecute sets its
	 * visibility.
	 */
	public static TextView headerButton;
	JSONObject responseJsonObject;
	
	/**
	 * Returns false so the touched view still gets its normal click and scroll handling after the
	 * pane closes.
	 */
	private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (MainActivity.slideMenu != null) {
				MainActivity.slideMenu.closePane();
			}
			return false;
		}
	};

	/**
	 * Taps on list rows are accepted and do nothing.
	 */
	private AdapterView.OnItemClickListener mClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
		}
	};

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {

			// Uploading needs a session that has not expired. Otherwise only a toast is shown and
			// no dialog opens.
			if (v.getId() == R.id.header_button) {
				
				if (!Utils.isSessionExpired(getActivity())) {
					showPersonalInfoConfirmDialog(v);
				} else {
					UiUtils.showToast(getActivity(), v,
							"You cannot upload record at the moment. \nYour session has expired.",
							MainActivity.toast);
				}
			} else if (v.getId() == R.id.header_text) {
				// A click on the header text only closes the pane.
				if (MainActivity.slideMenu != null) {
					MainActivity.slideMenu.closePane();
				}
			}
		}
		
		// The dialog's Yes handler reads recordList at the moment it is pressed, not when the
		// dialog was built.
		private void showPersonalInfoConfirmDialog(final View v){
			AlertDialog.Builder popupBuilder = new AlertDialog.Builder(getActivity());
			TextView messageView = new TextView(getActivity());
			messageView.setText(getActivity().getString(R.string.personal_info_confirm_message));
			messageView.setGravity(Gravity.CENTER);
			messageView.setTextSize(18f);
			messageView.setTextColor(Color.WHITE);
			popupBuilder.setView(messageView);
			final AlertDialog alertDialog = popupBuilder.create();
			// Touches outside the dialog do not dismiss it, so only Yes, No or Back close it.
			alertDialog.setCanceledOnTouchOutside(false);

			alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.yes),
					new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, int id) {
							// With an empty list, Yes just closes the dialog. With records, it
							// also needs a network connection before the upload starts, and
							// without one only a toast appears.
							if (recordList.size() >= 1) {
								// Upload only when there are records
								if (Utils.isNetworkAvailable(getActivity())) {
									uploadAllRecordsToServerTask();
								} else {
									UiUtils.showToast(getActivity(), v,
											getActivity().getString(R.string.internet_not_available),
											MainActivity.toast);
								}
							}
							dialog.cancel();
						}
					});

			alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.no),
					new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});

			alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK
							&& event.getAction() == KeyEvent.ACTION_UP
							&& !event.isCanceled()) {
						dialog.cancel();
						return true;
					}
					return false;
				}
			});
			alertDialog.show();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View rootView = inflater.inflate(
				R.layout.upload_record_fragment_new, container, false);
		
		// Resets MainActivity's static entry flag whenever this screen builds its view.
		MainActivity.isEnteringData = false;

		FONT = Typeface.createFromAsset(getActivity().getAssets(),
		UiUtils.DROIDSANS);

		listView = (ListView) rootView.findViewById(R.id.upload_record_list);
		emptyListTextView = (TextView) rootView
				.findViewById(R.id.empty_list_message_textview);
		headerButton = (TextView) rootView.findViewById(R.id.header_button);

		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		TextView headerText = (TextView) view.findViewById(R.id.header_text);
		headerText.setTypeface(FONT);
		headerText.setOnClickListener(mOnClickListener);
		headerButton.setTypeface(FONT);
		headerButton.setOnClickListener(mOnClickListener);

		emptyListTextView.setVisibility(View.INVISIBLE);
		emptyListTextView.setOnClickListener(mOnClickListener);
		emptyListTextView.setOnTouchListener(mOnTouchListener);
		emptyListTextView.setTypeface(FONT);

		recordList = new ArrayList<PatientRecord>();

		MainActivity.isEnteringData = false;

		SharedPreferences sharedPreferencesUsername = getActivity()
				.getSharedPreferences(RecordConstants.EPILEPSY_USERNAME_PREF, Context.MODE_PRIVATE);

		String username = sharedPreferencesUsername.getString(
				RecordConstants.EPILEPSY_NEW_USERNAME, null);

		// username is null when none is stored. The query result replaces the empty list created
		// just above.
		recordList = DatabaseHelper.getInstance(getActivity())
				.getAllPatientRecordsByUserName(username);

		adapter = new UploadRecordAdapter(getActivity(), recordList);
		listView.setAdapter(adapter);
		listView.setOnTouchListener(mOnTouchListener);
		listView.setOnItemClickListener(mClickListener);
		listView.setOnTouchListener(mOnTouchListener);

		// Must run after recordList is loaded, because it reads the list's size and entries.
		changeUploadButtonVisibility();

		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Sets the visibility of the header button, list and empty message from recordList. The loop
	 * stops at the first record not marked 30, so uploaded values 30, 30, 0 give false and keep
	 * the button visible, while 30, 30 give true and hide it.
	 */
	private void changeUploadButtonVisibility() {

		if (recordList.size() >= 1) {
			// Only show the upload all records button if some record is not uploaded yet (30 marks an uploaded record)

			boolean allUploaded = false;
			for (PatientRecord record : recordList) {
				if (record.getUploaded() == 30) {
					allUploaded = true;
				} else {
					allUploaded = false;
					break;
				}
			}

			if (allUploaded) {
				headerButton.setVisibility(View.INVISIBLE);
			} else {
				headerButton.setVisibility(View.VISIBLE);
			}

			listView.setVisibility(View.VISIBLE);
			emptyListTextView.setVisibility(View.INVISIBLE);
		} else {
			// Disable if there are no records
			headerButton.setVisibility(View.INVISIBLE);
			listView.setVisibility(View.INVISIBLE);
			emptyListTextView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		MainActivity.isEnteringData = false;
		// Works out visibility again from the records already in memory; the database is not
		// queried again here.
		changeUploadButtonVisibility();
	}

	private void uploadAllRecordsToServerTask() {

		// Collects the records whose uploaded value is not 30. They are the same objects held in
		// recordList, so when the task marks one as uploaded, recordList changes too.
		List<PatientRecord> unUploadedRecordList = new ArrayList<PatientRecord>();

		for (PatientRecord record : recordList) {
			if (record.getUploaded() != 30) {
				unUploadedRecordList.add(record);
			}
		}

		// toArray(new PatientRecord[0]) returns an array sized to the list, and the task gets it
		// as its varargs in doInBackground, which runs off the main thread.
		new GetJsonResponseStringFromServerTask(getActivity()).execute(unUploadedRecordList
				.toArray(new PatientRecord[0]));
	}

	/**
	 * Inner class, so on completion it reads the fragment's recordList, the static adapter and the
	 * static header button.
	 */
	public class GetJsonResponseStringFromServerTask extends
			AsyncTask<PatientRecord, String, String> {

		ProgressDialog dialog;
		PatientRecord pRecord;
		JSONObject jsonObject;
		Context mContext;

		public GetJsonResponseStringFromServerTask(Context context) {
			mContext = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Puts the uploading text and the please-wait text on two lines. setCancelable(false)
			// stops Back from closing the progress dialog while records upload.
			String dialogMessage = mContext.getString(R.string.uploading_to_server) + "\n" 
					+ mContext.getString(R.string.please_wait) + "...";
			dialog = new ProgressDialog(getActivity());
			dialog.setMessage(dialogMessage);
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected String doInBackground(PatientRecord... params) {
			// Holds the last record's response. It stays empty if no records were passed or if
			// every request threw.
			String responseString = "";
			try {

				for (int i = 0; i < params.length; i++) {

					// The inner try lets a failing record be logged and skipped while the loop
					// goes on with the rest.
					try {

						PatientRecord patRecord = params[i];

						JSONObject jsonObject = Utils
								.createJsonFromPatientRecordData(mContext, patRecord);

						// Each record goes out as its own request, one after another, in array
						// order.
						JSONObject responseJson = Utils.getJsonFromUrl("https://records.example/api/wsIndexPage.php", jsonObject);
						responseString = responseJson.toString();
						markUploadedIfAccepted(responseString, patRecord);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return responseString;
		}

		// Codes 11 to 25 are errors; only a response with code 26 and none of them marks the record uploaded
		private void markUploadedIfAccepted(String result, PatientRecord patRecord) {

			// Matching is a substring test on the serialized JSON, done in this order. For
			// example, {"status_code":26} fails all fifteen earlier tests and reaches the update,
			// while a response whose text holds both 26 and an earlier code stops at the earlier
			// empty branch.
			if (result.contains("\"status_code\":11")) {

			} else if (result.contains("\"status_code\":12")) {

			} else if (result.contains("\"status_code\":13")) {

			} else if (result.contains("\"status_code\":14")) {

			} else if (result.contains("\"status_code\":15")) {

			} else if (result.contains("\"status_code\":16")) {

			} else if (result.contains("\"status_code\":17")) {

			} else if (result.contains("\"status_code\":18")) {

			} else if (result.contains("\"status_code\":19")) {

			} else if (result.contains("\"status_code\":20")) {

			} else if (result.contains("\"status_code\":21")) {

			} else if (result.contains("\"status_code\":22")) {

			} else if (result.contains("\"status_code\":23")) {

			} else if (result.contains("\"status_code\":24")) {

			} else if (result.contains("\"status_code\":25")) {

			} else if (result.contains("\"status_code\":26")) {
				// Sets the in-memory object first, then writes it through the database helper;
				// onPostExecute reads the in-memory value.
				patRecord.setUploaded(30);
				DatabaseHelper.getInstance(mContext)
						.updateRecord(patRecord);
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// After a rotation the dialog's window is already gone, and this fragment is detached,
			// so the task's own context is used below.
			try {
				dialog.dismiss();
			} catch (Exception e) {
			}
			
			// Runs the same all-30 scan as changeUploadButtonVisibility, over the whole recordList
			// rather than only the records that were sent.
			boolean allUploaded = false;
			for (PatientRecord record : recordList) {
				if (record.getUploaded() == 30) {
					allUploaded = true;
				} else {
					allUploaded = false;
					break;
				}
			}

			// The list is refreshed either way, so a partial success shows its uploaded rows.
			UploadRecordAdapter.setList(recordList);
			// setList is a static call on the adapter class, and notifyDataSetChanged on the
			// static instance redraws the rows.
			adapter.notifyDataSetChanged();
			if (allUploaded) {
				headerButton.setVisibility(View.INVISIBLE);
				// The toast is shown only when everything is 30. A partial success leaves the
				// button visible.
				UiUtils.showToast(mContext, getView(),
						mContext.getString(R.string.all_record_uploaded),
						MainActivity.toast);
			} else {
				headerButton.setVisibility(View.VISIBLE);
			}
		}
	}
}
