/*
 * Exercises the view, delete, upload and re-upload record screens by placing each fragment into a
 * newly built MainActivity's frame_container. Rows are written straight through DatabaseHelper,
 * and uploads go to the rule's local server. Helpers save rows, list a user's rows as
 * clinic:uploaded strings, recreate the activity to act as a rotation, press confirm dialog
 * buttons and fake swipe gestures. Most actions are followed by half a second of idle on the main
 * looper, and uploads are awaited with idleUntil on a database or toast condition. The tests check
 * that only the signed-in user's rows appear (re-upload lists all), that an expired session blocks
 * uploads, and that rotating mid-upload still updates the rebuilt screen.
 */
package com.np.epilepsydiagnosis;

import static com.np.epilepsydiagnosis.AppTestSupport.idleUntil;
import static com.np.epilepsydiagnosis.AppTestSupport.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.np.epilepsydiagnosis.bean.PatientRecord;
import com.np.epilepsydiagnosis.database.DatabaseHelper;
import com.np.epilepsydiagnosis.fragment.DeleteRecordFragment;
import com.np.epilepsydiagnosis.fragment.ReUploadRecordFragment;
import com.np.epilepsydiagnosis.fragment.UploadRecordFragment;
import com.np.epilepsydiagnosis.fragment.ViewRecordFragment;
import com.np.epilepsydiagnosis.utils.RecordConstants;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Jobs 13-16: the record screens, each put in MainActivity's frame_container.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

    static final String USER = "a@b.example";
    /**
     * The exact toast shown when an upload is tried after the session preferences are cleared; the
     * newline is part of the message.
     */
    static final String EXPIRED = "You cannot upload record at the moment. \nYour session has expired.";

    @Rule
    public AppTestSupport.Server server = new AppTestSupport.Server();

    /**
     * Kept so that rotate can recreate the same activity; show replaces it with a new controller
     * each time it is called.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity host;
    private DatabaseHelper db;

    @Before
    public void setUp() throws Exception {
        // Clears the database, then signs in with session sess-1 and registers the same user and
        // password with the server.
        AppTestSupport.freshDatabase();
        Context context = RuntimeEnvironment.getApplication();
        AppTestSupport.signIn("English", USER, "secret1", "sess-1");
        server.server.addUser(USER, "secret1");
        db = DatabaseHelper.getInstance(context);
    }

    /**
     * Writes one full row with fixed answers; only the user, clinic and uploaded value vary, so
     * rows are told apart by clinic and upload state.
     */
    private void save(String user, String clinic, int uploaded) {
        PatientRecord r = new PatientRecord();
        r.setUserName(user);
        r.setClinicNumber(clinic);
        r.setAge("34");
        r.setEyeWitness(1);
        r.setGender(21);
        r.setPredisposing(0);
        r.setColor(1);
        r.setShaking(1);
        r.setToungue(0);
        r.setIncontinence(1);
        r.setHead(0);
        r.setEyes(1);
        r.setCommunicate(0);
        r.setWeakness(1);
        r.setProbability(85);
        r.setComment("seen at night");
        r.setUploaded(uploaded);
        db.addNewRecond(r);
    }

    /**
     * Lists a user's rows in the order the database returns them as clinic:uploaded, for example
     * [C-1:30, C-2:3], so one assertion checks order, deletions and upload state together.
     */
    private List<String> clinics(String user) {
        List<String> names = new ArrayList<String>();
        for (PatientRecord r : db.getAllPatientRecordsByUserName(user)) {
            names.add(r.getClinicNumber() + ":" + r.getUploaded());
        }
        return names;
    }

    /**
     * Every call builds a new MainActivity and replaces whatever the frame holds; half a second of
     * idle lets the commit and the list layout run.
     */
    private void show(Fragment fragment) {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        host = controller.get();
        host.getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).commit();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The screen rotates: MainActivity is rebuilt and its fragments restored. */
    private void rotate() {
        // recreate destroys the activity and builds a new one from its saved state, so host must
        // be read again because the old instance is dead.
        controller.recreate();
        host = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private View view(int id) {
        return host.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private ListView list(int id) {
        return (ListView) view(id);
    }

    /** Presses a button of the confirm dialog that is showing. */
    private void answer(int button) {
        // Asserting the dialog is showing makes a press on an old, dismissed dialog fail the test
        // instead of doing nothing.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Five moves of step px, each taking ms; then up where the last move ended. */
    private void swipe(ListView list, int row, int step, int ms) {
        // The row is an index into the laid-out children, which matches the adapter position here
        // only because the list starts unscrolled.
        View child = list.getChildAt(row);
        // Touches the row's vertical middle, starting at x = 10.
        float y = child.getTop() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        // Move i lands at x = 10 + i * step after i * ms; for example, step 12 with ms 5 covers 60
        // px in 25 ms, while step 40 with ms 200 covers 200 px over a second.
        for (int i = 1; i <= 5; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * ms, MotionEvent.ACTION_MOVE, 10 + i * step, y, 0));
        }
        // The up event comes 1 ms after the last move at the same x, so it adds no distance, only
        // ends the gesture.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 5 * ms + 1, MotionEvent.ACTION_UP, 10 + 5 * step, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Shows the record list and opens the first record's detail view. */
    private void openFirstRecord() {
        show(new ViewRecordFragment());
        shadowOf(list(R.id.view_record_lv)).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Clearing the session timeout preferences makes the app treat the session as expired and
     * refuse uploads with the EXPIRED toast.
     */
    private void expireSession() {
        RuntimeEnvironment.getApplication().getSharedPreferences(RecordConstants.EPILEPSY_SESSION_TIMEOUT_PREF, Context.MODE_PRIVATE)
                .edit().clear().commit();
    }

    @Test
    public void viewListShowsTheUsersRecordsAndTheDetailEveryAnswer() {
        show(new ViewRecordFragment());
        // With no rows, the empty message shows and the list is made INVISIBLE, not GONE.
        assertEquals(View.VISIBLE, view(R.id.empty_list_message_textview).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.view_record_lv).getVisibility());

        // The other user's row is saved between this user's two, yet only two rows show, in the
        // order they were saved.
        save(USER, "C-1", 3);
        save("other@b.example", "X-9", 3);
        save(USER, "C-2", 3);
        show(new ViewRecordFragment());
        assertEquals(View.INVISIBLE, view(R.id.empty_list_message_textview).getVisibility());
        ListView list = list(R.id.view_record_lv);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("C-1", ((TextView) list.getChildAt(0).findViewById(R.id.list_title)).getText().toString());
        assertTrue(((TextView) list.getChildAt(1).findViewById(R.id.list_text)).getText().toString()
                .startsWith("Created on "));

        // Opens the second row: the header shows its clinic, and "2 / 2" gives its place among the
        // user's records.
        shadowOf(list).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("C-2", text(R.id.record_header));
        assertEquals("2 / 2", text(R.id.record_number));
        // ids and expected are read pairwise; the values come from save, for example probability
        // 85 reads "Epilepsy is likely", uploaded 3 reads "No", and stiffening, which save never
        // sets, reads "Not known".
        int[] ids = { R.id.eye_witness_response, R.id.gender_response, R.id.age_response, R.id.predisposing_response,
                R.id.color_response, R.id.stiffening_response, R.id.shaking_response, R.id.toungue_response,
                R.id.incontinence_response, R.id.head_response, R.id.eyes_response, R.id.communicate_response,
                R.id.weakness_response, R.id.probability_response, R.id.interpretation_result_string,
                R.id.comment_response, R.id.uploaded_response };
        String[] expected = { "Yes", "Female", "34", "No", "Yes", "Not known", "Yes", "No", "Yes", "No", "Yes", "No",
                "Yes", "85", "Epilepsy is likely", "seen at night", "No" };
        for (int i = 0; i < ids.length; i++) {
            assertEquals(expected[i], text(ids[i]));
        }
        assertEquals("Is an eye witness available?", text(R.id.eye_witness));

        // After the rotation the same record is still shown, and back returns to a list that still
        // holds both rows.
        rotate();
        assertEquals("C-2", text(R.id.record_header));
        assertEquals("seen at night", text(R.id.comment_response));
        view(R.id.back_button).performClick();
        assertEquals(2, list(R.id.view_record_lv).getAdapter().getCount());
    }

    @Test
    public void detailUploadsAndDeletesAfterYes() throws Exception {
        save(USER, "C-1", 3);
        save(USER, "C-2", 3);
        openFirstRecord();

        // With the session gone, upload only shows a toast; the latest dialog is still the one
        // from before, which proves no confirm was opened.
        expireSession();
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        view(R.id.upload_button).performClick();
        assertEquals(EXPIRED, toastText());
        assertEquals(before, ShadowAlertDialog.getLatestAlertDialog());

        // Signing in again restores the session, so the same button now asks for confirmation.
        AppTestSupport.signIn("English", USER, "secret1", "sess-1");
        view(R.id.upload_button).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        // The upload finishes asynchronously, so the test waits until C-1's row reads 30.
        idleUntil(() -> clinics(USER).contains("C-1:30"));
        List<JsonObject> stored = server.server.records();
        assertEquals(1, stored.size());
        assertEquals("C-1", stored.get(0).get("patient_identifier").getAsString());
        assertEquals(USER, stored.get(0).get("USERNAME").getAsString());
        assertEquals("Patient record uploaded successfully", toastText());
        assertEquals("Yes", text(R.id.uploaded_response));
        // Once a record is uploaded, its upload button is hidden.
        assertEquals(View.INVISIBLE, view(R.id.upload_button).getVisibility());

        view(R.id.delete_button).performClick();
        // No leaves both rows in place.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, clinics(USER).size());
        view(R.id.delete_button).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        // Yes removes C-1 and goes back to the list, which now holds one row.
        assertEquals("[C-2:3]", clinics(USER).toString());
        assertEquals("Record deleted", toastText());
        assertEquals(1, list(R.id.view_record_lv).getAdapter().getCount());
    }

    @Test
    public void arabicDetailShowsTheUploadInItsAnswerColumn() throws Exception {
        // With Arabic chosen, the view named uploaded holds "Yes" and uploaded_response holds
        // "Uploaded", the reverse of the English layout.
        AppTestSupport.signIn("Arabic", USER, "secret1", "sess-1");
        save(USER, "C-1", 3);
        openFirstRecord();
        view(R.id.upload_button).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        idleUntil(() -> clinics(USER).contains("C-1:30"));
        assertEquals("Yes", text(R.id.uploaded));
        assertEquals("Uploaded", text(R.id.uploaded_response));
    }

    /** Yes on the upload dialog starts the request; the screen rotates while it runs. */
    private void uploadAndRotate() {
        // Idles so the confirm dialog is up; after Yes, runOneTask runs a single posted task, so
        // the upload has started but not finished when the activity is recreated.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).runOneTask();
        rotate();
    }

    @Test
    public void uploadsFinishOnTheRotatedScreen() throws Exception {
        save(USER, "C-1", 3);
        save(USER, "C-2", 3);
        openFirstRecord();
        view(R.id.upload_button).performClick();
        uploadAndRotate();
        // Waiting on the toast shows that the result reached the rebuilt screen and not only the
        // destroyed one.
        idleUntil(() -> "Patient record uploaded successfully".equals(toastText()));
        assertEquals("Yes", text(R.id.uploaded_response));
        assertEquals(View.INVISIBLE, view(R.id.upload_button).getVisibility());

        // Upload-all after the single upload: only C-2 is still at 3, and once every row reads 30
        // the header button is hidden.
        show(new UploadRecordFragment());
        view(R.id.header_button).performClick();
        uploadAndRotate();
        idleUntil(() -> "All records uploaded".equals(toastText()));
        assertEquals("[C-1:30, C-2:30]", clinics(USER).toString());
        assertEquals(View.INVISIBLE, view(R.id.header_button).getVisibility());

        // Re-upload sends both rows again, taking the server from 2 records (C-1, then C-2) to 4.
        show(new ReUploadRecordFragment());
        view(R.id.header_button).performClick();
        uploadAndRotate();
        idleUntil(() -> server.server.records().size() == 4);
        // One more half second lets tasks posted after the fourth record arrives run before the
        // test ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void deleteScreenSwipeButtonAndDeleteAll() {
        for (String c : new String[] { "C-1", "C-2", "C-3", "C-4" }) {
            save(USER, c, 3);
        }
        save("other@b.example", "X-9", 3);
        show(new DeleteRecordFragment());
        ListView list = list(R.id.delete_record_list);
        assertEquals(4, list.getAdapter().getCount());
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();

        swipe(list, 0, 10, 200); // short and slow: neither past half the width nor a fling
        assertEquals(before, ShadowAlertDialog.getLatestAlertDialog());
        swipe(list, 0, 12, 5); // a fling
        // The fast swipe opened the confirm; No keeps all four rows.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(4, clinics(USER).size());
        swipe(list, 0, 40, 200); // slow, past half the width
        // Yes after the slow swipe past half the width deletes the swiped first row, C-1.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("[C-2:3, C-3:3, C-4:3]", clinics(USER).toString());
        assertEquals(3, list.getAdapter().getCount());

        // The list is fetched again after the delete; child 1 is now C-3.
        list = list(R.id.delete_record_list);
        list.getChildAt(1).findViewById(R.id.delete_button).performClick();
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(3, clinics(USER).size());
        list.getChildAt(1).findViewById(R.id.delete_button).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("[C-2:3, C-4:3]", clinics(USER).toString());
        assertEquals("Record deleted", toastText());

        view(R.id.header_button).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, clinics(USER).size());
        assertEquals(1, clinics("other@b.example").size());
        assertEquals("All records deleted", toastText());

        // On a fresh screen with no rows, the empty message shows and the delete-all button is
        // hidden.
        show(new DeleteRecordFragment());
        assertEquals(View.VISIBLE, view(R.id.empty_list_message_textview).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.header_button).getVisibility());
    }

    @Test
    public void uploadScreenRowButtonAndUploadAll() throws Exception {
        save(USER, "C-1", 3);
        save(USER, "C-2", 3);
        save(USER, "C-3", 30);
        save("other@b.example", "X-9", 3);
        show(new UploadRecordFragment());
        ListView list = list(R.id.upload_record_list);
        // Row 2 is C-3, already at 30, so its upload button is hidden.
        assertEquals(View.INVISIBLE, list.getChildAt(2).findViewById(R.id.delete_button).getVisibility());

        expireSession();
        // The header's upload-all is blocked by an expired session in the same way as the row
        // button.
        view(R.id.header_button).performClick();
        assertEquals(EXPIRED, toastText());
        AppTestSupport.signIn("English", USER, "secret1", "sess-1");

        // The row button uploads only C-1, and the header stays visible because C-2 is still at 3.
        list.getChildAt(0).findViewById(R.id.delete_button).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        idleUntil(() -> clinics(USER).contains("C-1:30"));
        assertEquals(1, server.server.records().size());
        assertEquals(View.VISIBLE, view(R.id.header_button).getVisibility());

        // Upload-all sends only C-2, since C-1 and C-3 already read 30, so the server ends with
        // two records and C-2 is the second.
        view(R.id.header_button).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        idleUntil(() -> "All records uploaded".equals(toastText()));
        assertEquals("[C-1:30, C-2:30, C-3:30]", clinics(USER).toString());
        assertEquals("[X-9:3]", clinics("other@b.example").toString());
        List<JsonObject> stored = server.server.records();
        assertEquals(2, stored.size());
        assertEquals("C-2", stored.get(1).get("patient_identifier").getAsString());
        assertEquals(View.INVISIBLE, view(R.id.header_button).getVisibility());
    }

    @Test
    public void reUploadSendsEveryRecord() throws Exception {
        save(USER, "C-1", 3);
        save(USER, "C-2", 30);
        save("other@b.example", "X-9", 3);
        show(new ReUploadRecordFragment());
        assertEquals(3, list(R.id.upload_record_list).getAdapter().getCount());

        view(R.id.header_button).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        idleUntil(() -> "All records uploaded".equals(toastText()));
        assertEquals(3, server.server.records().size());
        assertEquals("[C-1:30, C-2:30]", clinics(USER).toString());
        assertEquals("[X-9:30]", clinics("other@b.example").toString());
    }
}
