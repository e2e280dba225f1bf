/*
 * Hosts the app's main screen for a logged-in user, or sends the user elsewhere. onCreate reads
 * the stored language and login values; it either opens the login or create-user activity and
 * finishes, or builds the sliding menu and shows the home fragment. Menu taps swap fragments
 * inside frame_container: positions 1 to 4 go on the back stack under the name "frgmt", home
 * replaces without a back stack entry, and higher positions finish the activity. The static flags
 * such as isEnteringData are shared state that decide when navigation must first confirm
 * discarding an entry, and how Back behaves.
 */
package com.np.epilepsydiagnosis;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SlidingPaneLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.np.epilepsydiagnosis.adapter.MenuAdapter;
import com.np.epilepsydiagnosis.bean.MainMenuBean;
import com.np.epilepsydiagnosis.billing.util.PurchaseInfo;
import com.np.epilepsydiagnosis.fragment.DeleteRecordFragment;
import com.np.epilepsydiagnosis.fragment.HomeFragment;
import com.np.epilepsydiagnosis.fragment.SetScreens;
import com.np.epilepsydiagnosis.fragment.SettingsListFragment;
import com.np.epilepsydiagnosis.fragment.UploadRecordFragment;
import com.np.epilepsydiagnosis.fragment.ViewRecordFragment;
import com.np.epilepsydiagnosis.utils.RecordConstants;
import com.np.epilepsydiagnosis.utils.SavePreferenceAndData;
import com.np.epilepsydiagnosis.utils.UiUtils;
import com.np.epilepsydiagnosis.utils.Utils;

import java.util.ArrayList;
import java.util.Locale;

