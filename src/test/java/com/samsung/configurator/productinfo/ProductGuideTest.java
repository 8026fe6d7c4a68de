/*
 * Drives the product guide screen under Robolectric, opening it from the home menu and checking
 * which products the grid shows as tabs, sub-tabs and the series dialog are clicked. The helpers
 * chain together: guide() reaches the screen, click() and series() change a filter, and both then
 * read the grid back through names(). names() first runs pending main-looper work, so the grid has
 * laid out its rows. row() finds one grid cell by product name so its buttons can be clicked.
 * Expectations are comma-joined names in grid order, so order is part of every check.
 */
package com.samsung.configurator.productinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.samsung.configurator.App;
import com.samsung.configurator.R;
import com.samsung.configurator.Screens;
import com.samsung.configurator.StandIn;
import com.samsung.configurator.home.HomeActivity;
import com.samsung.configurator.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The size qualifier fixes the screen every test runs on, so each test inflates the same layout
 * resources.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h2400dp")
public class ProductGuideTest {

    /**
     * Opens the guide the way a user would, by clicking the product menu on the home screen;
     * Screens.next returns the activity that click started, whose first view lists the video-wall
     * products.
     */
    private static ProductGuideActivity guide() {
        HomeActivity home = Screens.home();
        home.findViewById(R.id.menu_product).performClick();
        return Screens.next(home, ProductGuideActivity.class);
    }

    /**
     * Clicks a tab or sub-tab by view id, then returns the grid's product names once the click has
     * been processed.
     */
    private static String click(ProductGuideActivity guide, int id) {
        guide.findViewById(id).performClick();
        return names(guide);
    }

    /** Picks a series in the guide's series list and returns the products the grid then shows. */
    private static String series(ProductGuideActivity guide, String name) {
        // Fails fast where the series selector is hidden, as it is on the LED tab's full list and
        // on The Wall.
        assertEquals(View.VISIBLE, guide.findViewById(R.id.layout_series).getVisibility());
        guide.findViewById(R.id.layout_series).performClick();
        // The click opens a list dialog, and the latest dialog shown is the one just opened.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicks every row equal to the name without stopping; if none matches, nothing is clicked
        // and the label check below fails.
        for (int i = 0; i < dialog.getListView().getCount(); i++) {
            if (name.equals(dialog.getListView().getItemAtPosition(i))) shadowOf(dialog.getListView()).performItemClick(i);
        }
        assertEquals(name, Screens.text(guide.findViewById(R.id.tv_series)));
        return names(guide);
    }

    private static String names(ProductGuideActivity guide) {
        // Without idling the main looper, the GridView could still hold the children of the
        // previous filter.
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = guide.findViewById(R.id.grid_view);
        StringBuilder s = new StringBuilder();
        // Reads the laid-out children rather than the adapter, joining names in on-screen order,
        // e.g. "IE-P15,IE-P15S".
        for (int i = 0; i < grid.getChildCount(); i++) {
            s.append(i == 0 ? "" : ",").append(((TextView) grid.getChildAt(i).findViewById(R.id.tv_product_name)).getText());
        }
        return s.toString();
    }

