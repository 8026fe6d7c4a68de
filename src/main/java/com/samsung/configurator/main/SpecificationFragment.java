/*
 * Builds the specification screen for the selected video wall or LED product, taking panel counts,
 * panel sizes, orientation and the metre/foot choice from the hosting MainActivity, and product
 * records from App's static selections (selectedVideoWall, selectedLed, optional selectedLedSub).
 * onCreateView keeps the previous tab type from the arguments, and onActivityCreated fixes the
 * product mode, sends a screen event and calls initLayout. initLayout wires the buttons and a
 * paged view with dot indicators, then computes and shows totals, dimensions, diagonal, weight,
 * spare cabinets, resolution, box counts and power. Numeric text from product records is parsed
 * inside try blocks, so a malformed value shows "-" or "N/A" for that field instead of stopping
 * the fill. The fragment must be hosted by MainActivity and be given arguments.
 */
package com.samsung.configurator.main;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.androidquery.AQuery;
import com.samsung.configurator.App;
import com.samsung.configurator.R;
import com.samsung.configurator.common.CustomDialog;
import com.samsung.configurator.common.WebActivity;
import com.samsung.configurator.util.Util;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;

public class SpecificationFragment extends Fragment {
    private AQuery mAQuery;

    /**
     * True selects App.selectedVideoWall records and false selects App.selectedLed;
     * onActivityCreated overwrites the default from MainActivity before initLayout or any click
     * handler reads it.
     */
    private boolean mIsVideoWall = true;

