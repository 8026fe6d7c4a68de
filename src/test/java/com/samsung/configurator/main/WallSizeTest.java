/*
 * Checks the wall-size page and nearby navigation of MainActivity. Wall width and height are held
 * in metres whatever unit is shown, and they change by typing, by plus buttons and by dragging
 * handles, with limits that are clamped and reported in a dialog. drag sends down, move and up
 * events along x to a handle. closeDialog reads and closes the latest dialog. Both let the main
 * looper run for a second so posted UI work settles. Further tests cover the floating menu, the
 * confirmation before leaving, and parsing panel dimensions from product.json.
 */
package com.samsung.configurator.main;

import static com.samsung.configurator.Screens.text;
import static com.samsung.configurator.main.LayoutTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.samsung.configurator.R;
import com.samsung.configurator.Screens;
import com.samsung.configurator.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WallSizeTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Drags a handle by dx pixels along x, as a finger does. */
    private static void drag(MainActivity main, int handle, float dx) {
        View view = main.findViewById(handle);
        // Down, move and up share one y, so the drag is purely horizontal; event times 0, 10 and
        // 20 keep them in order.
        float x = ((RelativeLayout.LayoutParams) view.getLayoutParams()).leftMargin + 10, y = 200;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x + dx, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x + dx, y, 0));
        idle();
    }

    /** Closes the size-limit dialog and returns its message. */
    private static String closeDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        String message = text(dialog.findViewById(R.id.tv_message));
        dialog.findViewById(R.id.ib_close).performClick();
        idle();
        return message;
    }

    @Test
    public void widthTypedInFeetIsStoredInMetresAndTrimsTheColumns() {
        MainActivity main = Screens.configurator(true);
        main.findViewById(R.id.ib_tab_menu_display_layout).performClick();
        idle();
        // Three presses take the default single column to 4.
        for (int i = 0; i < 3; i++) main.findViewById(R.id.btn_columns_plus).performClick();
        assertEquals(4, main.getPanelColumns());
        main.findViewById(R.id.ib_tab_menu_wallsize).performClick();
        idle();

        main.findViewById(R.id.iv_unit_feet).performClick();
        // The default 5 m width shows as 5 / 0.3048 ≈ 16.4 ft.
        assertEquals("16.4", text(main.findViewById(R.id.ed_width)));
        // 10 ft is stored as 3.048 m; with 1.022 m panels, 3 columns (3.066 m) no longer fit, so
        // the 4 columns drop to 2 (2.044 m).
        type(main, R.id.ed_width, "10");
        assertEquals(3.048f, main.getRealWallWidth(), 1e-4f);
        assertEquals(2, main.getPanelColumns());
        assertEquals("10ft", text(main.findViewById(R.id.tv_wall_top)));

        // Plus adds one foot: 11 ft x 0.3048 = 3.3528 m.
        main.findViewById(R.id.btn_width_plus).performClick();
        assertEquals(3.3528f, main.getRealWallWidth(), 1e-4f);
        assertEquals("11", text(main.findViewById(R.id.ed_width)));
        main.findViewById(R.id.iv_unit_meters).performClick();
        assertEquals("3.35", text(main.findViewById(R.id.ed_width)));
        assertEquals(3f, main.getRealWallHeight(), 0f);
    }

    @Test
    public void dragInFeetKeepsTheSizeInMetres() {
        MainActivity main = Screens.configurator(true);
        main.findViewById(R.id.iv_unit_feet).performClick();
        // The wall's pixel width scales the drag: 20 px off the right handle keeps (w - 20) / w of
        // the 5 m, rounded to centimetres.
        float wallPixels = main.findViewById(R.id.layout_wall).getLayoutParams().width;

        drag(main, R.id.iv_wall_move_right, -20);
        float metres = Math.round((wallPixels - 20) / wallPixels * 5 * 100) / 100f;
        assertEquals(metres, main.getRealWallWidth(), 1e-4f);
        assertEquals(3f, main.getRealWallHeight(), 0f);
        // The fragment's own formatD builds the expected feet text, so the test matches its
        // rounding.
        String feet = ((WallFragment) main.getSupportFragmentManager().findFragmentById(R.id.contents)).formatD(metres / 0.3048f);
        assertEquals(feet, text(main.findViewById(R.id.ed_width)));
        assertEquals(feet + "ft", text(main.findViewById(R.id.tv_wall_bottom)));
    }

    @Test
    public void tapOnThePanelOpensTheFloatingMenuWhoseChoiceOpensThatPage() {
        MainActivity main = Screens.configurator(true);
        main.findViewById(R.id.layout_panel).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_panel_shadow).getVisibility());
        // The panel click starts FloatingMenuActivity for a result; the menu is built from that
        // intent, and its result is fed back by hand.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        FloatingMenuActivity menu = Robolectric.buildActivity(FloatingMenuActivity.class, request.intent).setup().get();

        menu.findViewById(R.id.btn_floating_layout).performClick();
        assertTrue(menu.isFinishing());
        shadowOf(main).receiveResult(request.intent, shadowOf(menu).getResultCode(), shadowOf(menu).getResultIntent());
        idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.contents) instanceof MainFragment);
        assertTrue(main.findViewById(R.id.ib_tab_menu_display_layout).isSelected());
    }

    @Test
    public void homeTabAndBackAskBeforeLeaving() {
        MainActivity main = Screens.configurator(true);
        // Back asks first: no keeps the activity, while yes on the home tab finishes it.
        main.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick();
        assertFalse(main.isFinishing());
        main.findViewById(R.id.ib_tab_menu_home).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertTrue(main.isFinishing());

        // A fresh activity built from the same intent checks that back with yes also finishes.
        MainActivity again = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup().get();
        again.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void minimumAndMaximumSizes() {
        // A finger works in touch mode, where a field whose focus is cleared does not take it back.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        MainActivity main = Screens.configurator(true);
        // A drag pinned past a limit stores the limit itself.
        drag(main, R.id.iv_wall_move_left, 100000);
        assertEquals(2f, main.getRealWallWidth(), 0f);
        drag(main, R.id.iv_wall_move_left, -100000);
        assertEquals(60f, main.getRealWallWidth(), 0f);

        main.findViewById(R.id.iv_unit_feet).performClick();
        type(main, R.id.ed_width, "1");
        // 2 m / 0.3048 ≈ 6.56 ft, and the width stays at 2 m.
        assertEquals("Minimum width allowed is 6.56 feet", closeDialog());
        assertEquals(2f, main.getRealWallWidth(), 0f);
        main.findViewById(R.id.iv_unit_meters).performClick();
        type(main, R.id.ed_height, "61");
        assertEquals("Maximum height allowed is 60 meters", closeDialog());
        assertEquals(60f, main.getRealWallHeight(), 0f);
        // Plus at the 60 m maximum shows the same limit dialog.
        main.findViewById(R.id.btn_height_plus).performClick();
        assertEquals("Maximum height allowed is 60 meters", closeDialog());

        MainActivity led = Screens.configurator(false);
        // The LED configurator starts with a 20 m wall and allows widths from 1 m to 500 m.
        assertEquals(20f, led.getRealWallWidth(), 0f);
        type(led, R.id.ed_width, "501");
        assertEquals("Maximum width allowed is 500 meters", closeDialog());
        assertEquals(500f, led.getRealWallWidth(), 0f);
        type(led, R.id.ed_width, "0.5");
        assertEquals("Minimum width allowed is 1 meters", closeDialog());
        assertEquals(1f, led.getRealWallWidth(), 0f);
    }

    @Test
    public void dimensionsAreParsedAndThePanelCentred() throws Exception {
        String catalogue = StandIn.read("product.json");
        // The panel size is given in another written form; the original is restored before any
        // assertion, even if building the activity fails.
        StandIn.write("product.json", catalogue.replace("1022 x 577 x 93 mm", "1022*577 mm (W x H)"));
        MainActivity main;
        try {
            main = Screens.configurator(true);
        } finally {
            StandIn.write("product.json", catalogue);
        }
        assertEquals(1.022f, main.getRealPanelWidth(), 1e-5f);
        assertEquals(0.577f, main.getRealPanelHeight(), 1e-5f);
        // With no third number in the text, depth is 0.
        assertEquals(0f, main.getPanelDepth(), 0f);

        main.findViewById(R.id.ib_tab_menu_display_layout).performClick();
        idle();
        main.findViewById(R.id.btn_columns_plus).performClick();
        main.findViewById(R.id.btn_rows_plus).performClick();
        // Two columns on the 5 m wall leave (5 - 2.044) / 2 = 1.478 m on each side, and two rows
        // on 3 m leave (3 - 1.154) / 2 = 0.923 m.
        assertEquals((5 - 2 * 1.022f) / 2, main.getRealPanelPosX(), 1e-4f);
        assertEquals((3 - 2 * 0.577f) / 2, main.getRealPanelPosY(), 1e-4f);
    }
}