    /**
     * Needs an exact name match; an unknown name raises an AssertionError that lists what the grid
     * shows.
     */
    private static View row(ProductGuideActivity guide, String name) {
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = guide.findViewById(R.id.grid_view);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (name.equals(Screens.text(grid.getChildAt(i).findViewById(R.id.tv_product_name)))) return grid.getChildAt(i);
        }
        throw new AssertionError(name + " not in " + names(guide));
    }

    @Test
    public void outdoorTabWithOneSeriesShowsJustThoseProducts() {
        ProductGuideActivity guide = guide();
        // The outdoor sub-tab belongs to the LED tab, so the LED tab is chosen first.
        guide.findViewById(R.id.btn_tab_led).performClick();
        assertEquals("XAF-P8,XPR-P10", click(guide, R.id.layout_sub_tab_l_outdoor));
        assertEquals("XPR-P10", series(guide, "XPR"));
    }

    @Test
    public void getStartedOpensTheConfiguratorOnThatProduct() {
        ProductGuideActivity guide = guide();
        guide.findViewById(R.id.btn_tab_led).performClick();
        // IE-P15S is already in the LED tab's full list, so no sub-tab is needed.
        row(guide, "IE-P15S").findViewById(R.id.btn_getstarted).performClick();
        // Get started closes the guide and opens the configurator with that product already
        // chosen, here sequence "205" and a 5 wall width.
        assertTrue(guide.isFinishing());
        MainActivity main = Screens.next(guide, MainActivity.class);
        assertEquals("205", App.selectedLed.SEQ);
        assertEquals(5f, main.getRealWallWidth(), 0f);
        Screens.tap(main, R.id.ib_tab_menu_choose_model);
        assertEquals("IE-P15S", Screens.text(main.findViewById(R.id.tv_model_name)));
    }

    @Test
    public void visitWebsiteOpensTheProductPage() {
        ProductGuideActivity guide = guide();
        // Video-wall products show on the first view, and the button fires an ACTION_VIEW intent
        // instead of opening an in-app screen.
        row(guide, "VW-55B").findViewById(R.id.btn_visitwebsite).performClick();
        Intent web = shadowOf(guide).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://products.example/videowall/vw-55b", web.getDataString());
    }

    @Test
    public void tabsAndSeriesFilterTheGrid() {
        ProductGuideActivity guide = guide();
        // Each video-wall sub-tab keeps one of the three products, and the all sub-tab restores
        // them in their first order.
        assertEquals("VW-46A,VW-55B,VW-49C", names(guide));
        assertEquals("VW-55B", click(guide, R.id.layout_sub_tab_v_extreme));
        assertEquals("VW-46A", click(guide, R.id.layout_sub_tab_v_ultra));
        assertEquals("VW-49C", click(guide, R.id.layout_sub_tab_v_super));
        assertEquals("VW-46A,VW-55B,VW-49C", click(guide, R.id.layout_sub_tab_v_all));

        // The LED tab first lists every LED group together, with no series selector shown.
        assertEquals("XAF-P8,XPR-P10,VMR-P25,IE-P15,IE-P15S,IW010R", click(guide, R.id.btn_tab_led));
        assertEquals(View.GONE, guide.findViewById(R.id.layout_series).getVisibility());
        assertEquals("IW010R", click(guide, R.id.layout_sub_tab_l_the_wall));
        assertEquals(View.GONE, guide.findViewById(R.id.layout_series).getVisibility());
        assertEquals("VMR-P25,IE-P15,IE-P15S", click(guide, R.id.layout_sub_tab_l_indoor));
        // A product without a detail page has no website button.
        assertEquals(View.GONE, row(guide, "VMR-P25").findViewById(R.id.btn_visitwebsite).getVisibility());
        assertEquals(View.VISIBLE, row(guide, "IE-P15").findViewById(R.id.btn_visitwebsite).getVisibility());
        // Within the indoor group, IE keeps two products, VMR-I keeps one and All brings back all
        // three.
        assertEquals("IE-P15,IE-P15S", series(guide, "IE"));
        assertEquals("VMR-P25", series(guide, "VMR-I"));
        assertEquals("VMR-P25,IE-P15,IE-P15S", series(guide, "All"));
        // Leaves a narrowed series selected before the group switch below.
        series(guide, "IE");
        // A new group starts again from all of its series.
        assertEquals("XAF-P8,XPR-P10", click(guide, R.id.layout_sub_tab_l_outdoor));
        assertEquals("All", Screens.text(guide.findViewById(R.id.tv_series)));
        assertEquals("VW-46A,VW-55B,VW-49C", click(guide, R.id.btn_tab_videowall));
    }

    @Test
    public void seriesIfLeavesOutIfa() throws Exception {
        // Keeps the original catalogue text so the finally block can restore it for later tests
        // even when an assertion fails.
        String catalogue = StandIn.read("product.json");
        try {
            // Renames the first "IE Series" to "IF Series" and the second to "IFA Series", so
            // choosing IF must not also match IFA, whose name starts with IF.
            StandIn.write("product.json", catalogue.replaceFirst("\"IE Series\"", "\"IF Series\"").replaceFirst("\"IE Series\"", "\"IFA Series\""));
            ProductGuideActivity guide = guide();
            guide.findViewById(R.id.btn_tab_led).performClick();
            guide.findViewById(R.id.layout_sub_tab_l_indoor).performClick();
            assertEquals("IE-P15", series(guide, "IF"));
            assertEquals("IE-P15S", series(guide, "IFA"));
        } finally {
            StandIn.write("product.json", catalogue);
        }
    }
}
