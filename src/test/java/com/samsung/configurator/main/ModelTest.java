/*
 * Tests of the model tab. A video wall pick sets the panel's size, depth and name. LED series ask
 * for their options in dialogs: accessory, installation type, or a combination with a sub panel.
 * Indoor on an over-wide wall asks before it caps the wall, undo to the other category moves the
 * list's selection, and panel dimensions are parsed from catalogue text. pick selects by the
 * adapter's row id and is also used by LayoutTest and MyConfigTest.
 */
package com.samsung.configurator.main;

import static com.samsung.configurator.Screens.tap;
import static com.samsung.configurator.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.ListView;
import android.widget.RadioButton;

import java.time.Duration;

import com.samsung.configurator.App;
import com.samsung.configurator.R;
import com.samsung.configurator.Screens;
import com.samsung.configurator.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ModelTest {

    /** Taps the row of the model list whose product has this SEQ (the adapter's row id). */
    static void pick(MainActivity main, long seq) {
        ListView list = main.findViewById(R.id.list_model);
        // Every row whose id equals seq is clicked; if none matches nothing happens, so a wrong
        // SEQ only shows up as a later failed assertion.
        for (int i = 0; i < list.getCount(); i++)
            if (list.getItemIdAtPosition(i) == seq) shadowOf(list).performItemClick(i);
    }

    @Test
    public void pickingAVideoWallModelChangesThePanelSize() {
        MainActivity main = Screens.configurator(true);
        tap(main, R.id.ib_tab_menu_choose_model);
        pick(main, 102);
        assertEquals("102", App.selectedVideoWall.SEQ);
        // Model 102 gives a panel of 1.211 by 0.682 m with a depth of 0.095 m.
        assertEquals(1.211f, main.getRealPanelWidth(), 1e-4f);
        assertEquals(0.682f, main.getRealPanelHeight(), 1e-4f);
        assertEquals(0.095f, main.getPanelDepth(), 1e-4f);
        assertEquals("VW-55B", text(main.findViewById(R.id.tv_model_name)));

        ListView list = main.findViewById(R.id.list_model);
        // The info icon of the first child row describes that row's product, VW-46A, and not the
        // model just picked.
        list.getChildAt(0).findViewById(R.id.iv_info).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        assertEquals("VW-46A", text(info.findViewById(R.id.tv_product_name)));
    }

    @Test
    public void ledSeriesAskForTheirOptions() {
        MainActivity main = Screens.configurator(false);
        tap(main, R.id.ib_tab_menu_choose_model);
        pick(main, 202);
        Dialog options = ShadowDialog.getLatestDialog();
        // Model 202 asks for its accessory option; choosing no stores "N" and gives a panel height
        // of 0.64 m.
        options.findViewById(R.id.rb_no).performClick();
        options.findViewById(R.id.btn_submit).performClick();
        assertEquals("N", main.getAccessoryOptions());
        assertEquals(0.64f, main.getRealPanelHeight(), 1e-4f);

        main.findViewById(R.id.btn_indoor).performClick();
        pick(main, 203);
        Dialog install = ShadowDialog.getLatestDialog();
        // For 203 the install dialog opens with rental checked; choosing fixed stores "F".
        assertTrue(((RadioButton) install.findViewById(R.id.rb_rental)).isChecked());
        install.findViewById(R.id.rb_fixed).performClick();
        install.findViewById(R.id.btn_submit).performClick();
        assertEquals("F", main.getInstallType());

        pick(main, 205);
        // Picking 205 and accepting the combination makes 204 the main model and 205 the sub
        // model, with widths of 0.96 and 0.48 m.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertEquals("204", App.selectedLed.SEQ);
        assertEquals("205", App.selectedLedSub.SEQ);
        assertEquals(0.96f, main.getRealPanelWidth(), 1e-4f);
        assertEquals(0.48f, main.getRealSubPanelWidth(), 1e-4f);
        assertEquals(", IE-P15S", text(main.findViewById(R.id.tv_model_name_sub)));
    }

    @Test
    public void indoorOnAWallOverSixtyMetresAsksAndCapsTheWall() {
        MainActivity main = Screens.configurator(false);
        LayoutTest.type(main, R.id.ed_width, "100");
        assertEquals(100f, main.getRealWallWidth(), 0f);
        // Two seconds of looper time let the delayed work after the width entry run before the tab
        // is switched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        tap(main, R.id.ib_tab_menu_choose_model);
        main.findViewById(R.id.btn_indoor).performClick();
        // Indoor first selects 201 and then asks, because 100 m is wider than the wall it allows.
        assertEquals("201", App.selectedLed.SEQ);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertEquals("204", App.selectedLed.SEQ);
        // Yes switches to 204, caps the width at 60 m and sets the wall's maximum to
        // WALL_MAX_SIZE_ETC.
        assertEquals(60f, main.getRealWallWidth(), 0f);
        assertEquals(MainActivity.WALL_MAX_SIZE_ETC, main.getWallMaxSize(), 0f);
    }

    @Test
    public void undoToTheOtherCategoryOnTheLayoutTabPointsTheModelListAtTheRestoredModel() {
        MainActivity main = Screens.configurator(false);
        tap(main, R.id.ib_tab_menu_choose_model);
        tap(main, R.id.btn_indoor);
        ListView list = main.findViewById(R.id.list_model);
        // After indoor the list selects row 1.
        assertEquals(1, ((AdapterModel) list.getAdapter()).getSelectedPositon());
        tap(main, R.id.ib_tab_menu_display_layout);
        tap(main, R.id.btn_undo);
        assertEquals("201", App.selectedLed.SEQ);
        // Undo on the layout tab brings back 201 from the other category, and the list's selection
        // follows it to row 0.
        assertEquals(0, ((AdapterModel) list.getAdapter()).getSelectedPositon());
    }

    @Test
    public void dimensionsWithANoteOrAStarAndNoDepthParseToMetres() throws Exception {
        String catalogue = StandIn.read("product.json");
        try {
            // The served catalogue's dimension text gets '*' as separator, a note after "mm" and
            // no depth; it must still parse to 1.022 and 0.577 m with a depth of 0.
            StandIn.write("product.json", catalogue.replace("1022 x 577 x 93 mm", "1022*577 mm (W x H)"));
            MainActivity main = Screens.configurator(true);
            assertEquals(1.022f, main.getRealPanelWidth(), 1e-4f);
            assertEquals(0.577f, main.getRealPanelHeight(), 1e-4f);
            assertEquals(0f, main.getPanelDepth(), 0f);
        } finally {
            StandIn.write("product.json", catalogue);
        }
    }
}
