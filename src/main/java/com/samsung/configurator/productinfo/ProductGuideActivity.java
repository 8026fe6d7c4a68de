/*
 * Shows a grid of products filtered by a top tab (video wall or LED), a group sub-tab and, for the
 * LED Indoor and Outdoor groups, a series chosen from a list dialog. Every tab and sub-tab click
 * goes through TabClickListener, which skips repeat clicks on the same view, logs analytics and
 * calls setTabData. setTabData updates the selected and visible states and passes the filter to
 * mAdapter. The series dialog reads mCurrentGroup and mPosSelectedSeries, which setTabData keeps,
 * and refilters with the same group.
 */
package com.samsung.configurator.productinfo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.samsung.configurator.App;
import com.samsung.configurator.R;
import com.samsung.configurator.common.CustomDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class ProductGuideActivity extends AppCompatActivity {
    /**
     * Group names are passed unchanged to filterItem, and setTabData compares them to decide which
     * sub-tab is selected and whether the series row is shown.
     */
    private static final String SERIES_GROUP_EXTREME     = "Razor & Extreme Narrow Bezel";
    private static final String SERIES_GROUP_ULTRA       = "Ultra Narrow Bezel";
    private static final String SERIES_GROUP_SUPER       = "Super Narrow Bezel";
    private static final String SERIES_GROUP_INDOOR      = "Indoor";
    private static final String SERIES_GROUP_OUTDOOR     = "Outdoor";
    private static final String SERIES_GROUP_THE_WALL    = "The Wall";
    /**
     * Series choices for the dialog: the indoor list is used only when mCurrentGroup equals the
     * Indoor group exactly, and any other group gets the outdoor list.
     */
    private static final String[] SERIES_PRODUCTS_INDOOR = {"IE", "IF", "IFA", "IPS", "VMR-I"};
    private static final String[] SERIES_PRODUCTS_OUTDOOR = {"VMR-O", "XAJ", "XAF", "XAT", "XPB",
            "XPE", "XPR", "XPS"};

    private AdapterProduct mAdapter;
    /**
     * Rebuilt on each click of the series row; the index the dialog returns is looked up in this
     * same list, so it must not change while the dialog is open.
     */
    private ArrayList<String> mArrSeries;
    private ImageButton mBtnTabLed;
    private ImageButton mBtnTabVideoWall;
    private GridView mGridView;
    private LinearLayout mLayoutSeries;
    private LinearLayout mLayoutSubTabLed;
    private LinearLayout mLayoutSubTabLedAll;
    private LinearLayout mLayoutSubTabLedIndoor;
    private LinearLayout mLayoutSubTabLedOutdoor;
    private LinearLayout mLayoutSubTabLedTheWall;
    private LinearLayout mLayoutSubTabVideowallAll;
    private LinearLayout mLayoutSubTabVideowallExtreme;
    private LinearLayout mLayoutSubTabVideowallSuper;
    private LinearLayout mLayoutSubTabVideowallUltra;
    private LinearLayout mLayoutSubTabVidewall;
    /**
     * Written only by the LED branch of setTabData, so after switching to the video wall tab it
     * still holds the last LED group.
     */
    private String mCurrentGroup = "";
    /**
     * Index into the sorted mArrSeries; 0 is always "All" because sorting places it first in both
     * lists.
     */
    private int mPosSelectedSeries = 0;
    /**
     * View id of the last accepted tab click; it starts at 0, so the first click on any view is
     * always handled, even on the already selected video wall tab.
     */
    private int mResourceTab = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_guide);

        // Logs the screen view once per creation, before the layout is wired.
        App.getInstance().sendAnalyticsScreen(this, "Product_GNB");
        initLayout();
    }

    private void initLayout() {
        findViewById(R.id.btn_page_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mBtnTabVideoWall = (ImageButton) findViewById(R.id.btn_tab_videowall);
        // Each view gets its own listener instance, but all of them share this activity's fields
        // through the inner class.
        mBtnTabVideoWall.setOnClickListener(new TabClickListener());
        mBtnTabLed = (ImageButton) findViewById(R.id.btn_tab_led);
        mBtnTabLed.setOnClickListener(new TabClickListener());

        mLayoutSubTabVidewall = (LinearLayout) findViewById(R.id.layout_sub_tab_v);
        // The container layouts also get the listener; a click on them matches no switch case, so
        // it only records the id and scrolls the grid to the top.
        mLayoutSubTabVidewall.setOnClickListener(new TabClickListener());
        mLayoutSubTabVideowallAll = (LinearLayout) findViewById(R.id.layout_sub_tab_v_all);
        mLayoutSubTabVideowallAll.setOnClickListener(new TabClickListener());
        mLayoutSubTabVideowallExtreme = (LinearLayout) findViewById(R.id.layout_sub_tab_v_extreme);
        mLayoutSubTabVideowallExtreme.setOnClickListener(new TabClickListener());
        mLayoutSubTabVideowallUltra = (LinearLayout) findViewById(R.id.layout_sub_tab_v_ultra);
        mLayoutSubTabVideowallUltra.setOnClickListener(new TabClickListener());
        mLayoutSubTabVideowallSuper = (LinearLayout) findViewById(R.id.layout_sub_tab_v_super);
        mLayoutSubTabVideowallSuper.setOnClickListener(new TabClickListener());

        mLayoutSubTabLed = (LinearLayout) findViewById(R.id.layout_sub_tab_l);
        mLayoutSubTabLed.setOnClickListener(new TabClickListener());
        mLayoutSubTabLedAll = (LinearLayout) findViewById(R.id.layout_sub_tab_l_all);
        mLayoutSubTabLedAll.setOnClickListener(new TabClickListener());
        mLayoutSubTabLedIndoor = (LinearLayout) findViewById(R.id.layout_sub_tab_l_indoor);
        mLayoutSubTabLedIndoor.setOnClickListener(new TabClickListener());
        mLayoutSubTabLedOutdoor = (LinearLayout) findViewById(R.id.layout_sub_tab_l_outdoor);
        mLayoutSubTabLedOutdoor.setOnClickListener(new TabClickListener());
        mLayoutSubTabLedTheWall = (LinearLayout) findViewById(R.id.layout_sub_tab_l_the_wall);
        mLayoutSubTabLedTheWall.setOnClickListener(new TabClickListener());

        mArrSeries = new ArrayList<>();
        mLayoutSeries = (LinearLayout) findViewById(R.id.layout_series);
        mLayoutSeries.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The list is refilled from scratch so that changing between Indoor and Outdoor
                // never leaves stale entries.
                mArrSeries.clear();
                mArrSeries.add("All");
                mArrSeries.addAll(Arrays.asList(SERIES_GROUP_INDOOR.equals(mCurrentGroup) ?
                        SERIES_PRODUCTS_INDOOR : SERIES_PRODUCTS_OUTDOOR));
                // Natural string order puts "All" first since 'A' precedes 'I', 'V' and 'X', e.g.
                // indoor becomes All, IE, IF, IFA, IPS, VMR-I.
                Collections.sort(mArrSeries);

                // Passing R.id.tv_series makes the dialog write the picked name into the series
                // label, and the current position pre-checks that row.
                showListDialog(v, R.id.tv_series, mArrSeries, mPosSelectedSeries, new CustomDialog.OnEventListener() {
                    @Override
                    public void onResult(Object result) {
                        // The result is the boxed "which" index from the dialog's click handler.
                        mPosSelectedSeries = (int) result;
                        String series = mArrSeries.get(mPosSelectedSeries);
                        // "All" maps to an empty series, meaning no series filter; isVideowall is
                        // false because the series row only applies to LED groups.
                        mAdapter.filterItem(false, mCurrentGroup, "All".equalsIgnoreCase(series) ? "" : series);
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        });

        mGridView = (GridView) findViewById(R.id.grid_view);
        // The adapter must exist before setTabData below, which calls filterItem on it.
        mAdapter = new AdapterProduct(this);
        mGridView.setAdapter(mAdapter);

        // Initial state is the video wall tab with its "All" sub-tab and no series filter;
        // mResourceTab stays 0.
        setTabData(true, "", "");
    }

    private class TabClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Only the same view id is skipped, so the video wall tab and its "All" sub-tab, which
            // have different ids, both refilter to the same result.
            if (mResourceTab == v.getId()) {
                return;
            }
            mResourceTab = v.getId();

            switch (v.getId()) {
                case R.id.btn_tab_videowall:
                    App.getInstance().sendAnalyticsEvent("Product_GNB",
                            "Tab_Videowall@btn", "");
                    App.getInstance().sendAnalyticsScreen(ProductGuideActivity.this, "Product_Videowall@All");
                    setTabData(true, "", "");
                    break;
                case R.id.btn_tab_led:
                    App.getInstance().sendAnalyticsEvent("Product_GNB",
                            "Tab_LED@btn", "");
                    App.getInstance().sendAnalyticsScreen(ProductGuideActivity.this, "Product_LED@All");
                    setTabData(false, "", "");
                    break;

                case R.id.layout_sub_tab_v_all:
                    App.getInstance().sendAnalyticsEvent("Product_GNB",
                            "Subtab_Videowallall@btn", "");
                    App.getInstance().sendAnalyticsScreen(ProductGuideActivity.this, "Product_Videowall@All");
                    setTabData(true, "", "");
                    break;
                case R.id.layout_sub_tab_v_extreme:
                    App.getInstance().sendAnalyticsEvent("Product_GNB",
                            "Subtab_Extreme@btn", "");
                    App.getInstance().sendAnalyticsScreen(ProductGuideActivity.this, "Product_Videowall@Extreme");
                    setTabData(true, SERIES_GROUP_EXTREME, "");
                    break;
                case R.id.layout_sub_tab_v_ultra:
                    App.getInstance().sendAnalyticsEvent("Product_GNB",
                            "Subtab_Ultra@btn", "");
                    App.getInstance().sendAnalyticsScreen(ProductGuideActivity.this, "Product_Videowall@Ultra");
                    setTabData(true, SERIES_GROUP_ULTRA, "");
                    break;
                case R.id.layout_sub_tab_v_super:
                    App.getInstance().sendAnalyticsEvent("Product_GNB",
                            "Subtab_Super@btn", "");
                    App.getInstance().sendAnalyticsScreen(ProductGuideActivity.this, "Product_Videowall@Super");
                    setTabData(true, SERIES_GROUP_SUPER, "");
                    break;

                case R.id.layout_sub_tab_l_all:
                    App.getInstance().sendAnalyticsEvent("Product_GNB",
                            "Subtab_LEDall@btn", "");
                    App.getInstance().sendAnalyticsScreen(ProductGuideActivity.this, "Product_LED@All");
                    setTabData(false, "", "");
                    break;
                case R.id.layout_sub_tab_l_indoor:
                    App.getInstance().sendAnalyticsEvent("Product_GNB",
                            "Subtab_IndoorAll@btn", "");
                    App.getInstance().sendAnalyticsScreen(ProductGuideActivity.this, "Product_LED@IndoorAll");
                    setTabData(false, SERIES_GROUP_INDOOR, "");
                    break;
                case R.id.layout_sub_tab_l_outdoor:
                    App.getInstance().sendAnalyticsEvent("Product_GNB",
                            "Subtab_OutdoorAll@btn", "");
                    App.getInstance().sendAnalyticsScreen(ProductGuideActivity.this, "Product_LED@OutdoorAll");
                    setTabData(false, SERIES_GROUP_OUTDOOR, "");
                    break;
                case R.id.layout_sub_tab_l_the_wall:
                    App.getInstance().sendAnalyticsEvent("Product_GNB",
                            "Subtab_TheWallAll@btn", "");
                    App.getInstance().sendAnalyticsScreen(ProductGuideActivity.this, "Product_LED@TheWallAll");
                    setTabData(false, SERIES_GROUP_THE_WALL, "");
                    break;
            }

            // Runs after every accepted click, including container clicks that set no filter, so
            // the grid always restarts at the top.
            mGridView.smoothScrollToPosition(0);
        }
    }

    /**
     * Applies one tab state: toggles the two top tabs and their sub-tab rows, marks the sub-tab
     * whose group matches (or "All" for an empty group), then refilters the adapter. Every call in
     * this file passes an empty series, so choosing a tab always clears any series filter.
     */
    private void setTabData(final boolean isVideowall, final String group, final String series) {
        mBtnTabVideoWall.setSelected(isVideowall);
        mBtnTabLed.setSelected(!isVideowall);
        // Exactly one of the two sub-tab rows is visible, matching the selected top tab.
        mLayoutSubTabVidewall.setVisibility(isVideowall ? View.VISIBLE : View.GONE);
        mLayoutSubTabLed.setVisibility(isVideowall ? View.GONE : View.VISIBLE);

        if (isVideowall) {
            // At most one of these four is selected: the "All" one for an empty group, or the one
            // whose constant equals the group.
            mLayoutSubTabVideowallAll.setSelected(TextUtils.isEmpty(group));
            mLayoutSubTabVideowallExtreme.setSelected(SERIES_GROUP_EXTREME.equals(group));
            mLayoutSubTabVideowallUltra.setSelected(SERIES_GROUP_ULTRA.equals(group));
            mLayoutSubTabVideowallSuper.setSelected(SERIES_GROUP_SUPER.equals(group));

        } else {
            mLayoutSubTabLedAll.setSelected(TextUtils.isEmpty(group));
            mLayoutSubTabLedIndoor.setSelected(SERIES_GROUP_INDOOR.equals(group));
            mLayoutSubTabLedOutdoor.setSelected(SERIES_GROUP_OUTDOOR.equals(group));
            mLayoutSubTabLedTheWall.setSelected(SERIES_GROUP_THE_WALL.equals(group));

            // The series row appears only for the Indoor and Outdoor groups; its label is reset to
            // "All" on every LED tab change so it agrees with mPosSelectedSeries being reset to 0.
            mLayoutSeries.setVisibility(SERIES_GROUP_INDOOR.equalsIgnoreCase(group) ||
                    SERIES_GROUP_OUTDOOR.equalsIgnoreCase(group) ? View.VISIBLE : View.GONE);
            ((TextView) findViewById(R.id.tv_series)).setText("All");

            // Stored only for LED groups, because the series dialog built from it exists only on
            // the LED side.
            mCurrentGroup = group;
            mPosSelectedSeries = 0;
        }

        // The adapter is told the tab, group and series, then asked to redraw the grid.
        mAdapter.filterItem(isVideowall, group, series);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * show list dialog
     *
     * @param v         : background target
     * @param id        : target text view id
     * @param arrItem   : all item list
     * @param posSelect : selected position
     * @param listener  : click listener
     */
    private void showListDialog(final View v, final int id, final ArrayList<String> arrItem, final int posSelect,
                                final CustomDialog.OnEventListener listener) {
        // The adapter wraps arrItem itself, so the index passed back to the listener refers to the
        // caller's list.
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.view_item_list_singlechoice, arrItem);
        // The row shows its "on" background while the dialog is open, and the pick, cancel and
        // dismiss paths each set it back to "off".
        v.setBackgroundResource(R.drawable.input_popup_on);

        // show dialog
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setSingleChoiceItems(adapter, posSelect, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // After a pick the label shows the chosen text in a dark color, then the listener
                // receives the index.
                v.setBackgroundResource(R.drawable.input_popup_off);
                ((TextView) findViewById(id)).setText(adapter.getItem(which));
                ((TextView) findViewById(id)).setTextColor(Color.parseColor("#101010"));
                if (listener != null) {
                    listener.onResult(which);
                }
                // Dismissing also fires the dismiss listener below, which sets the same "off"
                // background again; doing it twice has no further effect.
                dialog.dismiss();
            }
        });

        // Cancel covers closing by the back key or by a touch outside, where no item is picked and
        // the label stays unchanged.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                v.setBackgroundResource(R.drawable.input_popup_off);
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                v.setBackgroundResource(R.drawable.input_popup_off);
            }
        });

        AlertDialog alertDialog = dialog.create();
        // The window size is set only after show(), once the dialog window has been created.
        alertDialog.show();

        // resize dialog
        int height = getResources().getDimensionPixelSize(R.dimen.dialog_list_height);
        // The dialog keeps its fixed height unless all rows fit; e.g. with 48px rows and a 400px
        // height, 6 rows need 288px and wrap their content, while 10 rows need 480px and keep the
        // 400px limit.
        if (adapter.getCount() * getResources().getDimensionPixelSize(R.dimen.dialog_list_row_height) < height) {
            height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        // Width always comes from the dialog_list_width dimension, whatever the row count.
        alertDialog.getWindow().setLayout(getResources().getDimensionPixelSize(R.dimen.dialog_list_width), height);
    }
}
