/*
 * Starts Splash the way a parent app would, with the demo_language, demo_package, demo_name,
 * demo_age and demo_gender extras, then follows it into MainActivity's assessment pager and
 * presses Return on the last page. When online, the record is saved, uploaded to the rule's server
 * and handed back in a record extra to the parent's launcher activity. When offline with a parent
 * package that has no activity, the record is saved and that package's store page opens. The pager
 * helpers come from AssessmentTest, and signIn registers the same account with the server before
 * each test.
 */
package com.np.epilepsydiagnosis;

import static com.np.epilepsydiagnosis.AssessmentTest.click;
import static com.np.epilepsydiagnosis.AssessmentTest.current;
import static com.np.epilepsydiagnosis.AssessmentTest.page;
import static com.np.epilepsydiagnosis.AssessmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.np.epilepsydiagnosis.bean.PatientRecord;
import com.np.epilepsydiagnosis.database.DatabaseHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Locale;

/** Splash started by a parent app with demo_* extras; "Return" hands the record back. */
@RunWith(RobolectricTestRunner.class)
public class ParentAppLaunchTest {

    @Rule
    public AppTestSupport.Server server = new AppTestSupport.Server();

    /**
     * Application context used both to build the launch intents and to set up the package manager
     * and connectivity shadows.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() throws Exception {
        AppTestSupport.freshDatabase();
        AppTestSupport.signIn("English", AssessmentTest.USER, "secret1", "s1");
        // Gives the server the same user and password that the app signed in with, so the upload
        // made on Return can match an account.
        server.server.addUser(AssessmentTest.USER, "secret1");
    }

    /** Launched by the parent; answers eye witness yes and the rest not known, then presses Return. */
    private MainActivity launchAndReturn(String parentPackage) throws Exception {
        Intent launch = new Intent(context, Splash.class).putExtra("demo_language", "English")
                .putExtra("demo_package", parentPackage).putExtra("demo_name", "Ravi")
                .putExtra("demo_age", "34").putExtra("demo_gender", "Male");
        Splash splash = Robolectric.buildActivity(Splash.class, launch).setup().get();
        // Two seconds of idle let Splash start its next activity, whose intent is then used to
        // build MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        AssessmentTest.idle();

        // With a name, age and gender passed in, the pager opens at page 3, its counter reads
        // 1/11, and Back is hidden on that page.
        assertEquals(3, current());
        assertEquals("1/11", text(page(), R.id.question_progress_count));
        assertEquals(View.GONE, page().findViewById(R.id.button_back).getVisibility());
        click(R.id.yes);
        // Next is pressed for p = 3 to 13, which is eleven presses, leaving the later answers at
        // not known and landing on page 14.
        for (int p = 3; p < 14; p++) {
            click(R.id.button_next);
        }
        // When a parent launched the app, the save button reads Return and the view button is
        // hidden.
        assertEquals("Return", text(page(), R.id.button_save));
        assertEquals(View.GONE, page().findViewById(R.id.button_view).getVisibility());
        click(R.id.button_save);
        // Return saves the row, tries the upload and then finishes the activity, so the test idles
        // until it is finishing.
        AppTestSupport.idleUntil(main::isFinishing);
        return main;
    }

    private PatientRecord savedRow() {
        PatientRecord row = DatabaseHelper.getInstance(context)
                .getAllPatientRecordsByUserName(AssessmentTest.USER).get(0);
        // The passed name is stored in the clinic number column, and the passed gender "Male" is
        // stored as 20.
        assertEquals("Ravi", row.getClinicNumber());
        assertEquals("34", row.getAge());
        assertEquals(20, row.getGender());
        return row;
    }

    private static JsonObject record(Intent started) {
        // The record extra is a JSON string; an eye witness answered yes with every other answer
        // not known gives a score of "50".
        JsonObject record = JsonParser.parseString(started.getStringExtra("record")).getAsJsonObject();
        assertEquals("Ravi", record.get("name").getAsString());
        assertEquals("34", record.get("age").getAsString());
        assertEquals("Male", record.get("gender").getAsString());
        assertEquals("50", record.get("probalilityScore").getAsString());
        return record;
    }

    @Test
    public void returnUploadsAndHandsTheRecordToTheParent() throws Exception {
        // Registering the parent with a MAIN/LAUNCHER filter lets the package manager resolve a
        // launch intent for org.parent.example to its Start activity.
        ComponentName parent = new ComponentName("org.parent.example", "org.parent.example.Start");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(parent);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(parent, launcher);

        MainActivity main = launchAndReturn("org.parent.example");

        assertEquals(1, server.server.records().size());
        JsonObject uploaded = server.server.records().get(0);
        assertEquals("Ravi", uploaded.get("patient_identifier").getAsString());
        assertEquals(1, uploaded.get("is_eyewitness_available").getAsInt());
        // Once uploaded, the row holds 30; the offline test below shows the same row holding 3
        // when no upload happens.
        assertEquals(30, savedRow().getUploaded());
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(parent, started.getComponent());
        // The handed-back record reports isOnline as true because the upload went through.
        assertTrue(record(started).get("isOnline").getAsBoolean());
    }

    @Test
    public void offlineReturnSavesAndOpensTheStorePageOfAMissingParent() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see itself as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        MainActivity main = launchAndReturn("org.missing.example");

        // Nothing reaches the server, and because org.missing.example has no activity, Return
        // opens its store page instead.
        assertEquals(0, server.server.records().size());
        assertEquals(3, savedRow().getUploaded());
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=org.missing.example", started.getDataString());
    }

    @Test
    public void launchWithoutAGenderInMandarinOpensTheMainScreenInChinese() {
        // No demo_gender extra is passed, yet MainActivity still opens; choosing Mandarin switches
        // the default locale's language to zh.
        Intent launch = new Intent(context, Splash.class).putExtra("demo_language", "Mandarin")
                .putExtra("demo_package", "org.parent.example").putExtra("demo_name", "Ravi");
        Splash splash = Robolectric.buildActivity(Splash.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        assertEquals("zh", Locale.getDefault().getLanguage());
    }
}
