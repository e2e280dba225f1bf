/*
 * Drives MainActivity under Robolectric after a fresh database and a sign-in, and checks five
 * things: the slide pane, switching screens from the menu list, the discard prompt for a
 * half-entered record, forced account creation when an updated version is flagged, and the
 * settings popup in free and paid builds. Each test gets its own activity from the @Before method.
 * The static helpers idle and menu are also called from other test classes. Some tests change the
 * static flags Utils.IS_FREE_VERSION and Utils.updatedVersion, so the @After method sets them back
 * for later tests.
 */
package com.np.epilepsydiagnosis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.np.epilepsydiagnosis.bean.MainMenuBean;
import com.np.epilepsydiagnosis.fragment.DeleteRecordFragment;
import com.np.epilepsydiagnosis.fragment.HomeFragment;
import com.np.epilepsydiagnosis.fragment.SettingsListFragment;
import com.np.epilepsydiagnosis.fragment.UploadRecordFragment;
import com.np.epilepsydiagnosis.fragment.ViewRecordFragment;
import com.np.epilepsydiagnosis.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Built fresh in signIn before each test; every helper below reads views or the fragment
     * manager through it.
     */
    private MainActivity main;

    @Before
    public void signIn() throws Exception {
        // The sign-in has to happen before the activity is built: the log-out test shows that a
        // MainActivity started without one opens LoginUserActivity and finishes.
        AppTestSupport.freshDatabase();
        AppTestSupport.signIn("English", "a@b.example", "secret1", "s1");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void restoreBuild() {
        // These flags are static and outlive the test, so resetting both keeps one test's paid
        // build or update prompt out of the next test's startup.
        Utils.IS_FREE_VERSION = true;
        Utils.updatedVersion = false;
    }

    /**
     * Advances the main looper's clock by two seconds and runs every task that falls due,
     * including delayed posts and pending fragment commits made by a click.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Robolectric lays out no rows on its own; populateItems builds the adapter's children so
     * performItemClick can find the row at a position.
     */
    static ListView menu(MainActivity main) {
        ListView list = main.findViewById(R.id.list_slidermenu);
        shadowOf(list).populateItems();
        return list;
    }

    /**
     * The appName view is the bar title, which each menu choice changes.
     */
    private String title() {
        return ((TextView) main.findViewById(R.id.appName)).getText().toString();
    }

    /**
     * The fragment now placed in frame_container, or null if the frame is empty.
     */
    private Object screen() {
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /** Runs the pane's slide; Robolectric draws no frames, and a frame is what calls computeScroll. */
    private static void slide() {
        // Fifty steps of 20 ms cover one second of clock time; each step lets the scroller's clock
        // move before computeScroll reads the new offset.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            MainActivity.slideMenu.computeScroll();
        }
    }

    /**
     * Gives back the resource id the button's current drawable was made from, so a test can tell
     * which icon is shown.
     */
    private int menuButtonImage() {
        ImageView button = main.findViewById(R.id.slide_menu_button);
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void opensHomeAndTheMenuButtonOpensAndClosesThePane() {
        assertTrue(screen() instanceof HomeFragment);
        assertEquals("Epilepsy Diagnosis", title());
        View button = main.findViewById(R.id.slide_menu_button);
        button.performClick();
        slide();
        assertTrue(MainActivity.slideMenu.isOpen());
        // While the pane is open the button shows ic_action; once it closes, the button goes back
        // to menu.
        assertEquals(R.drawable.ic_action, menuButtonImage());
        button.performClick();
        slide();
        assertFalse(MainActivity.slideMenu.isOpen());
        assertEquals(R.drawable.menu, menuButtonImage());
        // The pane is opened again so that Back has a pane to close; Back closes it and leaves the
        // activity running.
        button.performClick();
        slide();
        main.onBackPressed();
        slide();
        assertFalse(MainActivity.slideMenu.isOpen());
        assertFalse(main.isFinishing());
    }

    @Test
    public void updatedVersionYesOpensAccountCreationInPlaceOfTheMainScreen() {
        // Set before the activity is built, because the prompt under test is raised while the
        // activity starts up.
        Utils.updatedVersion = true;
        MainActivity updated = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Yes on that prompt starts CreateUserActivity and finishes MainActivity; idle lets both
        // happen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CreateUserActivity.class.getName(),
                shadowOf(updated).getNextStartedActivity().getComponent().getClassName());
        assertTrue(updated.isFinishing());
    }

    @Test
    public void eachMenuItemOpensItsScreenWithItsTitleAndHighlight() {
        // Menu position 0 is home and 5 is exit, so positions 1 to 4 index these arrays at
        // position - 1; for example, position 3 expects "Upload records" and UploadRecordFragment.
        String[] titles = { "View records", "Delete records", "Upload records", "Settings" };
        Class<?>[] screens = { ViewRecordFragment.class, DeleteRecordFragment.class,
                UploadRecordFragment.class, SettingsListFragment.class };
        ListView list = menu(main);
        for (int position = 1; position <= 4; position++) {
            shadowOf(list).performItemClick(position);
            idle();
            assertEquals(titles[position - 1], title());
            assertEquals(screens[position - 1], screen().getClass());
            // Exactly one of the six menu beans is selected, the one just clicked, so an earlier
            // highlight must be cleared each time.
            for (int i = 0; i < 6; i++) {
                assertEquals(i == position, ((MainMenuBean) list.getAdapter().getItem(i)).isSelected());
            }
        }
    }

    @Test
    public void homeAndExitAskBeforeDroppingAHalfEnteredRecord() {
        // Idles first so the home pager's first page, with its clinicNumber field, exists before
        // text is typed into it.
        idle();
        ((EditText) main.findViewById(R.id.clinicNumber)).setText("C7");
        ListView list = menu(main);
        // Choosing home with text in the field raises a discard confirmation instead of replacing
        // the screen straight away.
        shadowOf(list).performItemClick(0);
        AlertDialog discard = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(discard.isShowing());
        // Yes rebuilds home with an empty field and clears MainActivity.isEnteringData.
        discard.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(screen() instanceof HomeFragment);
        assertEquals("", ((EditText) main.findViewById(R.id.clinicNumber)).getText().toString());
        assertFalse(MainActivity.isEnteringData);
        // With nothing being entered any more, exit at position 5 finishes at once with no prompt.
        shadowOf(list).performItemClick(5);
        assertTrue(main.isFinishing());
    }

    /**
     * The settings icon opens a custom dialog, not an AlertDialog, so it is fetched through the
     * latest-dialog shadow.
     */
    private Dialog openSettingsPopup() {
        main.findViewById(R.id.settings_icon).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void settingsPopupShowsAboutAndHidesShareAndLikeInTheFreeBuild() {
        Dialog popup = openSettingsPopup();
        // The free build hides both the share and the like entries.
        assertEquals(View.GONE, popup.findViewById(R.id.share).getVisibility());
        assertEquals(View.GONE, popup.findViewById(R.id.like).getVisibility());
        // know opens an about dialog that shows about_text in disclaimer_text_view with
        // splash_image hidden, and its ok_button dismisses it.
        popup.findViewById(R.id.know).performClick();
        Dialog about = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.about_text),
                ((TextView) about.findViewById(R.id.disclaimer_text_view)).getText().toString());
        assertEquals(View.GONE, about.findViewById(R.id.splash_image).getVisibility());
        about.findViewById(R.id.ok_button).performClick();
        assertFalse(about.isShowing());
        // The exit entry of a new popup finishes the activity.
        openSettingsPopup().findViewById(R.id.exit).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void paidBuildPopupSharesAndRates() {
        // Set before the popup is opened so that the like and share entries show; @After puts the
        // flag back.
        Utils.IS_FREE_VERSION = false;
        Dialog popup = openSettingsPopup();
        assertEquals(View.VISIBLE, popup.findViewById(R.id.like).getVisibility());
        popup.findViewById(R.id.share).performClick();
        // Share starts a chooser, and the intent it wraps carries text holding the app's store id.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.np.epilepsydiagnosis"));
        // Like opens the app's store page through its market URI.
        openSettingsPopup().findViewById(R.id.like).performClick();
        assertEquals("market://details?id=com.np.epilepsydiagnosis",
                shadowOf(main).getNextStartedActivity().getDataString());
    }
}
