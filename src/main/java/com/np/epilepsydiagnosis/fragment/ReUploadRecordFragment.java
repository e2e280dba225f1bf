/*
 * Lists the patient records stored in the local database and lets the user send every record not
 * yet marked as uploaded to a web service. onViewCreated loads the records once into recordList
 * and binds them through the shared static adapter. changeUploadButtonVisibility then shows the
 * header upload button only while some record still lacks the uploaded mark. Tapping that button
 * checks the session, asks for confirmation and, when a network is available, starts
 * GetJsonResponseStringFromServerTask. The task posts each pending record on a background thread
 * and writes the mark back to the database when the server's reply passes the status check.
 * Because the task changes the same PatientRecord objects that recordList holds, onPostExecute can
 * recompute the button state from recordList without reloading it.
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
import com.np.epilepsydiagnosis.utils.UiUtils;
import com.np.epilepsydiagnosis.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The fragment class will show list of Upload Record Items.
 */
public class ReUploadRecordFragment extends Fragment {


    private Typeface FONT;
    private ListView listView;
    private TextView emptyListTextView;
    /**
     * Static so the inner task's onPostExecute can reach it; it holds the button from the most
     * recent onCreateView call.
     */
    public static TextView headerButton;
    private ArrayList<PatientRecord> recordList;
    /**
     * Static like headerButton and replaced each time onViewCreated runs, so it refers to the
     * adapter of the latest view.
     */
    public static UploadRecordAdapter adapter;

