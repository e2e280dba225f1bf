/*
 * Checks the settings screens that MainActivity hosts in its frame_container. Each test seeds the
 * login prefs with AppTestSupport.signIn, builds a MainActivity and swaps fragments in
 * synchronously, then drives rows, buttons and alert dialogs and asserts on toasts, prefs and the
 * next started activity. Utils.IS_FREE_VERSION decides whether the list has one row or three.
 * MainActivity.slideMenu is static and shared by all tests, so the @After method resets both
 * statics. The password-change test runs the app's real requests against the rule's server and
 * waits for their replies.
 */
package com.np.epilepsydiagnosis;

import static com.np.epilepsydiagnosis.AppTestSupport.pref;
import static com.np.epilepsydiagnosis.AppTestSupport.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SlidingPaneLayout;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.np.epilepsydiagnosis.fragment.ChangeLanguageFragment;
import com.np.epilepsydiagnosis.fragment.ChangePasswordFragment;
import com.np.epilepsydiagnosis.fragment.SettingsListFragment;
import com.np.epilepsydiagnosis.utils.RecordConstants;
import com.np.epilepsydiagnosis.utils.Utils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 17-19: the settings list and its screens, in MainActivity's frame_container. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Gives each test a server that the app's requests reach. Tests add accounts to it through
	 * server.server.addUser.
	 */
	@Rule
	public AppTestSupport.Server server = new AppTestSupport.Server();

	/** Counts closePane calls, standing for MainActivity's menu pane. */
	static class Pane extends SlidingPaneLayout {
		/**
		 * Incremented on each closePane call, so a test can assert the header closed the menu
		 * exactly once.
		 */
		int closed;

		Pane(android.content.Context context) {
			super(context);
		}

		/**
		 * Counts the call, then still runs the real closePane so the pane behaves as usual.
		 */
		@Override
		public boolean closePane() {
			closed++;
			return super.closePane();
		}
	}

	/**
	 * Both fields are static and outlive a test. Without this reset, a later test would start in
	 * the paid build or keep a pane left over from an earlier host.
	 */
	@After
	public void restoreBuild() {
		Utils.IS_FREE_VERSION = true;
		MainActivity.slideMenu = null;
	}

	/**
	 * commit() only schedules the replace. executePendingTransactions runs it at once, so the
	 * returned fragment already has a view and the caller can call getView() on it right away.
	 */
	static Fragment show(FragmentActivity host, Fragment fragment) {
		host.getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		return fragment;
	}

	/**
	 * Row clicks and dialog answers may only queue a fragment transaction. Flushing it first makes
	 * the lookup return the fragment that is now in the container.
	 */
	static Fragment shown(FragmentActivity host) {
		host.getSupportFragmentManager().executePendingTransactions();
		return host.getSupportFragmentManager().findFragmentById(R.id.frame_container);
	}

	/**
	 * Each call builds a new SettingsListFragment, so the rows are read again from the current
	 * prefs and build flag. populateItems lays out the adapter's rows as child views so getChildAt
	 * can find them.
	 */
	static ListView settingsList(MainActivity host) {
		ListView list = show(host, new SettingsListFragment()).getView().findViewById(R.id.listview_settings);
		shadowOf(list).populateItems();
		return list;
	}

	/**
	 * row is a child index of the laid-out ListView, and id picks the title or subtitle TextView
	 * inside that row.
	 */
	static String rowText(ListView list, int row, int id) {
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}

	/** Clicks a button of the last alert dialog; its listener runs from the main looper. */
	static void answer(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * setup() runs create, start and resume, so findViewById works on the returned activity.
	 */
	static MainActivity host() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Signs in on the stand-in through the app's own request and returns the session id. */
	static String login(String user, String password) throws Exception {
		JSONObject reply = Utils.getJsonFromUrl("https://epilepsyapp.example/api/wsIndexPage.php",
				Utils.createJsonFromLoginUserData(null, user, password));
		JSONObject data = reply.getJSONObject("requestData").getJSONObject("data");
		assertEquals(22, data.getInt("status_code"));
		return data.getString("sessid");
	}

	/**
	 * The free build shows only the language row, with the saved language as its subtitle. The
	 * paid build adds password and log-out rows, and the log-out row shows the username.
	 */
	@Test
	public void settingsListRowsFollowTheBuildAndLanguageAndTheHeaderClosesTheMenu() {
		AppTestSupport.signIn("English", "a@b.example", "secret1", "s1");
		MainActivity host = host();
		ListView list = settingsList(host);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Change language", rowText(list, 0, R.id.list_title));
		assertEquals("English", rowText(list, 0, R.id.list_subtitle));

		Pane pane = new Pane(host);
		// The header's click reaches the menu only through this static field, so the pane has to
		// be installed before the click.
		MainActivity.slideMenu = pane;
		host.findViewById(R.id.settings_header_textview).performClick();
		assertEquals(1, pane.closed);

		// The flag is read when the list is built, which is why settingsList is called again after
		// the switch.
		Utils.IS_FREE_VERSION = false;
		list = settingsList(host);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Change password", rowText(list, 1, R.id.list_title));
		assertEquals("Log out", rowText(list, 2, R.id.list_title));
		assertEquals("a@b.example", rowText(list, 2, R.id.list_subtitle));
		shadowOf(list).performItemClick(1);
		assertTrue(shown(host) instanceof ChangePasswordFragment);

		// Signing in again only rewrites prefs. In Arabic, the username subtitle is expected at
		// row index 1, where English has it at index 2.
		AppTestSupport.signIn("Arabic", "a@b.example", "secret1", "s1");
		list = settingsList(host);
		assertEquals("Arabic", rowText(list, 0, R.id.list_subtitle));
		assertEquals("a@b.example", rowText(list, 1, R.id.list_subtitle));
	}

	/**
	 * The spinner starts on the saved language. Saving a new one needs the dialog's confirmation,
	 * then restarts MainActivity with that language.
	 */
	@Test
	public void changeLanguagePreselectsTheSavedOneAndSavesTheNewOne() {
		AppTestSupport.signIn("Marathi", "a@b.example", "secret1", "s1");
		MainActivity host = host();
		shadowOf(settingsList(host)).performItemClick(0);
		Fragment fragment = shown(host);
		assertTrue(fragment instanceof ChangeLanguageFragment);
		Spinner spinner = fragment.getView().findViewById(R.id.spinner);
		assertEquals("Marathi", spinner.getSelectedItem());

		// A new fragment is shown because the preselection is read from prefs when the fragment's
		// view is made.
		AppTestSupport.signIn("Hindi", "a@b.example", "secret1", "s1");
		spinner = show(host, new ChangeLanguageFragment()).getView().findViewById(R.id.spinner);
		assertEquals("Hindi", spinner.getSelectedItem());
		// Index 2 is the item the asserts below expect to be saved as Portuguese. Idling lets the
		// selection listener run before Save is clicked.
		spinner.setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		host.findViewById(R.id.save_button).performClick();
		answer(DialogInterface.BUTTON_POSITIVE);

		assertEquals("Portuguese", pref(RecordConstants.EPILEPSY_LANGUAGE_PREF, RecordConstants.EPILEPSY_LANG_SELECTED));
		Intent next = shadowOf(host).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("Portuguese", next.getStringExtra("lang_selected"));
		// The restart starts a new MainActivity and ends this one.
		assertTrue(host.isFinishing());
	}

	/**
	 * Puts the three texts into the password fields and clicks the change button, which shows the
	 * first error it finds as a toast.
	 */
	static void enter(MainActivity host, String oldPassword, String newPassword, String confirm) {
		((EditText) host.findViewById(R.id.old_pwd_edittext)).setText(oldPassword);
		((EditText) host.findViewById(R.id.new_pwd_edittext)).setText(newPassword);
		((EditText) host.findViewById(R.id.confirm_pwd_edittext)).setText(confirm);
		host.findViewById(R.id.button_change_password).performClick();
	}

	@Test
	public void changePasswordChecksEachFieldAndTheSession() {
		AppTestSupport.signIn("English", "a@b.example", "secret1", "s1");
		MainActivity host = host();
		show(host, new ChangePasswordFragment());
		String[][] cases = {
				{ "", "secret22", "secret22", host.getString(R.string.enter_old_password) },
				{ "sec ret1", "secret22", "secret22", host.getString(R.string.space_not_allowed) },
				{ "secret1", " ", "secret22", host.getString(R.string.enter_new_password) },
				{ "secret1", "secret 22", "secret22", host.getString(R.string.space_not_allowed) },
				{ "secret1", "secret22", "", host.getString(R.string.confirm_new_password) },
				{ "secret1", "secret22", "secret 22", host.getString(R.string.space_not_allowed) },
				{ "secret1", "secret22", "secret23", host.getString(R.string.password_mismatch) },
				{ "secret1", "abc", "abc", host.getString(R.string.minimum_password_length_toast) },
		};
		for (String[] c : cases) {
			enter(host, c[0], c[1], c[2]);
			// Joining the inputs into the message shows which row failed.
			assertEquals(c[0] + "/" + c[1] + "/" + c[2], c[3], toastText());
		}

		// A null session timeout makes an otherwise valid change stop at the session check.
		// endsWith allows for text that comes before the expiry notice in the toast.
		AppTestSupport.putPref(RecordConstants.EPILEPSY_SESSION_TIMEOUT_PREF, RecordConstants.EPILEPSY_SESSN_TIMEOUT, null);
		enter(host, "secret1", "secret22", "secret22");
		assertTrue(toastText().endsWith("Your session has expired."));
	}

	@Test
	public void changePasswordOnTheServerSignsTheUserOut() throws Exception {
		server.server.addUser("a@b.example", "secret1");
		AppTestSupport.signIn("English", "a@b.example", "secret1", login("a@b.example", "secret1"));
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity host = controller.get();
		show(host, new ChangePasswordFragment());

		enter(host, "wrong11", "secret22", "secret22");
		String refused = host.getString(R.string.invalid_password);
		// The reply comes back asynchronously, so the test waits for the toast instead of reading
		// it right away.
		AppTestSupport.idleUntil(() -> refused.equals(toastText()));
		assertEquals("userLoggedIn", pref(RecordConstants.EPILEPSY_USER_LOGGED_IN_PREF, RecordConstants.EPILEPSY_USR_LGD_IN));

		enter(host, "secret1", "secret22", "secret22");
		controller.recreate(); // the screen rotates while the request runs
		// recreate() replaces the activity instance, so the result has to be checked on the new
		// host.
		host = controller.get();
		String changed = host.getString(R.string.password_changed);
		AppTestSupport.idleUntil(() -> changed.equals(toastText()));
		// login() asserts a successful status, which shows the server now accepts the new
		// password.
		login("a@b.example", "secret22");
		assertNull(pref(RecordConstants.EPILEPSY_USER_LOGGED_IN_PREF, RecordConstants.EPILEPSY_USR_LGD_IN));
		assertNull(pref(RecordConstants.EPILEPSY_PASSWORD_PREF, RecordConstants.EPILEPSY_NEW_PASSWORD));
		assertNull(pref(RecordConstants.EPILEPSY_SESSION_ID_PREF, RecordConstants.EPILEPSY_NEW_SESSN_ID));
		assertEquals(MainActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
		assertTrue(host.isFinishing());
	}

	@Test
	public void logOutAsksThenClearsTheLogin() {
		Utils.IS_FREE_VERSION = false;
		AppTestSupport.signIn("English", "a@b.example", "secret1", "s1");
		MainActivity host = host();
		ListView list = settingsList(host);
		shadowOf(list).performItemClick(2);
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("userLoggedIn", pref(RecordConstants.EPILEPSY_USER_LOGGED_IN_PREF, RecordConstants.EPILEPSY_USR_LGD_IN));

		shadowOf(list).performItemClick(2);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertNull(pref(RecordConstants.EPILEPSY_USER_LOGGED_IN_PREF, RecordConstants.EPILEPSY_USR_LGD_IN));
		assertNull(pref(RecordConstants.EPILEPSY_SESSION_ID_PREF, RecordConstants.EPILEPSY_NEW_SESSN_ID));
		assertNull(pref(RecordConstants.EPILEPSY_USERNAME_PREF, RecordConstants.EPILEPSY_NEW_USERNAME));
		assertNull(pref(RecordConstants.EPILEPSY_SESSION_TIMEOUT_PREF, RecordConstants.EPILEPSY_SESSN_TIMEOUT));
		assertNull(pref(RecordConstants.EPILEPSY_SESSION_CURRENT_TIMESTAMP_PREF, RecordConstants.EPILEPSY_SESSN_CURR_TIMESTMP));
		assertEquals(MainActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
		assertTrue(host.isFinishing());
	}
}
