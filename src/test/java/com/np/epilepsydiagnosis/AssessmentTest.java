/*
 * Drives the assessment pager of MainActivity page by page through its own buttons under
 * Robolectric and checks the entry checks, the computed probability, the preview and the records
 * saved for the signed-in user. The static helpers find the page on show by its scroll position,
 * click and type on it, and then run the main looper, so each step sees the pager settled; begin
 * takes a new assessment through the first four pages.
 */
package com.np.epilepsydiagnosis;

import static com.np.epilepsydiagnosis.AppTestSupport.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.np.epilepsydiagnosis.bean.PatientRecord;
import com.np.epilepsydiagnosis.database.DatabaseHelper;
import com.np.epilepsydiagnosis.fragment.HomeFragment;
import com.np.epilepsydiagnosis.fragment.RecordPreviewFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.List;

/** The assessment walked through the pager's own buttons. */
@RunWith(RobolectricTestRunner.class)
public class AssessmentTest {

    static final String USER = "a@b.example";
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    /**
     * The database is cleared and the sign-in preferences written before the activity is built,
     * since a MainActivity with no sign-in starts the login screen instead, as FirstRunTest shows.
     */
    @Before
    public void start() throws Exception {
        AppTestSupport.freshDatabase();
        AppTestSupport.signIn("English", USER, "secret1", "s1");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        idle();
    }

