/*
 * Shows patient records in a list, each row with the clinic number, a created-on or uploaded-on
 * date line and a view arrow icon. Rows reuse the delete-record layout, with its button view
 * holding the arrow. The list passed to the constructor is kept as the same reference.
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
import com.np.epilepsydiagnosis.bean.PatientRecord;
import com.np.epilepsydiagnosis.utils.UiUtils;
import com.np.epilepsydiagnosis.utils.Utils;

import java.util.ArrayList;

public class ViewRecordAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<PatientRecord> recordList;
	private Typeface FONT = null;
	/**
	 * Reassigned on every getView call, so it only refers to the row being bound.
	 */
	private ViewHolder holder;

	public ViewRecordAdapter(Context context, ArrayList<PatientRecord> recordList) {
		mContext = context;
		this.recordList = recordList;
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

		// Child views are inflated and cached only when there is no recycled row; a recycled row
		// brings its holder in its tag.
		if (view == null) {

			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.delete_record_list_item_new, null);
			holder.itemTitle = (TextView) view.findViewById(R.id.list_title);
			holder.itemText = (TextView) view.findViewById(R.id.list_text);
			holder.viewButton = (ImageView) view.findViewById(R.id.delete_button);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		holder.viewButton.setVisibility(View.VISIBLE);
		// The position is stored in the button's tag, but this adapter attaches no click listener.
		holder.viewButton.setTag(position);
		holder.viewButton.setImageResource(R.drawable.view_arrow);

		PatientRecord record = recordList.get(position);
		String prefix;

		// Status 3 selects the created-on prefix; every other value selects the uploaded-on
		// prefix.
		if (record.getUploaded() == 3) {
			prefix = mContext.getResources().getString(R.string.record_created_on);
		} else {
			prefix = mContext.getResources().getString(R.string.record_uploaded_on);
		}
		holder.itemText.setText(prefix + " " + Utils.getDate(record.getTimeStamp()));
		holder.itemTitle.setText(recordList.get(position).getClinicNumber());
		holder.itemText.setTypeface(FONT);
		holder.itemTitle.setTypeface(FONT);

		return view;
	}

	public class ViewHolder {
		public TextView itemTitle;
		public TextView itemText;
		private ImageView viewButton;
	}

}
