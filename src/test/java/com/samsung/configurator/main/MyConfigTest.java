/*
 * Tests of My configurations, built on the save, read and thumbnail helpers and dialog handling
 * imported from SaveTest. A save is listed newest first, and continuing it returns to the layout
 * tab with the wall, content, orientation and sub panels of that save. Several tests save again
 * after continuing and compare the two records' text, so any field that is not restored shows up
 * as a difference. Delete, a record whose product has left the catalogue, export through
 * WebActivity, an account the server no longer lists and log out each end in files, preferences or
 * started activities that the asserts check.
 */
package com.samsung.configurator.main;

import static com.samsung.configurator.Screens.tap;
import static com.samsung.configurator.Screens.text;
import static com.samsung.configurator.main.ModelTest.pick;
import static com.samsung.configurator.main.SaveTest.EMAIL;
import static com.samsung.configurator.main.SaveTest.dialog;
import static com.samsung.configurator.main.SaveTest.display;
import static com.samsung.configurator.main.SaveTest.press;
import static com.samsung.configurator.main.SaveTest.read;
import static com.samsung.configurator.main.SaveTest.save;
import static com.samsung.configurator.main.SaveTest.signIn;
import static com.samsung.configurator.main.SaveTest.thumb;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.samsung.configurator.App;
import com.samsung.configurator.R;
import com.samsung.configurator.Screens;
import com.samsung.configurator.StandIn;
import com.samsung.configurator.common.WebActivity;
import com.samsung.configurator.util.PreferenceUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.Arrays;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MyConfigTest {

    /** Follows dialog 100, shown after a save, to My configurations and returns its list. */
    static GridView toMy(MainActivity main) {
        // The grid is looked up on main after the move, since it belongs to the My configurations
        // page the button opens.
        tap(dialog().findViewById(R.id.btn_move_my));
        return main.findViewById(R.id.grid_view);
    }

    static void click(GridView grid, int row, int button) {
        // row indexes the grid's laid-out child views, where row 0 is the newest save.
        tap(grid.getChildAt(row).findViewById(button));
    }

    /** Saves from the display layout, presses the new row's Export, and returns the record's thumbnail. */
    static File export(MainActivity main, String title) {
        // The save is made on the display layout tab, so the dialog that follows is the one
        // offering the move to My configurations.
        File record = save(display(main), title);
        click(toMy(main), 0, R.id.btn_upload);
        return thumb(main, record);
    }

    static void assertExported(MainActivity main, File thumb, String seq, String title) {
        Intent intent = Screens.started(main, WebActivity.class);
        // WebActivity gets the thumbnail path in PATH_FILE, the model SEQ in MODEL_SEQ and the
        // title as the first element of EXTRA.
        assertEquals(thumb.getPath(), intent.getStringExtra("PATH_FILE"));
        assertEquals(seq, intent.getStringExtra("MODEL_SEQ"));
        assertEquals(title, intent.getStringArrayExtra("EXTRA")[0]);
    }

    @Test
    public void listShowsSavesNewestFirstAndContinueRestoresTheLayout() throws Exception {
        MainActivity main = Screens.configurator(true);
        // The first save has a wider wall, the Retail sample, 2 × 2 panels and a turned panel;
        // each of these is undone before the second save, so continuing the first must bring them
        // all back.
        tap(main, R.id.btn_width_plus);
        tap(main, R.id.ib_tab_menu_upload);
        main.findViewById(R.id.btn_select_contents).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        tap(main, R.id.ib_tab_menu_display_layout);
        tap(main, R.id.btn_count_16_9_2x2);
        tap(main, R.id.btn_orientation);
        File first = save(main, "First");
        dialog().dismiss();
        tap(main, R.id.btn_orientation);
        tap(main, R.id.btn_count_16_9_1x1);
        tap(main, R.id.ib_tab_menu_upload);
        tap(main, R.id.btn_reset_contents);
        tap(main, R.id.ib_tab_menu_wallsize);
        tap(main, R.id.btn_width_plus);
        tap(main, R.id.ib_tab_menu_display_layout);
        save(main, "Second");
        GridView grid = toMy(main);

        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(2, grid.getChildCount());
        for (int row = 0; row < 2; row++) {
            ImageView thumbnail = grid.getChildAt(row).findViewById(R.id.iv_thumbnail);
            // Thumbnails load in the background, so each row is awaited until its image has a
            // drawable.
            StandIn.await(() -> thumbnail.getDrawable() != null);
        }
        assertEquals("Second", text(grid.getChildAt(0).findViewById(R.id.tv_title)));
        assertEquals("First", text(grid.getChildAt(1).findViewById(R.id.tv_title)));

        click(grid, 1, R.id.btn_continue);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.contents) instanceof MainFragment);
        assertTrue(main.findViewById(R.id.ib_tab_menu_display_layout).isSelected());
        assertEquals(6.f, main.getRealWallWidth(), 0);
        assertEquals("Retail", main.getUploadedContentPath());
        // Saving again right after continuing gives the same text as the first record, so every
        // saved field was restored.
        assertEquals(read(first), read(save(main, "Again")));
    }

    @Test
    public void continueRestoresTheSubPanelsOfACombination() throws Exception {
        MainActivity main = Screens.configurator(false);
        tap(main, R.id.ib_tab_menu_choose_model);
        tap(main, R.id.btn_indoor);
        pick(main, 204);
        dialog().findViewById(R.id.btn_yes).performClick();
        tap(main, R.id.ib_tab_menu_display_layout);
        tap(main, R.id.btn_sub_count1_plus);
        File record = save(main, "Combo");
        // The limit -1 keeps trailing empty fields, so the field indices stay the same whatever
        // the record ends with.
        String[] fields = read(record).split(":", -1);
        assertEquals("L", fields[0]);
        assertEquals("204", fields[4]);
        assertEquals("IE-P15", fields[11]);
        // Fields 13 to 16 hold the sub-panel part, which reads Y:205:1:0 and carries sub model 205
        // and the count of 1.
        assertEquals("Y:205:1:0", String.join(":", Arrays.copyOfRange(fields, 13, 17)));

        dialog().dismiss();
        // The sub count is changed after the save so that continuing has to set it back to 1.
        tap(main, R.id.btn_sub_count1_plus);
        main.findViewById(R.id.ib_tab_menu_my).performClick();
        StandIn.await(() -> main.findViewById(R.id.grid_view) != null);
        click(main.findViewById(R.id.grid_view), 0, R.id.btn_continue);
        assertEquals("205", App.selectedLedSub.SEQ);
        assertEquals(1, main.getSubCountPanel1());
        assertEquals(read(record), read(save(main, "Again")));
    }

    @Test
    public void myTabForAnAccountTheServerNoLongerKnowsDropsItsRecordsAndAsksToSignIn() throws Exception {
        MainActivity main = display(Screens.configurator(true));
        File record = save(main, "Lobby");
        dialog().dismiss();
        String accounts = StandIn.read("accounts.json");
        // The empty accounts object is served only while the My tab is opened, and restored in the
        // finally block.
        StandIn.write("accounts.json", "{}");
        Dialog signIn;
        try {
            signIn = press(main, R.id.ib_tab_menu_my);
        } finally {
            StandIn.write("accounts.json", accounts);
        }
        // Opening My for an unlisted account deletes its record and thumbnail and clears the
        // stored email; press returns the sign-in dialog that then shows.
        assertFalse(record.exists());
        assertFalse(thumb(main, record).exists());
        assertEquals("", PreferenceUtil.instance(main).getUserEmail());

        signIn(signIn, EMAIL, "demo1234");
        // After signing in, the looper is idled so the My fragment is shown; with no records left
        // its grid is hidden.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.contents) instanceof MyConfigFragment);
        assertEquals(View.GONE, main.findViewById(R.id.grid_view).getVisibility());
    }

    @Test
    public void deleteRemovesTheRecordAndItsThumbnail() {
        MainActivity main = display(Screens.configurator(true));
        File record = save(main, "Lobby");
        GridView grid = toMy(main);
        click(grid, 0, R.id.ib_x);
        // Delete asks first; yes removes both files, and the grid hides once it is empty.
        dialog().findViewById(R.id.btn_yes).performClick();
        assertFalse(record.exists());
        assertFalse(thumb(main, record).exists());
        assertEquals(View.GONE, grid.getVisibility());
    }

    @Test
    public void aRecordWhoseProductLeftTheCatalogueOffersDeletion() throws Exception {
        MainActivity main = Screens.configurator(true);
        tap(main, R.id.ib_tab_menu_choose_model);
        pick(main, 102);
        File record = save(main, "Lobby");
        String catalogue = StandIn.read("product.json");
        JSONObject json = new JSONObject(catalogue);
        JSONArray videoWalls = json.getJSONObject("list").getJSONArray("videowall");
        // The loop runs from the end so that removing an entry does not shift the index of one not
        // yet checked.
        for (int i = videoWalls.length() - 1; i >= 0; i--)
            if ("102".equals(videoWalls.getJSONObject(i).getString("SEQ"))) videoWalls.remove(i);
        StandIn.write("product.json", json.toString());
        MainActivity restarted;
        try {
            // The configurator is restarted while the catalogue lacks 102, and the full catalogue
            // is written back in finally.
            restarted = Screens.configurator(true);
        } finally {
            StandIn.write("product.json", catalogue);
        }
        restarted.findViewById(R.id.ib_tab_menu_my).performClick();
        StandIn.await(() -> restarted.findViewById(R.id.grid_view) != null);
        click(restarted.findViewById(R.id.grid_view), 0, R.id.btn_continue);
        // Continuing a record whose product is gone offers deletion, and yes removes its record
        // and thumbnail.
        dialog().findViewById(R.id.btn_yes).performClick();
        assertFalse(record.exists());
        assertFalse(thumb(main, record).exists());
    }

    @Test
    public void exportOpensThePdfExportWithTheRecord() {
        MainActivity main = Screens.configurator(true);
        File thumb = export(main, "Lobby");
        Dialog dialog = dialog();
        ((EditText) dialog.findViewById(R.id.ed_title)).setText("Lobby PDF");
        // For the video wall the title field and export button are in a dialog, and the export
        // carries model 101.
        dialog.findViewById(R.id.btn_export).performClick();
        assertExported(main, thumb, "101", "Lobby PDF");

        MainActivity led = Screens.configurator(false);
        thumb = export(led, "Plaza");
        ((EditText) led.findViewById(R.id.ed_title)).setText("Plaza PDF");
        led.findViewById(R.id.btn_export).performClick();
        // One second of looper time passes before WebActivity is started for the LED export with
        // model 201.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertExported(led, thumb, "201", "Plaza PDF");
    }

    @Test
    public void logOutClearsTheEmailAndClosesTheConfigurator() {
        MainActivity main = display(Screens.configurator(true));
        save(main, "Lobby");
        toMy(main);
        main.findViewById(R.id.btn_logout).performClick();
        // Log out sets the stored email to "" and finishes the configurator.
        assertEquals("", PreferenceUtil.instance(main).getUserEmail());
        assertTrue(main.isFinishing());
    }
}
