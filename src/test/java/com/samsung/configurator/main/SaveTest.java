/*
 * Drives the save tab of the configurator under Robolectric: sign-in, title checks, the record and
 * thumbnail written to per-account private directories, and the copy that appears in the
 * configs.jsonl file read through StandIn. The helpers build on each other. display opens the
 * layout page. press clicks a tab and waits until a different dialog becomes the latest one.
 * signIn fills the sign-in dialog and waits until it closes or shows an error. save chains these
 * steps and finds the single record by its title prefix. The one test that empties accounts.json
 * puts it back in a finally block.
 */
package com.samsung.configurator.main;

import static com.samsung.configurator.Screens.tap;
import static com.samsung.configurator.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.samsung.configurator.R;
import com.samsung.configurator.Screens;
import com.samsung.configurator.StandIn;
import com.samsung.configurator.common.CustomDialog;
import com.samsung.configurator.util.PreferenceUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SaveTest {
    /**
     * The account name also forms the private directory names save_ and thumb_ below, so records
     * and thumbnails are looked up per account.
     */
    static final String EMAIL = "demo@displays.example";

    static Dialog dialog() {
        // Runs the main looper's pending tasks first, so a dialog shown by a posted task is
        // already the latest one when it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /** Opens the display layout, where the save tab is enabled. */
    static MainActivity display(MainActivity main) {
        tap(main, R.id.ib_tab_menu_display_layout);
        return main;
    }

    /** Clicks a tab and returns the dialog it leads to once the server has answered. */
    static Dialog press(MainActivity main, int tab) {
        // Keeps the current latest dialog so the wait below ends only once a different one has
        // been shown, even if an earlier step left a dialog open.
        Dialog before = ShadowDialog.getLatestDialog();
        main.findViewById(tab).performClick();
        StandIn.await(() -> ShadowDialog.getLatestDialog() != before);
        return ShadowDialog.getLatestDialog();
    }

    static void signIn(Dialog dialog, String email, String password) {
        ((EditText) dialog.findViewById(R.id.ed_signin_id)).setText(email);
        ((EditText) dialog.findViewById(R.id.ed_signin_pw)).setText(password);
        dialog.findViewById(R.id.btn_sign_in).performClick();
        // Looked up once so the condition below can keep reading its visibility.
        View error = dialog.findViewById(R.id.tv_error_msg);
        // Either outcome ends the wait: success closes the dialog, and failure makes the error
        // text visible; with only the first check, a rejected sign-in would never meet the
        // condition.
        StandIn.await(() -> !dialog.isShowing() || error.getVisibility() == View.VISIBLE);
    }

    /** Saves through the save tab (signing in first when asked) and returns the record written. */
    static File save(MainActivity main, String title) {
        Dialog dialog = press(main, R.id.ib_tab_menu_save);
        // The sign-in fields appear only when no account is signed in; otherwise the save tab
        // leads straight to the title dialog.
        if (dialog.findViewById(R.id.ed_signin_id) != null) {
            signIn(dialog, EMAIL, "demo1234");
            // After a successful sign-in the title dialog replaces the sign-in one, so the latest
            // dialog is read again.
            dialog = ShadowDialog.getLatestDialog();
        }
        ((EditText) dialog.findViewById(R.id.ed_title)).setText(title);
        dialog.findViewById(R.id.btn_save).performClick();
        // Records are named title, underscore, digits, so with title "Lobby" the prefix "Lobby_"
        // does not match a record named "Lobby 2F_…".
        File[] records = main.getDir("save_" + EMAIL, Context.MODE_PRIVATE).listFiles((dir, name) -> name.startsWith(title + "_"));
        // The record is listed right after the click with no wait, so it must already be written
        // by then.
        assertEquals(1, records.length);
        return records[0];
    }

    static File thumb(MainActivity main, File record) {
        return new File(main.getDir("thumb_" + EMAIL, Context.MODE_PRIVATE), record.getName() + ".jpg");
    }

    static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    @Test
    public void signInShowsTheServersMessageAndStoresOnlyAKnownAccount() {
        MainActivity main = display(Screens.configurator(true));
        Dialog dialog = press(main, R.id.ib_tab_menu_save);
        dialog.findViewById(R.id.btn_sign_in).performClick();
        assertEquals("Email is required.", text(dialog.findViewById(R.id.tv_error_msg)));
        signIn(dialog, "nobody@displays.example", "demo1234");
        assertEquals("No account uses this e-mail address.", text(dialog.findViewById(R.id.tv_error_msg)));
        signIn(dialog, EMAIL, "demo12345");
        assertEquals("The password is incorrect.", text(dialog.findViewById(R.id.tv_error_msg)));
        // The two failed attempts leave the stored email empty.
        assertEquals("", PreferenceUtil.instance(main).getUserEmail());

        signIn(dialog, EMAIL, "demo1234");
        // Success closes the sign-in dialog, stores the email and opens the title dialog.
        assertFalse(dialog.isShowing());
        assertEquals(EMAIL, PreferenceUtil.instance(main).getUserEmail());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.ed_title));
    }

    @Test
    public void saveWritesTheRecordItsThumbnailAndTheServerCopy() throws Exception {
        MainActivity main = display(Screens.configurator(true));
        Dialog dialog = press(main, R.id.ib_tab_menu_save);
        signIn(dialog, EMAIL, "demo1234");
        Dialog title = ShadowDialog.getLatestDialog();
        ((EditText) title.findViewById(R.id.ed_title)).setText("Lobby/2F");
        title.findViewById(R.id.btn_save).performClick();
        assertEquals("Special characters are not allowed.", text(title.findViewById(R.id.tv_error_msg)));
        assertEquals(0, main.getDir("save_" + EMAIL, Context.MODE_PRIVATE).list().length);
        // Dismissed so that press inside save sees a new latest dialog.
        title.dismiss();

        // Lines already present (none if the file does not exist yet) are counted so the wait
        // below notices only the line this save adds.
        int sent = StandIn.file("configs.jsonl").exists() ? StandIn.read("configs.jsonl").split("\n").length : 0;
        File record = save(main, "Lobby 2F");
        assertTrue(record.getName().matches("Lobby 2F_\\d+"));
        // Limit -1 keeps trailing empty fields, so a record ending in empty fields still counts as
        // 17.
        String[] fields = read(record).split(":", -1);
        assertEquals(17, fields.length);
        // 5.0 and 3.0 match the default 5 by 3 metre wall, and 101 and the first 1 agree with the
        // modelSeq and columns checked in the server copy below.
        assertEquals("V:M:5.0:3.0:101:1:1", String.join(":", Arrays.copyOfRange(fields, 0, 7)));
        assertEquals(String.valueOf(main.getRealPanelPosX()), fields[7]);
        assertEquals(String.valueOf(main.getRealPanelPosY()), fields[8]);
        assertEquals("H:Default image:VW-46A::N::0:0", String.join(":", Arrays.copyOfRange(fields, 9, 17)));
        assertNotNull(BitmapFactory.decodeFile(thumb(main, record).getPath()));

        // The server copy arrives later than the local write; read failures, such as the file not
        // existing yet, count as not arrived.
        StandIn.await(() -> {
            try {
                return StandIn.read("configs.jsonl").split("\n").length > sent;
            } catch (Exception e) {
                return false;
            }
        });
        String[] lines = StandIn.read("configs.jsonl").split("\n");
        // The last line is the one added by this save.
        JSONObject config = new JSONObject(lines[lines.length - 1]);
        assertEquals(EMAIL, config.getString("email"));
        assertEquals("101", config.getString("modelSeq"));
        assertEquals("1", config.getString("columns"));

        // dialog() idles the looper and returns the dialog shown after saving; its button moves to
        // the My page.
        tap(dialog().findViewById(R.id.btn_move_my));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.contents) instanceof MyConfigFragment);
        assertTrue(main.findViewById(R.id.ib_tab_menu_my).isSelected());
    }

    @Test
    public void saveForAnAccountTheServerNoLongerKnowsDropsItsRecordsAndAsksToSignIn() throws Exception {
        MainActivity main = display(Screens.configurator(true));
        File record = save(main, "Lobby");
        dialog().dismiss();
        String accounts = StandIn.read("accounts.json");
        // An empty accounts object means the server no longer knows the signed-in account; the
        // finally block restores it so a failure here cannot affect later tests.
        StandIn.write("accounts.json", "{}");
        try {
            assertNotNull(press(main, R.id.ib_tab_menu_save).findViewById(R.id.ed_signin_id));
        } finally {
            StandIn.write("accounts.json", accounts);
        }
        // Pressing save for an unknown account deletes that account's record and thumbnail and
        // clears the stored email.
        assertFalse(record.exists());
        assertFalse(thumb(main, record).exists());
        assertEquals("", PreferenceUtil.instance(main).getUserEmail());
    }

    @Test
    public void titleRefusesTheCharactersItsCodeRefuses() {
        // Each refused character is placed mid-title, and the assertion message names it on
        // failure.
        for (char c : ":\\/%*?|\"<>".toCharArray())
            assertFalse(String.valueOf(c), CustomDialog.isValidFileName("Lobby" + c + "2F"));
        assertTrue(CustomDialog.isValidFileName("Lobby 2F (v1.2)_#&'-+"));
    }
}
