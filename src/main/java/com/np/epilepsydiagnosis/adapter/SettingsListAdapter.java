/*
 * Backs a settings list with one row per string in the supplied list, an icon chosen by row
 * position and a subtitle read from shared preferences. The constructor loads the font and reads
 * the selected language once, and that value fixes whether rows use the left-to-right or
 * right-to-left layout for the adapter's lifetime. getView reads the language and username
 * preferences again on every bind, so subtitles reflect stored changes without rebuilding the
 * adapter.
 */
package com.np.epilepsydiagnosis.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.np.epilepsydiagnosis.R;
import com.np.epilepsydiagnosis.utils.RecordConstants;
import com.np.epilepsydiagnosis.utils.UiUtils;

import java.util.ArrayList;

public class SettingsListAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<String> settingsList;
	private Typeface FONT = null;
	/**
	 * Holds the row most recently bound; each getView call overwrites it before use, so it carries
	 * no state from one row to the next.
	 */
	private ViewHolder holder;
	
	
	private final String language;
	private final SharedPreferences sharedPreferences;

	public SettingsListAdapter(final Context context, final ArrayList<String> settingList) {
		mContext = context;
		this.settingsList = settingList;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		FONT = Typeface.createFromAsset(mContext.getAssets(), UiUtils.DROIDSANS);
		// get language from shared preference
				sharedPreferences = mContext.getSharedPreferences(RecordConstants.EPILEPSY_LANGUAGE_PREF,
						Context.MODE_PRIVATE);
				// Defaults to English when nothing is stored; only the exact value Arabic switches
				// rows to the right-to-left layout.
				language = sharedPreferences.getString(RecordConstants.EPILEPSY_LANG_SELECTED, "English");
	}

	@Override
	public int getCount() {
		return settingsList.size();
	}

	@Override
	public Object getItem(int position) {
		return settingsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		

		// A null view means there is no row to recycle, so one is inflated and its child views are
		// cached in a holder stored as the tag; otherwise the holder is taken from the recycled
		// row.
		if (view == null) {

			holder = new ViewHolder();
			if(!language.equals("Arabic")){
			view = mInflater.inflate(R.layout.settings_list_item_row_layout,
					null);
			} else {
				view = mInflater.inflate(R.layout.settings_list_item_row_layout_rtl,
						null);
			}
			holder.itemTitle = (TextView) view.findViewById(R.id.list_title);
			holder.itemSubTitle = (TextView) view.findViewById(R.id.list_subtitle);
			holder.logoImg = (ImageView) view.findViewById(R.id.img);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();

		}
		String settingItemName = settingsList.get(position);
		holder.itemTitle.setText(settingItemName);

		// set settings image
		switch (position) {
		

		// Icons follow row order: position 0 gets the language icon, 1 the password change icon
		// and 2 the logout icon, and any other position sets no image.
		case 0:
			holder.logoImg.setImageResource(R.drawable.language);
			break;
		case 1:
			holder.logoImg.setImageResource(R.drawable.change_password);
			break;
		case 2:
			holder.logoImg.setImageResource(R.drawable.logout);
			break;
		}

		// retrieve language from shared preference
		final SharedPreferences sharedPreferencesLang = mContext.getSharedPreferences(RecordConstants.EPILEPSY_LANGUAGE_PREF,
				Context.MODE_PRIVATE);
		// Unlike the constructor, this read uses a null default, and the string concatenation
		// below turns a missing value into the text null.
		final String currentLanguage = sharedPreferencesLang.getString(RecordConstants.EPILEPSY_LANG_SELECTED, null);
		
		final SharedPreferences sharedPreferencesUsername = mContext.getSharedPreferences(RecordConstants.EPILEPSY_USERNAME_PREF,
				Context.MODE_PRIVATE);
		final String currentUsername = sharedPreferencesUsername.getString(RecordConstants.EPILEPSY_NEW_USERNAME, null);
		
		// Row 0 shows the current language; every other row shows the stored username.
		if(position == 0) {
		holder.itemSubTitle.setText("" + (currentLanguage));
		} else {
			holder.itemSubTitle.setText("" + (currentUsername));
		}
		
		holder.itemTitle.setTypeface(FONT);
		holder.itemSubTitle.setTypeface(FONT);

		return view;
	}

	public class ViewHolder {
		public TextView itemTitle;
		public TextView itemSubTitle;
		public ImageView logoImg;
	}
}
