/*
 * Supplies the pages of a swipeable questionnaire, one per layout resource id in the array, each
 * filled from the same patient record. A page is inflated when the pager asks for it, its fields
 * are set by the screen singleton according to its position, and it is then added to the pager.
 * The view itself serves as the page key. The language read once in the constructor decides
 * right-to-left handling for pages that contain a response radio group.
 */
package com.np.epilepsydiagnosis.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;

import com.np.epilepsydiagnosis.R;
import com.np.epilepsydiagnosis.bean.PatientRecord;
import com.np.epilepsydiagnosis.fragment.SetScreens;
import com.np.epilepsydiagnosis.utils.RecordConstants;
import com.np.epilepsydiagnosis.utils.Utils;

public class ViewPagerAdapter extends PagerAdapter {
	/**
	 * Page layouts in display order; the array's length is the page count.
	 */
	int[] layoutArray;
	Context mContext;
	PatientRecord newRecord;
	Activity activity;
	String language = "";
	private final SharedPreferences sharedPreferences;

	public ViewPagerAdapter(Context mContext, int[] layoutArray, PatientRecord newRecord) {
		this.layoutArray = layoutArray;
		this.mContext = mContext;
		this.newRecord = newRecord;
		sharedPreferences = mContext.getSharedPreferences(RecordConstants.EPILEPSY_LANGUAGE_PREF,
				Context.MODE_PRIVATE);
		language = sharedPreferences.getString(RecordConstants.EPILEPSY_LANG_SELECTED, "English");
	}

	@Override
	public int getCount() {
		return layoutArray.length;
	}

	@Override
	public Object instantiateItem(View collection, int position) {

		LayoutInflater inflater = (LayoutInflater) collection.getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		int resId = layoutArray[position];
		View view = inflater.inflate(resId, null);

		// setting drawable right for RTL
		RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.response);
		// The singleton's RTL flag is rewritten for every page built, and is true only for pages
		// that have a response group while the language is Arabic, so it reflects the page built
		// most recently.
		if (radioGroup != null && language.equals("Arabic")) {
			Utils.setDrawableRight(radioGroup, mContext);
			SetScreens.getInstance().setRTL(true);
		} else {
			SetScreens.getInstance().setRTL(false);
		}

		// Set screen values as per the position
		switch (position) {
		// Position 1 is the age screen, so from position 2 onward the screen number equals the
		// position; for example, position 5 calls setScreen5. Positions past 14 are added with no
		// values set.
		case 0:
			SetScreens.getInstance().setScreen1(view, mContext, newRecord);
			break;
		case 1:
			SetScreens.getInstance().setScreenAge(view, mContext, newRecord);
			break;
		case 2:
			SetScreens.getInstance().setScreen2(view, mContext, newRecord);
			break;
		case 3:
			SetScreens.getInstance().setScreen3(view, mContext, newRecord);
			break;
		case 4:
			SetScreens.getInstance().setScreen4(view, mContext, newRecord);
			break;
		case 5:
			SetScreens.getInstance().setScreen5(view, mContext, newRecord);
			break;
		case 6:
			SetScreens.getInstance().setScreen6(view, mContext, newRecord);
			break;
		case 7:
			SetScreens.getInstance().setScreen7(view, mContext, newRecord);
			break;
		case 8:
			SetScreens.getInstance().setScreen8(view, mContext, newRecord);
			break;
		case 9:
			SetScreens.getInstance().setScreen9(view, mContext, newRecord);
			break;
		case 10:
			SetScreens.getInstance().setScreen10(view, mContext, newRecord);
			break;
		case 11:
			SetScreens.getInstance().setScreen11(view, mContext, newRecord);
			break;
		case 12:
			SetScreens.getInstance().setScreen12(view, mContext, newRecord);
			break;
		case 13:
			SetScreens.getInstance().setScreen13(view, mContext, newRecord);
			break;
		case 14:
			SetScreens.getInstance().setScreen14(view, mContext, newRecord);
			break;
		default:
			break;
		}
		((ViewPager) collection).addView(view, 0);
		return view;

	}

	@Override
	public void destroyItem(View collection, int position, Object view) {
		((ViewPager) collection).removeView((View) view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the page object, so an identity comparison
		// finds the page.
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		// notifyDataSetChanged rebuilds only the result page, so it shows the answers given since.
		return ((View) object).findViewById(R.id.probability_view) != null ? POSITION_NONE : POSITION_UNCHANGED;
	}

	@Override
	public Parcelable saveState() {
		// Returning null means the adapter saves no state of its own.
		return null;
	}
}
