/*
 * Lets the user pick the app language from a spinner and saves the choice. The spinner starts on
 * the language already stored in the language preferences, and each selection is kept in
 * selectedLanguageString. Pressing save opens a confirmation dialog. On Yes, the name is written
 * back to the same preferences, a new MainActivity is started with the name as an extra, and the
 * current activity is finished. Every touch listener in the view closes MainActivity's slide menu
 * pane first. The fragment also sets static flags on MainActivity when its view is built and when
 * it resumes.
 */
package com.np.epilepsydiagnosis.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.np.epilepsydiagnosis.MainActivity;
import com.np.epilepsydiagnosis.R;
import com.np.epilepsydiagnosis.utils.RecordConstants;
import com.np.epilepsydiagnosis.utils.UiUtils;

public class ChangeLanguageFragment extends Fragment{
	private TextView titleText ;
	Button saveButton;
	/**
	 * Text of the spinner item last reported by onItemSelected. It stays null until the spinner
	 * reports a selection, and it is used both in the dialog message and as the stored value.
	 */
	String selectedLanguageString;
	SharedPreferences sharedPreferences;
	LinearLayout parentLayout;
	/**
	 * One listener serves both the save button and the root layout, so it picks the action by view
	 * id. Any other id is ignored.
	 */
	View.OnClickListener mClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.save_button:
				showLanguageChangeConfirmationDialog(v);
				break;
			case R.id.root_view:
				if (MainActivity.slideMenu != null)
					MainActivity.slideMenu.closePane();
				break;

