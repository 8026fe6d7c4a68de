/*
 * Robolectric tests of the home screen, each started through Screens.home, with dialogs, toasts
 * and started intents read back from Robolectric shadows. The menu buttons appear only after a
 * delay. Two menu entries start MainActivity, one with the IS_VIDEO_WALL extra true and one with
 * it false, and a third starts the product guide. Under the ko-rKR qualifier a permission notice
 * is shown on every start until its OK button is pressed. Back must be pressed twice within two
 * seconds to finish the screen.
 */
package com.samsung.configurator.home;

import static com.samsung.configurator.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.samsung.configurator.R;
import com.samsung.configurator.Screens;
import com.samsung.configurator.main.MainActivity;
import com.samsung.configurator.productinfo.ProductGuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void menuOpensTheConfiguratorAndTheProductGuide() {
        HomeActivity home = Screens.home();
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        // The main looper is paused, so 2400 ms of looper time must pass before the delayed reveal
        // of the button layout runs and the visibility check can succeed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2400));
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_buttons).getVisibility());
        home.findViewById(R.id.iv_menu_videowall).performClick();
        // started returns the intent of the next activity the click started, so each click is
        // checked against its own intent in order.
        assertTrue(started(home, MainActivity.class).getBooleanExtra("IS_VIDEO_WALL", false));
        home.findViewById(R.id.iv_menu_led).performClick();
        assertFalse(started(home, MainActivity.class).getBooleanExtra("IS_VIDEO_WALL", true));
        home.findViewById(R.id.iv_menu_product).performClick();
        started(home, ProductGuideActivity.class);
    }

    @Test
    @Config(qualifiers = "ko-rKR")
    public void inKoreaThePermissionNoticeShowsUntilItsOkIsPressed() {
        Screens.home();
        Dialog closed = ShadowDialog.getLatestDialog();
        // Closing with ib_close does not dismiss the notice for good: the next start must show a
        // new dialog, checked with assertNotSame.
        closed.findViewById(R.id.ib_close).performClick();
        Screens.home();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertNotSame(closed, notice);
        assertTrue(notice.isShowing());
        notice.findViewById(R.id.btn_ok).performClick();
        Screens.home();
        // After OK, the third start shows no dialog, so the latest dialog is still the one that
        // was accepted.
        assertSame(notice, ShadowDialog.getLatestDialog());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() throws InterruptedException {
        HomeActivity home = Screens.home();
        home.onBackPressed();
        assertEquals("Press 'back' button again to exit.", ShadowToast.getTextOfLatestToast());
        // Sleeping 2100 ms of real time lets the two-second window lapse, so the next back only
        // repeats the toast; the third back falls inside the new window and finishes.
        Thread.sleep(2100);
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
