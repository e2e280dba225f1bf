/*
 * Shows the settings menu as a list built from a string-array resource and routes taps on its
 * rows. The first two rows swap in the language or password screen in the shared frame container,
 * and the third asks the user to confirm logout. Confirming clears five stored session values,
 * each kept in its own preferences file, then starts a fresh MainActivity and finishes the current
 * one. Touches on the header, root layout and list, and clicks on the header and root layout,
 * close MainActivity's static slide pane when it exists.
 */
package com.np.epilepsydiagnosis.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.np.epilepsydiagnosis.MainActivity;
import com.np.epilepsydiagnosis.R;
import com.np.epilepsydiagnosis.adapter.SettingsListAdapter;
import com.np.epilepsydiagnosis.utils.RecordConstants;
import com.np.epilepsydiagnosis.utils.UiUtils;
import com.np.epilepsydiagnosis.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Serves as its own item-click and view-click listener; onViewCreated registers it on the list,
 * the header and the root layout.
 */
public class SettingsListFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Loaded from assets in onCreateView, which runs before onViewCreated applies it to the
	 * header.
	 */
	private Typeface FONT;
	private LinearLayout parentLayout;
	private TextView settingsHeaderTextView;
	private ListView listView;
	private SettingsListAdapter adapter;
	
	/**
	 * Shared by the header, root layout and list. It returns false so the touch is not consumed,
	 * and the view's own click or list handling still runs after the pane closes.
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

	@Override	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with attachToRoot false because the fragment manager adds the returned view to
		// the container itself.
		final View rootView = inflater.inflate(R.layout.settings_list_fragment_layout, container, false);
		// Resets MainActivity's static entry flag each time this screen builds its view.
		MainActivity.isEnteringData = false;
		
		parentLayout = (LinearLayout) rootView.findViewById(R.id.root_view);
		settingsHeaderTextView = (TextView) rootView.findViewById(R.id.settings_header_textview);
		listView = (ListView) rootView.findViewById(R.id.listview_settings);
		FONT = Typeface.createFromAsset(getActivity().getAssets(), UiUtils.DROIDSANS);
		
		return rootView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		
		// Android passes the view returned by onCreateView here, so this lookup finds the same
		// header found there.
		settingsHeaderTextView = (TextView) view.findViewById(R.id.settings_header_textview);
		settingsHeaderTextView.setText(getActivity().getString(R.string.settings));
		settingsHeaderTextView.setTypeface(FONT);
		settingsHeaderTextView.setOnTouchListener(mOnTouchListener);
		settingsHeaderTextView.setOnClickListener(this);
		
		parentLayout.setOnTouchListener(mOnTouchListener);
		parentLayout.setOnClickListener(this);
		
		ArrayList<String> settingsMenuList = new ArrayList<String>();
		
		String[] settingsArray = getResources().getStringArray(R.array.settings_array);
		
		// The free version drops the last two menu entries
		if(Utils.IS_FREE_VERSION){
			// copyOf keeps the first length - 2 entries, so five items become three. An array with
			// fewer than two entries gives a negative length, and copyOf throws on that.
			settingsArray = Arrays.copyOf(settingsArray, settingsArray.length - 2);
		}
		
		// The adapter gets a list copy of the array, trimmed or not.
		for(int i = 0; i < settingsArray.length; i++){
			settingsMenuList.add(settingsArray[i]);
		}
		
		adapter = new SettingsListAdapter(getActivity(), settingsMenuList);
		listView.setAdapter(adapter);
		listView.setOnTouchListener(mOnTouchListener);
		listView.setOnItemClickListener(this);
		
		super.onViewCreated(view, savedInstanceState);
	}
	
	/**
	 * Rows are matched by their index in settings_array order, and any position past 2 does
	 * nothing. The first test is a separate if, so the chain for positions 1 and 2 is still
	 * checked after position 0, but it cannot match the same position.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// Change language
		if(position == 0){
			Fragment langFragment = new ChangeLanguageFragment();
			FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
			// replace swaps this fragment out of frame_container, and addToBackStack lets Back
			// bring the settings list back.
			fragmentManager.beginTransaction().replace(R.id.frame_container, langFragment).addToBackStack("frgmt").commit();
		}
		
		// Change password
		if(position == 1){
			Fragment pwdFragment = new ChangePasswordFragment();
			FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
			fragmentManager.beginTransaction().replace(R.id.frame_container, pwdFragment).addToBackStack("frgmt").commit();
		}
		
		// Logout
		else if(position == 2){
			showLogoutDialog();
		}
	}

	// Alert dialog for logout option
	private void showLogoutDialog(){
		// The message is a centered white TextView used as the dialog's whole content view.
		AlertDialog.Builder popupBuilder = new AlertDialog.Builder(getActivity());
		TextView messageView = new TextView(getActivity());
		messageView.setText(getString(R.string.logout_confirm_dialog_message));
		messageView.setGravity(Gravity.CENTER);
		messageView.setTextSize(18f);
		messageView.setTextColor(Color.WHITE);
		popupBuilder.setView(messageView);
		final AlertDialog alertDialog = popupBuilder.create();
		// Touches outside the dialog do not dismiss it, so only the two buttons or the Back key
		// handler below close it.
		alertDialog.setCanceledOnTouchOutside(false);

		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.yes),
				new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, int id) {
						// Clear the stored session data and restart the main activity
						MainActivity.isEnteringData = false;
						// commit writes synchronously, so the cleared values are stored before the
						// new MainActivity starts and reads them.
						clearDataOnLogout();
						dialog.cancel();
						// Starts MainActivity again, then finish removes the activity that hosts
						// this fragment from the back stack.
						Intent mainIntent = new Intent(getActivity(), MainActivity.class);
						startActivity(mainIntent);
						getActivity().finish();
					}
				});

		alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.no),
				new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

		// Handles Back only on key release, and only if the press was not canceled. Returning true
		// consumes the key so the dialog's default Back handling does not also run.
		alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_UP
						&& !event.isCanceled()) {
					dialog.cancel();
					return true;
				}
				return false;
			}
		});
		alertDialog.show();
	}
	
	/**
	 * Each value lives in its own private preferences file (MODE_PRIVATE), so each needs its own editor
	 * and commit. Putting a null string removes the key, and later getString calls return their
	 * default.
	 */
	private void clearDataOnLogout(){
		
		// Retrieve shared pref data from different files and clear each respective one.
		SharedPreferences sharedPreferencesLogin = getActivity().getSharedPreferences(
				RecordConstants.EPILEPSY_USER_LOGGED_IN_PREF, Context.MODE_PRIVATE);
		
		SharedPreferences sharedPreferencesSessionId = getActivity().getSharedPreferences(
				RecordConstants.EPILEPSY_SESSION_ID_PREF, Context.MODE_PRIVATE);
		
		SharedPreferences sharedPreferencesUsername = getActivity().getSharedPreferences(
				RecordConstants.EPILEPSY_USERNAME_PREF, Context.MODE_PRIVATE);
		
		SharedPreferences sharedPreferencesSessionTimeout = getActivity().getSharedPreferences(
				RecordConstants.EPILEPSY_SESSION_TIMEOUT_PREF, Context.MODE_PRIVATE);
		
		SharedPreferences sharedPreferencesSessionCurrentTimestamp = getActivity().getSharedPreferences(
				RecordConstants.EPILEPSY_SESSION_CURRENT_TIMESTAMP_PREF, Context.MODE_PRIVATE);
		
		// Each of the five files gets the same put-null-and-commit step through its own editor.
		SharedPreferences.Editor loginPref = sharedPreferencesLogin.edit();
		loginPref.putString(RecordConstants.EPILEPSY_USR_LGD_IN, null); 
		loginPref.commit();   
		
		SharedPreferences.Editor sessionIdPref = sharedPreferencesSessionId.edit();
		sessionIdPref.putString(RecordConstants.EPILEPSY_NEW_SESSN_ID, null);
		sessionIdPref.commit();
		
		SharedPreferences.Editor usernamePref = sharedPreferencesUsername.edit();
		usernamePref.putString(RecordConstants.EPILEPSY_NEW_USERNAME, null);
		usernamePref.commit();
		
		SharedPreferences.Editor sessionTimeoutPref = sharedPreferencesSessionTimeout.edit();
		sessionTimeoutPref.putString(RecordConstants.EPILEPSY_SESSN_TIMEOUT, null);
		sessionTimeoutPref.commit();
		
		SharedPreferences.Editor sessionCurrentTimestampPref = sharedPreferencesSessionCurrentTimestamp.edit();
		sessionCurrentTimestampPref.putString(RecordConstants.EPILEPSY_SESSN_CURR_TIMESTMP, null);
		sessionCurrentTimestampPref.commit();
	}

	/**
	 * Click counterpart of mOnTouchListener. A click on the header or the root view also closes the
	 * pane.
	 */
	@Override
	public void onClick(View v) {
		// Both branches close the pane the same way, and clicks from any other view id are
		// ignored.
		if (v.getId() == R.id.settings_header_textview) {
			if (MainActivity.slideMenu != null) {
				MainActivity.slideMenu.closePane();
			}
		} else if (v.getId() == R.id.root_view) {
			if (MainActivity.slideMenu != null) {
				MainActivity.slideMenu.closePane();
			}
		}
	}
}