    JSONObject responseJsonObject;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.upload_record_fragment_new, container,
                false);
        MainActivity.isEnteringData = false;

        FONT = Typeface.createFromAsset(getActivity().getAssets(),
                UiUtils.DROIDSANS);

        listView = (ListView) rootView.findViewById(R.id.upload_record_list);
        emptyListTextView = (TextView) rootView
                .findViewById(R.id.empty_list_message_textview);

        headerButton = (TextView) rootView
                .findViewById(R.id.header_button);

        return rootView;
    }

	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) { 

        ((TextView) view.findViewById(R.id.header_text)).setTypeface(FONT);
        ((TextView) view.findViewById(R.id.header_text)).setOnClickListener(mOnClickListener);

        headerButton.setTypeface(FONT);
        headerButton.setOnClickListener(mOnClickListener);
        
    	// Hidden until changeUploadButtonVisibility chooses between the list and this message.
    	emptyListTextView.setVisibility(View.INVISIBLE);
    	emptyListTextView.setOnClickListener(mOnClickListener);
    	emptyListTextView.setOnTouchListener(mOnTouchListener);
    	emptyListTextView.setTypeface(FONT);

    	recordList = new ArrayList<>();
        MainActivity.isEnteringData = false;



        // Records are read from the database only here; onResume and the upload task work on this
        // in-memory list afterwards.
        recordList = DatabaseHelper.getInstance(
                getActivity()).getAllPatientRecordsForUpdatedVersion();
        adapter = new UploadRecordAdapter(getActivity(), recordList);
        listView.setAdapter(adapter);
        listView.setOnTouchListener(mOnTouchListener);
        listView.setOnItemClickListener(mClickListener);
        listView.setOnTouchListener(mOnTouchListener);

        changeUploadButtonVisibility();
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Shows the empty message when there are no records; otherwise shows the list and hides the
	 * upload button only if every record carries the uploaded mark. The flag becomes true after
	 * each marked record and the loop stops at the first unmarked one, so for uploaded values 30,
	 * 0, 30 it ends false at the second record and the button stays visible.
	 */
	private void changeUploadButtonVisibility() {

        if (recordList.size() >= 1) {
            boolean isAllRecordUplodedCorrectly = false;
            // an uploaded value of 30 marks a record as uploaded
            for (PatientRecord record : recordList) {
                if (record.getUploaded() != 30) {
                    isAllRecordUplodedCorrectly = false;
                    break;
                }
                isAllRecordUplodedCorrectly = true;
            }
            if (isAllRecordUplodedCorrectly) {
                headerButton.setVisibility(View.INVISIBLE);
            } else {
                headerButton.setVisibility(View.VISIBLE);
            }
            listView.setVisibility(View.VISIBLE);
            emptyListTextView.setVisibility(View.INVISIBLE);
        } else {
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
        // Recomputes button and list visibility from the in-memory recordList; the database is not
        // queried again here.
        changeUploadButtonVisibility();
	}
	
	/**
	 * Returning false leaves the touch to the view's normal handling, so scrolling and taps still
	 * work after the slide menu is closed.
	 */
	private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (MainActivity.slideMenu != null)
                MainActivity.slideMenu.closePane();
			return false;
		}
	};
	
	private AdapterView.OnItemClickListener mClickListener = new AdapterView.OnItemClickListener() {

    @Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
        
        
    };
    
    /**
     * Collects only records without the uploaded mark, keeping recordList order. The array holds
     * the same objects as recordList, so marks set by the task show up in recordList too. If every
     * record is already marked the array is empty, and the task only shows and dismisses its
     * dialog.
     */
    private void uploadAllRecordsToServerTask() {
        List<PatientRecord> unUploadedRecordList = new ArrayList<>();
        for (PatientRecord r : recordList) {
            if (r.getUploaded() != 30) {
                unUploadedRecordList.add(r);
            }
        }
        new GetJsonResponseStringFromServerTask(getActivity())
                .execute(unUploadedRecordList.toArray(new PatientRecord[0]));
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker thread;
     * the records passed to execute arrive there as params.
     */
    public class GetJsonResponseStringFromServerTask extends
            AsyncTask<PatientRecord, String, String> {
        PatientRecord pRecord;
        JSONObject jsonObject;
        Context mContext;
        ProgressDialog dialog;

        public GetJsonResponseStringFromServerTask(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            String dialogMessage = mContext.getString(R.string.uploading_to_server)
                    + "\n" + mContext.getString(R.string.please_wait) + "...";

            dialog = new ProgressDialog(ReUploadRecordFragment.this.getActivity());
            dialog.setMessage(dialogMessage);
            // Not cancelable, so the user cannot close it until onPostExecute dismisses it.
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(PatientRecord... params) {

            String responseString = "";
            try {
                for (int i = 0; i < params.length; i++) {
                	// The per-record try means an exception while building the JSON, sending it or
                	// reading the reply skips only that record, and the loop goes on with the next
                	// one.
                	try {
                        PatientRecord patRecord = params[i];
                        JSONObject jsonObject = Utils.createJsonFromPatientRecordData(
                                mContext, patRecord);
                        // Each record is sent as its own request, one after another, with a JSON
                        // body built from that record.
                        JSONObject responseJson = Utils.getJsonFromUrl(
                                "https://epilepsyapp.example/api/wsIndexPage.php", jsonObject);
                    // responseString is overwritten on every pass and ends up holding the last
                    // successful response. If a request throws, it keeps the previous value.
                    responseString = responseJson.toString();
                        // Marking happens right after each reply, so records already accepted stay
                        // marked in the database even if later ones fail.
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

        /**
         * Accepts a reply only when its text contains "status_code":26 and none of the codes 11 to
         * 25, matched as raw substrings of the JSON string rather than parsed. An accepted record
         * gets the uploaded value 30 and is saved through DatabaseHelper.updateRecord. Any other
         * reply leaves the record unchanged, so it is sent again on the next upload.
         */
        private void markUploadedIfAccepted(String result,
                PatientRecord patRecord) {

            if (!result.contains("\"status_code\":11")
                    && !result.contains("\"status_code\":12")
                    && !result.contains("\"status_code\":13")
                    && !result.contains("\"status_code\":14")
                    && !result.contains("\"status_code\":15")
                    && !result.contains("\"status_code\":16")
                    && !result.contains("\"status_code\":17")
                    && !result.contains("\"status_code\":18")
                    && !result.contains("\"status_code\":19")
                    && !result.contains("\"status_code\":20")
                    && !result.contains("\"status_code\":21")
                    && !result.contains("\"status_code\":22")
                    && !result.contains("\"status_code\":23")
                    && !result.contains("\"status_code\":24")
                    && !result.contains("\"status_code\":25")
                    && result.contains("\"status_code\":26")) {

                patRecord.setUploaded(30);
                DatabaseHelper.getInstance(mContext).updateRecord(
                        patRecord);
            }

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // After a rotation the dialog's window is already gone, and this fragment is
            // detached, so the task's own context is used below.
            try {
                dialog.dismiss();
            } catch (Exception e) {
            }

            // Same check as changeUploadButtonVisibility, run over the whole recordList, so
            // records marked before this run count too; a single unmarked record keeps the button
            // visible.
            boolean isAllRecordUplodedCorrectly = false;
            for (PatientRecord record : recordList) {
                if (record.getUploaded() != 30) {
                    isAllRecordUplodedCorrectly = false;
                    break;
                } else
                    isAllRecordUplodedCorrectly = true;
            }
            // The list is refreshed either way, so a partial success shows its uploaded rows.
            UploadRecordAdapter
                    .setList(recordList);
            // Makes the list redraw its rows from the adapter, so the records marked during this
            // run show their new state.
            adapter.notifyDataSetChanged();
            if (isAllRecordUplodedCorrectly) {
                headerButton.setVisibility(View.INVISIBLE);
                UiUtils.showToast(mContext,
                        getView(), mContext
                                .getString(R.string.all_record_uploaded),
                        MainActivity.toast);
            } else {
                headerButton.setVisibility(View.VISIBLE);
            }

        }
    }

	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
            // The upload path checks the session first; an expired session only shows a toast and
            // opens no dialog.
            if (v.getId() == R.id.header_button) {
                if (!Utils.isSessionExpired(getActivity()))
                    showPersonalInfoConfirmDialog(v);
                else
                    UiUtils.showToast(getActivity(), v,
                            "You cannot upload record at the moment. "
                                    + "\nYour session has expired.",
                            MainActivity.toast);
            } else if (v.getId() == R.id.header_text) {
			if (MainActivity.slideMenu != null)
				MainActivity.slideMenu.closePane();
			}
		}

        // Builds a yes/no confirmation with a centred white message. Touching outside does not
        // close it, so only Yes, No or Back dismiss it.
        private void showPersonalInfoConfirmDialog(final View v) {
            AlertDialog.Builder popupBuilder = new AlertDialog.Builder(
                    getActivity());
            TextView messageView = new TextView(getActivity());
            messageView
                    .setText(getActivity().getString(
                            R.string.personal_info_confirm_message));
            messageView.setGravity(Gravity.CENTER);
            messageView.setTextSize(18f);
            messageView.setTextColor(Color.WHITE);
            popupBuilder.setView(messageView);
            AlertDialog alertDialog = popupBuilder.create();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                    getString(R.string.yes),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // With an empty list Yes only closes the dialog; without a network it
                            // shows a toast and nothing is sent. The dialog is cancelled in every
                            // case.
                            if (recordList.size() >= 1) {
                                if (Utils.isNetworkAvailable(getActivity())){
                                    uploadAllRecordsToServerTask();
                                }else {
                                    UiUtils.showToast(getActivity(), v,
                                            getActivity().getString(
                                                    R.string.internet_not_available),
                                            MainActivity.toast);
                                }
                            }
                            dialog.cancel();
                        }
                    });
            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                    getString(R.string.no),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            // Only a Back key release that was not cancelled closes the dialog and is consumed;
            // every other key event returns false and goes on to default handling.
            alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                        KeyEvent event) {
                    boolean retval = false;
                    if ((keyCode == KeyEvent.KEYCODE_BACK)
                            && (event.getAction() == KeyEvent.ACTION_UP)
                            && !event.isCanceled()) {
                        dialog.cancel();
                        retval = true;
                    }
                    return retval;
                }
            });
            alertDialog.show();
        }
    };

}
