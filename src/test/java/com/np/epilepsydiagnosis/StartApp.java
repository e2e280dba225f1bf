package com.np.epilepsydiagnosis;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Starts the app in its host the way the launcher does: Splash, then each screen it opens, and
 * prints where it lands. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity activity = Robolectric.buildActivity(Splash.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        System.out.println("started " + activity.getClass().getSimpleName());
        Intent next;
        while ((next = nextIntent(activity)) != null) {
            Class<?> screen = Class.forName(next.getComponent().getClassName());
            activity = Robolectric.buildActivity(screen.asSubclass(Activity.class), next).setup().get();
            System.out.println("landed on " + activity.getClass().getSimpleName());
        }
    }

    private static Intent nextIntent(Activity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return shadowOf(activity).getNextStartedActivity();
    }
}