			default:
				break;
			}
		}
	};
	private Typeface FONT = null;
	/**
	 * Returns false so the touch is not consumed. The view's own click or spinner handling still
	 * runs after the pane is closed.
	 */
	private OnTouchListener mOnTouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (MainActivity.slideMenu != null)
				MainActivity.slideMenu.closePane();
			return false;
		}
	};
	private OnItemClickListener mItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		}
	};
	private OnItemSelectedListener mItemSelectedListener = new OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
			// The item's string comes from R.array.language_array. Re-attaching the click listener
			// here leaves the save button on the same mClickListener it already had.
			selectedLanguageString = parent.getItemAtPosition(position).toString();
			saveButton.setOnClickListener(mClickListener);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
	};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View rootView = inflater.inflate(R.layout.change_language_fragment_layout, container, false);
		MainActivity.isEnteringData = false;
		parentLayout = (LinearLayout) rootView.findViewById(R.id.root_view);
		titleText = (TextView) rootView.findViewById(R.id.title_text);
		saveButton = (Button) rootView.findViewById(R.id.save_button);
		FONT = Typeface.createFromAsset(getActivity().getAssets(), UiUtils.DROIDSANS);
		return rootView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		FONT = Typeface.createFromAsset(getActivity().getAssets(), UiUtils.DROIDSANS);
		
		// A null default means that when no language has been saved yet, getSpinnerPosition
		// receives null and falls back to position 0.
		sharedPreferences = getActivity().getSharedPreferences(RecordConstants.EPILEPSY_LANGUAGE_PREF,Context.MODE_PRIVATE);
		String saveLanguageSelected = sharedPreferences.getString(RecordConstants.EPILEPSY_LANG_SELECTED, null);
		int currentPosition = getSpinnerPosition(saveLanguageSelected);
		
		MainActivity.isEnteringData = false;
		MainActivity.isBackFromSettingsDetail = true;
		parentLayout.setOnTouchListener(mOnTouchListener);
		parentLayout.setOnClickListener(mClickListener);
		
		TextView backTextView = (TextView)view.findViewById(R.id.tv_backview);
		backTextView.setOnTouchListener(mOnTouchListener);

		titleText.setText(getActivity().getString(R.string.select_language_title_settings));
		titleText.setOnTouchListener(mOnTouchListener);
		
		
		saveButton.setOnTouchListener(mOnTouchListener);
		saveButton.setOnClickListener(mClickListener);
		Spinner languageSpinner =(Spinner)view. findViewById(R.id.spinner);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				getActivity(), R.array.language_array,
				android.R.layout.simple_spinner_item);

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item );
		languageSpinner.setAdapter(adapter);
		// The selection is set before the listener is attached. selectedLanguageString is still
		// filled in later, when the spinner reports the selection.
		languageSpinner.setSelection(currentPosition);
		languageSpinner.setOnItemSelectedListener(mItemSelectedListener);
		languageSpinner.setOnTouchListener(mOnTouchListener);
		
		titleText.setTypeface(FONT);
		saveButton.setTypeface(FONT);
		// The superclass call comes after all views are set up.
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onPause() {
		super.onPause();
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag is cleared again on resume, not only when the view is first created.
		MainActivity.isEnteringData = false;
	}
	
	
	// Maps the saved language name to its index in R.array.language_array; no saved language selects the first entry
	private int getSpinnerPosition(String selectedLanguage) {
		int position  = 0 ;
		
		// Calling equals on the literal keeps a null argument safe. For example, "Arabic" gives 3,
		// while null or an unlisted name keeps the default 0. These indices must match the order
		// of entries in R.array.language_array.
		if("English".equals(selectedLanguage)){
			position = 0;
		}else if("Hindi".equals(selectedLanguage)){
			position = 1;
		}else if("Portuguese".equals(selectedLanguage)){
			position = 2;
		}else if("Arabic".equals(selectedLanguage)){
			position = 3;
		}else if("Marathi".equals(selectedLanguage)){
			position = 4;
		}
		
		return position;
	}
	
	private void showLanguageChangeConfirmationDialog(final View v){
		AlertDialog.Builder popupBuilder = new AlertDialog.Builder(getActivity());
			TextView messageView = new TextView(getActivity());
			// The message is the two localized fragments with the selected language name between
			// them, separated by spaces.
			messageView.setText(getActivity().getString(R.string.do_you_want_to_set)+" "+selectedLanguageString+" "+getActivity().getString(R.string.as_your_preferred_language));
			messageView.setGravity(Gravity.CENTER);
			messageView.setTextSize(18);
			messageView.setPadding(2, 2, 2, 2);
			messageView.setTextColor(Color.WHITE);
			popupBuilder.setView(messageView);
			AlertDialog alertDialog = popupBuilder.create();
			// Taps outside do not close the dialog, so it ends only through Yes, No or the back
			// key.
			alertDialog.setCanceledOnTouchOutside(false);
			alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,	getActivity().getString(R.string.yes),new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,	int id) {
							// If the spinner never reported a selection, the user sees a toast and
							// nothing is saved or restarted.
							if(selectedLanguageString == null){
								UiUtils.showToast(getActivity(), v, getActivity().getString(R.string.select_language), MainActivity.toast);
							}else{
								SharedPreferences.Editor editor = sharedPreferences.edit();
								editor.putString(RecordConstants.EPILEPSY_LANG_SELECTED, selectedLanguageString);
								// commit() writes synchronously, so the value is already stored
								// before the new MainActivity starts and reads it.
								editor.commit();
								// The chosen name is also passed as the "lang_selected" extra.
								// Finishing the current activity leaves only the restarted
								// MainActivity.
								Intent intent = new Intent(getActivity() , MainActivity.class);
								intent.putExtra("lang_selected", selectedLanguageString);
								startActivity(intent);
								getActivity().finish();
							}
							dialog.cancel();	
						}
					});
			alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getActivity().getString(R.string.no),new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,	int id) {									
							dialog.cancel();
						}
					});
			alertDialog.setOnKeyListener(new OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
					
					boolean didEventConsumed = false;
					// Only the key-up of an uncanceled back press closes the dialog, so one press
					// triggers cancel once. Returning true marks the event as handled.
					if ((keyCode == KeyEvent.KEYCODE_BACK)&& (event.getAction() == KeyEvent.ACTION_UP)&& !event.isCanceled()) {
						dialog.cancel();
						didEventConsumed = true;
					}
					return didEventConsumed;
				}
			});
			alertDialog.show();
	}
}
