/*
 * Checks the screenshot tab: it is disabled on the start page, and on the display layout it writes
 * a non-empty image and starts PreviewActivity with the file path in the FILE extra. The test then
 * builds that preview from the same intent, lets its delayed work run, and checks the shown image,
 * the success dialog, and that closing the dialog finishes the preview.
 */
package com.samsung.configurator.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.samsung.configurator.R;
import com.samsung.configurator.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ScreenshotTest {

    @Test
    public void screenshotIsSavedAndPreviewed() {
        MainActivity main = Screens.configurator(true);
        // The tab stays disabled until the display layout page has been opened.
        assertFalse(main.findViewById(R.id.ib_tab_menu_screenshot).isEnabled());
        Screens.tap(main, R.id.ib_tab_menu_display_layout);
        main.findViewById(R.id.ib_tab_menu_screenshot).performClick();

        Intent intent = Screens.started(main, PreviewActivity.class);
        // The file is already non-empty when the start intent is read, so it is written before the
        // preview starts.
        assertTrue(new File(intent.getStringExtra("FILE")).length() > 0);
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
        // Advances the looper clock by three seconds so the preview's delayed tasks, including the
        // one showing the dialog, run before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(((ImageView) preview.findViewById(R.id.iv_preview)).getDrawable() instanceof BitmapDrawable);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Photo saved successfully.", Screens.text(dialog.findViewById(R.id.tv_message)));
        dialog.findViewById(R.id.ib_close).performClick();
        assertTrue(preview.isFinishing());
    }
}
