/*
 * Binds each language bean to a row showing its name and a radio image: radio1 for the selected
 * bean and radio2 otherwise. Rows are recycled through a ViewHolder kept as the view's tag.
 * setList swaps in an updated list and redraws it.
 */
package com.np.epilepsydiagnosis.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.np.epilepsydiagnosis.R;
import com.np.epilepsydiagnosis.bean.LanguageMenuBean;
import com.np.epilepsydiagnosis.utils.UiUtils;

import java.util.ArrayList;

public class LanguageAdapter extends BaseAdapter {
	/** Context object from the activity that instantiated this class. */
	private Context mContext;
	/** List of menu items to be shown. */
	private ArrayList<LanguageMenuBean> languageList;

	/** LayoutInflater to inflate the layout from XML. */
	private LayoutInflater mInflater;

	/** To render the UI in Custom Font. */
	private Typeface MENU_FONT;

	public LanguageAdapter(Context c, ArrayList<LanguageMenuBean> languageList) {
		mContext = c;
		this.languageList = languageList;
		mInflater = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		MENU_FONT = Typeface.createFromAsset(c.getAssets(),
				UiUtils.DROIDSANS);

	}

	/**
	 * Holds the holder of the most recently bound row; getView reassigns it on every call.
	 */
	private ViewHolder holder;

	@Override
	public int getCount() {
		return languageList.size();
	}

	@Override
	public Object getItem(int position) {
		return languageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();

			// The row is inflated without a parent, so it takes its size from the list view rather
			// than the layout's root.
			convertView = mInflater.inflate(R.layout.language_list_items, null);
			holder.languageText = (TextView) convertView
					.findViewById(R.id.language);
			holder.tickMark = (ImageView) convertView.findViewById(R.id.tick);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.languageText.setText(languageList.get(position).getName());
		holder.languageText.setTypeface(MENU_FONT);
		holder.tickMark.setTag(position);
		// Selection is read from the bean, not from the recycled view, so a reused row always
		// shows the state of the bean it is now bound to.
		if (languageList.get(position).isSelected()) {
			holder.tickMark.setVisibility(View.VISIBLE);
			holder.tickMark.setImageResource(R.drawable.radio1);
		} else {
			holder.tickMark.setImageResource(R.drawable.radio2);
		}

		return convertView;
	}

	public class ViewHolder {
		public TextView languageText;
		public ImageView tickMark;
		public boolean isSelected;
	}

	/**
	 * Replacing the reference and notifying makes the list view call getView again for the visible
	 * rows, which refreshes the radio images.
	 */
	public void setList(ArrayList<LanguageMenuBean> menuList) {
		this.languageList = menuList;
		notifyDataSetChanged();
	}
}