public class MainActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Static, so it holds the pane of the latest instance that ran stayOnMainActivity; it is
	 * assigned nowhere else in this class, so it is not set when onCreate routes to login.
	 */
	public static SlidingPaneLayout slideMenu;
	public static Context mainContext;
	public static MainActivity mainInstance;
	/**
	 * isEnteringData marks a record entry in progress: while it is true, menu taps and Back on an
	 * empty stack show the discard dialog first. The three isBackFrom flags tell onBackPressed
	 * which screen is being left, and each is reset there once it has been read.
	 */
	public static boolean isEnteringData = false, isBackFromPreview = false,
			isBackFromDetailView = false, isBackFromSettingsDetail = false;
	private ListView menuListView;
	private MainMenuBean menuBean;
	/**
	 * Created in onCreate; the toast is made again in every onResume and cancelled in onPause.
	 */
	public static ProgressDialog progressDialog;
	public static Toast toast;
	private ArrayList<MainMenuBean> menuArrayList;
	private MenuAdapter adapter;
	private View sideView;
	private LinearLayout sideViewLayout;
	private ImageView slideMenuButton, settingsIconButton;
	ImageView appHeader;
	private Typeface FONT;
	TextView appName;
	String saveLanguageSelected;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Binds the purchase helper to this activity before any screen is chosen; onActivityResult
		// forwards results through the same accessor.
		PurchaseInfo.getInstance(this);

		mainContext = this;

		progressDialog = new ProgressDialog(mainContext);
		toast = new Toast(getApplicationContext());

		SharedPreferences sharedPreferencesLanguage = getSharedPreferences(
				RecordConstants.EPILEPSY_LANGUAGE_PREF, Context.MODE_PRIVATE);
		SharedPreferences sharedPreferencesDisclaimer = getSharedPreferences(
				RecordConstants.EPILEPSY_DISCLAIMER_PREF, Context.MODE_PRIVATE);
		SharedPreferences sharedPreferencesAccountCreated = getSharedPreferences(
				RecordConstants.EPILEPSY_ACCOUNT_CREATED_PREF, Context.MODE_PRIVATE);
		SharedPreferences sharedPreferencesUserLoggedIn = getSharedPreferences(
				RecordConstants.EPILEPSY_USER_LOGGED_IN_PREF, Context.MODE_PRIVATE);

		// May be null if no language was ever stored; it is passed on as "lang_selected" to the
		// login and create-user screens, and to setAppLocale.
		saveLanguageSelected = sharedPreferencesLanguage.getString(
				RecordConstants.EPILEPSY_LANG_SELECTED, null);
		sharedPreferencesDisclaimer.getString(
				RecordConstants.EPILEPSY_READ_DISCLAIMER, null);
		String saveAccountCreated = sharedPreferencesAccountCreated.getString(
				RecordConstants.EPILEPSY_ACC_CREATED, null);
		String saveUserLoggedIn = sharedPreferencesUserLoggedIn.getString(
				RecordConstants.EPILEPSY_USR_LGD_IN, null);

		Log.i(Utils.EPILEPSY, "MainAct - onCreate - saveAccountCreated : "
                + saveAccountCreated + " :: saveUserLoggedIn : "
                + saveUserLoggedIn);

		// Updated version according to new app
		if (Utils.updatedVersion) {

			// The dialog cannot be cancelled, so the user must choose: Yes opens
			// CreateUserActivity, and No clears Utils.updatedVersion and then runs the same login
			// check as the else branch below.
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					MainActivity.this);

			// set title
			alertDialogBuilder.setTitle("Updated Version");

			// set dialog message
			alertDialogBuilder
					.setMessage("Do yo want to store all database with new user-id")
					.setCancelable(false)
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									Intent createIntent = new Intent(
											MainActivity.this,
											CreateUserActivity.class);
									createIntent.putExtra("lang_selected",
											saveLanguageSelected);
									startActivity(createIntent);
									finish();
									dialog.cancel();
								}
							})
					.setNegativeButton("No",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {

									Utils.updatedVersion = false;
									// Uses the login value read in onCreate before the dialog
									// appeared, not a fresh read.
									if (saveUserLoggedIn == null) {

										Intent intent = new Intent(
												MainActivity.this,
												LoginUserActivity.class);
										intent.putExtra("lang_selected",
												saveLanguageSelected);
										startActivity(intent);
										finish();
									} else {
										// Runs after onCreate has returned, with the
										// savedInstanceState that onCreate captured.
										stayOnMainActivity(savedInstanceState);
									}

									dialog.cancel();
								}
							});

			// create alert dialog
			AlertDialog alertDialog = alertDialogBuilder.create();

			// show it
			alertDialog.show();

		} else {
			// A null login value means no stored session; the logout dialog below writes exactly
			// that null. This activity finishes, so it does not stay under the login screen.
			if (saveUserLoggedIn == null) {
				Intent intent = new Intent(MainActivity.this,
						LoginUserActivity.class);
				intent.putExtra("lang_selected", saveLanguageSelected);
				startActivity(intent);
				finish();
			} else {

				stayOnMainActivity(savedInstanceState);
			}
		}

	}

	/**
	 * Builds the logged-in UI. It assigns slideMenu, menuArrayList and adapter, which the menu,
	 * Back and dialog handlers all use, so those handlers depend on this method having run.
	 */
	private void stayOnMainActivity(Bundle savedInstanceState) {

		// Applied before the string array is read below, so the menu labels resolve against the
		// chosen locale.
		setAppLocale(saveLanguageSelected);

		slideMenu = (SlidingPaneLayout) findViewById(R.id.sliding_pane_layout);
		menuListView = (ListView) findViewById(R.id.list_slidermenu);
		sideView = findViewById(R.id.side_margin);
		sideViewLayout = (LinearLayout) findViewById(R.id.side_margin_layout);

		appHeader = (ImageView) findViewById(R.id.app_header);
		appHeader.setOnClickListener(this);

		slideMenuButton = (ImageView) findViewById(R.id.slide_menu_button);
		slideMenuButton.setOnClickListener(this);

		settingsIconButton = (ImageView) findViewById(R.id.settings_icon);
		settingsIconButton.setOnClickListener(this);

		appName = (TextView) findViewById(R.id.appName);

		menuArrayList = new ArrayList<MainMenuBean>();
		String[] menuItemsArray = getResources().getStringArray(
				R.array.slide_menu_items_array);

		// Makes one bean per array entry, with its position equal to its index and only index 0
		// selected; a six-entry array gives positions 0 to 5 with 0 selected.
		for (int i = 0; i < menuItemsArray.length; i++) {
			menuBean = new MainMenuBean();
			menuBean.setName(menuItemsArray[i]);

			if (i == 0) {
				menuBean.setSelected(true);
			} else {
				menuBean.setSelected(false);
			}

			menuBean.setPosition(i);

			menuArrayList.add(menuBean);
		}

		adapter = new MenuAdapter(this, menuArrayList);
		menuListView.setAdapter(adapter);
		menuListView.setOnItemClickListener(mClickListener);

		slideMenu.setPanelSlideListener(mPanelSlideListener);

		// After recreation the fragment manager restores the earlier fragment itself, so home is
		// added only on a fresh start.
		if (savedInstanceState == null) {
			displayView(0);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A fresh toast each time, because onPause cancels the previous one.
		toast = new Toast(getApplicationContext());
		UiUtils.hideKeyboard(mainContext);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (toast != null) {
			toast.cancel();
		}
	}

	public static MainActivity getInstance() {
		if (mainInstance == null) {
			mainInstance = new MainActivity();
		}
		return mainInstance;
	}

	/**
	 * Routes a menu tap by position: either it swaps the fragment here, or it finishes the
	 * activity, and an entry in progress is confirmed through the discard dialog first.
	 */
	private AdapterView.OnItemClickListener mClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			MenuAdapter.ViewHolder viewHolder = (MenuAdapter.ViewHolder) view.getTag();
			viewHolder.isSelected = true;

			// Positions below firstExitPosition (5, or 6 while Utils.updatedVersion is set) swap
			// fragments inside this activity. Positions at or above it finish the activity.
			int firstExitPosition = 5;
			if (Utils.updatedVersion) {
				firstExitPosition = 6;
			}

			if (position < firstExitPosition) {
				// While an entry is in progress, the tap is not acted on here; the discard dialog
				// repeats the navigation if the user picks Yes.
				if (isEnteringData) {

					showClearRecordConfirmationDialog(position);

				} else if (!isEnteringData) {
					if (position == 0) {
						try {
							FragmentManager fragmentManager = getSupportFragmentManager();
							// The count is read once and counted down, so every entry is popped
							// immediately and home starts on an empty stack; with two entries, two
							// pops run. Any exception is printed and ignored, so the menu switch
							// still goes ahead.
							for (int fragmentCount = fragmentManager
									.getBackStackEntryCount(); fragmentCount != 0; fragmentCount--) {
								fragmentManager.popBackStackImmediate();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// The selection is updated, the pane closed and the fragment shown, in that
					// order.
					setCurrentMenuItemSelected(position);
					isEnteringData = false;
					slideMenu.closePane();
					displayView(position);
					UiUtils.hideKeyboard(mainContext);
				}

			} else {

				if (isEnteringData) {

					showClearRecordConfirmationDialog(position);

				} else if (!isEnteringData) {

					// Positions at or above the threshold show no fragment; they only mark the
					// item and close the activity.
					setCurrentMenuItemSelected(position);
					isEnteringData = false;
					finish();

				}

			}
		}

		// On Yes, it writes null under the logged-in key, which onCreate reads as logged out on
		// the next start, and then finishes. No or Back only closes the dialog.
		private void showUserLogOutConfirmDialog(final int position) {

			AlertDialog.Builder popupBuilder = new AlertDialog.Builder(
					MainActivity.this);
			TextView messageView = new TextView(MainActivity.this);
			messageView.setText("Do you want to logout from Epilepsy app ?");
			messageView.setGravity(Gravity.CENTER);
			messageView.setTextSize(18);
			messageView.setTextColor(Color.WHITE);
			popupBuilder.setView(messageView);
			AlertDialog alertDialog = popupBuilder.create();
			alertDialog.setCanceledOnTouchOutside(false);

			// Setting OK Button
			alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,
					getString(R.string.yes),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int id) {

							setCurrentMenuItemSelected(position);
							isEnteringData = false;
							SharedPreferences sharedPreferences = getSharedPreferences(
									RecordConstants.EPILEPSY_USER_LOGGED_IN_PREF,
									Context.MODE_PRIVATE);
							SharedPreferences.Editor loginPref = sharedPreferences.edit();
							loginPref
									.putString(
											RecordConstants.EPILEPSY_USR_LGD_IN,
											null);
							// commit() writes synchronously, so the cleared value is stored before
							// finish() runs.
							loginPref.commit();

							dialog.cancel();
							finish();
							return;

						}
					});

			// Setting cancel Button to dialog
			alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,
					getString(R.string.no),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});

			// Back closes the dialog and consumes the event only on key release of an uncancelled
			// press; any other key is left for default handling.
			alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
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

	};

	/**
	 * Confirms discarding the entry in progress. Yes performs the navigation that was held back,
	 * with a fixed threshold of 5: positions 0 to 4 show their fragment, and any higher position
	 * finishes the activity. No or Back closes the dialog and keeps the current fragment and
	 * isEnteringData unchanged.
	 */
	private void showClearRecordConfirmationDialog(final int position) {

		AlertDialog.Builder popupBuilder = new AlertDialog.Builder(this);
		TextView messageView = new TextView(this);
		messageView.setText(getString(R.string.discard_entering_record_dialog));
		messageView.setGravity(Gravity.CENTER);
		messageView.setTextSize(18);
		messageView.setTextColor(Color.WHITE);
		popupBuilder.setView(messageView);
		AlertDialog alertDialog = popupBuilder.create();
		alertDialog.setCanceledOnTouchOutside(false);

		// Setting Yes Button
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,
				getString(R.string.yes), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int id) {

						if (position < 5) {

							// Home clears the whole back stack first, as the menu tap handler
							// does.
							if (position == 0) {

								try {
									FragmentManager fragmentManager = getSupportFragmentManager();
									for (int fragmentCount = fragmentManager
											.getBackStackEntryCount(); fragmentCount != 0; fragmentCount--) {
										fragmentManager.popBackStackImmediate();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							setCurrentMenuItemSelected(position);

							isEnteringData = false;
							displayView(position);
							slideMenu.closePane();
							UiUtils.hideKeyboard(mainContext);
							dialog.cancel();
							return;

						} else {

							setCurrentMenuItemSelected(position);
							isEnteringData = false;
							dialog.cancel();
							finish();
							return;

						}

					}
				});

		// Setting cancel Button to dialog
		alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,
				getString(R.string.no), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

		alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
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

	/**
	 * Only indices 0 to 4 are touched, and the list is then handed back to the adapter. Position 2
	 * gives selected flags [F,F,T,F,F]; a position of 5 or more leaves none of the five selected.
	 */
	private void setCurrentMenuItemSelected(int position) {
		// Indices 0 to 4 are updated, so the list must hold at least five items.
		for (int i = 0; i < 5; i++) {

			if (i != position) {
				menuArrayList.get(i).setSelected(false);

			} else {
				menuArrayList.get(i).setSelected(true);
			}
		}
		adapter.setList(menuArrayList);
	}

	/**
	 * Both branches hide the side margin views at any offset; only open and close change the menu
	 * button icon.
	 */
	private SlidingPaneLayout.PanelSlideListener mPanelSlideListener = new SlidingPaneLayout.PanelSlideListener() {

		@Override
		public void onPanelSlide(View panel, float slideOffset) {

			if (slideOffset > 0.5) {
				sideView.setVisibility(View.GONE);
				sideViewLayout.setVisibility(View.GONE);

			} else {

				sideView.setVisibility(View.GONE);
				sideViewLayout.setVisibility(View.GONE);
			}

		}

		@Override
		public void onPanelOpened(View panel) {
			slideMenuButton.setImageResource(R.drawable.ic_action);
		}

		@Override
		public void onPanelClosed(View panel) {
			slideMenuButton.setImageResource(R.drawable.menu);
		}
	};

	@Override
	public void onBackPressed() {
		// Back first closes an open menu and does nothing else.
		if (slideMenu.isOpen()) {
			slideMenu.closePane();
		} else {

			Log.e(Utils.EPILEPSY, "fragment count "
					+ getSupportFragmentManager().getBackStackEntryCount()
					+ " :: is back from preview screen : " + isBackFromPreview);

			// popBackStack is asynchronous, so the count read just after still includes the entry
			// being popped. With one "frgmt" entry, the count reads 1 and the >= 1 branch runs;
			// the empty branch runs only when the stack was already empty, for example on home.
			getSupportFragmentManager().popBackStack();

			if (getSupportFragmentManager().getBackStackEntryCount() == 0) {

				// On home with an entry in progress, the discard dialog offers position 0, which
				// clears the stack and shows home again.
				if (isEnteringData) {

					showClearRecordConfirmationDialog(0);

				} else {
					// Resets the selection to home, then the default handling closes the activity
					// because nothing is left to pop.
					isEnteringData = false;
					for (int i = 0; i < 5; i++) {
						menuArrayList.get(i).setSelected(false);
					}
					menuArrayList.get(0).setSelected(true);
					adapter.setList(menuArrayList);

					super.onBackPressed();
				}

			} else if (getSupportFragmentManager().getBackStackEntryCount() >= 1) {

				// Leaving the preview returns to data entry, so isEnteringData is set again. The
				// detail and settings-detail cases only reset their flags. With no flag set, the
				// stack is cleared and home is shown.
				if (isBackFromPreview) {

					isEnteringData = true;
					isBackFromPreview = false;

				} else if (isBackFromDetailView) {

					isBackFromDetailView = false;

				} else if (isBackFromSettingsDetail) {

					isEnteringData = false;
					isBackFromSettingsDetail = false;

				} else {

					isEnteringData = false;
					reLaunchHomeFragment();
					isBackFromPreview = false;

				}

			}

		}
	}

	/**
	 * Maps a menu position to a fragment and a header title. For positions 1 to 4, any "frgmt"
	 * entry is popped and the new fragment is added under "frgmt", so Back leads to home; position
	 * 0 replaces the fragment without a back stack entry. Any other position builds no fragment
	 * and only logs.
	 */
	private void displayView(int position) {

		isEnteringData = false;

		Fragment fragment = null;
		FragmentManager fragmentManager = getSupportFragmentManager();

		switch (position) {
		case 0:
			isEnteringData = false;
			appName.setText(getResources().getString(R.string.app_name));
			fragment = new HomeFragment();

			break;

		case 1:
			// Unpaid users of a non-free build are shown the buy-full-version dialog, but the code
			// still goes on to show the fragment afterwards.
			if (!SavePreferenceAndData.getInstance(this).getBoolean(
					Utils.IS_PAID)) {
				if (!Utils.IS_FREE_VERSION)
					SetScreens.createDialog(MainActivity.this, getResources()
							.getString(R.string.please_buy_full_version));
			}

			isEnteringData = false;
			// The header takes the name of the menu item at the same index.
			appName.setText(menuArrayList.get(1).getName());
			fragment = new ViewRecordFragment();
			// POP_BACK_STACK_INCLUSIVE removes the "frgmt" entry and everything
			// above it, so after the replace below at most one "frgmt" entry sits on the stack.
			fragmentManager.popBackStack("frgmt", FragmentManager.POP_BACK_STACK_INCLUSIVE);
			break;
		case 2:
			if (!SavePreferenceAndData.getInstance(this).getBoolean(
					Utils.IS_PAID)) {
				if (!Utils.IS_FREE_VERSION)
					SetScreens.createDialog(MainActivity.this, getResources()
							.getString(R.string.please_buy_full_version));
			}
			isEnteringData = false;
			appName.setText(menuArrayList.get(2).getName());
			fragment = new DeleteRecordFragment();
			fragmentManager.popBackStack("frgmt", FragmentManager.POP_BACK_STACK_INCLUSIVE);
			break;
		case 3:
			// Launch full version dialog
			if (!SavePreferenceAndData.getInstance(this).getBoolean(
					Utils.IS_PAID)) {

				if (!Utils.IS_FREE_VERSION)
					SetScreens.createDialog(MainActivity.this, getResources()
							.getString(R.string.please_buy_full_version));
			}
			isEnteringData = false;
			appName.setText(menuArrayList.get(3).getName());
			fragment = new UploadRecordFragment();
			fragmentManager.popBackStack("frgmt", FragmentManager.POP_BACK_STACK_INCLUSIVE);
			break;
		case 4:
			isEnteringData = false;
			appName.setText(menuArrayList.get(4).getName());
			fragment = new SettingsListFragment();
			fragmentManager.popBackStack("frgmt", FragmentManager.POP_BACK_STACK_INCLUSIVE);
			break;

		default:
			isEnteringData = false;
			break;
		}
		if (fragment != null) {
			// Home is not added to the back stack, so Back from home reaches the empty-stack
			// branch of onBackPressed.
			if (position != 0) {
				fragmentManager.beginTransaction()
						.replace(R.id.frame_container, fragment)
						.addToBackStack("frgmt").commit();
			} else {
				fragmentManager.beginTransaction()
						.replace(R.id.frame_container, fragment).commit();
			}

		} else {
			Log.e("MainActivity", "Error in creating fragment");
		}
	}

	@Override
	public void onClick(View v) {

		// Every handled view hides the keyboard first; the menu button also toggles the pane, and
		// the settings icon opens the options dialog.
		if (v.getId() == R.id.app_header) {
			UiUtils.hideKeyboard(mainContext);

		} else if (v.getId() == R.id.slide_menu_button) {
			UiUtils.hideKeyboard(mainContext);
			if (slideMenu.isOpen()) {
				closeMenu();
			} else {
				slideMenu.openPane();
			}
		} else if (v.getId() == R.id.settings_icon) {
			UiUtils.hideKeyboard(mainContext);
			openSettingsIcon();
		}

	}

	/**
	 * Shows a small options dialog anchored at the top right. Each option dismisses the dialog
	 * before it acts: share, about, rate, or exit, which finishes this activity.
	 */
	private void openSettingsIcon() {

		final Dialog settingsdialog = new Dialog(this, R.style.CustomDialogTheme);
		settingsdialog.setContentView(R.layout.settings_dialog);
		settingsdialog.setCanceledOnTouchOutside(true);
		settingsdialog.setCancelable(true);

		Window window = settingsdialog.getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();
		wlp.gravity = Gravity.TOP | Gravity.RIGHT;
		// Clears the dim flag, so the screen behind the dialog keeps its full brightness.
		wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		window.setAttributes(wlp);

		TextView share = (TextView) settingsdialog.findViewById(R.id.share);
		share.setTypeface(FONT);
		share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				settingsdialog.dismiss();
				share();
			}
		});

		TextView know = (TextView) settingsdialog.findViewById(R.id.know);
		know.setTypeface(FONT);
		know.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				settingsdialog.dismiss();
				knowMoreDialog();
			}
		});

		TextView like = (TextView) settingsdialog.findViewById(R.id.like);
		like.setTypeface(FONT);
		like.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				settingsdialog.dismiss();
				rateIt();
			}
		});

		TextView exit = (TextView) settingsdialog.findViewById(R.id.exit);
		exit.setTypeface(FONT);
		exit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				settingsdialog.dismiss();
				finish();

			}
		});

		// disbale share and like option in free version
		if (Utils.IS_FREE_VERSION) {
			share.setVisibility(View.GONE);
			like.setVisibility(View.GONE);
		}

		settingsdialog.show();

	}

	/**
	 * Opens the store page through the market scheme. If no app handles that scheme, the
	 * ActivityNotFoundException falls back to the store's web page. The flags open it as a
	 * separate document that is kept out of history.
	 */
	private void rateIt() {
		Uri uri = Uri.parse("market://details?id=com.np.epilepsydiagnosis");
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
				| Intent.FLAG_ACTIVITY_MULTIPLE_TASK
				| Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
		try {
			startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
			startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/apps/details?id=com.np.epilepsydiagnosis")));
		}
	}

	/**
	 * Reuses the disclaimer layout as an about box: the splash image is hidden, the heading and
	 * body are swapped for the about strings, and OK dismisses it.
	 */
	private void knowMoreDialog() {
		final Dialog dialog = new Dialog(MainActivity.this, android.R.style.Theme_Black_NoTitleBar);
		dialog.setContentView(R.layout.disclaimer_activity_layout);
		dialog.setCancelable(true);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();
		wlp.gravity = Gravity.CENTER;
		wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		window.setAttributes(wlp);

		RelativeLayout splash_image = (RelativeLayout) dialog
				.findViewById(R.id.splash_image);
		splash_image.setVisibility(View.GONE);

		TextView tittle = (TextView) dialog
				.findViewById(R.id.disclaimer_heading_text_view);
		tittle.setText(getResources().getString(R.string.about));

		TextView disclaimer_text_view = (TextView) dialog
				.findViewById(R.id.disclaimer_text_view);
		disclaimer_text_view.setText(getResources()
				.getString(R.string.about_text));

		TextView okBtn = (TextView) dialog.findViewById(R.id.ok_button);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * Sends a plain-text share through a chooser, with a fixed subject and the app's store link as
	 * the body.
	 */
	private void share() {
		// Mesage Intent
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		// Asks for the chosen share target to be cleared from this task if the task is later
		// reset.
		share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		share.putExtra(Intent.EXTRA_SUBJECT,
				"Nice app! Download and check it now....\n");
		// Add the URL to the intent.
		share.putExtra(Intent.EXTRA_TEXT,
				"https://play.google.com/store/apps/details?id=com.np.epilepsydiagnosis");

		startActivity(Intent.createChooser(share, "Share link!"));

	}

	/**
	 * Public, so callers can close the menu; onClick uses it when the pane is open.
	 */
	public void closeMenu() {
		slideMenu.closePane();
	}

	@Deprecated
	void hideKeyboardGlobally() {
	}

	/**
	 * Maps the stored language name to an ISO 639 code, for example "Hindi" to "hi". It then sets
	 * the default Locale and updates the base context's resources, so later resource lookups use
	 * that language.
	 */
	void setAppLocale(String selectedLanguage) {
		String langLocale = null;
		if (selectedLanguage.equals("English")) {
			langLocale = "en";
		} else if (selectedLanguage.equals("Nepali")) {
			langLocale = "ne";
		} else if (selectedLanguage.equals("Hindi")) {
			langLocale = "hi";

		} else if (selectedLanguage.equals("Mandarin")) {
			langLocale = "zh";

		} else if (selectedLanguage.equals("Russian")) {
			langLocale = "ru";

		} else if (selectedLanguage.equals("Arabic")) {
			langLocale = "ar";

		} else if (selectedLanguage.equals("Portuguese")) {
			langLocale = "pt";

		} else if (selectedLanguage.equals("Marathi")) {
			langLocale = "mr";

		}
		Locale locale = new Locale(langLocale);
		// Also changes the JVM default locale, which affects locale-dependent formatting anywhere
		// in the process.
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext()
				.getResources()
				.updateConfiguration(
						config,
						getBaseContext().getResources().getDisplayMetrics());
	}

	/**
	 * Pops every "frgmt" entry, puts a fresh HomeFragment in the container without a back stack
	 * entry, and resets the menu to item 0. The null check skips the menu reset when
	 * stayOnMainActivity has not built the list.
	 */
	private void reLaunchHomeFragment() {

		FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentManager.popBackStack("frgmt", FragmentManager.POP_BACK_STACK_INCLUSIVE);

		Fragment fragment = new HomeFragment();
		if (fragment != null) {
			fragmentManager.beginTransaction()
					.replace(R.id.frame_container, fragment).commit();
			isEnteringData = false;
			if (menuArrayList != null) {
				for (int i = 0; i < 5; i++) {
					menuArrayList.get(i).setSelected(false);
				}
				menuArrayList.get(0).setSelected(true);
				adapter.notifyDataSetChanged();
			}

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes the result to the purchase helper before the superclass dispatches it to the
		// fragments.
		PurchaseInfo.getInstance(this).onResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}
}
