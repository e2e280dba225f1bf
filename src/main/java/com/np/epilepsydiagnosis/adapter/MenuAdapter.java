/*
 * Binds main menu beans to rows that show a name, an icon chosen by position and a background that
 * is white for the selected entry. The language stored in preferences is read once, in the
 * constructor. It decides the typeface and whether rows use the right-to-left layout. setList
 * swaps in a new list and redraws it.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.np.epilepsydiagnosis.R;
import com.np.epilepsydiagnosis.bean.MainMenuBean;
import com.np.epilepsydiagnosis.utils.RecordConstants;
import com.np.epilepsydiagnosis.utils.UiUtils;

import java.util.ArrayList;

public class MenuAdapter extends BaseAdapter {
	/** Context object from the activity that instantiated this class. */
	private Context mContext;
	/** List of menu items to be shown. */
	private ArrayList<MainMenuBean> menuArray;
	/** LayoutInflater to inflate the layout from XML. */
	private LayoutInflater mInflater;
	/** To render the UI in Custom Font. */
	private Typeface MENU_FONT;
	/**
	 * To retrieve the values of the saved user selected language and stored it
	 * to saveLanguageSelected.
	 */
	private final String saveLanguageSelected;

	public MenuAdapter(Context context, ArrayList<MainMenuBean> menuAray) {
		mContext = context;
		menuArray = menuAray;

		SharedPreferences sharedPreferencesLanguage = mContext
				.getSharedPreferences(RecordConstants.EPILEPSY_LANGUAGE_PREF, Context.MODE_PRIVATE);
		// equals is called on this value, so a language must already be saved in the preferences
		// before the adapter is built.
		saveLanguageSelected = sharedPreferencesLanguage.getString(RecordConstants.EPILEPSY_LANG_SELECTED, null);
		if (saveLanguageSelected.equals("Nepali")) {
			MENU_FONT = Typeface.createFromAsset(mContext.getAssets(),
					UiUtils.DROIDSANS);
		} else {
			MENU_FONT = Typeface.createFromAsset(mContext.getAssets(),
					UiUtils.DROIDSANS);
		}
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	private ViewHolder holder;

	@Override
	public int getCount() {
		return menuArray.size();
	}

	@Override
	public Object getItem(int position) {
		return menuArray.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();

			// The layout is chosen only when a row is first inflated. The language is fixed for
			// the adapter's lifetime, so recycled rows always already have the matching layout;
			// only Arabic gets the right-to-left one.
			if (!saveLanguageSelected.equals("Arabic")) {
				convertView = mInflater.inflate(R.layout.main_menu_list_item,
						null);
			} else {
				convertView = mInflater.inflate(
						R.layout.main_menu_list_item_rtl, null);
			}

			holder.menuText = (TextView) convertView.findViewById(R.id.menuText);
			holder.menuIcon = (ImageView) convertView
					.findViewById(R.id.menuImage);
			holder.rlRow = (RelativeLayout) convertView.findViewById(R.id.row);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Icons follow the row position, not the bean, so the order of menuArray must match the
		// icon order in setMenuImage.
		setMenuImage(holder, position);
		holder.menuText.setTypeface(MENU_FONT);
		holder.menuText.setText(menuArray.get(position).getName());

		// The background is set in both branches so a recycled row never keeps the highlight of
		// the row it showed before.
		if (menuArray.get(position).isSelected()) {
			holder.rlRow.setBackgroundColor(mContext.getResources().getColor(
					android.R.color.white));
		} else {
			holder.rlRow.setBackgroundColor(mContext.getResources().getColor(
					R.color.bgWhiteColor));
		}

		return convertView;
	}

	private void setMenuImage(ViewHolder viewHolder, int position) {
		// Positions 0 to 5 map to the entry, view, delete, upload, settings and exit icons. For
		// example, position 3 gets the upload icon, and position 6 or beyond falls back to the
		// launcher icon.
		switch (position) {
		case 0:
			viewHolder.menuIcon.setImageResource(R.drawable.entry);
			break;
		case 1:
			viewHolder.menuIcon.setImageResource(R.drawable.view);
			break;
		case 2:
			viewHolder.menuIcon.setImageResource(R.drawable.delete);
			break;
		case 3:
			viewHolder.menuIcon.setImageResource(R.drawable.upload);
			break;
		case 4:
			viewHolder.menuIcon.setImageResource(R.drawable.settings);
			break;
		case 5:
			viewHolder.menuIcon.setImageResource(R.drawable.exit);
			break;
		default:
			viewHolder.menuIcon.setImageResource(R.drawable.ic_launcher);
			break;
		}
	}

	public class ViewHolder {
		public TextView menuText;
		public ImageView menuIcon;
		RelativeLayout rlRow;
		public boolean isSelected;
	}

	/**
	 * Replacing the list and notifying rebinds the visible rows, so a change in which bean is
	 * selected moves the white background.
	 */
	public void setList(ArrayList<MainMenuBean> menuList) {
		this.menuArray = menuList;
		notifyDataSetChanged();
	}
}
