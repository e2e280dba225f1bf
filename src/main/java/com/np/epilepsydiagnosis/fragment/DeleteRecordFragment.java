/*
 * Lists the patient records stored for the user name saved in preferences, and deletes them after
 * a yes/no dialog: one at a time by swiping a row away, or all at once from the header button.
 * onCreateView binds the views into static fields and loads the font; onViewCreated then loads the
 * records from the database into recordList, hands that same list to the adapter and installs the
 * swipe-dismiss listener. Both delete paths remove the record from the database first, then from
 * recordList, then refresh the adapter and switch between the list and the empty-list message.
 * Taps on the header text, the empty message and the rows close MainActivity's slide menu pane.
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
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.np.epilepsydiagnosis.MainActivity;
import com.np.epilepsydiagnosis.R;
import com.np.epilepsydiagnosis.adapter.DeleteRecordAdapter;
import com.np.epilepsydiagnosis.bean.PatientRecord;
import com.np.epilepsydiagnosis.database.DatabaseHelper;
import com.np.epilepsydiagnosis.utils.RecordConstants;
import com.np.epilepsydiagnosis.utils.SwipeDeleteGestureListener;
import com.np.epilepsydiagnosis.utils.SwipeDismissListViewTouchListener;
import com.np.epilepsydiagnosis.utils.UiUtils;
import com.np.epilepsydiagnosis.utils.Utils;

import java.util.ArrayList;

public class DeleteRecordFragment extends Fragment
{

	/**
	 * Loaded in onCreateView, so onViewCreated can only apply it after that call has run.
	 */
	private Typeface FONT;

	/**
	 * These views are static so the static changeDeleteButtonVisibility can reach them; they
	 * always hold the views of the most recently created instance.
	 */
	public static ListView listView;
	public static TextView headerButton;
	public static TextView emptyListTextView;
	public static View listViewLine;
	public static DeleteRecordAdapter adapter;
	/**
	 * The same list object the adapter shows, so any change to it must be followed by
	 * adapter.notifyDataSetChanged().
	 */
	public static ArrayList<PatientRecord> recordList;
	SwipeGestureListener gestureListener;
	SwipeDismissListViewTouchListener touchListener;
	SwipeDeleteGestureListener swipeDeleteGestureListener;
	RelativeLayout mainView;

	public DeleteRecordFragment()
	{

	}


	/**
	 * Returns false so the touch is not consumed and the click listener on the same view still
	 * gets the tap.
	 */
	private View.OnTouchListener mOnTouchListener = new View.OnTouchListener()
	{

		@Override
		public boolean onTouch(View v, MotionEvent event)
		{

			if (MainActivity.slideMenu != null)
			{
				MainActivity.slideMenu.closePane();
				Log.e(Utils.EPILEPSY, "slide menu isOpen : " + MainActivity.slideMenu.isOpen());
			}
			// The log reports whether the pane is still open right after closePane() was asked to
			// close it.
			return false;
		}
	};

	/**
	 * A row tap only closes the menu pane; deleting a row is left to the swipe listener.
	 */
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			if (MainActivity.slideMenu != null)
			{
				MainActivity.slideMenu.closePane();
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.delete_record_fragment_new, container, false);

		MainActivity.isEnteringData = false;

		listView = (ListView) rootView.findViewById(R.id.delete_record_list);
		headerButton = (TextView) rootView.findViewById(R.id.header_button);
		emptyListTextView = (TextView) rootView.findViewById(R.id.empty_list_message_textview);
		FONT = Typeface.createFromAsset(getActivity().getAssets(), UiUtils.DROIDSANS);
		return rootView;

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		((TextView) view.findViewById(R.id.header_text)).setTypeface(FONT);
		((TextView) view.findViewById(R.id.header_text)).setOnClickListener(mOnClickListener);

		headerButton.setTypeface(FONT);
		headerButton.setOnClickListener(mOnClickListener);

		// Starts hidden; changeDeleteButtonVisibility below decides the final state once the
		// records are loaded.
		emptyListTextView.setVisibility(View.INVISIBLE);
		emptyListTextView.setOnClickListener(mOnClickListener);
		emptyListTextView.setOnTouchListener(mOnTouchListener);
		emptyListTextView.setTypeface(FONT);

		listViewLine = view.findViewById(R.id.line_as_divider);

		recordList = new ArrayList<PatientRecord>();

		MainActivity.isEnteringData = false;
		SharedPreferences sharedPreferencesUsername = getActivity().getSharedPreferences(RecordConstants.EPILEPSY_USERNAME_PREF, Context.MODE_PRIVATE);
		// getString returns null when no user name has been saved under this key.
		String username = sharedPreferencesUsername.getString(RecordConstants.EPILEPSY_NEW_USERNAME, null);
		recordList = DatabaseHelper.getInstance(getActivity()).getAllPatientRecordsByUserName(username);
		// Must run before the list is shown, so an empty result shows the empty message instead of
		// a blank list.
		changeDeleteButtonVisibility();
		adapter = new DeleteRecordAdapter(getActivity(), recordList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(mItemClickListener);

		// The callback gets the dismissed row positions in descending order, and each position
		// opens its own confirmation dialog; nothing is deleted until the user answers yes.
		touchListener = new SwipeDismissListViewTouchListener(listView, new SwipeDismissListViewTouchListener.OnDismissCallback()
		{

			@Override
			public void onDismiss(ListView listView, int[] reverseSortedPositions)
			{
				for (int position : reverseSortedPositions)
				{
					showDeleteRecordDialog(position);
				}

			}

			// The record is taken when the dialog opens, so a row removed meanwhile does not shift
			// it.
			private void showDeleteRecordDialog(final int position)
			{
				// The record is captured here, so the yes handler deletes this object and not
				// whatever row holds this position later.
				final PatientRecord record = (PatientRecord) adapter.getItem(position);
				AlertDialog.Builder popupBuilder = new AlertDialog.Builder(getActivity());
				TextView messageView = new TextView(getActivity());
				messageView.setText(getString(R.string.delete_record_dialog_message));
				messageView.setGravity(Gravity.CENTER);
				messageView.setTextSize(18);
				messageView.setTextColor(Color.WHITE);
				popupBuilder.setView(messageView);
				AlertDialog alertDialog = popupBuilder.create();
				// Touching outside does not dismiss the dialog, so only yes, no or back can close
				// it.
				alertDialog.setCanceledOnTouchOutside(false);
				alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getActivity().getString(R.string.yes), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int id)
					{
						// Removes the record from the database, then from the shared list by
						// object rather than by position, then refreshes the adapter.
						DatabaseHelper.getInstance(getActivity()).deleteRecord(record);
						recordList.remove(record);
						adapter.notifyDataSetChanged();
						UiUtils.showToast(getActivity(), listView, getActivity().getString(R.string.record_deleted),MainActivity.toast);
						// If this was the last record, the list, divider and header button are
						// hidden and the empty message is shown.
						changeDeleteButtonVisibility();
						dialog.cancel();
					}
				});
				alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getActivity().getString(R.string.no), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int id)
					{
						dialog.cancel();
					}
				});

				// Back is handled only on a key-up that was not canceled; the dialog is cancelled
				// and the event consumed, while key-down returns false.
				alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
				{
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
					{
						boolean result = false;
						if ((keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()))
						{
							result = true;
							dialog.cancel();
						}
						return result;
					}
				});
				alertDialog.show();

			}

		});

		// The touch listener and the scroll listener come from the same object, so it sees both
		// swipes and scrolling.
		listView.setOnTouchListener(touchListener);
		listView.setOnScrollListener(touchListener.makeScrollListener());

		super.onViewCreated(view, savedInstanceState);

	}

	/**
	 * Feeds each touch to a GestureDetector whose listener is this object, so flings arrive in
	 * onFling. The two-argument constructor builds that detector when none is passed in.
	 */
	class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener
	{

		Context context;
		GestureDetector gDetector;
		/**
		 * Thresholds are in pixels and pixels per second. For example, a fling from x=300 to x=200
		 * covers 100 px, more than 70, and counts as right to left if its horizontal speed is
		 * above 50.
		 */
		static final int SWIPE_MIN_DISTANCE = 70;
		static final int SWIPE_THRESHOLD_VELOCITY = 50;

		public SwipeGestureListener()
		{
			super();
		}

		public SwipeGestureListener(Context context)
		{
			this(context, null);
		}

		public SwipeGestureListener(Context context, GestureDetector gDetector)
		{

			if (gDetector == null)
				gDetector = new GestureDetector(context, this);

			this.context = context;
			this.gDetector = gDetector;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
		{

			// Swipe from right to left.
			// The swipe needs to exceed a certain distance (SWIPE_MIN_DISTANCE)
			// and a certain velocity (SWIPE_THRESHOLD_VELOCITY).
			if ((e1.getX() - e2.getX()) > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
			{
			}

			// Swipe from left to right.
			// The swipe needs to exceed a certain distance (SWIPE_MIN_DISTANCE)
			// and a certain velocity (SWIPE_THRESHOLD_VELOCITY).
			if ((e2.getX() - e1.getX()) > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
			{
			}

			// The result comes from SimpleOnGestureListener, whose onFling returns false.
			return super.onFling(e1, e2, velocityX, velocityY);
		}

		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			return gDetector.onTouchEvent(event);
		}

		public GestureDetector getDetector()
		{
			return gDetector;
		}
	}

	/**
	 * Picks the action by view id: the header button asks before deleting everything, and the
	 * other two only close the slide menu pane.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			if (v.getId() == R.id.header_button)
			{
				showDeleteAllRecordsDialog(v);
			}
			else if (v.getId() == R.id.empty_list_message_textview)
			{
				if (MainActivity.slideMenu != null)
				{
					MainActivity.slideMenu.closePane();
				}
			}
			else if (v.getId() == R.id.header_text)
			{
				if (MainActivity.slideMenu != null)
				{
					MainActivity.slideMenu.closePane();
				}
			}
		}

		private void showDeleteAllRecordsDialog(final View v)
		{

			AlertDialog.Builder popupBuilder = new AlertDialog.Builder(getActivity());
			TextView messageView = new TextView(getActivity());
			messageView.setText(getString(R.string.delete_all_record_dialog_message));
			messageView.setGravity(Gravity.CENTER);
			messageView.setTextSize(18);
			messageView.setTextColor(Color.WHITE);
			popupBuilder.setView(messageView);
			AlertDialog alertDialog = popupBuilder.create();
			alertDialog.setCanceledOnTouchOutside(false);
			alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getActivity().getString(R.string.yes), new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int id)
				{
					// With an empty list, yes only closes the dialog.
					if (recordList.size() >= 1)
					{
						// The loop deletes from the database only; the list is cleared after the
						// loop, so it is never changed while it is being iterated.
						for (PatientRecord bean : recordList)
						{
							DatabaseHelper.getInstance(getActivity()).deleteRecord(bean);
						}

						recordList.clear();
						adapter.notifyDataSetChanged();
						// As when the last record is deleted singly: the empty message replaces the
						// list.
						headerButton.setVisibility(View.INVISIBLE);
						listViewLine.setVisibility(View.INVISIBLE);
						listView.setVisibility(View.INVISIBLE);
						emptyListTextView.setVisibility(View.VISIBLE);

						UiUtils.showToast(getActivity(), v, getString(R.string.all_record_deleted),MainActivity.toast);
					}
					// Reached for both an empty and a non-empty list, so yes always closes the
					// dialog.
					dialog.cancel();
				}
			});
			alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getActivity().getString(R.string.no), new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int id)
				{
					dialog.cancel();
				}
			});

			alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
			{
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
				{
					boolean result = false;
					if ((keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()))
					{
						result = true;
						dialog.cancel();
					}
					return result;
				}
			});
			alertDialog.show();

		}
	};

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Re-applied on every resume, so the shown state matches recordList even if it changed
		// while the fragment was paused.
		MainActivity.isEnteringData = false;
		changeDeleteButtonVisibility();

	}


	/**
	 * Switches between two states: with 0 records, the header button, divider and list are hidden
	 * and the empty message is shown; with 1 or more, the reverse. Static, so it needs
	 * onViewCreated to have filled recordList and the view fields first.
	 */
	public static void changeDeleteButtonVisibility()
	{
		if (recordList.isEmpty())
		{
			headerButton.setVisibility(View.INVISIBLE);
			listViewLine.setVisibility(View.INVISIBLE);
			listView.setVisibility(View.INVISIBLE);
			emptyListTextView.setVisibility(View.VISIBLE);
		} else
		{
			headerButton.setVisibility(View.VISIBLE);
			listViewLine.setVisibility(View.VISIBLE);
			listView.setVisibility(View.VISIBLE);
			emptyListTextView.setVisibility(View.INVISIBLE);
		}
	}


}
