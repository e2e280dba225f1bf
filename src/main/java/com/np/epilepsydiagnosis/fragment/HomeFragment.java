/*
 * Shows a ViewPager that walks through a fixed list of fifteen page layouts, from clinic entry
 * through the question pages to the result page, all built by one adapter around a single shared
 * PatientRecord. The record comes from the "patient_record" argument when there is one, and is a
 * new record otherwise. When a stored flag says the data came from the parent app, the pager
 * starts at index 3 and the record's clinic number, age and gender are filled from stored
 * preferences. Touches on the pager hide the keyboard and close MainActivity's slide menu pane.
 */
package com.np.epilepsydiagnosis.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.np.epilepsydiagnosis.MainActivity;
import com.np.epilepsydiagnosis.R;
import com.np.epilepsydiagnosis.adapter.ViewPagerAdapter;
import com.np.epilepsydiagnosis.bean.PatientRecord;
import com.np.epilepsydiagnosis.utils.SavePreferenceAndData;
import com.np.epilepsydiagnosis.utils.UiUtils;
import com.np.epilepsydiagnosis.utils.Utils;

public class HomeFragment extends Fragment
{
	/**
	 * Set by onPageScrolled and cleared by onPageSelected, onPageScrollStateChanged and the up
	 * branch of mOnTouchListener.
	 */
	private boolean isPageSliding = false;
	private long lastPressTime;
	/**
	 * Static so code outside this fragment can reach the pager of the latest instance.
	 */
	public static ViewPager myPager;
	private static final long DOUBLE_PRESS_INTERVAL = 250; // in millis

	/**
	 * On down, closes the menu pane and hides the keyboard. On up, if a scroll was reported since
	 * the flag was last cleared, it moves one page forward, for example from item 4 to item 5.
	 * Returns true for every action, so the events are treated as handled.
	 */
	private View.OnTouchListener mOnTouchListener = new View.OnTouchListener()
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			switch (event.getAction() & MotionEvent.ACTION_MASK)
			{
				case MotionEvent.ACTION_DOWN:
					Log.d(Utils.EPILEPSY, "ACTION_DOWN");
					if (MainActivity.slideMenu != null)
					{
						MainActivity.slideMenu.closePane();
					}
					UiUtils.hideKeyboard(getActivity());
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_POINTER_UP:
					Log.d(Utils.EPILEPSY, "ACTION_UP / ACTION_POINTER_UP");

					if (isPageSliding)
					{
						myPager.setCurrentItem(myPager.getCurrentItem() + 1);
						isPageSliding = false;
					} else
					{
						isPageSliding = false;
					}

					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					Log.d(Utils.EPILEPSY, "ACTION_POINTER_DOWN");
					break;
				case MotionEvent.ACTION_MOVE:
					Log.d(Utils.EPILEPSY, "ACTION_MOVE");
					break;
			}
			return true;
		}
	};

	private View.OnClickListener mClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			if (v.getId() == R.id.myfivepanelpager)
			{

				if (MainActivity.slideMenu != null)
				{
					MainActivity.slideMenu.closePane();
				}
				UiUtils.hideKeyboard(getActivity());
			}
		}
	};

	private ViewPager.OnPageChangeListener mPageChangedListener = new ViewPager.OnPageChangeListener()
	{
		@Override
		public void onPageSelected(int position)
		{
			isPageSliding = false;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
								   int positionOffsetPixels)
		{
			Log.e(Utils.EPILEPSY, "HomeFrgmnt - onPageScrolled");
			// Called repeatedly while a page moves, so the flag stays true until the scroll state
			// changes or a page is selected.
			isPageSliding = true;
		}

		@Override
		public void onPageScrollStateChanged(int state)
		{
			isPageSliding = false;
		}
	};

	/**
	 * The order here sets the page indexes: index 3 is pager_question1_layout, the page where the
	 * parent-app path starts.
	 */
	public int[] layoutArray = { R.layout.pager_clinic_entry_layout,
			R.layout.pager_question_age_layout,
			R.layout.pager_question2_layout,
			R.layout.pager_question1_layout,

			R.layout.pager_question3_layout_scroll,
			R.layout.pager_question4_layout,
			R.layout.pager_question5_layout, R.layout.pager_question6_layout,
			R.layout.pager_question7_layout, R.layout.pager_question8_layout,
			R.layout.pager_question9_layout, R.layout.pager_question10_layout,
			R.layout.pager_question11_layout, R.layout.pager_question12_layout,
			R.layout.pager_result_comment_layout_scroll_on_input_new
	};

	public HomeFragment()
	{

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.home_fragment_pager, container, false);
		myPager = (ViewPager) rootView.findViewById(R.id.myfivepanelpager);
		return rootView;

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		// patient record shared by the pager items
		PatientRecord patientRecord;
		Bundle bundle = getArguments();
		// Both checks are needed: there may be no arguments at all, or arguments without the
		// record key.
		if (bundle != null && bundle.containsKey("patient_record"))
		{
			patientRecord = (PatientRecord) bundle.getSerializable("patient_record");
		} else
		{
			patientRecord = new PatientRecord();
		}

		ViewPagerAdapter adapter = new ViewPagerAdapter(getActivity(), layoutArray, patientRecord);
		myPager.setAdapter(adapter);

		// set the view pager from parent app scores
		if (SavePreferenceAndData.getInstance(getActivity()).getBoolean(Utils.IS_DATA_FROM_PARENT_APP))
		{
			// Skips the first three layouts (clinic entry, age and question2) and changes the same
			// record object the adapter was given.
			myPager.setCurrentItem(3);
			String clinicNumber = SavePreferenceAndData.getInstance(getActivity()).getStringData("demo_name");
			patientRecord.setClinicNumber(clinicNumber);
			String age = SavePreferenceAndData.getInstance(getActivity()).getStringData("demo_age");
			patientRecord.setAge(age);
			// Gender is stored and set as an int, unlike the string values above.
			int gender = SavePreferenceAndData.getInstance(getActivity()).getIntData("demo_gender");
			patientRecord.setGender(gender);

		} else
		{
			myPager.setCurrentItem(0);
		}

		myPager.setOnClickListener(mClickListener);
		myPager.setOnPageChangeListener(mPageChangedListener);

		// Runs on every touch event rather than only on down, and returns true, so this listener
		// counts each event as handled.
		myPager.setOnTouchListener(new View.OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				UiUtils.hideKeyboard(getActivity());
				if (MainActivity.slideMenu != null)
				{
					MainActivity.slideMenu.closePane();
				}
				Log.i(Utils.EPILEPSY, "is keyboard visible : " + UiUtils.isKeyboardVisible(getActivity()));
				return true;
			}
		});

	}

	@Override
	public void onResume()
	{
		super.onResume();
		Log.i(Utils.EPILEPSY, "onResume called in home fragment");
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	/**
	 * Closes the menu pane 700 ms later, through a Handler tied to the looper of the calling
	 * thread; the null check runs only when the delay ends.
	 */
	private void closeSlideMenuPaneByDelay()
	{
		final Handler handler = new Handler();
		final Runnable runnable = new Runnable()
		{
			@Override
			public void run()
			{
				if (MainActivity.slideMenu != null)
				{
					MainActivity.slideMenu.closePane();
				}
			}
		};

		handler.postDelayed(runnable, 700);
	}

	/**
	 * Closes the pane at once, and does nothing when MainActivity has no slide menu.
	 */
	private void closeSlideMenuPane()
	{
		if (MainActivity.slideMenu != null)
		{
			MainActivity.slideMenu.closePane();
		}
	}

}
