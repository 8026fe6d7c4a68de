package com.samsung.configurator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.samsung.configurator.common.StartActivity;
import com.samsung.configurator.home.HomeActivity;
import com.samsung.configurator.intro.IntroActivity;
import com.samsung.configurator.main.MainActivity;
import com.samsung.configurator.util.PreferenceUtil;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;

/** Opens the app's screens the way the app itself starts them, against the server stand-in. */
public final class Screens {
    private Screens() {
    }

    /** Returns what the given activity started last, checking that it is the given activity class. */
    public static Intent started(Activity from, Class<?> type) {
        // This consumes the intent, so a second call sees the next one. With nothing started,
        // getComponent throws NullPointerException.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Builds the activity that the given one started last, as the system would. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // The new activity gets the started intent, so its extras reach onCreate as in the app.
        return Robolectric.buildActivity(type, started(from, type)).setup().get();
    }

    /** Clicks a view and runs what the click posted to the main looper. */
    public static void tap(View view) {
        view.performClick();
        // Without idling, work the click posted would not run before the caller's next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    public static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Starts the app as the launcher does, in a fresh process, and follows the splash to IntroActivity. */
    public static IntroActivity intro() {
        StandIn.state();
        // A new process starts with App's, HomeActivity's and PreferenceUtil's static state empty.
        HomeActivity.IS_LIVE = false;
        App.selectedVideoWall = null;
        App.selectedLed = null;
        App.selectedLedSub = null;
        App.arrayVideoWall.clear();
        App.arrayLed.clear();
        App.arrayLedIndoor.clear();
        App.arrayLedOutdoor.clear();
        App.DEFAULT_PRODUCT_VIDEOWALL = "";
        App.DEFAULT_PRODUCT_LED_INDOOR = "";
        App.DEFAULT_PRODUCT_LED_OUTDOOR = "";
        try {
            // The singleton is cleared by reflection so the next instance call builds it for this
            // test's application.
            Field preferences = PreferenceUtil.class.getDeclaredField("_instance");
            preferences.setAccessible(true);
            preferences.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return next(Robolectric.buildActivity(StartActivity.class).setup().get(), IntroActivity.class);
    }

    /** Runs the splash until it opens the home screen. */
    public static HomeActivity home() {
        IntroActivity intro = intro();
        // Peeking leaves the intent queued for next() to consume.
        StandIn.await(() -> shadowOf(intro).peekNextStartedActivity() != null);
        return next(intro, HomeActivity.class);
    }

    /** Opens the configurator from the home menu's Video wall or LED button. */
    public static MainActivity configurator(boolean videoWall) {
        HomeActivity home = home();
        home.findViewById(videoWall ? R.id.menu_videowall : R.id.menu_led).performClick();
        return next(home, MainActivity.class);
    }

    /** Opens the specification from the configurator's spec button and returns its view. */
    public static View spec(MainActivity main) {
        tap(main, R.id.ib_spec);
        // This depends on the fragment being added under exactly this tag.
        return main.getSupportFragmentManager().findFragmentByTag("SpecificationFragment").getView();
    }
}
