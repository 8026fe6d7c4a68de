/*
 * Checks the figures, labels and navigation of the specification page for several LED models, a
 * sub model, an added IWA model, feet units and the video wall, plus the drawing and product-info
 * links. pick chooses a model by list position and returns to the layout page. layout types
 * columns and rows, using focus moves so that each value applies. check compares each listed
 * TextView with its expected text and names the view's resource entry on failure. The tests that
 * edit product.json put the original back in finally blocks.
 */
package com.samsung.configurator.main;

import static com.samsung.configurator.Screens.spec;
import static com.samsung.configurator.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.samsung.configurator.R;
import com.samsung.configurator.Screens;
import com.samsung.configurator.StandIn;
import com.samsung.configurator.common.WebActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SpecificationTest {

    /** Picks the model at a position of the outdoor or indoor list, then opens the display layout. */
    private static void pick(MainActivity main, int category, int position) {
        tap(main, R.id.ib_tab_menu_choose_model);
        main.findViewById(category).performClick();
        ((ListView) main.findViewById(R.id.list_model)).performItemClick(null, position, 0);
        tap(main, R.id.ib_tab_menu_display_layout);
    }

    /** Types the columns and rows into the display layout's fields; each applies when it loses focus. */
    private static void layout(MainActivity main, int columns, int rows) {
        // Focusing r makes c lose focus and apply the columns; focusing c again makes r lose focus
        // and apply the rows, so without the final requestFocus the rows would never apply.
        EditText c = main.findViewById(R.id.ed_columns), r = main.findViewById(R.id.ed_rows);
        c.requestFocus();
        c.setText(String.valueOf(columns));
        r.requestFocus();
        r.setText(String.valueOf(rows));
        c.requestFocus();
    }

    private static void check(View root, Object... idsAndTexts) {
        // Arguments alternate id and expected text, so an odd count throws an index error on the
        // last id.
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            TextView tv = root.findViewById((Integer) idsAndTexts[i]);
            assertEquals(root.getResources().getResourceEntryName(tv.getId()), idsAndTexts[i + 1], tv.getText().toString());
        }
    }

    @Test
    public void ledSpecificationShowsTheLayoutsTotalsAndReturns() {
        // false opens the LED configurator, and true opens the video wall (last test).
        MainActivity main = Screens.configurator(false);
        tap(main, R.id.ib_tab_menu_display_layout);
        layout(main, 6, 4);
        // Six by four gives 24 cabinets; 6 x 0.96 by 4 x 0.96 gives 5.76 x 3.84 m, whose area
        // 22.1184 shows as 22.12 m²; 120 pixels per cabinet each way gives 720 x 480; and 864 kg
        // is 36 kg per cabinet.
        View s = spec(main);
        // XAF-P8: 960 x 960 mm, 120 x 120 modules, spare = round(24 cabinets * 0.01 * 9 modules)
        check(s, R.id.tv_total_display, "24", R.id.tv_h_v, "6 x 4", R.id.tv_item_spare_cabinets, "No. of Spare Modules",
                R.id.tv_spare_cabinets, "2", R.id.tv_dimensions, "5.76 x 3.84 m", R.id.tv_diagonal, "272.54 inch",
                R.id.tv_display_area, "22.12 m²", R.id.tv_weight, "864 kg", R.id.tv_resolution, "720 x 480",
                R.id.tv_item_required_boxes, "Minimum No. of Sending Boxes", R.id.tv_required_boxes, "1",
                R.id.tv_max, "16811 Watts", R.id.tv_typical, "5530 Watts", R.id.tv_product_name, "XAF-P8");
        // This model hides the total-cabinets row, and with no sub model the pager holds one page.
        assertEquals(View.GONE, s.findViewById(R.id.layout_total_cabinets).getVisibility());
        assertEquals(1, ((ViewPager) s.findViewById(R.id.pager)).getAdapter().getCount());

        // Back removes the specification fragment and reselects the display layout tab.
        tap(s.findViewById(R.id.btn_back));
        assertNull(main.getSupportFragmentManager().findFragmentByTag("SpecificationFragment"));
        assertTrue(main.findViewById(R.id.ib_tab_menu_display_layout).isSelected());

        tap(main, R.id.ib_tab_menu_choose_model);
        // Rendering, when opened from the choose-model page, leads to the display layout rather
        // than back to choose model.
        tap(spec(main).findViewById(R.id.btn_rendering));
        assertNull(main.getSupportFragmentManager().findFragmentByTag("SpecificationFragment"));
        assertTrue(main.findViewById(R.id.ib_tab_menu_display_layout).isSelected());
        assertFalse(main.findViewById(R.id.ib_tab_menu_choose_model).isSelected());
    }

    @Test
    public void drawingOpensTheProductsDrawingFile() {
        MainActivity main = Screens.configurator(false);
        tap(main, R.id.ib_tab_menu_display_layout);
        spec(main).findViewById(R.id.btn_drawing).performClick();
        Intent intent = Screens.started(main, WebActivity.class);
        // The test fixes each extra WebActivity receives, the numeric TYPE and CONFIG_TYPE
        // included, as they stand.
        assertEquals(200, intent.getIntExtra("TYPE", 0));
        assertEquals("https://displays.example/files/xaf-p8.pdf", intent.getStringExtra("URL"));
        assertEquals("XAF-P8", intent.getStringExtra("MODEL_NAME"));
        assertEquals("L", intent.getStringExtra("CONFIG_TYPE"));
    }

    @Test
    public void productInfoShowsTheProductAndItsWebsiteWhereAllowed() {
        MainActivity main = Screens.configurator(false);
        tap(main, R.id.ib_tab_menu_display_layout);
        main.findViewById(R.id.iv_product_info).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        check(d.findViewById(R.id.layout_contents), R.id.tv_product_name, "XAF-P8", R.id.tv_item_2, "Pixel Pitch: ",
                R.id.tv_content_2, "8 mm", R.id.tv_content_4, "≥ 3,840 Hz");
        // Visit website starts an activity whose data is the product's page address.
        d.findViewById(R.id.btn_visitwebsite).performClick();
        assertEquals("https://display-portal.example/led/xaf-p8", shadowOf(main).getNextStartedActivity().getDataString());
        d.dismiss();

        tap(main, R.id.ib_tab_menu_choose_model);
        main.findViewById(R.id.btn_indoor).performClick();
        ListView list = main.findViewById(R.id.list_model);
        // The first indoor row is built straight from the adapter, so its info icon can be clicked
        // without a layout pass.
        list.getAdapter().getView(0, null, list).findViewById(R.id.iv_info).performClick();
        d = ShadowDialog.getLatestDialog();
        check(d.findViewById(R.id.layout_contents), R.id.tv_product_name, "VMR-P25", R.id.tv_content_1, "INDOOR");
        // This indoor model has no website button.
        assertEquals(View.GONE, d.findViewById(R.id.btn_visitwebsite).getVisibility());
    }

    @Test
    public void spareCabinetsFollowTheXprRuleTheWallTableAndTheRatio() {
        MainActivity main = Screens.configurator(false);
        pick(main, R.id.btn_outdoor, 1);
        layout(main, 17, 3);
        // ceil(17 / 8) = 3 spare cabinets, and 17 x 3 = 51 cabinets plus 3 makes 54.
        View s = spec(main);
        // XPR: one spare per 8 columns, rounded up
        check(s, R.id.tv_item_spare_cabinets, "No. of Spare Cabinets", R.id.tv_spare_cabinets, "3", R.id.tv_total_cabinets, "54",
                R.id.tv_item_required_boxes, "Minimum No. of S-Boxes");
        s.findViewById(R.id.btn_back).performClick();

        // IW010R: the table's constant row (0 to 19 cabinets), then its ratio row: ceil(25 * 0.05)
        pick(main, R.id.btn_indoor, 3);
        // The 4 x 4 preset gives 16 cabinets, and the table's first row adds 1 for a total of 17.
        main.findViewById(R.id.btn_count_16_9_4x4).performClick();
        s = spec(main);
        check(s, R.id.tv_spare_cabinets, "1", R.id.tv_total_cabinets, "17", R.id.tv_item_required_boxes, "Minimum No. of M-Boxes");
        s.findViewById(R.id.btn_back).performClick();
        // The 5 x 5 preset gives 25 cabinets plus 2 spares, 27 in total, and 960 x 540 pixels per
        // cabinet gives 4800 x 2700.
        main.findViewById(R.id.btn_count_16_9_5x5).performClick();
        s = spec(main);
        check(s, R.id.tv_spare_cabinets, "2", R.id.tv_total_cabinets, "27", R.id.tv_resolution, "4800 x 2700", R.id.tv_required_boxes, "4");
        s.findViewById(R.id.btn_back).performClick();

        // VMR-I: ceil(156 * 0.02) spare modules; resolution from the panel configuration, 2K and 4K boxes
        pick(main, R.id.btn_indoor, 0);
        // 13 x 12 = 156 modules, so ceil(156 x 0.02) = ceil(3.12) = 4 spares, and 160 x 90 pixels
        // per module gives 2080 x 1080.
        layout(main, 13, 12);
        s = spec(main);
        check(s, R.id.tv_item_spare_cabinets, "No. of Spare Modules", R.id.tv_spare_cabinets, "4",
                R.id.tv_item_dimensions, "LED Module Dimensions", R.id.tv_resolution, "2080 x 1080",
                R.id.tv_required_boxes2k, "2", R.id.tv_required_boxes4k, "1");
        // This model hides the total-cabinets, weight, drawing and website items.
        assertEquals(View.GONE, s.findViewById(R.id.layout_total_cabinets).getVisibility());
        assertEquals(View.GONE, s.findViewById(R.id.layout_weight).getVisibility());
        assertEquals(View.GONE, s.findViewById(R.id.btn_drawing).getVisibility());
        assertEquals(View.GONE, s.findViewById(R.id.btn_visitwebsite).getVisibility());
    }

    @Test
    public void iwaShowsItsCableCountAndPowerAndCableKits() throws Exception {
        String catalogue = StandIn.read("product.json");
        try {
            // The stand-in's catalogue holds no IWA model: one more, made from IE-P15.
            JSONObject all = new JSONObject(catalogue);
            JSONArray led = all.getJSONObject("list").getJSONArray("led");
            // Copying entry 3 through toString makes the added entry a separate object, so its
            // changed fields do not alter the original.
            led.put(new JSONObject(led.getJSONObject(3).toString()).put("SEQ", "299").put("PRODUCT_NAME", "IW008A")
                    .put("SERIES_NAME", "IWA Series").put("CABINET_MODULE_CONFIGURATION", "960 x 540")
                    .put("MIXED_PD_SEQ", "").put("MIXED_SUB_PD_SEQ", "").put("TOOL_DEFAULT_YN", "N"));
            StandIn.write("product.json", all.toString());
            MainActivity main = Screens.configurator(false);
            // The added model is expected at position 4 of the indoor list.
            pick(main, R.id.btn_indoor, 4);
            // 10 x 960 and 9 x 540 give 9600 x 4860; the 110 V power kits are ceil(9 / 6) = 2 per
            // column x 10 = 20, which is 4 in fives, and the 220 V kits are ceil(9 / 10) = 1 x 10
            // = 10, which is 2.
            layout(main, 10, 9);
            // 9600 x 4860: one 8K box and one 16K-wide strip; kits ceil(rows / 6 or 10) per column, then
            // cables (2 - 1) * 5 * 3, all counted in fives
            check(spec(main), R.id.tv_resolution, "9600 x 4860", R.id.tv_item_required_boxes_sub1, "Cable",
                    R.id.tv_required_boxes2k, "2", R.id.tv_required_boxes4k, "-", R.id.tv_power_kit_110v, "4",
                    R.id.tv_power_kit_220v, "2", R.id.tv_cable_kit_110v, "4", R.id.tv_cable_kit_220v, "3");
        } finally {
            StandIn.write("product.json", catalogue);
        }
    }

    @Test
    public void subModelAddsItsPageCabinetsWidthAndPowerPerCabinet() {
        MainActivity main = Screens.configurator(false);
        pick(main, R.id.btn_indoor, 1);
        // Answers yes to the dialog that picking this model shows, before the sub columns are
        // added.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        layout(main, 5, 4);
        main.findViewById(R.id.btn_sub_count1_plus).performClick();
        main.findViewById(R.id.btn_sub_count2_plus).performClick();
        View s = spec(main);
        // IE-P15 5 x 4 with one IE-P15S column on each side: 8 sub cabinets, round(8 * 0.02 * 2) spares
        check(s, R.id.tv_total_display, "20", R.id.tv_spare_cabinets, "2", R.id.tv_total_cabinets, "22",
                R.id.tv_total_display_sub, "8", R.id.tv_h_v_sub1, "1 x 4", R.id.tv_spare_cabinets_sub, "0",
                R.id.tv_total_cabinets_sub, "8", R.id.tv_dimensions, "5.76 x 2.16 m", R.id.tv_weight, "198.4 kg",
                R.id.tv_resolution, "3840 x 1440", R.id.tv_max, "6960 Watts", R.id.tv_typical, "2352 Watts");
        // The sub model gets a second pager page, so the page indicator is shown.
        assertEquals(2, ((ViewPager) s.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals(View.VISIBLE, s.findViewById(R.id.layout_indicator).getVisibility());
    }

    @Test
    public void feetShowLengthsAreaAndPowerPerSquareFoot() {
        MainActivity main = Screens.configurator(false);
        // The unit is switched before the layout is set, so every figure below is shown in feet.
        main.findViewById(R.id.iv_unit_feet).performClick();
        tap(main, R.id.ib_tab_menu_display_layout);
        layout(main, 6, 4);
        // 5.76 m and 3.84 m give 18.9 and 12.6 ft, the area 22.1184 m² / 0.3048² ≈ 238.08 ft², and
        // the diagonal stays in inches; the wattages differ from the same wall in metres (16811
        // and 5530).
        check(spec(main), R.id.tv_dimensions, "18.9 x 12.6 ft", R.id.tv_display_area, "238.08 ft²",
                R.id.tv_diagonal, "272.54 inch", R.id.tv_max, "16904 Watts", R.id.tv_typical, "5476 Watts");
    }

    @Test
    public void videoWallShowsDisplaysDepthAndPowerOfAllPanels() {
        MainActivity main = Screens.configurator(true);
        tap(main, R.id.ib_tab_menu_display_layout);
        // With 1.022 x 0.577 x 0.093 m panels, 3 x 2 gives 3.066, 1.154 and 0.093 m, shown as 3.07
        // x 1.15 x 0.09; 105 kg, 1500 and 840 are 17.5 kg, 250 and 140 per display.
        layout(main, 3, 2);
        View s = spec(main);
        check(s, R.id.tv_item_total_display, "Total No. of Displays", R.id.tv_total_display, "6",
                R.id.tv_dimensions, "3.07 x 1.15 x 0.09 m", R.id.tv_diagonal, "129.06 inch", R.id.tv_weight, "105 kg",
                R.id.tv_max, "1500", R.id.tv_typical, "840");
        assertEquals(View.GONE, s.findViewById(R.id.layout_spare_cabinets).getVisibility());
        s.findViewById(R.id.btn_visitwebsite).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
    }
}
