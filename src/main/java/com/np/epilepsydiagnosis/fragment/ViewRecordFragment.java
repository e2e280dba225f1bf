/*
 * Lists the logged-in user's patient records from the local database and opens a detail screen for
 * a tapped row. The username comes from its own preferences file, and the record list is loaded
 * once in onViewCreated. Whether the list or the empty-list message shows is decided then, and
 * again on resume from that same list. View lookups and setup sit in try blocks that print any
 * exception and carry on.
 */
package com.np.epilepsydiagnosis.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.np.epilepsydiagnosis.MainActivity;
import com.np.epilepsydiagnosis.R;
import com.np.epilepsydiagnosis.adapter.ViewRecordAdapter;
import com.np.epilepsydiagnosis.bean.PatientRecord;
import com.np.epilepsydiagnosis.database.DatabaseHelper;
import com.np.epilepsydiagnosis.utils.RecordConstants;
import com.np.epilepsydiagnosis.utils.UiUtils;

import java.util.ArrayList;

public class ViewRecordFragment extends Fragment {

	private ListView listView;
	private ViewRecordAdapter adapter;
	private ArrayList<PatientRecord> recordList;
	private Typeface FONT;
	private TextView emptyListTextView;
	/**
	 * Kept invisible in every branch below.
	 */
	private ImageView headerButton;
	
	/**
	 * Returns false so the list still scrolls and handles row taps after the pane closes.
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
	 * Passes the tapped record to the detail fragment's constructor. In its arguments it passes a
	 * one-based position and the list size, so the third row of ten gives position 3 and size 10.
	 */
	private AdapterView.OnItemClickListener mClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			PatientRecord record = recordList.get(position);
			Fragment fragment = new RecordDetailViewFragment(record);
			FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

			Bundle bundle = new Bundle();
			bundle.putInt("position", position + 1);
			bundle.putInt("size", recordList.size());
			fragment.setArguments(bundle);
			fragmentManager.beginTransaction().replace(R.id.frame_container, fragment).addToBackStack("frgmt").commit();
		}
	};

	/**
	 * Registered on the empty-list message, where a click does nothing.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.view_record_fragment, container,
				false);
		
		MainActivity.isEnteringData = false;

		// Any exception during view lookup or font loading is printed, and the root view is still
		// returned.
		try {
			listView = (ListView) rootView.findViewById(R.id.view_record_lv);
			headerButton = (ImageView) rootView.findViewById(R.id.header_button);
			emptyListTextView = (TextView) rootView.findViewById(R.id.empty_list_message_textview);
			
			FONT = Typeface.createFromAsset(getActivity().getAssets(), UiUtils.DROIDSANS);
		} catch(Exception e){
			e.printStackTrace();
		}

		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		try {
			headerButton.setVisibility(View.INVISIBLE);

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

			// username is null when none is stored. This list replaces the empty one created just
			// above.
			recordList = DatabaseHelper.getInstance(getActivity())
					.getAllPatientRecordsByUserName(username);

			// Called before the adapter is set, since it needs only recordList and the three
			// views.
			changeEmptyListTextViewVisibility();

			adapter = new ViewRecordAdapter(getActivity(), recordList);
			listView.setAdapter(adapter);
			listView.setOnTouchListener(mOnTouchListener);
			listView.setOnItemClickListener(mClickListener);
			

		} catch(Exception e){
			e.printStackTrace();
		}
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Chooses between showing the list and showing the empty message; the header button is hidden
	 * in both cases.
	 */
	private void changeEmptyListTextViewVisibility() {
		if (recordList.isEmpty()) {
			headerButton.setVisibility(View.INVISIBLE);
			listView.setVisibility(View.INVISIBLE);
			emptyListTextView.setVisibility(View.VISIBLE);
		} else {
			headerButton.setVisibility(View.INVISIBLE);
			listView.setVisibility(View.VISIBLE);
			emptyListTextView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MainActivity.isEnteringData = false;
		// Uses the list loaded in onViewCreated, which runs before onResume in the lifecycle;
		// records are not queried again here.
		changeEmptyListTextViewVisibility();
	}
}
