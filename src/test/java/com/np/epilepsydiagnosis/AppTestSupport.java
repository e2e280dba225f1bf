package com.np.epilepsydiagnosis;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.np.epilepsydiagnosis.database.DatabaseHelper;
import com.np.epilepsydiagnosis.utils.RecordConstants;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import stubserver.StandInServer;

/**
 * Shared by the tests: the server stand-in as a rule, the signed-in state, and waiting for the
 * app's background tasks.
 */
public class AppTestSupport {

    /** Starts the stand-in on a free port and points the app at it. */
    public static class Server extends ExternalResource {
        public StandInServer server;

        @Override
        protected void before() throws Exception {
            server = new StandInServer(0);
            server.start();
            System.setProperty("epilepsy.server", "http://127.0.0.1:" + server.port());
        }

        @Override
        protected void after() {
            System.clearProperty("epilepsy.server");
            server.stop();
        }
    }

    /** DatabaseHelper keeps its database in statics; each test gets a fresh one. */
    public static void freshDatabase() throws Exception {
        for (String name : new String[] {"helper", "sqLiteDatabase"}) {
            Field field = DatabaseHelper.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static void putPref(String file, String key, String value) {
        context().getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    static String pref(String file, String key) {
        return context().getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null);
    }

    /** Leaves the preferences as a sign-in with the given account does. */
    public static void signIn(String language, String username, String password, String sessionId) {
        putPref(RecordConstants.EPILEPSY_LANGUAGE_PREF, RecordConstants.EPILEPSY_LANG_SELECTED, language);
        putPref(RecordConstants.EPILEPSY_DISCLAIMER_PREF, RecordConstants.EPILEPSY_READ_DISCLAIMER, "Read");
        putPref(RecordConstants.EPILEPSY_USER_LOGGED_IN_PREF, RecordConstants.EPILEPSY_USR_LGD_IN, "userLoggedIn");
        putPref(RecordConstants.EPILEPSY_USERNAME_PREF, RecordConstants.EPILEPSY_NEW_USERNAME, username);
        putPref(RecordConstants.EPILEPSY_PASSWORD_PREF, RecordConstants.EPILEPSY_NEW_PASSWORD, password);
        putPref(RecordConstants.EPILEPSY_SESSION_ID_PREF, RecordConstants.EPILEPSY_NEW_SESSN_ID, sessionId);
        putPref(RecordConstants.EPILEPSY_SESSION_TIMEOUT_PREF, RecordConstants.EPILEPSY_SESSN_TIMEOUT, "session_time_out");
        putPref(RecordConstants.EPILEPSY_SESSION_CURRENT_TIMESTAMP_PREF, RecordConstants.EPILEPSY_SESSN_CURR_TIMESTMP,
                "" + System.currentTimeMillis());
    }

    /** Runs the main looper until the condition holds, giving background tasks up to 10 s. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not met in time");
        }
    }

    /** Text of the last custom toast shown (UiUtils.showToast). */
    public static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.text)).getText().toString();
    }
}