    /**
     * Tab type passed under "TYPE", or -1 when the key is absent; the back button hands it to
     * setTabMenu so the caller's tab is restored.
     */
    private int mBeforeType = -1;
    private LinearLayout mLayoutIndicator;
    /**
     * One dot per adapter page, in page order, so a page index is also an index into this list.
     */
    private ArrayList<ImageView> mIndicatorlist = new ArrayList<>();
    /**
     * Last page reported by onPageSelected.
     */
    private int mCurrentPosition = 0;
    /**
     * Pattern "#.##" prints at most two decimals and drops trailing zeros, e.g. 3.0 gives "3",
     * 12.5 gives "12.5" and 1.234 gives "1.23".
     */
    DecimalFormat df = new DecimalFormat( "#.##" );

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments() must be non-null here or this line throws; the value is read on every
        // view creation, before inflating.
        mBeforeType = getArguments().getInt("TYPE", -1);
        return inflater.inflate(R.layout.fragment_specification, container, false);
    }

    /**
     * Runs after onCreateView has returned the view, so getView() in initLayout is non-null;
     * mIsVideoWall is set before initLayout because nearly every branch there reads it.
     */
    @Override
    public void onActivityCreated (Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        mAQuery = new AQuery(getActivity());

        mIsVideoWall = getMainActivity().isVideoWall();

        // Screen name is prefix + "Specification_" + product name, e.g. "LED_Specification_"
        // followed by the LED PRODUCT_NAME.
        App.getInstance().sendAnalyticsScreen(getActivity(), (mIsVideoWall? "Videowall_" : "LED_") + "Specification_" +
                (mIsVideoWall ? App.selectedVideoWall.PRODUCT_NAME : App.selectedLed.PRODUCT_NAME));

        initLayout();
    }

    /**
     * Fills the whole screen in one pass from the current MainActivity state and App selections;
     * values are computed once, so later changes to the configuration show only after a new
     * fragment is created.
     */
    private void initLayout()
    {
        getView().findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mIsVideoWall)
                {
                    App.getInstance().sendAnalyticsEvent("Videowall_Specification", "Back@btn", App.selectedVideoWall.PRODUCT_NAME);
                }
                else
                {
                    App.getInstance().sendAnalyticsEvent("LED_Specification", "Back@btn", App.selectedLed.PRODUCT_NAME);
                }

                // This fragment is removed first, then the back stack is popped, then the tab menu
                // is switched back to the type saved in onCreateView.
                FragmentManager fm = getActivity().getSupportFragmentManager();
                fm.beginTransaction().remove(SpecificationFragment.this).commit();
                fm.popBackStack();

                getMainActivity().setTabMenu(mBeforeType);
            }
        });

        getView().findViewById(R.id.btn_rendering).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mIsVideoWall)
                {
                    App.getInstance().sendAnalyticsEvent("Videowall_Specification", "Back@btn", App.selectedVideoWall.PRODUCT_NAME);
                }
                else
                {
                    App.getInstance().sendAnalyticsEvent("LED_Specification", "Back@btn", App.selectedLed.PRODUCT_NAME);
                }

                // Only asks MainActivity to show FRAGMENT_DISPLAY; this handler does not remove
                // the fragment.
                getMainActivity().setPage(MainActivity.FRAGMENT_DISPLAY);
            }
        });

        ImageButton btnDrawing = (ImageButton)getView().findViewById(R.id.btn_drawing);
        // TextUtils.isEmpty is true for null as well as "", so a product without a drawing URL
        // hides the button and never gets a listener; the URL is final so the listener can capture
        // it.
        final String urlDrawing = mIsVideoWall ? App.selectedVideoWall.ATTACH_FILE_URL : App.selectedLed.ATTACH_FILE_URL;
        if (TextUtils.isEmpty(urlDrawing)) {
            btnDrawing.setVisibility(View.GONE);
        }
        else {
            btnDrawing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mIsVideoWall)
                    {
                        App.getInstance().sendAnalyticsEvent("Videowall_Specification", "Drawing@btn", App.selectedVideoWall.PRODUCT_NAME);
                    }
                    else
                    {
                        App.getInstance().sendAnalyticsEvent("LED_Specification", "Drawing@btn", App.selectedLed.PRODUCT_NAME);
                    }

                    // The drawing page is opened only when Util reports a network; otherwise a
                    // dialog with a network error message is shown and no activity starts.
                    if (Util.isNetworkStat(getActivity())) {
                        Intent intent = new Intent(getActivity().getApplicationContext(), WebActivity.class);
                        intent.putExtra("TYPE", WebActivity.TYPE_DRAWING);
                        // Config type code is "V" for video wall and "L" for LED, the same codes
                        // used at the start of the quote string further down.
                        intent.putExtra("CONFIG_TYPE", mIsVideoWall ? "V" : "L");
                        intent.putExtra("MODEL_NAME", mIsVideoWall ? App.selectedVideoWall.PRODUCT_NAME : App.selectedLed.PRODUCT_NAME);
                        intent.putExtra("URL", urlDrawing);
                        startActivity(intent);
                    } else {
                        new CustomDialog(getActivity(), "A network error has occurred.\nPlease try again or check your network.", getView(), null).show();
                    }
                }
            });
        }

        ViewPager pager = (ViewPager)getView().findViewById(R.id.pager);
        // The adapter receives the mode from MainActivity directly, and its getCount() also sets
        // how many indicator dots are built below.
        AdapterSpecification adapter =  new AdapterSpecification(getActivity(), getMainActivity().isVideoWall());
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the page at the left edge during a drag, so the dot moves as soon as
                // a drag starts, not when the page settles.
                for(int j=0; j<mIndicatorlist.size(); j++)
                {
                    // Exactly one dot is lit when position is a valid index; every other dot is
                    // set off on each scroll callback.
                    if(j==position)
                        mIndicatorlist.get(j).setImageResource(R.drawable.circle_indicator_on);
                    else
                        mIndicatorlist.get(j).setImageResource(R.drawable.circle_indicator_off);
                }
            }

            @Override
            public void onPageSelected(int position) {
                mCurrentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mLayoutIndicator = (LinearLayout)getView().findViewById(R.id.layout_indicator);
        // With a single page the dots are hidden; INVISIBLE rather than GONE keeps the row's space
        // in the layout.
        mLayoutIndicator.setVisibility(adapter.getCount() > 1 ? View.VISIBLE : View.INVISIBLE);
        // The list is emptied before refilling so list indices stay aligned with page indices.
        mIndicatorlist.clear();
        for(int i=0; i<adapter.getCount(); i++)
        {
            ImageView iv = new ImageView(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Equal left and right margins from the same dimension resource space the dots evenly.
            params.setMargins((int) getResources().getDimension(R.dimen.padding_help_page_indicator), 0,
                    (int) getResources().getDimension(R.dimen.padding_help_page_indicator), 0);
            iv.setLayoutParams(params);
            // The pager starts on page 0, so only the first dot starts lit.
            if(i==0)
                iv.setImageResource(R.drawable.circle_indicator_on);
            else
                iv.setImageResource(R.drawable.circle_indicator_off);
            mLayoutIndicator.addView(iv);
            mIndicatorlist.add(iv);
        }

        // Main panels only, e.g. 4 columns by 3 rows gives 12; sub panels are counted separately
        // where a sub model exists.
        int totalCabinet = getMainActivity().getPanelColumns() * getMainActivity().getPanelRows();
        ((TextView)getView().findViewById(R.id.tv_total_display)).setText(String.valueOf(totalCabinet));
        ((TextView)getView().findViewById(R.id.tv_h_v)).setText(getMainActivity().getPanelColumns() + " x " + getMainActivity().getPanelRows());
        // Decides where sub panels attach: vertical adds them as top/bottom rows spanning all
        // columns, otherwise as left/right columns spanning all rows.
        boolean isVertical = getMainActivity().isVertical();

        // The sub-model section is filled only for LED mode with a sub model selected.
        if(mIsVideoWall == false && App.selectedLedSub != null)
        {
            getView().findViewById(R.id.layout_dr_sub).setVisibility(View.VISIBLE);
            ((TextView)getView().findViewById(R.id.tv_name_dr)).setText(App.selectedLed.PRODUCT_NAME + " DISPLAY REQUIREMENTS");
            ((TextView)getView().findViewById(R.id.tv_name_dr_sub)).setText(App.selectedLedSub.PRODUCT_NAME + " DISPLAY REQUIREMENTS");
            ((TextView)getView().findViewById(R.id.tv_sc_sub)).setText("Screen Configuration (WxH) " + (isVertical ? "(Top / Bottom)" : "(Left / Right)"));

            int subCount = getMainActivity().getSubCountPanel1() + getMainActivity().getSubCountPanel2();
            // Example: sub counts 1 and 2 with 4 columns in vertical mode give (1 + 2) x 4 = 12
            // sub cabinets; horizontal mode multiplies by rows instead.
            int totalCabinetSub = subCount * (isVertical ? getMainActivity().getPanelColumns() : getMainActivity().getPanelRows());
            ((TextView)getView().findViewById(R.id.tv_total_display_sub)).setText(String.valueOf(totalCabinetSub));

            if(isVertical)
            {
                ((TextView)getView().findViewById(R.id.tv_h_v_sub1)).setText(getMainActivity().getPanelColumns() + " x " + getMainActivity().getSubCountPanel1());
                ((TextView)getView().findViewById(R.id.tv_h_v_sub2)).setText(getMainActivity().getPanelColumns() + " x " + getMainActivity().getSubCountPanel2());
            }
            else
            {
                ((TextView)getView().findViewById(R.id.tv_h_v_sub1)).setText(getMainActivity().getSubCountPanel1() + " x " + getMainActivity().getPanelRows());
                ((TextView)getView().findViewById(R.id.tv_h_v_sub2)).setText(getMainActivity().getSubCountPanel2() + " x " + getMainActivity().getPanelRows());
            }
        }

        // Length and height are computed in metres from real panel sizes; only the selected
        // orientation adds the sub-panel width times the sub count.
        float diagonal;
        float Totallength = 0.00f;
        float Totalheight = 0.00f;
        float depth = 0.00f;

        if(App.selectedLedSub == null) {
            // Values are scaled by 10000 during the products; length is scaled back at once,
            // height only at the later division, e.g. width 0.5 and 4 columns give 5000 x 4 /
            // 10000 = 2.0.
            Totallength = ((getMainActivity().getRealPanelWidth()*10000f) * getMainActivity().getPanelColumns())/ 10000f;
            Totalheight  = getMainActivity().getRealPanelHeight()*10000f  * getMainActivity().getPanelRows();
        }
        else
        {
            if(isVertical) {
                Totallength = ((getMainActivity().getRealPanelWidth() * 10000f) * getMainActivity().getPanelColumns()) / 10000f;
                // In vertical mode the sub panels stack on the height, each contributing
                // getRealSubPanelWidth.
                Totalheight = getMainActivity().getRealPanelHeight()*10000f * getMainActivity().getPanelRows() + getMainActivity().getRealSubPanelWidth()*10000f  * (getMainActivity().getSubCountPanel1() + getMainActivity().getSubCountPanel2());
            }
            else
            {
                // In horizontal mode the sub panels extend the length instead, and the height is
                // rows only.
                Totallength = ((getMainActivity().getRealPanelWidth() * 10000f) * getMainActivity().getPanelColumns() + getMainActivity().getRealSubPanelWidth()*10000f  * (getMainActivity().getSubCountPanel1() + getMainActivity().getSubCountPanel2())) / 10000f;
                Totalheight = getMainActivity().getRealPanelHeight()*10000f * getMainActivity().getPanelRows();
            }
        }

        // Undoes the 10000 scaling of height for all three branches above.
        Totalheight = Totalheight/10000f;
        depth = getMainActivity().getPanelDepth();

        // Math.round on value x 100 rounds to two decimals, e.g. 1.234 becomes 123.4, then 123,
        // then 1.23.
        float round_depth = (Math.round(depth*100)/100f);
        float round_Totallength = (Math.round(Totallength * 100)/100f);
        float round_Totalheight = (Math.round(Totalheight * 100)/100f);

        // The 100 and 10000 factors cancel, so this is sqrt(L² + H²) kept to four decimals; length
        // 3 and height 4 give sqrt((90000 + 160000) / 10000) = 5.0.
        diagonal = Math.round(Math.sqrt((Math.pow((double)(round_Totallength*100f),2.0f) + Math.pow((double)(round_Totalheight*100f),2.0f))/10000f) * 10000.0) / 10000f;
        double diagonal_inch = Util.convertMetersToInch(diagonal);
        // floor truncates rather than rounds, e.g. 196.859 becomes 196.85.
        diagonal_inch = Math.floor(diagonal_inch*100)/100;

        ((TextView)getView().findViewById(R.id.tv_diagonal)).setText(formatD((float)diagonal_inch) + " inch");

        // Conversion happens after the diagonal is taken from metres, so the diagonal never uses
        // feet, while the dimensions and the area below use the converted values.
        if(getMainActivity().isFeet())
        {
            round_Totallength = Util.convertMeterToFeet(round_Totallength);
            round_Totalheight = Util.convertMeterToFeet(round_Totalheight);
            round_depth = Util.convertMeterToFeet(round_depth);
        }

        ((TextView)getView().findViewById(R.id.tv_dimensions)).setText(formatD(round_Totallength) + " x " + formatD(round_Totalheight) + (round_depth > 0 && mIsVideoWall ? " x " + formatD(round_depth) : "") + (getMainActivity().isFeet() ? " ft" : " m"));

        // Every character other than digits and dots is stripped, e.g. "25.5 kg" becomes "25.5";
        // text with no digits leaves an empty string, parseFloat throws, and the weight shows "-".
        String weight = (mIsVideoWall ? App.selectedVideoWall.MECHANICAL_SPEC_WEIGHT_SET : App.selectedLed.WEIGHT).replaceAll("[^.0-9]","");
        try {
            // Per-unit weight times the main panel count; in LED mode with a sub model the sub
            // weight times the sub cabinet count is added.
            float total_weight = Float.parseFloat(weight) * totalCabinet;
            if (App.selectedLedSub != null){
                String sub_weight = App.selectedLedSub.WEIGHT.replaceAll("[^.0-9]","");
                // Same sub cabinet count as the sub total display: sub columns or rows times the
                // panel span along the other axis.
                int subCount_Panel = (getMainActivity().getSubCountPanel1() + getMainActivity().getSubCountPanel2()) * (isVertical ? getMainActivity().getPanelColumns() :  getMainActivity().getPanelRows()) ;
                total_weight += (Float.parseFloat(sub_weight) * subCount_Panel);
            }

            TextView twt = (TextView) getView().findViewById(R.id.tv_weight);
            twt.setText(formatD(total_weight) + " kg");
        }catch (NumberFormatException e)
        {
            ((TextView)getView().findViewById(R.id.tv_weight)).setText("-");
        }

        TextView tvItemTotalDisplay = (TextView)getView().findViewById(R.id.tv_item_total_display);
        // Video wall mode hides the area and optical sections, keeps power in W/h labels and hides
        // both spare rows.
        if(mIsVideoWall)
        {
            tvItemTotalDisplay.setText("Total No. of Displays");
            getView().findViewById(R.id.layout_display_area).setVisibility(View.GONE);
            getView().findViewById(R.id.layout_optical_parameter).setVisibility(View.GONE);
            ((TextView)getView().findViewById(R.id.tv_item_dimensions)).setText("Dimensions (WxHxD)");
            ((TextView)getView().findViewById(R.id.tv_item_max)).setText("Max (W/h)");
            ((TextView)getView().findViewById(R.id.tv_item_typical)).setText("Typical (W/h)");

            // Either value failing to parse sends both max and typical to "-", even if the first
            // one was already written.
            try
            {
                ((TextView)getView().findViewById(R.id.tv_max)).setText(formatD(Float.valueOf(App.selectedVideoWall.POWER_MAX) * totalCabinet));
                ((TextView)getView().findViewById(R.id.tv_typical)).setText(formatD(Float.valueOf(App.selectedVideoWall.POWER_TYPICAL) * totalCabinet));
            }
            catch (NumberFormatException e)
            {
                ((TextView)getView().findViewById(R.id.tv_max)).setText("-");
                ((TextView)getView().findViewById(R.id.tv_typical)).setText("-");
            }

            getView().findViewById(R.id.layout_spare_cabinets).setVisibility(View.GONE);
            getView().findViewById(R.id.layout_total_cabinets).setVisibility(View.GONE);
        }
        else
        {
            // Uppercases, removes the word "SERIES" and trims, e.g. "XPR Series" becomes "XPR", so
            // the list checks below compare bare series codes.
            String series = App.selectedLed.SERIES_NAME.toUpperCase().replace("SERIES", "").trim();
            // These four series count modules, not cabinets, and like XPB skip the spare
            // calculation entirely.
            boolean isModuleSerires = Arrays.asList(new String[]{"IPS","IPE","XPS","XPE"}).contains(series);
            boolean isXPB = "XPB".equalsIgnoreCase(series);
            if(isModuleSerires)
                tvItemTotalDisplay.setText("Total No. of Modules");
            else
                tvItemTotalDisplay.setText((isXPB ? "Total " : "") + "No. of Cabinets");

            if(isModuleSerires || isXPB)
            {
                getView().findViewById(R.id.layout_spare_cabinets).setVisibility(View.GONE);
                getView().findViewById(R.id.layout_total_cabinets).setVisibility(View.GONE);
            }
            else
            {
                getView().findViewById(R.id.layout_spare_cabinets).setVisibility(View.VISIBLE);
                // For these series spares are labelled as modules and the total row is hidden; the
                // spare count itself is computed the same way.
                boolean is_modues = Arrays.asList(new String[]{"VMR-I","VMR-O", "XAJ","XAF","XAT"}).contains(series);
                getView().findViewById(R.id.layout_total_cabinets).setVisibility(is_modues ? View.GONE : View.VISIBLE);
                ((TextView)getView().findViewById(R.id.tv_item_spare_cabinets)).setText("No. of Spare " + (is_modues ? "Modules" : "Cabinets"));
                try {
                    int spare_cabinets = 0;

                    if(series.startsWith("XPR"))
                    {
                        // XPR uses one spare per 8 columns, rounded up, e.g. 17 columns give
                        // ceil(2.125) = 3, ignoring rows and the buffer ratio.
                        spare_cabinets = (int) Math.ceil(getMainActivity().getPanelColumns() / 8f);
                    }
                    else
                    {
                        // A missing BUFFER_RATIO leaves the ratio at 0, which yields zero spares
                        // unless the custom table below sets a value.
                        float ratios = 0;
                        if(!TextUtils.isEmpty(App.selectedLed.BUFFER_RATIO)) {
                            ratios = Float.parseFloat(App.selectedLed.BUFFER_RATIO);
                        }

                        // Without MODULE_PER_CABINET it rounds up cabinets, e.g. 50 x 0.03 = 1.5
                        // gives 2; with it, it rounds modules to the nearest, e.g. 50 x 0.03 x 4 =
                        // 6.
                        if (TextUtils.isEmpty(App.selectedLed.MODULE_PER_CABINET))
                            spare_cabinets = (int) Math.ceil(totalCabinet * ratios);
                        else
                            spare_cabinets = Math.round(totalCabinet * ratios * Float.parseFloat(App.selectedLed.MODULE_PER_CABINET));

                        //--- CUSTOM SPARE
                        // using custom spare cabinet table
                        // table > panel_col * panel_row >= cabinets && panel_col * panel_row < next cabinets
                        if(App.selectedLed.THE_WALL_SPARE != null)
                        {
                            // Equal to totalCabinet; rows must be ordered by ascending CABINETS,
                            // since row i covers panel counts from its CABINETS up to, but not
                            // including, the next row's.
                            int panelCount  = getMainActivity().getPanelColumns() * getMainActivity().getPanelRows();
                            for(int i=0; i<App.selectedLed.THE_WALL_SPARE.size(); i++)
                            {
                                int currentCabinets = Integer.parseInt(App.selectedLed.THE_WALL_SPARE.get(i).CABINETS);
                                // The last row has no upper neighbour, so 999999999 stands in as
                                // an open upper bound.
                                int nextCabinets = (i+1 < App.selectedLed.THE_WALL_SPARE.size()) ? Integer.parseInt(App.selectedLed.THE_WALL_SPARE.get(i+1).CABINETS) : 999999999;
                                if(panelCount >= currentCabinets && panelCount < nextCabinets)
                                {
                                    // A "Y" row replaces the ratio result with a fixed count; an
                                    // empty fixed count leaves the ratio result in place.
                                    if("Y".equalsIgnoreCase(App.selectedLed.THE_WALL_SPARE.get(i).CONSTANT_YN))
                                    {
                                        String constantSpareCabinet = App.selectedLed.THE_WALL_SPARE.get(i).CONSTANT_SPARE_CABINET;
                                        if(!TextUtils.isEmpty(constantSpareCabinet)) {
                                            spare_cabinets = Integer.parseInt(constantSpareCabinet);
                                        }
                                    }
                                    else
                                    {
                                        String spare = App.selectedLed.THE_WALL_SPARE.get(i).SPARE;
                                        if(!TextUtils.isEmpty(spare))
                                        {
                                            // Rounded-up share of the panel count, then capped,
                                            // e.g. 60 x 0.04 = 2.4 gives 3, and a limit of 2
                                            // lowers it to 2.
                                            spare_cabinets = (int)Math.ceil(panelCount * Float.parseFloat(spare));

                                            String limitSpareCabinet = App.selectedLed.THE_WALL_SPARE.get(i).LIMIT_SPARE_CABINET;
                                            if(!TextUtils.isEmpty(limitSpareCabinet))
                                            {
                                                int limitCabinets = Integer.parseInt(limitSpareCabinet);
                                                if(spare_cabinets > limitCabinets)
                                                    spare_cabinets = limitCabinets;
                                            }
                                        }
                                    }

                                    // Only the first matching row applies; when no row matches,
                                    // the ratio-based result stands.
                                    break;
                                }
                            }
                        }


                        //서브송출박스 펠릿이 있는 경우 + 서브 모델의 송출박스 수량산출 후 Spare
                        if (App.selectedLedSub != null)
                        {
                            // Sub spares are worked out only on the non-XPR path and are written
                            // to their own fields, not added to the main spare count.
                            int subCount_Panel = (getMainActivity().getSubCountPanel1() + getMainActivity().getSubCountPanel2()) *  (isVertical ? getMainActivity().getPanelColumns() :  getMainActivity().getPanelRows()) ;

                            // without its own buffer ratio the sub model uses the main model's ratio
                            float Sub_ratios = ratios;
                            if(!TextUtils.isEmpty(App.selectedLedSub.BUFFER_RATIO)) Sub_ratios = Float.parseFloat(App.selectedLedSub.BUFFER_RATIO);

                            // Same two rules as the main model, e.g. 12 sub cabinets at ratio 0.1
                            // give ceil(1.2) = 2 spares and 14 in total.
                            int spare_cabinets_sub = 0;
                            if (TextUtils.isEmpty(App.selectedLedSub.MODULE_PER_CABINET)) {
                                spare_cabinets_sub = (int) Math.ceil(subCount_Panel * Sub_ratios);
                            } else {
                                spare_cabinets_sub =  Math.round(subCount_Panel * Sub_ratios * Float.parseFloat(App.selectedLedSub.MODULE_PER_CABINET));
                            }
                            ((TextView)getView().findViewById(R.id.tv_spare_cabinets_sub)).setText(String.valueOf(spare_cabinets_sub));
                            ((TextView)getView().findViewById(R.id.tv_total_cabinets_sub)).setText(String.valueOf(subCount_Panel + spare_cabinets_sub));
                        }
                    }

                    ((TextView)getView().findViewById(R.id.tv_spare_cabinets)).setText(String.valueOf(spare_cabinets));
                    ((TextView)getView().findViewById(R.id.tv_total_cabinets)).setText(String.valueOf(spare_cabinets + totalCabinet));
                }
                catch (NumberFormatException e)
                {
                    ((TextView)getView().findViewById(R.id.tv_spare_cabinets)).setText("-");
                    ((TextView)getView().findViewById(R.id.tv_total_cabinets)).setText("-");
                }
            }

            // Area uses the rounded and possibly foot-converted sides, e.g. 2.0 x 1.13 gives "2.26
            // m²".
            getView().findViewById(R.id.layout_display_area).setVisibility(View.VISIBLE);
            ((TextView)getView().findViewById(R.id.tv_display_area)).setText(formatD(round_Totallength * round_Totalheight) + (getMainActivity().isFeet() ? " ft²" : " m²"));

            getView().findViewById(R.id.layout_optical_parameter).setVisibility(View.VISIBLE);
            // Checked against the raw SERIES_NAME, not the cleaned series code used above.
            boolean isVmr = App.selectedLed.SERIES_NAME.startsWith("VMR");
            if(isVmr)
            {
                ((TextView)getView().findViewById(R.id.tv_item_dimensions)).setText("LED Module Dimensions");
            }

            getView().findViewById(R.id.layout_weight).setVisibility(isVmr ? View.GONE : View.VISIBLE);

            // Matches product names shaped like "IW008R": starting with "IW", ending in "R", with
            // no hyphen.
            boolean isMbox =  App.selectedLed.PRODUCT_NAME.startsWith("IW") && !App.selectedLed.PRODUCT_NAME.contains("-") && App.selectedLed.PRODUCT_NAME.endsWith("R");

            boolean isSendingBox =  App.selectedLed.SERIES_NAME.startsWith("XAF") || App.selectedLed.SERIES_NAME.startsWith("XAT");
            boolean isSnowMicro = App.selectedLed.SERIES_NAME.startsWith("IFA");
            boolean isIwa =  App.selectedLed.SERIES_NAME.startsWith("IWA");

            // VMR uses the panel configuration and others use the module configuration; "X" is
            // lowercased so one split works, e.g. "160 X 90" splits to width "160" and height
            // "90". The string must contain an x.
            String cabinet_config = (isVmr ? App.selectedLed.CABINET_PANEL_CONFIGURATION : App.selectedLed.CABINET_MODULE_CONFIGURATION).replaceAll("X", "x");
            String cabinet_config_w = cabinet_config.substring(0, cabinet_config.indexOf("x")).replaceAll("[^0-9]","");
            String cabinet_config_h = cabinet_config.substring(cabinet_config.indexOf("x")).replaceAll("[^0-9]","");

            // The two box layouts are mutually exclusive: the second, with its extra sub-rows, is
            // used for IFA, IWA and VMR.
            getView().findViewById(R.id.layout_item_required_boxes1).setVisibility(isSnowMicro || isIwa || isVmr ? View.GONE : View.VISIBLE);
            getView().findViewById(R.id.layout_item_required_boxes2).setVisibility(isSnowMicro || isIwa || isVmr ? View.VISIBLE : View.GONE);
            ((TextView)getView().findViewById(R.id.tv_item_required_boxes)).setText(isSendingBox ? "Minimum No. of Sending Boxes" : (isMbox?"Minimum No. of M-Boxes":"Minimum No. of S-Boxes"));

            // The power kit section exists only for IFA and IWA series.
            getView().findViewById(R.id.layout_power_kit).setVisibility(isSnowMicro || isIwa ? View.VISIBLE : View.GONE);

            if(isSnowMicro || isIwa)
            {
                TextView tvItemRequiredBoxes2 = (TextView)getView().findViewById(R.id.tv_item_required_boxes2);
                tvItemRequiredBoxes2.setText("Minimum No. of S-Boxes");
                TextView tv1 = (TextView)getView().findViewById(R.id.tv_item_required_boxes_sub1);
                // IFA shows two S-Box model options, while IWA relabels the same two rows as
                // "Cable" and "Cable-less".
                tv1.setText("SBB-SNOWJMU/SBB-SNOWJAU");
                if(isIwa)
                {
                    tv1.setText("Cable");
                }
                TextView tv2 = (TextView)getView().findViewById(R.id.tv_item_required_boxes_sub2);
                tv2.setText("SBB-SNOWAAE");
                if(isIwa)
                {
                    tv2.setText("Cable-less");
                }

                // -1 marks an unknown product; any name not in the switch leaves both negative and
                // all four kit fields show "-".
                int ratio110 = -1;
                int ratio220 = -1;

                switch (App.selectedLed.PRODUCT_NAME)
                {
                    case "IW008A":
                    case "IW012A":
                    case "IW016A":
                        ratio110 = 6;
                        ratio220 = 10;
                        break;

                    case "IF021A":
                        ratio110 = 4;
                        ratio220 = 7;
                        break;

                    case "IF025A":
                    case "IF042A":
                        ratio110 = 4;
                        ratio220 = 7;
                        break;
                }


                if(ratio110 < 0 || ratio220 < 0)
                {
                    ((TextView)getView().findViewById(R.id.tv_power_kit_110v)).setText("-");
                    ((TextView)getView().findViewById(R.id.tv_power_kit_220v)).setText("-");
                    ((TextView)getView().findViewById(R.id.tv_cable_kit_110v)).setText("-");
                    ((TextView) getView().findViewById(R.id.tv_cable_kit_220v)).setText("-");
                }
                else
                {
                    // Rows are split into groups of ratio110, times columns, then roundUp gives a
                    // count of fives, e.g. 8 rows, 5 columns: ceil(8/6) x 5 = 10, then roundUp(10,
                    // 5) = 2.
                    int power_110 = (int) Math.ceil((float)getMainActivity().getPanelRows() / (float)ratio110) * getMainActivity().getPanelColumns() ;
                    power_110 = roundUp(power_110, 5);

                    int power_220 = (int) Math.ceil((float)getMainActivity().getPanelRows() / (float)ratio220) * getMainActivity().getPanelColumns();
                    power_220 = roundUp(power_220, 5);
                    ((TextView)getView().findViewById(R.id.tv_power_kit_110v)).setText(String.valueOf(power_110));
                    ((TextView)getView().findViewById(R.id.tv_power_kit_220v)).setText(String.valueOf(power_220));

                    try
                    {
                        int panel_col = Integer.valueOf(cabinet_config_w) * getMainActivity().getPanelColumns();
                        int panel_row = Integer.valueOf(cabinet_config_h) * getMainActivity().getPanelRows();
                        // step and step_column are counts of 1920-wide and 2160-high spans,
                        // rounded up, e.g. 960 x 4 = 3840 gives 2 and 540 x 4 = 2160 gives 1.
                        int step = roundUp(panel_col, 1920);
                        int step_column = roundUp(panel_row, 2160);

                        int Col_cnt = roundUp(getMainActivity().getPanelColumns(), step);

                        // Continuing the example, Col_cnt = roundUp(4, 2) = 2, so cable = (2 - 1)
                        // x 2 x 1 = 2, then roundUp(2, 5) = 1; each kit field shows the larger of
                        // power and cable.
                        int cable = (Col_cnt - 1) * step * step_column;

                        cable = roundUp(cable, 5);

                        ((TextView)getView().findViewById(R.id.tv_cable_kit_110v)).setText(String.valueOf(Math.max(power_110, cable)));
                        ((TextView)getView().findViewById(R.id.tv_cable_kit_220v)).setText(String.valueOf(Math.max(power_220, cable)));
                    }
                    catch (NumberFormatException e)
                    {
                        // Only the cable fields fall back to "-"; the power kit fields written
                        // above keep their values.
                        e.printStackTrace();
                        ((TextView)getView().findViewById(R.id.tv_cable_kit_110v)).setText("-");
                        ((TextView) getView().findViewById(R.id.tv_cable_kit_220v)).setText("-");
                    }
                }
            }

            //--- 해상도, 최소필요 송출박스 갯수 산출
            String cabinet_config_temp_w = isVertical ? cabinet_config_h : cabinet_config_w;
            try
            {
                // Vertical mode swaps the cabinet axes, so SCW takes the cabinet height times
                // columns and SCH the cabinet width times rows.
                int SCW = Integer.valueOf(cabinet_config_temp_w) * getMainActivity().getPanelColumns();
                int SCH = Integer.valueOf(isVertical ?  cabinet_config_w : cabinet_config_h) * getMainActivity().getPanelRows();

                // IWA takes its 2K count from getCableIWA, and its 4K count is "1" only when the
                // wall fits within 3840 x 2160.
                if(isIwa) {
                    ((TextView)getView().findViewById(R.id.tv_resolution)).setText(SCW + " x " + SCH);
                    ((TextView)getView().findViewById(R.id.tv_required_boxes2k)).setText(String.valueOf(getCableIWA()));
                    ((TextView)getView().findViewById(R.id.tv_required_boxes4k)).setText((SCW <= 3840 && SCH <= 2160 ? "1" : "-"));
                }
                else if(isSnowMicro)
                {
                    ((TextView)getView().findViewById(R.id.tv_resolution)).setText(SCW + " x " + SCH);

                    // IFA tiles the resolution by 3840 x 2160 and shows the same count in both
                    // fields, e.g. 5000 x 2000 gives 2 x 1 = 2.
                    int count_col = (int)Math.ceil(SCW/3840.0);
                    int count_row = (int)Math.ceil(SCH/2160.0);

                    int boxcnt = count_col * count_row;
                    ((TextView)getView().findViewById(R.id.tv_required_boxes2k)).setText(String.valueOf(boxcnt));
                    ((TextView)getView().findViewById(R.id.tv_required_boxes4k)).setText(String.valueOf(boxcnt));
                }
                else if(isVmr)
                {
                    ((TextView)getView().findViewById(R.id.tv_resolution)).setText(SCW + " x " + SCH);

                    // VMR counts 1920 x 1080 tiles for 2K and 3840 x 2160 tiles for 4K, e.g. 4000
                    // x 2000 gives 3 x 2 = 6 and 2 x 1 = 2.
                    int count_col = (int)Math.ceil(SCW/1920.0);
                    int count_row = (int)Math.ceil(SCH/1080.0);

                    int boxcnt = count_col * count_row;
                    ((TextView)getView().findViewById(R.id.tv_required_boxes2k)).setText(String.valueOf(boxcnt));

                    count_col = (int)Math.ceil(SCW/3840.0);
                    count_row = (int)Math.ceil(SCH/2160.0);

                    boxcnt = count_col * count_row;
                    ((TextView)getView().findViewById(R.id.tv_required_boxes4k)).setText(String.valueOf(boxcnt));

                }
                else
                {
                    // Only the sub cabinet width is parsed; it is multiplied by the sub count and
                    // added to height when vertical, else to width.
                    if(App.selectedLedSub != null) {
                        String sub_cabinet_config = App.selectedLedSub.CABINET_MODULE_CONFIGURATION.replaceAll("X", "x");
                        String sub_cabinet_config_temp_w = sub_cabinet_config.substring(0, sub_cabinet_config.indexOf("x")).replaceAll("[^0-9]","");
                        int sub_SCW = (Integer.valueOf(sub_cabinet_config_temp_w) * (getMainActivity().getSubCountPanel1() + getMainActivity().getSubCountPanel2())) ;
                        if(isVertical)
                            SCH +=   sub_SCW;
                        else
                            SCW +=   sub_SCW;
                    }

                    ((TextView)getView().findViewById(R.id.tv_resolution)).setText(SCW + " x " + SCH);
                }

                int panel_config_col = getMainActivity().getPanelColumns();
                int panel_config_row = getMainActivity().getPanelRows();
                int totalbox = 0;

                ArrayList<String> config_list = new ArrayList<String>(Arrays.asList("1x1","2x2","3x3","4x4","5x5","6x6","7x7","8x8","6x4","7x5","8x6"));

                // IW008R with one of the listed column x row layouts needs one box; the key is
                // built as columns + "x" + rows, so "6x4" matches but "4x6" does not.
                if(App.selectedLed.PRODUCT_NAME.equals("IW008R") && config_list.contains((panel_config_col + "x" + panel_config_row)))
                    totalbox = 1;
                else
                {
                    double cw = 1920;
                    double ch = 1080;

                    // Sending-box and module series use 1920 x 1080 per box, and all others 3840 x
                    // 2160.
                    if(isSendingBox || isModuleSerires)
                    {
                        cw = 1920;
                        ch = 1080;
                    }
                    else
                    {
                        cw = 3840;
                        ch = 2160;
                    }

                    // Box width and height swap in vertical mode, e.g. horizontal 5000 x 2000 with
                    // 3840 x 2160 boxes gives 2 x 1 = 2.
                    int count_col = (int)Math.ceil(SCW / (isVertical ? ch : cw));
                    int count_row = (int)Math.ceil(SCH / (!isVertical ? ch : cw));
                    totalbox = count_col * count_row;
                }

                ((TextView)getView().findViewById(R.id.tv_required_boxes)).setText(String.valueOf(totalbox));
            }
            catch (NumberFormatException e)
            {
                ((TextView)getView().findViewById(R.id.tv_resolution)).setText("N/A");
                ((TextView)getView().findViewById(R.id.tv_required_boxes)).setText("N/A");
            }

            // XAJ hides the power section, though the values below are still computed.
            boolean isXAJ = App.selectedLed.SERIES_NAME.startsWith("XAJ");
            getView().findViewById(R.id.layout_power_requirements).setVisibility(isXAJ ? View.GONE : View.VISIBLE);

            ((TextView)getView().findViewById(R.id.tv_item_max)).setText("Max");
            ((TextView)getView().findViewById(R.id.tv_item_typical)).setText("Typical");

            // A "(W/Cabinet)" unit multiplies by the main cabinet count; otherwise the multiplier
            // is the displayed area, in m² or ft², rounded to two decimals.
            boolean isUnitCabinet = "(W/Cabinet)".equalsIgnoreCase(App.selectedLed.POWER_CONSUMPTION_MAX2_UNIT);
            float pcnt = isUnitCabinet ? totalCabinet :  Math.round(round_Totallength * round_Totalheight * 100f) / 100f;
            // An empty unit shows the raw POWER_CONSUMPTION_MAX text unchanged, with no
            // multiplication and no "Watts".
            if(TextUtils.isEmpty(App.selectedLed.POWER_CONSUMPTION_MAX2_UNIT))
                ((TextView)getView().findViewById(R.id.tv_max)).setText(App.selectedLed.POWER_CONSUMPTION_MAX);
            else
            {
                try {
                    // Cabinet units and feet read MAX2, metres read MAX1, e.g. 800 x 2.26 m² =
                    // 1808 shows "1808 Watts".
                    float power_max = Float.valueOf(isUnitCabinet ? App.selectedLed.POWER_CONSUMPTION_MAX2 : (!getMainActivity().isFeet() ? App.selectedLed.POWER_CONSUMPTION_MAX1 : App.selectedLed.POWER_CONSUMPTION_MAX2)) * pcnt;

                    if (App.selectedLedSub != null) {
                        // Sub models always add MAX2 times the sub cabinet count, whatever unit
                        // the main model uses.
                        power_max += Float.valueOf(App.selectedLedSub.POWER_CONSUMPTION_MAX2) * ((getMainActivity().getSubCountPanel1() + getMainActivity().getSubCountPanel2()) * (isVertical ? getMainActivity().getPanelColumns() : getMainActivity().getPanelRows()));
                    }
                    ((TextView)getView().findViewById(R.id.tv_max)).setText(Math.round(power_max) + " Watts");
                }
                catch (NumberFormatException e)
                {
                    ((TextView)getView().findViewById(R.id.tv_max)).setText("N/A");
                }
            }

            if(TextUtils.isEmpty(App.selectedLed.POWER_CONSUMPTION_TYPICAL2_UNIT))
                ((TextView)getView().findViewById(R.id.tv_typical)).setText(App.selectedLed.POWER_CONSUMPTION_TYPICAL);
            else
            {
                try {
                    // Same unit and field choice as for max, using the TYPICAL1/TYPICAL2 fields
                    // and the sub model's TYPICAL2.
                    float power_typical = Float.valueOf(isUnitCabinet ? App.selectedLed.POWER_CONSUMPTION_TYPICAL2 : (!getMainActivity().isFeet() ? App.selectedLed.POWER_CONSUMPTION_TYPICAL1 : App.selectedLed.POWER_CONSUMPTION_TYPICAL2)) * pcnt;

                    if (App.selectedLedSub != null) {
                        power_typical += Float.valueOf(App.selectedLedSub.POWER_CONSUMPTION_TYPICAL2) * ((getMainActivity().getSubCountPanel1() + getMainActivity().getSubCountPanel2()) * (isVertical ? getMainActivity().getPanelColumns() : getMainActivity().getPanelRows()));
                    }
                    ((TextView)getView().findViewById(R.id.tv_typical)).setText(Math.round(power_typical) + " Watts");
                }
                catch (NumberFormatException e)
                {
                    ((TextView)getView().findViewById(R.id.tv_typical)).setText("N/A");
                }
            }

            TextView tv_message = (TextView)getView().findViewById(R.id.tv_message);
            tv_message.setTypeface(tv_message.getTypeface(), Typeface.ITALIC);

            TextView tv_message_vmr = (TextView)getView().findViewById(R.id.tv_message_vmr);
            // The typeface comes from tv_message, which was italicised on the previous line; the
            // note is shown only for VMR.
            tv_message_vmr.setTypeface(tv_message.getTypeface(), Typeface.ITALIC);
            tv_message_vmr.setVisibility(isVmr ? View.VISIBLE : View.GONE);

            // Only module series and IFA set a message; for others the layout's own text stays.
            if(isModuleSerires)
                tv_message.setText("*  Specifications may vary as this model is customizable.\n    Please contact our sales team for details.");
            else if(isSnowMicro)
                tv_message.setText("*  For the S-Box, select either SBB-SNOWJMU/SBB-SNOWJAU or SBB-SNOWAAE");

        }


        // Captured as a string for the quote and counts main panels only, never sub panels or
        // spares.
        String panelCount = String.valueOf(totalCabinet);
        getView().findViewById(R.id.btn_request_quote).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mIsVideoWall)
                {
                    App.getInstance().sendAnalyticsEvent("Videowall_Specification", "RequestQuote@btn", App.selectedVideoWall.PRODUCT_NAME);
                }
                else
                {
                    App.getInstance().sendAnalyticsEvent("LED_Specification", "RequestQuote@btn", App.selectedLed.PRODUCT_NAME);
                }

                if (Util.isNetworkStat(getActivity()))
                {
                    // Fields are colon-separated: mode, category, series, product, count; video
                    // wall leaves category empty, e.g. "V::series:product:12".
                    String quoteInfo = (mIsVideoWall ? "V" : "L") + ":" +
                            (!mIsVideoWall ? App.selectedLed.CATEGORY : "") +
                            ":" + (mIsVideoWall ? App.selectedVideoWall.SERIES_NAME : App.selectedLed.SERIES_NAME) +
                            ":" + (mIsVideoWall ? App.selectedVideoWall.PRODUCT_NAME : App.selectedLed.PRODUCT_NAME) +
                            ":" + panelCount;

                    App.getInstance().sendAnalyticsScreen(getActivity(), "RequestQutoe");
                    // When the quote dialog reports a result through onResult, a separate
                    // thank-you dialog is shown.
                    new CustomDialog(getActivity(), CustomDialog.TYPE_REQUEST_QUOTE, quoteInfo, getView(), new CustomDialog.OnEventListener() {
                        @Override
                        public void onResult(Object object) {
                            new CustomDialog(getActivity(),"Thank you. Your inquiry has been successfully submitted.\nWe will get back to you shortly.", getView(), null).show();
                        }
                    }).show();
                } else {
                    new CustomDialog(getActivity(), "A network error has occurred.\nPlease try again or check your network.", getView(), null).show();
                }
            }
        });
    }

    /**
     * Casts the host on each call; a host other than MainActivity throws ClassCastException, and a
     * detached fragment gets null.
     */
    private MainActivity getMainActivity()
    {
        return (MainActivity)getActivity();
    }

    /**
     * All decimal output shares the "#.##" formatter, so values show at most two decimals.
     */
    private String formatD(float val)
    {
        return df.format(val);
    }

    /**
     * Returns a box count for IWA products by comparing the wall's pixel size (per-product cabinet
     * pixels times columns and rows) with reference limits of 7680 x 4320, a 15360 x 2160 strip
     * and a 3840 x 8640 strip. Walls within any of these return 1, and unknown product names give
     * a 0 x 0 size and so also return 1. Larger walls are counted as full tiles, plus extra
     * columns, rows or strips for what is left over.
     */
    private int getCableIWA()
    {
        int ratioWidth = getMainActivity().getPanelColumns();
        int ratioHeight = getMainActivity().getPanelRows();

        int MAX_RES_W = 7680;
        int MAX_RES_H = 4320;
        int MAX_RES_W_16K = MAX_RES_W * 2;
        int MAX_RES_H_8K = MAX_RES_H * 2;

        int wRef_w;
        int wRef_h;

        switch(App.selectedLed.PRODUCT_NAME)
        {
            case "IW008A":
                wRef_w = ratioWidth * 960;
                wRef_h = ratioHeight * 540;
                break;

            case "IW012A":
                wRef_w = ratioWidth * 640;
                wRef_h = ratioHeight * 360;
                break;

            case "IW016A":
                wRef_w = ratioWidth * 480;
                wRef_h = ratioHeight * 270;
                break;

            default:
                wRef_w = 0;
                wRef_h = 0;
                break;
        }

        // Whole 7680 x 4320 tiles per axis, at least 1, e.g. 15360 wide gives 2 and 4860 high
        // gives 1.
        int wRef_col_cnt = wRef_w / MAX_RES_W == 0 ? 1 : wRef_w / MAX_RES_W;
        int wRef_row_cnt = wRef_h / MAX_RES_H == 0 ? 1 : wRef_h / MAX_RES_H;
        int wRef_cnt = 1;
        int wRef_8k_cnt = 0;

        // a single box is enough while the wall fits 7680x4320, 15360x2160 or 3840x8640
        if((wRef_w > MAX_RES_W || wRef_h > MAX_RES_H) && (wRef_w > MAX_RES_W_16K || wRef_h > MAX_RES_H / 2) && (wRef_w > MAX_RES_W / 2 || wRef_h > MAX_RES_H_8K))
        {
            // Width left beyond the full tiles decides the branch: zero, up to 3840, or more than
            // 3840.
            int wRef_remain_w = wRef_w - wRef_col_cnt * MAX_RES_W;
            int wRef_remain_add;

            // Exact width fit: leftover height up to 2160 adds ceil(width / 15360) strips, more
            // adds a row; wRef_cnt is zeroed so the starting 1 is not counted twice.
            if(wRef_remain_w == 0)
            {
                int wRef_remain_h = wRef_h - wRef_row_cnt * MAX_RES_H;
                if(wRef_remain_h == 0)
                {
                    wRef_remain_add = 0;
                }
                else if(MAX_RES_H / 2 >= wRef_remain_h)
                {
                    // Example: 16 x 9 IW008A cabinets make 15360 x 4860, so the leftover height is
                    // 540, this adds 1, and the total becomes 2 x 1 + 1 = 3.
                    wRef_remain_add = wRef_w / MAX_RES_W_16K;
                    if(wRef_w - wRef_remain_add * MAX_RES_W_16K > 0) wRef_remain_add++;
                }
                else
                {
                    wRef_row_cnt++;
                    wRef_remain_add = 0;
                }
                wRef_cnt = 0;
            }
            else if(MAX_RES_W / 2 >= wRef_remain_w)
            {
                // For a narrow leftover, full 8640-high strips are counted first, and a partial
                // strip adds one more.
                wRef_8k_cnt = wRef_h / MAX_RES_H_8K;
                int wRef_remain_h = wRef_h - wRef_row_cnt * MAX_RES_H;
                if(wRef_remain_h != 0)
                {
                    if(MAX_RES_H / 2 >= wRef_remain_h)
                    {
                        wRef_remain_add = wRef_w / MAX_RES_W_16K;
                        int wRef_remain_h_8k = wRef_h - wRef_8k_cnt * MAX_RES_H_8K;
                        if(wRef_remain_h_8k > 0) wRef_remain_add++;
                        // The starting 1 is kept only when the 8K strips leave height over and the
                        // 16K strips leave width over.
                        if(wRef_remain_h_8k <= 0 || wRef_w - wRef_remain_add * MAX_RES_W_16K <= 0) wRef_cnt = 0;
                    }
                    else
                    {
                        wRef_row_cnt++;
                        wRef_remain_add = 0;
                        wRef_cnt = 0;
                    }
                }
                else
                {
                    wRef_remain_add = 0;
                    wRef_cnt = 0;
                }
            }
            else
            {
                // A leftover wider than 3840 takes a whole extra column, then height is handled as
                // in the exact-fit branch.
                wRef_col_cnt++;
                int wRef_remain_h = wRef_h - wRef_row_cnt * MAX_RES_H;
                if(wRef_remain_h == 0)
                {
                    wRef_remain_add = 0;
                }
                else if(MAX_RES_H / 2 >= wRef_remain_h)
                {
                    wRef_remain_add = wRef_w / MAX_RES_W_16K;
                    if(wRef_w - wRef_remain_add * MAX_RES_W_16K > 0) wRef_remain_add++;
                }
                else
                {
                    wRef_row_cnt++;
                    wRef_remain_add = 0;
                }
                wRef_cnt = 0;
            }

            // Sums full tiles, 8K strips and extra strips onto whatever is left of the starting
            // count.
            wRef_cnt += wRef_col_cnt * wRef_row_cnt + wRef_8k_cnt + wRef_remain_add;
        }

        return wRef_cnt;
    }

    /**
     * Ceiling division for non-negative values, returning a count rather than a multiple, e.g.
     * roundUp(12, 5) = 3, roundUp(10, 5) = 2, roundUp(0, 5) = 0; step must be non-zero.
     */
    private int roundUp(int value, int step){
        int res = value / step ;
        return value > step * res? res+1 : res;
    }
}
