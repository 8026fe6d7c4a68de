/*
 * Tests of the display layout tab, run on MainActivity from Screens.configurator. They cover the
 * column and row fields and buttons, preset counts, fit to room, FHD and UHD, orientation from the
 * button and from the floating menu, sub panels, undo and redo, and dragging the panel. Sizes and
 * positions are read in metres through the activity's getters, and the expected values are worked
 * from the panel and wall sizes, such as a 1.022 by 0.577 panel centred on a 5 by 3 wall. type and
 * touch are also used from ModelTest and other tests to enter values and send touches.
 */
package com.samsung.configurator.main;

import static com.samsung.configurator.Screens.tap;
import static com.samsung.configurator.Screens.text;
import static com.samsung.configurator.main.ModelTest.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.samsung.configurator.R;
import com.samsung.configurator.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LayoutTest {

    /**
     * Sets the text and then sends the IME done action, the way a keyboard commits an entry, after
     * giving the field focus.
     */
    static void type(MainActivity main, int field, String value) {
        EditText text = main.findViewById(field);
        text.requestFocus();
        text.setText(value);
        text.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    /**
     * Sends one MotionEvent with the same down and event time; x and y are in the view's own
     * coordinates and the meta state is 0.
     */
    static void touch(View view, int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void columnsAndRowsFollowFieldsAndButtonsWithinTheWall() {
        MainActivity main = Screens.configurator(true);
        tap(main, R.id.ib_tab_menu_display_layout);
        main.findViewById(R.id.btn_columns_plus).performClick();
        type(main, R.id.ed_rows, "3");
        // The plus button makes 2 columns and typing 3 sets the rows, so both ways of entry change
        // the layout.
        assertEquals(2, main.getPanelColumns());
        assertEquals(3, main.getPanelRows());

        type(main, R.id.ed_columns, "9");
        // Nine columns do not fit the wall, so the count stays at 2 while the warning dialog is
        // open.
        assertEquals(2, main.getPanelColumns());
        ShadowDialog.getLatestDialog().findViewById(R.id.ib_close).performClick();
        // Closing the warning sets the most columns the 5 m wall holds: 4 × 1.022 = 4.088 fits and
        // 5 × 1.022 = 5.11 does not, so plus is disabled at 4.
        assertEquals(4, main.getPanelColumns());
        assertFalse(main.findViewById(R.id.btn_columns_plus).isEnabled());
        // The wall is centred: (5 − 4.088) / 2 = 0.456 m across, and (3 − 1.731) / 2 = 0.6345 m
        // down for three 0.577 m rows.
        assertEquals((5f - 4 * 1.022f) / 2, main.getRealPanelPosX(), 1e-4f);
        assertEquals((3f - 3 * 0.577f) / 2, main.getRealPanelPosY(), 1e-4f);
    }

    @Test
    public void presetsSetColumnsAndRows() {
        MainActivity main = Screens.configurator(false);
        tap(main, R.id.ib_tab_menu_choose_model);
        main.findViewById(R.id.btn_indoor).performClick();
        pick(main, 206);
        tap(main, R.id.ib_tab_menu_display_layout);
        // After model 206 the second set of count controls is shown, where the 21:9 tab opens on 6
        // × 4 and the 8x6 button is selected on press.
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_count_panel2).getVisibility());
        main.findViewById(R.id.btn_tab_21_9).performClick();
        assertEquals(6, main.getPanelColumns());
        assertEquals(4, main.getPanelRows());
        main.findViewById(R.id.btn_count_21_9_8x6).performClick();
        assertEquals(8, main.getPanelColumns());
        assertEquals(6, main.getPanelRows());
        assertTrue(main.findViewById(R.id.btn_count_21_9_8x6).isSelected());
    }

    @Test
    public void fitToRoomFillsTheWallAndResetReturnsToOnePanel() {
        MainActivity main = Screens.configurator(true);
        tap(main, R.id.ib_tab_menu_display_layout);
        main.findViewById(R.id.btn_fittoroom_m1).performClick();
        // Fit to room fills the 5 by 3 wall with whole panels: 5 / 1.022 gives 4 columns and 3 /
        // 0.577 gives 5 rows.
        assertEquals(4, main.getPanelColumns());
        assertEquals(5, main.getPanelRows());

        main.findViewById(R.id.btn_reset_m1).performClick();
        // Reset asks first, and only yes returns to one panel and clears the history, which hides
        // undo.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertEquals(1, main.getPanelColumns());
        assertEquals(1, main.getPanelRows());
        assertEquals(View.GONE, main.findViewById(R.id.btn_undo).getVisibility());
    }

    @Test
    public void fitToRoomPicksTheLargestPresetTheWallHoldsAfterRedo() {
        MainActivity main = Screens.configurator(false);
        tap(main, R.id.ib_tab_menu_choose_model);
        main.findViewById(R.id.btn_indoor).performClick();
        main.findViewById(R.id.btn_reset_m1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        pick(main, 203);
        pick(main, 206);
        tap(main, R.id.ib_tab_menu_display_layout);
        // Undo followed by redo must return to model 206, so fit to room works on the restored
        // model rather than 203.
        main.findViewById(R.id.btn_undo).performClick();
        main.findViewById(R.id.btn_redo).performClick();
        main.findViewById(R.id.btn_fittoroom_m1).performClick();
        // For that model the largest preset the wall holds is 5 × 5.
        assertEquals(5, main.getPanelColumns());
        assertEquals(5, main.getPanelRows());
    }

    @Test
    public void fhdSizesTheLayoutAndUhdBeyondTheWallLeadsToTheWallPage() {
        MainActivity main = Screens.configurator(false);
        tap(main, R.id.ib_tab_menu_display_layout);
        main.findViewById(R.id.btn_fhd).performClick();
        // FHD asks before it sizes the layout, and confirming gives 16 × 9 panels with the guide
        // set to "FHD".
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertEquals(16, main.getPanelColumns());
        assertEquals(9, main.getPanelRows());
        assertEquals("FHD", main.getGuide());

        main.findViewById(R.id.btn_uhd).performClick();
        assertEquals("", main.getGuide());
        // UHD on a wall too small for it leaves the guide empty and the button unselected, and the
        // dialog's yes leads to the wall page.
        assertFalse(main.findViewById(R.id.btn_uhd).isSelected());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.contents) instanceof WallFragment);
    }

    @Test
    public void orientationTurnsThePanelsFromTheButtonAndTheFloatingMenu() {
        MainActivity main = Screens.configurator(true);
        tap(main, R.id.ib_tab_menu_display_layout);
        main.findViewById(R.id.btn_orientation).performClick();
        assertTrue(main.isVertical());
        // Turning the panel swaps its sides, so the width becomes the former height of 0.577 m.
        assertEquals(0.577f, main.getRealPanelWidth(), 1e-4f);

        View panel = main.findViewById(R.id.layout_panel);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) panel.getLayoutParams();
        // The touch falls one pixel inside the panel's top-left corner, and a down followed by an
        // up with no move opens the floating menu for a result.
        touch(panel, MotionEvent.ACTION_DOWN, lp.leftMargin + 1, lp.topMargin + 1);
        touch(panel, MotionEvent.ACTION_UP, lp.leftMargin + 1, lp.topMargin + 1);
        // peekNextStartedActivity leaves the intent in place so Screens.next can still start the
        // floating menu from it, and it is kept to route the reply.
        Intent request = shadowOf(main).peekNextStartedActivity();
        FloatingMenuActivity menu = Screens.next(main, FloatingMenuActivity.class);
        menu.findViewById(R.id.btn_floating_orientation).performClick();
        // The menu's result intent is handed back as the reply to the original request, which
        // turns the panel back so its width is 1.022 m again.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(menu).getResultIntent());
        assertFalse(main.isVertical());
        assertEquals(1.022f, main.getRealPanelWidth(), 1e-4f);
    }

    @Test
    public void orientationWithSubPanelsAsksBeforeClearingThem() {
        MainActivity main = Screens.configurator(false);
        tap(main, R.id.ib_tab_menu_choose_model);
        main.findViewById(R.id.btn_indoor).performClick();
        pick(main, 205);
        // Picking 205 offers the combination with sub panels, and yes accepts it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        tap(main, R.id.ib_tab_menu_display_layout);
        main.findViewById(R.id.btn_sub_count1_plus).performClick();
        assertEquals(1, main.getSubCountPanel1());
        // One 0.48 m sub panel beside the 0.96 m panel is centred on the 20 m wall: (20 − 1.44) /
        // 2 = 9.28 m.
        assertEquals((20f - 0.96f - 0.48f) / 2, main.getRealPanelPosX(), 1e-4f);

        main.findViewById(R.id.btn_orientation).performClick();
        // With sub panels present the orientation waits for a confirmation, so nothing changes
        // until yes.
        assertFalse(main.isVertical());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertTrue(main.isVertical());
        assertEquals(0, main.getSubCountPanel1());
        assertEquals("Top:", text(main.findViewById(R.id.tv_sub_count1)));
        main.findViewById(R.id.btn_sub_count1_plus).performClick();
        // After the turn the sub count starts at 0 under the label "Top:", and one sub panel then
        // stacks vertically on the 12 m wall height: (12 − 1.44) / 2 = 5.28 m.
        assertEquals((12f - 0.96f - 0.48f) / 2, main.getRealPanelPosY(), 1e-4f);
    }

    @Test
    public void undoAndRedoRestoreTheLayout() {
        MainActivity main = Screens.configurator(true);
        tap(main, R.id.ib_tab_menu_display_layout);
        main.findViewById(R.id.btn_columns_plus).performClick();
        main.findViewById(R.id.btn_columns_plus).performClick();
        main.findViewById(R.id.btn_undo).performClick();
        // Two pluses made 3 columns, and each undo steps back one of them.
        assertEquals(2, main.getPanelColumns());
        main.findViewById(R.id.btn_undo).performClick();
        assertEquals(1, main.getPanelColumns());
        // Undo hides once no earlier state is left, and the later redo restores 2 and writes it
        // back into the ed_columns field.
        assertEquals(View.GONE, main.findViewById(R.id.btn_undo).getVisibility());
        main.findViewById(R.id.btn_redo).performClick();
        assertEquals(2, main.getPanelColumns());
        assertEquals("2", text(main.findViewById(R.id.ed_columns)));
    }

    @Test
    public void draggingThePanelMovesItInsideTheWall() {
        MainActivity main = Screens.configurator(true);
        tap(main, R.id.ib_tab_menu_display_layout);
        View panel = main.findViewById(R.id.layout_panel);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) panel.getLayoutParams();
        touch(panel, MotionEvent.ACTION_DOWN, lp.leftMargin + 1, lp.topMargin + 1);
        // Moving far beyond the top-left corner must stop the panel at the wall's edge, so both
        // positions are 0.
        touch(panel, MotionEvent.ACTION_MOVE, -5000, -5000);
        touch(panel, MotionEvent.ACTION_UP, -5000, -5000);
        assertEquals(0f, main.getRealPanelPosX(), 1e-4f);
        assertEquals(0f, main.getRealPanelPosY(), 1e-4f);

        main.findViewById(R.id.btn_undo).performClick();
        // The drag is one undo step, and undoing it brings back the centred start of (5 − 1.022) /
        // 2 = 1.989 m.
        assertEquals((5f - 1.022f) / 2, main.getRealPanelPosX(), 1e-4f);
    }
}
