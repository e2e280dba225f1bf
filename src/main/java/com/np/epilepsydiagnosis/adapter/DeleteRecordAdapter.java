/*
 * Lists patient records, each row showing a clinic number, a dated status line and a delete icon.
 * Tapping the icon opens a yes/no dialog. Yes deletes the record through DatabaseHelper, removes
 * it from the list, redraws, shows a toast and tells DeleteRecordFragment to update its button.
 * The record list is held in a static field, so every instance, and any code reading
 * DeleteRecordAdapter.recordList, sees the list passed to the latest constructor. The clicked
 * row's position reaches the dialog as the delete icon's tag.
 */
package com.np.epilepsydiagnosis.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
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
import com.np.epilepsydiagnosis.fragment.DeleteRecordFragment;
import com.np.epilepsydiagnosis.utils.UiUtils;
import com.np.epilepsydiagnosis.utils.Utils;

import java.util.ArrayList;

public class DeleteRecordAdapter extends BaseAdapter {

	/** Context object from the activity that instantiated this class. */
	private Context mContext;

	/** List of patient records contained in the account. */
	public static ArrayList<PatientRecord> recordList;

	/** LayoutInflater to inflate the layout from XML. */
	private LayoutInflater mInflater;

	/** To render the UI in Custom Font. */
	private Typeface FONT = null;

	public DeleteRecordAdapter(Context c, ArrayList<PatientRecord> recordList) {
		mContext = c;
		DeleteRecordAdapter.recordList = recordList;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		/** Initialize the Font Style */
		FONT = Typeface.createFromAsset(mContext.getAssets(),
				UiUtils.DROIDSANS);
	}

	/**
	 * Same as the other constructor, but it also keeps the given touch listener.
	 */
	public DeleteRecordAdapter(Context c, ArrayList<PatientRecord> recordList,
			View.OnTouchListener listener) {
		mContext = c;
		DeleteRecordAdapter.recordList = recordList;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.listener = listener;

		/** Initialize the Font Style */
		FONT = Typeface.createFromAsset(mContext.getAssets(),
				UiUtils.DROIDSANS);
	}

	private ViewHolder holder;
	private View.OnTouchListener listener;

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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = mInflater.inflate(
					R.layout.delete_record_list_item_new, null);

			holder.itemTitle = (TextView) convertView
					.findViewById(R.id.list_title);
			holder.itemText = (TextView) convertView
					.findViewById(R.id.list_text);
			holder.deleteButton = (ImageView) convertView
					.findViewById(R.id.delete_button);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The position is re-tagged on every bind because recycled rows move to new positions. The
		// dialog reads this tag to know which record to delete.
		holder.deleteButton.setTag(position);
		holder.deleteButton.setVisibility(View.VISIBLE);
		holder.deleteButton.setImageResource(R.drawable.delete2);
		holder.deleteButton.setOnClickListener(mClickListener);
		// The title and the status line come from the same record at this position.
		holder.itemTitle.setText(recordList.get(position).getClinicNumber());

		/** Setting the displayed timestamp based on the record's status */
		PatientRecord record = recordList.get(position);
		String prefix;
		// Records whose upload status is 3 get the "created on" label, and all others get the
		// "uploaded on" label. For example, a status-3 record shows the created label, a space,
		// then Utils.getDate of its timestamp.
		if (record.getUploaded() == 3) {
			prefix = mContext.getResources().getString(
					R.string.record_created_on);
		} else {
			prefix = mContext.getResources().getString(
					R.string.record_uploaded_on);
		}
		holder.itemText.setText(prefix + " "
				+ Utils.getDate(record.getTimeStamp()));
		/** Apply the font styles */
		holder.itemText.setTypeface(FONT);
		holder.itemTitle.setTypeface(FONT);

		return convertView;
	}

	/** Alert Dialog box to show the confirmation messages. */
	private void showDeleteRecordDialog(final View v) {
		// A fresh dialog is built for each tap. It captures the tapped icon v so its tag can be
		// read when Yes is pressed.
		final AlertDialog.Builder popupBuilder = new AlertDialog.Builder(mContext);
		TextView messageView = new TextView(mContext);
		messageView
				.setText(mContext.getString(R.string.delete_record_dialog_message));
		messageView.setGravity(Gravity.CENTER);
		messageView.setTextSize(18);
		messageView.setTextColor(Color.WHITE);

		popupBuilder.setView(messageView);
		final AlertDialog alertDialog = popupBuilder.create();
		// Touches outside the dialog do not dismiss it; only Yes, No or Back close it.
		alertDialog.setCanceledOnTouchOutside(false);

		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
				mContext.getString(R.string.yes),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int id) {
						// Looks the record up by the tagged position at the moment Yes is pressed,
						// and deletes it from the database before removing it from the list.
						int position = (Integer) v.getTag();
						PatientRecord record = recordList.get(position);
						DatabaseHelper.getInstance(mContext)
								.deleteRecord(record);
						// Removal shifts later rows up one place, and notifyDataSetChanged rebinds
						// them so their icons get new position tags. For example, deleting
						// position 1 of 3 moves the former position 2 to position 1.
						recordList.remove(record);
						notifyDataSetChanged();
						/**
						 * Displaying a toast message on record deletion
						 * success.
						 */
						UiUtils.showToast(
								mContext,
								v,
								mContext.getString(R.string.record_deleted),
								MainActivity.toast);
						/** Change to Done Button visibility */
						DeleteRecordFragment.changeDeleteButtonVisibility();
						dialog.cancel();
					}
				});
		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
				mContext.getString(R.string.no),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Handles Back only on key release and only when the event is not cancelled. It
				// consumes the event so it does not also reach the activity.
				if ((keyCode == KeyEvent.KEYCODE_BACK)
						&& (event.getAction() == KeyEvent.ACTION_UP)
						&& !event.isCanceled()) {
					dialog.cancel();
					return true;
				}

				return false;
			}
		});

		alertDialog.show();
	}

	class ViewHolder {
		public TextView itemTitle;
		public TextView itemText;
		private ImageView deleteButton;
	}

	/**
	 * Shared by every row's delete icon; clicks from views other than delete_button are ignored.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.delete_button:
				showDeleteRecordDialog(v);
				break;
			default:
				break;
			}
		}
	};
}
