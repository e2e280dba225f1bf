/*
 * Lists patient records with an upload button on each row, asks the user to confirm, then posts
 * the record to a server in the background and reports the server's status code as a toast. The
 * click listener reads the row position from the button's tag, checks session expiry and opens the
 * confirmation dialog, whose yes button checks the network and starts the upload task. On a
 * success response the task sets the record's status to 30, refreshes the list, stores the record
 * through the database helper and updates the fragment's header upload button. The record list is
 * static, so every instance and setList share one list.
 */
package com.np.epilepsydiagnosis.adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.np.epilepsydiagnosis.MainActivity;
import com.np.epilepsydiagnosis.R;
import com.np.epilepsydiagnosis.bean.PatientRecord;
import com.np.epilepsydiagnosis.database.DatabaseHelper;
import com.np.epilepsydiagnosis.fragment.UploadRecordFragment;
import com.np.epilepsydiagnosis.utils.UiUtils;
import com.np.epilepsydiagnosis.utils.Utils;

import java.util.ArrayList;

import org.json.JSONObject;

public class UploadRecordAdapter extends BaseAdapter {

	/**
	 * Static and shared: the constructor and setList both replace it, and the upload task reads
	 * from it by position when a response arrives.
	 */
	public static ArrayList<PatientRecord> recordList = new ArrayList<PatientRecord>();
	private Context mContext;
	private LayoutInflater mInflater;
	private ViewHolder holder;
	private Typeface FONT = null;
	String responseStringGlobal;
	JSONObject responseJsonObjectGlobal;
	boolean isUploadedSuccessfullyGlobal;

	public UploadRecordAdapter(Context context, ArrayList<PatientRecord> recordList) {
		mContext = context;
		UploadRecordAdapter.recordList = recordList;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		FONT = Typeface.createFromAsset(mContext.getAssets(), UiUtils.DROIDSANS);

	}

	@Override
	public int getCount() {
		return recordList.size();
	}

	@Override
	public Object getItem(int position) {
		return recordList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		// Child views are inflated and cached only when no row is offered for reuse; otherwise the
		// holder comes from the recycled row's tag.
		if (view == null) {

			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.delete_record_list_item_new, null);
			holder.itemTitle = (TextView) view.findViewById(R.id.list_title);
			holder.itemText = (TextView) view.findViewById(R.id.list_text);
			holder.uploadButton = (ImageView) view.findViewById(R.id.delete_button);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		holder.uploadButton.setVisibility(View.VISIBLE);
		holder.uploadButton.setImageResource(R.drawable.upload2);
		// The tag carries the row position so the shared click listener knows which record to
		// upload; it is reset on every bind because recycled buttons keep their old tags.
		holder.uploadButton.setTag(position);
		holder.uploadButton.setOnClickListener(mClickListener);

		PatientRecord record = recordList.get(position);
		String prefix;

		// Status 3 gets the created-on prefix and every other status the uploaded-on prefix,
		// followed by the formatted timestamp.
		if (record.getUploaded() == 3) {
			prefix = mContext.getResources().getString(R.string.record_created_on);
		} else {
			prefix = mContext.getResources().getString(R.string.record_uploaded_on);
		}
		holder.itemText.setText(prefix + " " + Utils.getDate(record.getTimeStamp()));
		holder.itemTitle.setText(recordList.get(position).getClinicNumber());
		holder.itemText.setTypeface(FONT);
		holder.itemTitle.setTypeface(FONT);

		// set upload button visibility to invisible if the record already uploaded
		if (recordList.get(position).getUploaded() == 30) {
			holder.uploadButton.setVisibility(View.INVISIBLE);
		} else {
			holder.uploadButton.setVisibility(View.VISIBLE);
		}

		return view;
	}

