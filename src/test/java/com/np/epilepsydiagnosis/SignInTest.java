/*
 * Checks the screens that lead to a signed-in user: the disclaimer, login, account creation,
 * forgotten password, the why-sign-in screen and the key screen. Each screen is started with a
 * lang_selected extra. submit fills fields by id and presses OK, then assertions read the toast,
 * the prefs and the intent the screen started. Checks that stay on the device are asserted at
 * once. Those that wait for a server reply go through awaitToast or awaitStarted. The @After
 * method restores the default Locale and the free-build flag, because language tests and the
 * paid-build case change them for the whole JVM.
 */
package com.np.epilepsydiagnosis;

import static com.np.epilepsydiagnosis.AppTestSupport.idleUntil;
import static com.np.epilepsydiagnosis.AppTestSupport.pref;
import static com.np.epilepsydiagnosis.AppTestSupport.putPref;
import static com.np.epilepsydiagnosis.AppTestSupport.toastText;
import static com.np.epilepsydiagnosis.utils.RecordConstants.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.np.epilepsydiagnosis.utils.Utils;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Locale;

/** Jobs 3-7: disclaimer sign-in, login, create account, forgot password, key screen. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * Each test gets a server. Accounts exist on it only after server.server.addUser.
     */
    @Rule public AppTestSupport.Server server = new AppTestSupport.Server();

    /**
     * Captured before any test runs, because starting a screen in Marathi or Arabic changes
     * Locale.getDefault() for every later test.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void restore() {
        Locale.setDefault(locale);
        Utils.IS_FREE_VERSION = true;
    }

    /**
     * Every sign-in screen is given its language through the lang_selected extra, just as the
     * screens pass it on to each other.
     */
    static <T extends Activity> T start(Class<T> type, String language) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("lang_selected", language);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * getNextStartedActivity removes the intent it returns. A second call gives the following
     * intent, and null means no screen was started.
     */
    static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Fills the given fields (id, text, id, text...) and clicks OK. */
    static void submit(Activity activity, Object... fields) {
        // Arguments are read in id/text pairs, so an odd count would fail on fields[i + 1].
        for (int i = 0; i < fields.length; i += 2) {
            ((EditText) activity.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
        }
        activity.findViewById(R.id.ok_button).performClick();
    }

    /**
     * Waits until the toast shows the string with this resource id, for checks that finish only
     * after a server reply.
     */
    static void awaitToast(int message) throws InterruptedException {
        idleUntil(() -> str(message).equals(toastText()));
    }

    static void awaitStarted(Activity activity) throws InterruptedException {
        // peek leaves the intent in place, so next() can still read it after the wait.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
    }

    /**
     * The OK button is expected to be enabled only after two seconds of main-looper time have
     * passed.
     */
    private static DisclaimerActivity acceptDisclaimer() {
        DisclaimerActivity disclaimer = start(DisclaimerActivity.class, "English");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(disclaimer.findViewById(R.id.ok_button).isEnabled());
        disclaimer.findViewById(R.id.ok_button).performClick();
        return disclaimer;
    }

    @Test
    public void disclaimerSignsInTheFreeAccountOrShowsTheRefusal() throws Exception {
        DisclaimerActivity refused = acceptDisclaimer();
        awaitToast(R.string.invalid_username);
        assertEquals("Read", pref(EPILEPSY_DISCLAIMER_PREF, EPILEPSY_READ_DISCLAIMER));
        assertNull(next(refused));
        assertNull(pref(EPILEPSY_USER_LOGGED_IN_PREF, EPILEPSY_USR_LGD_IN));

        server.server.addUser("free.user@mail.example", "YOUR_PASSWORD");
        DisclaimerActivity accepted = acceptDisclaimer();
        awaitStarted(accepted);
        assertEquals(MainActivity.class.getName(), next(accepted));
        assertEquals("userLoggedIn", pref(EPILEPSY_USER_LOGGED_IN_PREF, EPILEPSY_USR_LGD_IN));
        assertEquals("free.user@mail.example", pref(EPILEPSY_USERNAME_PREF, EPILEPSY_NEW_USERNAME));
        assertEquals("YOUR_PASSWORD", pref(EPILEPSY_PASSWORD_PREF, EPILEPSY_NEW_PASSWORD));
        assertNotNull(pref(EPILEPSY_SESSION_ID_PREF, EPILEPSY_NEW_SESSN_ID));
        assertTrue(accepted.isFinishing());

        Utils.IS_FREE_VERSION = false;
        assertEquals(LoginUserActivity.class.getName(), next(acceptDisclaimer()));
    }

    @Test
    public void loginChecksItsFieldsThenSignsIn() throws Exception {
        server.server.addUser("ann@mail.example", "secret1");
        // Marking the why-screen as shown stops it from being the first intent this screen starts.
        putPref(EPILEPSY_LOGIN_DESCRIPTION_PREF, EPILEPSY_LOGIN_DESC_SHOWN, "desc_shown");
        LoginUserActivity login = start(LoginUserActivity.class, "English");
        int user = R.id.username_edit_text, pass = R.id.password_edit_text;

        // The checks come in this order: blank username (a single space counts as blank), a space
        // inside it, no @ sign, then a password under the minimum length. Each of these is
        // answered without a request.
        submit(login, user, " ", pass, "secret1");
        assertEquals(str(R.string.enter_username), toastText());
        submit(login, user, "ann @mail.example");
        assertEquals(str(R.string.space_not_allowed), toastText());
        submit(login, user, "ann.mail.example");
        assertEquals(str(R.string.invalid_username), toastText());
        submit(login, user, "ann@mail.example", pass, "abc");
        assertEquals(str(R.string.minimum_password_length_toast), toastText());

        // The username from the last call stays in place, so only the password changes here, and
        // the server refuses it.
        submit(login, pass, "secret2");
        awaitToast(R.string.invalid_password);
        assertNull(next(login));

        submit(login, pass, "secret1");
        awaitStarted(login);
        assertEquals(MainActivity.class.getName(), next(login));
        assertEquals(str(R.string.login_successful), toastText());
        assertEquals("userLoggedIn", pref(EPILEPSY_USER_LOGGED_IN_PREF, EPILEPSY_USR_LGD_IN));
        assertEquals("ann@mail.example", pref(EPILEPSY_USERNAME_PREF, EPILEPSY_NEW_USERNAME));
        assertEquals("secret1", pref(EPILEPSY_PASSWORD_PREF, EPILEPSY_NEW_PASSWORD));
        assertNotNull(pref(EPILEPSY_SESSION_ID_PREF, EPILEPSY_NEW_SESSN_ID));
        assertEquals("session_time_out", pref(EPILEPSY_SESSION_TIMEOUT_PREF, EPILEPSY_SESSN_TIMEOUT));
        assertNotNull(pref(EPILEPSY_SESSION_CURRENT_TIMESTAMP_PREF, EPILEPSY_SESSN_CURR_TIMESTMP));
    }

    @Test
    public void whyScreenOpensUntilItWasShown() {
        LoginUserActivity login = start(LoginUserActivity.class, "English");
        assertEquals(CreateAndLoginDescriptionDialogActivity.class.getName(), next(login));
        CreateAndLoginDescriptionDialogActivity why = Robolectric
                .buildActivity(CreateAndLoginDescriptionDialogActivity.class).setup().get();
        assertEquals(str(R.string.why_create_and_login),
                ((TextView) why.findViewById(R.id.disclaimer_heading_text_view)).getText().toString());
        why.onBackPressed();
        assertEquals("desc_shown", pref(EPILEPSY_LOGIN_DESCRIPTION_PREF, EPILEPSY_LOGIN_DESC_SHOWN));
        putPref(EPILEPSY_LOGIN_DESCRIPTION_PREF, EPILEPSY_LOGIN_DESC_SHOWN, null);
        why = Robolectric.buildActivity(CreateAndLoginDescriptionDialogActivity.class).setup().get();
        why.findViewById(R.id.ok_button).performClick();
        assertTrue(why.isFinishing());
        assertEquals("desc_shown", pref(EPILEPSY_LOGIN_DESCRIPTION_PREF, EPILEPSY_LOGIN_DESC_SHOWN));

        LoginUserActivity again = start(LoginUserActivity.class, "English");
        assertNull(next(again));
        again.findViewById(R.id.why_login_button).performClick();
        assertEquals(CreateAndLoginDescriptionDialogActivity.class.getName(), next(again));
    }

    @Test
    public void linksJoinTheSignInScreens() {
        // Without this pref, every start would open the why-screen first, and
        // getNextStartedActivity would return that intent instead of the link's target.
        putPref(EPILEPSY_LOGIN_DESCRIPTION_PREF, EPILEPSY_LOGIN_DESC_SHOWN, "desc_shown");
        // Each row gives the screen to start, the button to click and the screen that button must
        // open.
        Object[][] links = {
                {LoginUserActivity.class, R.id.forget_button, ForgetPasswordActivity.class},
                {LoginUserActivity.class, R.id.create_button, CreateUserActivity.class},
                {ForgetPasswordActivity.class, R.id.create_button, CreateUserActivity.class},
                {ForgetPasswordActivity.class, R.id.login_button, LoginUserActivity.class},
                {CreateUserActivity.class, R.id.login_button, LoginUserActivity.class}};
        for (Object[] link : links) {
            Activity from = start(((Class<?>) link[0]).asSubclass(Activity.class), "Hindi");
            from.findViewById((Integer) link[1]).performClick();
            Intent to = shadowOf(from).getNextStartedActivity();
            assertEquals(((Class<?>) link[2]).getName(), to.getComponent().getClassName());
            // Hindi has to be carried over to the next screen, and the screen that was left must
            // be finishing.
            assertEquals("Hindi", to.getStringExtra("lang_selected"));
            assertTrue(from.isFinishing());
        }
    }

    @Test
    public void createAccountChecksItsFieldsThenTheLicenceRefusesTheKey() throws Exception {
        server.server.addUser("ann@mail.example", "secret1");
        CreateUserActivity create = start(CreateUserActivity.class, "English");
        int user = R.id.username_edit_text, pass = R.id.password_edit_text, confirm = R.id.etConfirmPassword;

        submit(create, user, "", pass, "secret1", confirm, "secret1");
        assertEquals(str(R.string.enter_username), toastText());
        submit(create, user, "bob@mail.example", confirm, "");
        assertEquals(str(R.string.enter_password), toastText());
        submit(create, confirm, "secret2");
        assertEquals(str(R.string.password_mismatch), toastText());
        submit(create, pass, "abc", confirm, "abc");
        assertEquals(str(R.string.minimum_password_length_toast), toastText());
        submit(create, user, "bob.mail.example", pass, "secret1", confirm, "secret1");
        assertEquals(str(R.string.invalid_username), toastText());

        // A name the server already has is refused. A new one gets past that check but ends on the
        // key refusal, and no screen is opened.
        submit(create, user, "ann@mail.example");
        awaitToast(R.string.user_already_exist);
        submit(create, user, "bob@mail.example");
        awaitToast(R.string.posted_key_invalid);
        assertNull(next(create));
    }

    @Test
    public void forgotPasswordResetsAKnownAccount() throws Exception {
        server.server.addUser("ann@mail.example", "secret1");
        putPref(EPILEPSY_LOGIN_DESCRIPTION_PREF, EPILEPSY_LOGIN_DESC_SHOWN, "desc_shown");
        ForgetPasswordActivity forget = start(ForgetPasswordActivity.class, "English");
        submit(forget, R.id.username_edit_text, "bob@mail.example");
        awaitToast(R.string.invalid_username);
        assertNull(next(forget));

        submit(forget, R.id.username_edit_text, "ann@mail.example");
        awaitStarted(forget);
        assertEquals(str(R.string.password_reset), toastText());
        Intent loginIntent = shadowOf(forget).getNextStartedActivity();
        assertEquals(LoginUserActivity.class.getName(), loginIntent.getComponent().getClassName());

        // Starting the login screen from the intent the forgot screen sent keeps its extras, the
        // language among them.
        LoginUserActivity login = Robolectric.buildActivity(LoginUserActivity.class, loginIntent).setup().get();
        submit(login, R.id.username_edit_text, "ann@mail.example", R.id.password_edit_text, "secret1");
        awaitToast(R.string.invalid_password);
        assertNull(next(login));
    }

    @Test
    public void keyScreenRefusesEmptyAndWrongKeys() {
        KeyActivationActivity key = start(KeyActivationActivity.class, "English");
        submit(key, R.id.key_edit_text, " ");
        assertEquals(str(R.string.enter_your_key), toastText());
        submit(key, R.id.key_edit_text, "not-the-key");
        assertEquals(str(R.string.key_is_incorrect), toastText());
        assertNull(next(key));
    }

    @Test
    public void signInScreensOpenInMarathiAndArabic() {
        Class<?>[] screens = {LoginUserActivity.class, CreateUserActivity.class,
                ForgetPasswordActivity.class, KeyActivationActivity.class};
        for (String language : new String[] {"Marathi", "Arabic"}) {
            for (Class<?> screen : screens) {
                start(screen.asSubclass(Activity.class), language);
                assertEquals(language.equals("Marathi") ? "mr" : "ar", Locale.getDefault().getLanguage());
            }
        }
    }
}
