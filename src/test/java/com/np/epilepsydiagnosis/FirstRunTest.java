/*
 * Follows a first launch through the preferences the routing depends on, in one test whose
 * preferences build up as it goes: with no language Splash opens language selection, with a
 * language but no read disclaimer it opens the disclaimer, and with both it waits before opening
 * MainActivity, which sends a signed-out user to login.
 */
package com.np.epilepsydiagnosis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.np.epilepsydiagnosis.AppTestSupport.toastText;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.np.epilepsydiagnosis.utils.RecordConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    /**
     * Takes the next started intent off Robolectric's queue, so a second call returns a later
     * start or null.
     */
    static Intent nextActivity(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private String savedLanguage() {
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences(RecordConstants.EPILEPSY_LANGUAGE_PREF, Context.MODE_PRIVATE)
                .getString(RecordConstants.EPILEPSY_LANG_SELECTED, null);
    }

    @Test
    public void launchRoutesByLanguageDisclaimerAndSignIn() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Intent next = nextActivity(splash);
        assertEquals(SelectLanguageActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        SelectLanguageActivity select = Robolectric.buildActivity(SelectLanguageActivity.class, next)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TextView ok = select.findViewById(R.id.ok_button);
        ok.performClick();
        assertEquals("Select a language", toastText());
        // Without a picked language OK shows a toast and starts nothing.
        assertEquals(null, nextActivity(select));

        ListView list = select.findViewById(R.id.language_list_view);
        shadowOf(list).populateItems();
        // Row 1 of the list is Hindi; OK then saves it and passes it to the disclaimer as the
        // lang_selected extra.
        shadowOf(list).performItemClick(1);
        ok.performClick();
        assertEquals("Hindi", savedLanguage());
        Intent disclaimer = nextActivity(select);
        assertEquals(DisclaimerActivity.class.getName(), disclaimer.getComponent().getClassName());
        assertEquals("Hindi", disclaimer.getStringExtra("lang_selected"));

        Splash again = Robolectric.buildActivity(Splash.class).setup().get();
        assertEquals(DisclaimerActivity.class.getName(), nextActivity(again).getComponent().getClassName());

        AppTestSupport.putPref(RecordConstants.EPILEPSY_DISCLAIMER_PREF, RecordConstants.EPILEPSY_READ_DISCLAIMER, "Read");
        Splash third = Robolectric.buildActivity(Splash.class).setup().get();
        // Once the disclaimer is read Splash starts nothing at first and only starts MainActivity
        // after two seconds of looper time.
        assertEquals(null, nextActivity(third));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent main = nextActivity(third);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The sign-in preferences are still unset, so MainActivity at once starts the login
        // screen.
        MainActivity signedOut = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertEquals(LoginUserActivity.class.getName(), nextActivity(signedOut).getComponent().getClassName());
    }
}