	/**
	 * One listener serves all rows; it acts only on clicks from the button id and reads the
	 * position stored in that button's tag.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.delete_button:
				int position = (Integer) v.getTag();
				Log.i(Utils.EPILEPSY, "UplAdptr - on item click - id : " + position);
				// An expired session ends the flow with a toast before any dialog is shown.
				if (Utils.isSessionExpired(mContext)) {
					UiUtils.showToast(mContext, v, "You cannot upload record at the moment. \nYour session has expired.",
							MainActivity.toast);
				} else {
					showPersonalInfoConfirmDialog(position, v);

				}

				break;
			}

		}

	};

	/**
	 * Builds a confirmation popup with a centred white message; yes starts the upload only when
	 * the network is available, and both buttons cancel the dialog afterwards.
	 */
	private void showPersonalInfoConfirmDialog(final int position, final View v) {
		AlertDialog.Builder popupBuilder = new AlertDialog.Builder(mContext);

		// Create a TextView and set its content.
		TextView messageView = new TextView(mContext);

		// Set properties to text view
		messageView.setText(mContext.getString(R.string.personal_info_confirm_message));
		messageView.setGravity(Gravity.CENTER);
		messageView.setTextSize(18.0f);
		messageView.setTextColor(Color.WHITE);

		// Set the TextView as the popup's "content".
		popupBuilder.setView(messageView);

		// Create the popup.
		AlertDialog alertDialog = popupBuilder.create();
		// Touching outside does not dismiss it, so only the two buttons or the back key close it.
		alertDialog.setCanceledOnTouchOutside(false);

		// set positive button
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, mContext.getString(R.string.yes),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (Utils.isNetworkAvailable(mContext)) {
							uploadRecordToServerTask(position, v);
						} else {
							UiUtils.showToast(mContext, v, mContext.getString(R.string.internet_not_available),
									MainActivity.toast);
						}

						dialog.cancel();
					}
				});
		// set negative button
		alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, mContext.getString(R.string.no),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();

					}
				});

		// to cancel alert dialog on back press
		alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

				// Acting only on the release of a back press that was not canceled means one press
				// cancels the dialog once; returning true consumes that key, and other keys pass
				// through.
				if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)
						&& !event.isCanceled()) {
					dialog.cancel();
					return true;
				}
				return false;
			}
		});

		// Show the popup menu.
		alertDialog.show();
	}

	/**
	 * Takes the record at click time and hands it, with its position and the clicked view, to a
	 * new task; any exception while starting the task is only printed.
	 */
	private void uploadRecordToServerTask(final int position, final View v) {

		PatientRecord record = recordList.get(position);
		try {
			new GetJsonResponseStringFromServerTask(mContext, record, position, v)
					.execute("https://records.example/api/wsIndexPage.php"); // call async task for get response from
																			// server
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Initiates AsyncTask for getting response from server *
	 */
	public class GetJsonResponseStringFromServerTask extends AsyncTask<String, String, String> {
		ProgressDialog dialog;
		/**
		 * This context shadows the adapter's field of the same name; the task uses the one passed
		 * to its constructor.
		 */
		Context mContext;
		PatientRecord record;
		/**
		 * Position of the uploaded row, used again on success to look up the record in the shared
		 * static list.
		 */
		int selectedPos;
		View view;


		public GetJsonResponseStringFromServerTask(Context context, PatientRecord pRecord, int position, View v) {
			this.record = pRecord;
			this.mContext = context;
			this.selectedPos = position;
			this.view = v;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			String dialogMessage = mContext.getString(R.string.uploading_to_server) + "\n"
					+ mContext.getString(R.string.please_wait) + "...";
			dialog = new ProgressDialog(mContext);
			dialog.setMessage(dialogMessage);

			// The dialog cannot be cancelled, so the user cannot dismiss it while the upload runs.
			dialog.setCancelable(false);
			// If showing fails, the dialog is dismissed at once and the upload still proceeds.
			try {
				dialog.show();

			} catch (Exception e) {
				dialog.dismiss();
			}
		}

		@Override
		protected String doInBackground(String... params) {
			// Starts empty, so any failure in building, sending or reading the request returns an
			// empty string, which matches no status code and leads to the default message.
			String responseString = "";
			try {
				String url = params[0];

				// Runs off the main thread: converts the record to JSON, posts it to the given URL
				// and keeps the reply as text.
				JSONObject jsonObject = Utils.createJsonFromPatientRecordData(mContext, record);
				JSONObject responseJson = Utils.getJsonFromUrl(url, jsonObject);
				responseString = responseJson.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return responseString;
		}

		@Override
		protected void onPostExecute(final String result) {
			super.onPostExecute(result);

			// onPostExecute runs on the main thread, so the dialog and toasts can be touched here.
			dialog.dismiss();

			showToastOnServerResponse(result);
		}

		/**
		 * Show toast on server response *
		 */
		private void showToastOnServerResponse(final String result) {

			// Status codes are matched as substrings of the raw reply and tested in order from 11
			// upward, so the first match wins; for example, a reply containing status_code 26
			// passes every earlier branch and takes the success path. Codes 11 to 13 share one
			// message.
			if (result.contains("\"status_code\":11")) {
				UiUtils.showToast(mContext, view, mContext.getString(R.string.posted_data_is_incorrect),
						MainActivity.toast);
			} else if (result.contains("\"status_code\":12")) {

				UiUtils.showToast(mContext, view, mContext.getString(R.string.posted_data_is_incorrect),
						MainActivity.toast);

			} else if (result.contains("\"status_code\":13")) {

				UiUtils.showToast(mContext, view, mContext.getString(R.string.posted_data_is_incorrect),
						MainActivity.toast);

			} else if (result.contains("\"status_code\":14")) {

				UiUtils.showToast(mContext, view, mContext.getString(R.string.user_already_exist), MainActivity.toast);

			} else if (result.contains("\"status_code\":15")) {

				UiUtils.showToast(mContext, view, mContext.getString(R.string.posted_key_invalid), MainActivity.toast);

			} else if (result.contains("\"status_code\":16")) {

				UiUtils.showToast(mContext, view, mContext.getString(R.string.key_already_used), MainActivity.toast);

			} else if (result.contains("\"status_code\":17")) {

				UiUtils.showToast(mContext, view, mContext.getString(R.string.user_created_successfully),
						MainActivity.toast);

			} else if (result.contains("\"status_code\":18")) {

				UiUtils.showToast(mContext, view, mContext.getString(R.string.invalid_session_id), MainActivity.toast);

			} else if (result.contains("\"status_code\":19")) {

				UiUtils.showToast(mContext, view, mContext.getString(R.string.invalid_username_or_password),
						MainActivity.toast);

			} else if (result.contains("\"status_code\":20")) {

				UiUtils.showToast(mContext, view, mContext.getString(R.string.invalid_username), MainActivity.toast);

			} else if (result.contains("\"status_code\":21")) {

				UiUtils.showToast(mContext, view, mContext.getString(R.string.invalid_password), MainActivity.toast);

			} else if (result.contains("\"status_code\":22")) {

				UiUtils.showToast(mContext, view, mContext.getString(R.string.login_successful), MainActivity.toast);

			} else if (result.contains("\"status_code\":23")) {

				UiUtils.showToast(mContext, view, mContext.getString(R.string.login_failed), MainActivity.toast);

			} else if (result.contains("\"status_code\":24")) {

				UiUtils.showToast(mContext, view, mContext.getString(R.string.password_changed), MainActivity.toast);

			} else if (result.contains("\"status_code\":25")) {

				UiUtils.showToast(mContext, view, mContext.getString(R.string.field_must_not_empty), MainActivity.toast);

			} else if (result.contains("\"status_code\":26")) {

				UiUtils.showToast(mContext, view, mContext.getString(R.string.patient_record_uploaded_successfully),
						MainActivity.toast);

				// if record uploaded successfully, then mark the record as uploaded, notify change in adapter
				// and finally update the values in database
				PatientRecord recordLocal = recordList.get(selectedPos);
				// 30 is the value that hides this row's upload button and counts as uploaded in
				// the header check; the database update stores it after the list is refreshed.
				recordLocal.setUploaded(30);
				notifyDataSetChanged();
				DatabaseHelper.getInstance(mContext).updateRecord(recordLocal);

				// Runs after the status change so the check sees the newly uploaded record.
				changeUploadButtonVisibility();

			} else {
				// Any reply without one of the listed codes, including an empty one, shows the
				// default message.
				UiUtils.showToast(mContext, view, mContext.getString(R.string.default_server_response_message),
						MainActivity.toast);
			}
		}

	}

	/**
	 * Replaces the shared list for every instance; an adapter redraws only after
	 * notifyDataSetChanged is called on it.
	 */
	public static void setList(ArrayList<PatientRecord> pRecordList) {
		UploadRecordAdapter.recordList = pRecordList;

	}

	public class ViewHolder {

		public TextView itemTitle;
		public TextView itemText;
		private ImageView uploadButton;
	}

	// hides the upload button in the header when all records are uploaded or the list is empty,
	// otherwise it will be visible
	private void changeUploadButtonVisibility() {

		// With statuses 30 and 30 the loop ends true and the header button is hidden; with 30 and
		// 3 it breaks at the second record with false and the button stays visible; an empty list
		// hides the button directly.
		if (recordList.size() >= 1) {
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
				UploadRecordFragment.headerButton.setVisibility(View.INVISIBLE);
			} else {
				UploadRecordFragment.headerButton.setVisibility(View.VISIBLE);
			}
		} else {
			UploadRecordFragment.headerButton.setVisibility(View.INVISIBLE);
		}

	}

}
