/*
 * Runs MainActivity with Utils.IS_FREE_VERSION set to false and checks which actions raise the
 * buy-full-version prompt. The view, delete and upload menu items raise it, and the result page's
 * view and save buttons raise it until the IS_PAID preference is true. The class also checks that
 * logging out from settings leads to the sign-in screen. The static answer helper from
 * SettingsTest presses a dialog button, and MainScreenTest supplies idle and menu.
 * signInOnThePaidBuild sets the flag and signs in before the activity is built, and restoreBuild
 * sets the free build back afterwards.
 */
package com.np.epilepsydiagnosis;

import static com.np.epilepsydiagnosis.SettingsTest.answer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.np.epilepsydiagnosis.database.DatabaseHelper;
import com.np.epilepsydiagnosis.fragment.HomeFragment;
import com.np.epilepsydiagnosis.fragment.RecordPreviewFragment;
import com.np.epilepsydiagnosis.fragment.SettingsListFragment;
import com.np.epilepsydiagnosis.utils.SavePreferenceAndData;
import com.np.epilepsydiagnosis.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;


/**
 * Jobs 19 and 20 as MainActivity runs them in the paid build.
 */
@RunWith(RobolectricTestRunner.class)
public class PaidBuildTest {

	@Rule
	public AppTestSupport.Server server = new AppTestSupport.Server();

	private MainActivity main;

	@Before
	public void signInOnThePaidBuild() {
		// Set before the activity is built so that screens created at startup already run as the
		// paid build.
		Utils.IS_FREE_VERSION = false;
		AppTestSupport.signIn("English", "a@b.example", "secret1", "s1");
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Lets startup posts run so the menu and the home pager exist before a test clicks them.
		MainScreenTest.idle();
	}

	@After
	public void restoreBuild() {
		Utils.IS_FREE_VERSION = true;
	}

	/**
	 * Reads IS_PAID from the app's preferences; answering Yes on the buy prompt must leave it
	 * false.
	 */
	private static boolean paid() {
		return SavePreferenceAndData.getInstance(RuntimeEnvironment.getApplication()).getBoolean(Utils.IS_PAID);
	}

	/** The buy dialog is up; its Yes goes through PurchaseInfo.buyNow to the billing stand-in. */
	private void buyAndStayUnpaid() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// Checking the message tells the buy prompt apart from any other alert that might be the
		// latest.
		assertEquals(main.getString(R.string.please_buy_full_version), shadowOf(dialog).getMessage().toString());
		answer(DialogInterface.BUTTON_POSITIVE);
		assertFalse(dialog.isShowing());
		assertFalse(paid());
	}

	@Test
	public void viewDeleteAndUploadOfferTheFullVersion() {
		// Positions 1 to 3 are view, delete and upload, and each one raises the prompt in place of
		// its screen.
		for (int item = 1; item <= 3; item++) {
			shadowOf(MainScreenTest.menu(main)).performItemClick(item);
			buyAndStayUnpaid();
		}
	}

	@Test
	public void resultPageSaveAndViewOfferTheFullVersionUntilPaid() {
		// Page 14 is the result page that holds the view and save buttons; jumping there without
		// smooth scrolling lets one idle settle it.
		HomeFragment.myPager.setCurrentItem(14, false);
		MainScreenTest.idle();
		DatabaseHelper db = DatabaseHelper.getInstance(main);
		// Counted first so that the blocked save can be shown to add no row.
		int saved = db.getAllPatientRecordsByUserName("a@b.example").size();
		main.findViewById(R.id.button_view).performClick();
		buyAndStayUnpaid();
		// A blocked view leaves the frame without a record preview.
		assertFalse(main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof RecordPreviewFragment);
		main.findViewById(R.id.button_save).performClick();
		buyAndStayUnpaid();
		assertEquals(saved, db.getAllPatientRecordsByUserName("a@b.example").size());

		// With IS_PAID true, the same save goes through, shows the new_record_saved toast and adds
		// exactly one row.
		SavePreferenceAndData.getInstance(main).saveBooleanData(Utils.IS_PAID, true);
		main.findViewById(R.id.button_save).performClick();
		assertEquals(main.getString(R.string.new_record_saved), AppTestSupport.toastText());
		assertEquals(saved + 1, db.getAllPatientRecordsByUserName("a@b.example").size());
	}

	@Test
	public void logOutRestartsMainActivityWhichAsksForASignIn() {
		// Position 4 opens settings; row 2 of its list is log out, confirmed with Yes, which
		// finishes the activity.
		shadowOf(MainScreenTest.menu(main)).performItemClick(4);
		MainScreenTest.idle();
		SettingsListFragment settings = (SettingsListFragment) main.getSupportFragmentManager()
				.findFragmentById(R.id.frame_container);
		ListView rows = settings.getView().findViewById(R.id.listview_settings);
		shadowOf(rows).populateItems();
		shadowOf(rows).performItemClick(2);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());

		// The intent started on log out is fed to a new MainActivity; with the sign-in gone, that
		// activity starts LoginUserActivity and finishes.
		Intent next = shadowOf(main).getNextStartedActivity();
		MainActivity again = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertEquals(LoginUserActivity.class.getName(),
				shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		assertTrue(again.isFinishing());
	}
}