    /** Runs the main looper for a second; Robolectric draws no frames, so the pager's scroll is run here. */
    static void idle() {
        // Fifty steps of 20 ms make one second of looper time, each followed by a scroll step for
        // the pager.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (HomeFragment.myPager != null) {
                HomeFragment.myPager.computeScroll();
            }
        }
    }

    static int current() {
        return HomeFragment.myPager.getCurrentItem();
    }

    /** The view of the page on show. */
    static View page() {
        ViewPager pager = HomeFragment.myPager;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            // The pager keeps neighbouring pages as children too; the one on show is the child
            // whose left edge equals the pager's scroll offset.
            if (child.getLeft() == pager.getScrollX()) {
                return child;
            }
        }
        throw new AssertionError("page " + current() + " not built");
    }

    static void click(int id) {
        page().findViewById(id).performClick();
        idle();
    }

    static void type(int id, String text) {
        ((EditText) page().findViewById(id)).setText(text);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static List<PatientRecord> saved() {
        return DatabaseHelper.getInstance(main()).getAllPatientRecordsByUserName(USER);
    }

    private static MainActivity main() {
        // Read through MainActivity's static context because these helpers are static and have no
        // test instance to use.
        return (MainActivity) MainActivity.mainContext;
    }

    /** Clinic number, age (9 or more), gender and eye witness: lands on the first episode question. */
    static void begin(String clinic, String age, int gender, int witness) {
        type(R.id.clinicNumber, clinic);
        click(R.id.button_next);
        type(R.id.ageNumberEditText, age);
        click(R.id.button_next);
        click(gender);
        click(R.id.button_next);
        click(witness);
        click(R.id.button_next);
        assertEquals(4, current());
    }

    private Fragment screen() {
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    private void assertFreshAssessment() {
        assertTrue(screen() instanceof HomeFragment);
        assertEquals(0, current());
        // An emptied clinic field on page 0 shows the form was reset, not just the pager moved
        // back.
        assertEquals("", text(page(), R.id.clinicNumber));
    }

    @Test
    public void entryChecksThenSaveStoresTheResultOfEveryAnswer() {
        // With no clinic number, Next leaves the pager on page 0.
        click(R.id.button_next);
        assertEquals(0, current());
        type(R.id.clinicNumber, "C 7");
        click(R.id.button_next);
        assertEquals("Spaces are not allowed", toastText());
        assertEquals(0, current());
        type(R.id.clinicNumber, "C7");
        click(R.id.button_next);
        assertEquals(1, current());

        type(R.id.ageNumberEditText, "0");
        click(R.id.button_next);
        assertEquals(main.getString(R.string.lower_age_limit_error), toastText());
        type(R.id.ageNumberEditText, "121");
        click(R.id.button_next);
        assertEquals(main.getString(R.string.upper_age_limit_error), toastText());
        assertEquals(1, current());
        // An age of 5 raises a dialog that must be confirmed before the pager moves to page 2.
        type(R.id.ageNumberEditText, "5");
        click(R.id.button_next);
        AlertDialog young = ShadowAlertDialog.getLatestAlertDialog();
        TypedValue background = new TypedValue();
        young.getContext().getTheme().resolveAttribute(android.R.attr.colorBackground, background, true);
        assertTrue("the dialog's white question needs a dark background", Color.luminance(background.data) < 0.2f);
        young.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(2, current());
        click(R.id.button_back);
        type(R.id.ageNumberEditText, "40");
        ((EditText) page().findViewById(R.id.ageNumberEditText)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
        assertEquals(2, current());

        // Page 2 keeps the pager until a choice is made; the pick of no is saved as gender 21.
        click(R.id.button_next);
        assertEquals(2, current());
        click(R.id.no);
        click(R.id.button_next);
        // The eye-witness page likewise refuses Next with no choice.
        click(R.id.button_next);
        assertEquals(3, current());
        click(R.id.yes);
        click(R.id.button_next);
        // Nine Next presses leave pages 4 to 12 without a pick, which the saved row records as 2,
        // as predisposing shows.
        for (int p = 4; p < 13; p++) {
            click(R.id.button_next);
        }
        assertEquals(13, current());
        click(R.id.yes);
        click(R.id.button_next);
        assertEquals(14, current());
        // Weakness alone: score 1, probability 0.7311.
        assertEquals("73", text(page(), R.id.probability_view));
        // Only the statement is hidden on the result page; the saved row still carries the
        // uncertain statement, since 0.7311 lies between 0.3 and 0.9.
        assertEquals(View.GONE, page().findViewById(R.id.epilepsy_result).getVisibility());
        type(R.id.comments, "seen in clinic");
        click(R.id.button_save);

        assertEquals("New record saved", toastText());
        List<PatientRecord> rows = saved();
        assertEquals(1, rows.size());
        PatientRecord row = rows.get(0);
        assertEquals("C7", row.getClinicNumber());
        assertEquals("40", row.getAge());
        assertEquals(21, row.getGender());
        assertEquals(1, row.getEyeWitness());
        assertEquals(2, row.getPredisposing());
        assertEquals(1, row.getWeakness());
        // Probability is stored as a whole percentage.
        assertEquals(73, row.getProbability());
        assertEquals(main.getString(R.string.epilepsy_result_uncertain), row.getProbabilityResultString());
        assertEquals("seen in clinic", row.getComment());
        // Saving returns to a fresh assessment on page 0 with the clinic number cleared.
        assertFreshAssessment();
    }

    private View preview() {
        click(R.id.button_view);
        assertTrue(screen() instanceof RecordPreviewFragment);
        return screen().getView();
    }

    @Test
    public void previewShowsTheAnswersAndItsBackDiscardAndSaveWork() {
        begin("P9", "30", R.id.yes, R.id.no);
        click(R.id.no);
        // Seven presses leave pages 4 to 10, so predisposing keeps its no and the six questions
        // after it stay unanswered.
        for (int p = 4; p < 11; p++) {
            click(R.id.button_next);
        }
        click(R.id.yes);
        click(R.id.button_next);
        click(R.id.yes);
        click(R.id.button_next);
        click(R.id.button_next);
        // Predisposing no, eyes closed and communicating: score -3, probability 0.0474.
        assertEquals("4", text(page(), R.id.probability_view));
        // 0.0474 is at most 0.3 and there was no eye witness, so the inconclusive statement is
        // shown.
        assertEquals(main.getString(R.string.epilepsy_result_inconclusive), text(page(), R.id.epilepsy_result));
        type(R.id.comments, "c2");

        View shown = preview();
        assertEquals("P9", text(shown, R.id.record_header));
        assertEquals("No", text(shown, R.id.eye_witness_response));
        assertEquals("Male", text(shown, R.id.gender_response));
        assertEquals("30", text(shown, R.id.age_response));
        assertEquals("No", text(shown, R.id.predisposing_response));
        assertEquals("Yes", text(shown, R.id.eyes_response));
        assertEquals("Not known", text(shown, R.id.weakness_response));
        // The preview shows the same 4, so 4.74 percent loses its fraction rather than rounding to
        // 5.
        assertEquals("4", text(shown, R.id.probability_response));
        assertEquals(main.getString(R.string.probab_table_row4), text(shown, R.id.interpretation_result_string));
        assertEquals("c2", text(shown, R.id.comment_response));

        // The preview's back control returns to the pager with every answer kept, so fourteen Next
        // presses reach the same result.
        shown.findViewById(R.id.button_back_screen).performClick();
        idle();
        assertTrue(screen() instanceof HomeFragment);
        assertEquals("P9", text(page(), R.id.clinicNumber));
        for (int p = 0; p < 14; p++) {
            click(R.id.button_next);
        }
        assertEquals("4", text(page(), R.id.probability_view));
        // The other back control asks to discard; confirming it resets the assessment and stores
        // nothing.
        preview().findViewById(R.id.button_back).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFreshAssessment();
        assertEquals(0, saved().size());

        // No episode answers give a score of 0 and a probability of 0.5, saved below as 50.
        begin("P10", "30", R.id.yes, R.id.yes);
        for (int p = 4; p < 14; p++) {
            click(R.id.button_next);
        }
        preview();
        // Recreating the activity must bring back the preview with its record so saving still
        // works.
        controller.recreate(); // the screen rotates
        main = controller.get();
        idle();
        assertEquals("P10", text(screen().getView(), R.id.record_header));
        screen().getView().findViewById(R.id.button_save).performClick();
        idle();
        assertEquals("New record saved", toastText());
        assertEquals("P10", saved().get(0).getClinicNumber());
        assertEquals(50, saved().get(0).getProbability());
        assertFreshAssessment();
    }
}
