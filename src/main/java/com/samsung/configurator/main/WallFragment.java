/*
 * A Fragment screen where the user sets a wall's real size in meters or feet and sees it drawn as
 * a rectangle, scaled to fit a fixed on-screen area, with the panel block centred inside it. A
 * size can come from the two text fields (committed when focus is lost), from the plus and minus
 * buttons, or from dragging one of eight handles around the rectangle. Typed and button values go
 * through setWallSize, which clamps them, stores them on MainActivity and calls resizeWall; a drag
 * redraws live on every move and stores its size only on release. resizeWall uses measureWallSize
 * to fill the shared start and end geometry fields, and setPanelSize may lower the column, row and
 * sub-panel counts to fit. Real sizes and counts live on MainActivity; this fragment keeps only
 * pixel geometry, limits and drag state.
 */
package com.samsung.configurator.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.samsung.configurator.App;
import com.samsung.configurator.R;
import com.samsung.configurator.common.CustomDialog;
import com.samsung.configurator.util.Util;

import java.text.DecimalFormat;

public class WallFragment extends Fragment {

    /**
     * Duration in milliseconds of every translate, scale and set animation that resizeWall starts
     * when it is asked to animate.
     */
    private static final int ANIMATION_DURATION = 500;

    private ImageView mIvUnitFeet, mIvUnitMeters;
    /**
     * Both fields show the size in the unit currently selected. Focus loss parses the text and
     * converts it back to meters before calling setWallSize, so the stored value is always in
     * meters.
     */
    private EditText mEdWidth, mEdHeight;
    private ImageButton mBtnWidthMinus, mBtnWidthPlus, mBtnHeightMinus, mBtnHeightPlus;

    /**
     * Dimension labels beside the four edges of the wall rectangle; the left and right labels show
     * the height and the top and bottom labels show the width.
     */
    private TextView mTvWallLeft, mTvWallTop, mTvWallRight, mTvWallBottom;
    /**
     * Edge handles, each centred on the midpoint of its edge. Dragging one changes only that edge,
     * while the opposite edge stays fixed in pixels.
     */
    private ImageView mIvWallMoveLeft, mIvWallMoveTop, mIvWallMoveRight, mIvWallMoveBottom;
    /**
     * Corner handles, each centred on its corner. All four are hidden when the rectangle is too
     * small to hold them beside the edge handles.
     */
    private ImageView mIvWallMoveLeftTop, mIvWallMoveLeftBottom, mIvWallMoveTopRight, mIvWallMoveRightBottom;

    /**
     * Drawing view placed inside the panel rectangle; setScreenSet is given the rectangle's layout
     * params, the counts and the sub-panel strip width in pixels.
     */
    private DrawPanelView mDrawPanel;
    /**
     * Panel rectangle centred in the wall. Tapping it opens the floating menu, and its shadow is
     * shown around it until the menu returns.
     */
    private RelativeLayout mLayoutPanel;
    private LinearLayout mLayoutPanelShadow;
    /**
     * Wall rectangle and its shadow. The shadow is kept one shadow-corner image larger than the
     * wall and offset by half that size, so it extends half an image on every side.
     */
    private RelativeLayout mLayoutWall;
    private LinearLayout mLayoutWallShadow;

    /**
     * Smallest wall width and height in meters accepted by the plus and minus buttons.
     * onActivityCreated replaces these defaults with 2 for a video wall and 1 otherwise, or with 5
     * by 2 for the product-name case it tests.
     */
    private float MIN_SIZE_COL = 2, MIN_SIZE_ROW = 2;
    /**
     * Effective lower limits in meters used for clamping and for drag bounds. Each is the larger
     * of the matching MIN_SIZE value and the panel size rounded up to two decimals.
     */
    private float MIN_WIDTH = 2, MIN_HEIGHT = 2;
    /**
     * Upper limit in meters, read from MainActivity, that applies to both width and height.
     */
    private float MAX_SIZE;

    /**
     * Largest column and row counts that fit the wall being measured; setPanelSize recomputes them
     * and uses them to lower the counts stored on MainActivity.
     */
    private int MAX_COLUMNS = 1, MAX_ROWS = 1;
    /**
     * Number of sub-panel strips that fit beside the current panel block; setPanelSize trims the
     * two sub counts until their sum is no larger than this.
     */
    private int MAX_COUNT_SUB_PANEL = 0;
    /**
     * Decides which sub-panel group setPanelSize trims next, taking 1 or 2. It is kept between
     * calls, so the trimming keeps alternating across separate resizes.
     */
    private int mTurnSubNum = 1;

    /**
     * Window size in pixels from Display.getSize. Every view here is positioned by left and top
     * margins, so these values are used to centre the wall and panel rectangles.
     */
    private float mScreenWidth, mScreenHeight;

    /**
     * Layout params of the standard area. Its width and height, set in initLayout, define the box
     * that measureWallSize fits the wall into.
     */
    private LayoutParams mParmamStandardWall;

    /**
     * Set from the IS_FIRST argument and checked once in onActivityCreated to start the first-run
     * icon animation.
     */
    private boolean isNeedCeremory = false;
    /**
     * True from startCeremory until the last animation ends. While it is true MoveTouchListener
     * consumes every touch and does nothing, so the handles cannot be dragged under the animated
     * icons.
     */
    private boolean isShowingCeremory = false;

    /**
     * Request code for the floating menu; onActivityResult reacts only to results carrying it.
     */
    private static final int REQUEST_CODE_FLOATING_MENU_PANEL = 100;

    /**
     * Wall geometry in pixels: start is the current layout before a fit and end is the fitted size
     * centred on the screen. measureWallSize writes these and resizeWall animates from start to
     * end.
     */
    private float mStartMarginLeftWall, mStartMarginTopWall, mStartWidthWall, mStartHeightWall;
    private float mEndMarginLeftWall, mEndMarginTopWall, mEndWidthWall, mEndHeightWall;
    /**
     * Panel geometry in pixels, with the same start and end meaning as the wall fields above.
     */
    private float mStartMarginLeftPanel, mStartMarginTopPanel, mStartWidthPanel, mStartHeightPanel;
    private float mEndMarginLeftPanel, mEndMarginTopPanel, mEndWidthPanel, mEndHeightPanel;
    /**
     * Set on ACTION_DOWN. mDeltaX and mDeltaY are the offsets from the touch point to the wall's
     * top-left margin; mDeltaEndX and mDeltaEndY are the offsets from the touch point to the
     * touched handle's own top-left margin.
     */
    private float mDeltaX = 0, mDeltaY = 0, mDeltaEndX = 0, mDeltaEndY = 0;
    /**
     * Wall pixel size and margins captured on ACTION_DOWN. A zero width or height means no down
     * was recorded, so MOVE and UP return early.
     */
    private float mDownWidthWall = 0, mDownHeightWall = 0, mDownLeftMargin = 0, mDownTopMargin = 0;
    /**
     * Real sizes in meters: Down is the stored size when the drag began, and Move is the live size
     * computed on each move and stored on release.
     */
    private float mDownWidthRealWall, mDownHeightRealWall, mMoveWidthRealWall, mMoveHeightRealWall;
    /**
     * Limits on the raw finger position for the current drag, computed on ACTION_DOWN; they stay
     * -1 until the first down.
     */
    private float mMinX = -1, mMaxX = -1, mMinY = -1, mMaxY = -1;

    /**
     * Pattern with at most two decimals and no trailing zeros, so 2.5 prints as "2.5", 3.0 as "3"
     * and 1.236 as "1.24".
     */
    DecimalFormat df = new DecimalFormat("#.##");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are optional; without them the first-run animation never plays.
        if(getArguments() != null) {
            isNeedCeremory = getArguments().getBoolean("IS_FIRST", false);
        }

        return inflater.inflate(R.layout.fragment_wall, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // setWallMaxSize runs first so that the following getWallMaxSize call reads a freshly set
        // value.
        getMainActivity().setWallMaxSize();
        MAX_SIZE = getMainActivity().getWallMaxSize();
        MIN_SIZE_COL = getMainActivity().isVideoWall() ? 2 : 1;
        MIN_SIZE_ROW = getMainActivity().isVideoWall() ? 2 : 1;
        // Tests the selected LED's product name: it must start with "IW", contain no "-" and end
        // with "R". A video wall never matches.
        boolean isIWRLed = !getMainActivity().isVideoWall() && App.selectedLed.PRODUCT_NAME.startsWith("IW")
                && (!App.selectedLed.PRODUCT_NAME.contains("-") && App.selectedLed.PRODUCT_NAME.endsWith("R"));
        // This case applies only when the 16:9 option is not selected. It raises the minimum to 5
        // by 2 meters and pushes the stored wall size up to at least that before any limit below
        // is derived.
        if (isIWRLed && !getMainActivity().isSelect169()) {
            MIN_SIZE_COL = 5f;
            MIN_SIZE_ROW = 2f;
            if (getMainActivity().getRealWallWidth() < MIN_SIZE_COL) getMainActivity().setRealWallWidth(MIN_SIZE_COL);
            if (getMainActivity().getRealWallHeight() < MIN_SIZE_ROW) getMainActivity().setRealWallHeight(MIN_SIZE_ROW);
            // The first entry of SIZE_IWR_21_9 is split at "x" into a column count and a row
            // count. If either stored count is below it, both counts are replaced by that entry.
            String[] standSize = MainActivity.SIZE_IWR_21_9[0].split("x");
            if (getMainActivity().getPanelColumns() < Integer.parseInt(standSize[0]) || getMainActivity().getPanelRows() < Integer.parseInt(standSize[1])) {
                getMainActivity().setPanelColumns(Integer.parseInt(standSize[0]));
                getMainActivity().setPanelRows(Integer.parseInt(standSize[1]));
            }
        }

        // The panel size is rounded up to whole hundredths so that the limit is never smaller than
        // one panel. A panel 0.6034 m wide gives ceil(60.34) / 100 = 0.61, and with MIN_SIZE_COL 2
        // the limit is max(2, 0.61) = 2.
        MIN_WIDTH = (float) Math.max(MIN_SIZE_COL, Math.ceil(100 * getMainActivity().getRealPanelWidth()) / 100);
        MIN_HEIGHT = (float) Math.max(MIN_SIZE_ROW, Math.ceil(100 * getMainActivity().getRealPanelHeight()) / 100);

        // The screen size is needed before initLayout because the standard area and every centred
        // margin are derived from it.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        mScreenWidth = size.x;
        mScreenHeight = size.y;

        // initLayout must run before resizeWall, since resizeWall reads the views and
        // mParmamStandardWall that initLayout sets up. Passing false places everything at once
        // with no animation.
        initLayout();
        resizeWall(false);

        // Runs after resizeWall so that the icons are positioned around the wall rectangle's final
        // margins.
        if(isNeedCeremory) {
            startCeremory();
        }
    }

    private void initLayout() {
        TextView tvSelectedObject = (TextView) getView().findViewById(R.id.tv_type);
        tvSelectedObject.setText(getMainActivity().isVideoWall() ? "Videowall" : "LED");

        mIvUnitFeet = (ImageView) getView().findViewById(R.id.iv_unit_feet);
        mIvUnitMeters = (ImageView) getView().findViewById(R.id.iv_unit_meters);
        mEdWidth = (EditText) getView().findViewById(R.id.ed_width);
        mEdHeight = (EditText) getView().findViewById(R.id.ed_height);
        mBtnWidthMinus = (ImageButton) getView().findViewById(R.id.btn_width_minus);
        mBtnWidthPlus = (ImageButton) getView().findViewById(R.id.btn_width_plus);
        mBtnHeightMinus = (ImageButton) getView().findViewById(R.id.btn_height_minus);
        mBtnHeightPlus = (ImageButton) getView().findViewById(R.id.btn_height_plus);

        mIvWallMoveLeft = (ImageView) getView().findViewById(R.id.iv_wall_move_left);
        mIvWallMoveTop = (ImageView) getView().findViewById(R.id.iv_wall_move_top);
        mIvWallMoveRight = (ImageView) getView().findViewById(R.id.iv_wall_move_right);
        mIvWallMoveBottom = (ImageView) getView().findViewById(R.id.iv_wall_move_bottom);
        mIvWallMoveLeftTop = (ImageView) getView().findViewById(R.id.iv_wall_move_left_top);
        mIvWallMoveLeftBottom = (ImageView) getView().findViewById(R.id.iv_wall_move_left_bottom);
        mIvWallMoveTopRight = (ImageView) getView().findViewById(R.id.iv_wall_move_top_right);
        mIvWallMoveRightBottom = (ImageView) getView().findViewById(R.id.iv_wall_move_right_bottom);

        mTvWallLeft = (TextView) getView().findViewById(R.id.tv_wall_left);
        mTvWallTop = (TextView) getView().findViewById(R.id.tv_wall_top);
        mTvWallRight = (TextView) getView().findViewById(R.id.tv_wall_right);
        mTvWallBottom = (TextView) getView().findViewById(R.id.tv_wall_bottom);

        mDrawPanel = (DrawPanelView) getView().findViewById(R.id.draw_panel);

        mParmamStandardWall = (LayoutParams) getView().findViewById(R.id.layout_standard_wall).getLayoutParams();
        // Vertical space kept free outside the standard area: the text field height, the bottom
        // tab, and twice a label plus a handle so there is room above and below the wall. A field
        // of 100, a tab of 150, a label of 40 and a handle of 60 give 100 + 150 + 2 * 100 = 450
        // px.
        int heightBottom = mEdWidth.getLayoutParams().height + getResources().getDimensionPixelSize(R.dimen.height_bottom_tab) +
                2 * (mTvWallTop.getLayoutParams().height + mIvWallMoveTop.getLayoutParams().height);
        // The standard area takes 70% of the screen width and the remaining height; a 2000 by 1200
        // px screen with 450 px reserved gives a 1400 by 750 px box.
        mParmamStandardWall.width = (int) (mScreenWidth * 70 / 100);
        mParmamStandardWall.height = (int) (mScreenHeight - heightBottom);
        getView().findViewById(R.id.layout_standard_wall).setLayoutParams(mParmamStandardWall);

        mLayoutWall = (RelativeLayout) getView().findViewById(R.id.layout_wall);
        mLayoutWallShadow = (LinearLayout) getView().findViewById(R.id.layout_wall_shadow);
        mLayoutPanel = (RelativeLayout) getView().findViewById(R.id.layout_panel);
        mLayoutPanelShadow = (LinearLayout) getView().findViewById(R.id.layout_panel_shadow);

        // The shadow is sized to the panel plus one shadow-corner image on each side and is shown
        // before the menu opens; onActivityResult hides it again.
        mLayoutPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                RelativeLayout.LayoutParams layoutParams = (LayoutParams) mLayoutPanel.getLayoutParams();
                mLayoutPanelShadow.setVisibility(View.VISIBLE);
                int shadowWidth = getView().findViewById(R.id.iv_panel_shadow_lt).getLayoutParams().width;
                int shadowHeight = getView().findViewById(R.id.iv_panel_shadow_lt).getLayoutParams().height;
                LayoutParams shadowParams = (LayoutParams) mLayoutPanelShadow.getLayoutParams();
                shadowParams.width = layoutParams.width + shadowWidth * 2;
                shadowParams.height = layoutParams.height + shadowHeight * 2;
                shadowParams.leftMargin = layoutParams.leftMargin - shadowWidth;
                shadowParams.topMargin = layoutParams.topMargin - shadowHeight;
                mLayoutPanelShadow.setLayoutParams(shadowParams);

                Intent floatingMenu = new Intent(getActivity(), FloatingMenuActivity.class);
                floatingMenu.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                floatingMenu.putExtra("TYPE", FloatingMenuActivity.TYPE_FLOATING_MENU_PANEL_LED);
                // The menu receives the panel's centre in layout coordinates, its margin plus half
                // its size; for example, left 300 and width 400 give X 500.
                floatingMenu.putExtra("X", layoutParams.leftMargin + (int) (layoutParams.width / 2f));
                floatingMenu.putExtra("Y", layoutParams.topMargin + (int) (layoutParams.height / 2f));
                floatingMenu.putExtra("IS_VIDEOWALL", getMainActivity().isVideoWall());
                // The chosen item is handled in onActivityResult through
                // REQUEST_CODE_FLOATING_MENU_PANEL.
                startActivityForResult(floatingMenu, REQUEST_CODE_FLOATING_MENU_PANEL);
            }
        });

        mIvUnitFeet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each unit button logs an analytics event and then switches the unit; choosing
                // the unit already selected still refreshes every text.
                App.getInstance().sendAnalyticsEvent((getMainActivity().isVideoWall() ? "Videowall" : "LED") + "_DefineWallSize", "Feet@btn", "");
                setUnitToFeet(true);
            }
        });

        mIvUnitMeters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                App.getInstance().sendAnalyticsEvent((getMainActivity().isVideoWall() ? "Videowall" : "LED") + "_DefineWallSize", "Meters@btn", "");
                setUnitToFeet(false);
            }
        });

        // Done hides the keyboard and clears focus. Losing focus fires the focus listener below,
        // which parses and commits the value. Returning false lets the input method's default Done
        // handling continue.
        mEdWidth.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    try {
                        getMainActivity().hideKeyboard();
                        v.clearFocus();
                    } catch (NumberFormatException e) {
                        mEdWidth.setText(formatD(getMainActivity().isFeet() ? Util.convertMeterToFeet(getMainActivity().getRealWallWidth()) : getMainActivity().getRealWallWidth()));
                    }
                }
                return false;
            }
        });

        // Same Done handling for the height field; the value is committed by the height field's
        // focus listener.
        mEdHeight.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    try {
                        getMainActivity().hideKeyboard();
                        v.clearFocus();
                    } catch (NumberFormatException e) {
                        mEdWidth.setText(formatD(getMainActivity().isFeet() ? Util.convertMeterToFeet(getMainActivity().getRealWallHeight()) : getMainActivity().getRealWallHeight()));
                    }
                }
                return false;
            }
        });

        // Gaining focus switches to the heavier font, logs an event and opens the soft keyboard.
        // Losing focus commits the typed width with the stored height and animates the fit.
        mEdWidth.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                mEdWidth.setTypeface(ResourcesCompat.getFont(getContext(), hasFocus ? R.font.samsung_one_600c : R.font.samsung_one_400c));

                if (hasFocus) {
                    App.getInstance().sendAnalyticsEvent((getMainActivity().isVideoWall() ? "Videowall" : "LED") + "_DefineWallSize", "Width_input@btn", "");
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(mEdWidth, 0);
                } else {
                    try {
                        // The text is read in the current unit: in meters "3.5" becomes 3.5, and
                        // in feet the number is converted with Util.convertFeetToMeters. Empty or
                        // non-numeric text throws NumberFormatException, and the catch puts the
                        // stored width back in the field.
                        float width = getMainActivity().isFeet() ? Util.convertFeetToMeters(Float.parseFloat(mEdWidth.getText().toString())) : Float.parseFloat(mEdWidth.getText().toString());
                        setWallSize(width, getMainActivity().getRealWallHeight(), true);
                    } catch (NumberFormatException e) {
                        mEdWidth.setText(formatD(getMainActivity().isFeet() ? Util.convertMeterToFeet(getMainActivity().getRealWallWidth()) : getMainActivity().getRealWallWidth()));
                    }
                }
            }
        });

        // Same focus handling for height; the stored width is kept and only the height is
        // committed.
        mEdHeight.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                mEdHeight.setTypeface(ResourcesCompat.getFont(getContext(), hasFocus ? R.font.samsung_one_600c : R.font.samsung_one_400c));

                if (hasFocus) {
                    App.getInstance().sendAnalyticsEvent((getMainActivity().isVideoWall() ? "Videowall" : "LED") + "_DefineWallSize", "Height_input@btn", "");
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(mEdHeight, 0);
                } else {
                    try {
                        // As for width, text that cannot be parsed falls to the catch, which
                        // restores the stored height in the current unit.
                        float height = getMainActivity().isFeet() ? Util.convertFeetToMeters(Float.parseFloat(mEdHeight.getText().toString())) : Float.parseFloat(mEdHeight.getText().toString());
                        setWallSize(getMainActivity().getRealWallWidth(), height, true);
                    } catch (NumberFormatException e) {
                        mEdHeight.setText(formatD(getMainActivity().isFeet() ? Util.convertMeterToFeet(getMainActivity().getRealWallHeight()) : getMainActivity().getRealWallHeight()));
                    }
                }
            }
        });

        // One listener class serves all four buttons and tells them apart by view id.
        mBtnWidthMinus.setOnClickListener(new SizeClickListener());
        mBtnWidthPlus.setOnClickListener(new SizeClickListener());
        mBtnHeightMinus.setOnClickListener(new SizeClickListener());
        mBtnHeightPlus.setOnClickListener(new SizeClickListener());

        // Each handle has its own listener instance, but all of them write the fragment's shared
        // drag fields, so only one drag is tracked at a time.
        mIvWallMoveLeft.setOnTouchListener(new MoveTouchListener());
        mIvWallMoveTop.setOnTouchListener(new MoveTouchListener());
        mIvWallMoveRight.setOnTouchListener(new MoveTouchListener());
        mIvWallMoveBottom.setOnTouchListener(new MoveTouchListener());
        mIvWallMoveLeftTop.setOnTouchListener(new MoveTouchListener());
        mIvWallMoveLeftBottom.setOnTouchListener(new MoveTouchListener());
        mIvWallMoveTopRight.setOnTouchListener(new MoveTouchListener());
        mIvWallMoveRightBottom.setOnTouchListener(new MoveTouchListener());

        // Sets the unit buttons and fills every text field and label from the stored size.
        setUnitToFeet(getMainActivity().isFeet());
    }

    /**
     * Positions eight icons at the wall's corners and edge midpoints, each centred on its point,
     * and plays them clockwise from the top-left corner 150 ms apart. The panel shadow plays last
     * and is the only one that clears isShowingCeremory.
     */
    private void startCeremory() {
        isShowingCeremory = true;
        int delay = 0;
        LayoutParams layoutWallParams = (LayoutParams) mLayoutWall.getLayoutParams();

        LayoutParams iconLTParams = (LayoutParams) getView().findViewById(R.id.iv_wall_move_left_top_ani).getLayoutParams();
        // The margin subtracts half the icon size so the icon is centred on the corner; a wall at
        // (300, 100) and a 60 by 60 icon give margins (270, 70).
        iconLTParams.setMargins((int) (layoutWallParams.leftMargin - iconLTParams.width / 2f), (int) (layoutWallParams.topMargin - iconLTParams.height / 2f), 0, 0);
        getView().findViewById(R.id.iv_wall_move_left_top_ani).setLayoutParams(iconLTParams);
        runAnimationCeremony(getView().findViewById(R.id.iv_wall_move_left_top_ani), delay, false);
        delay += 150;

        LayoutParams iconTopParams = (LayoutParams) getView().findViewById(R.id.iv_wall_move_top_ani).getLayoutParams();
        // Edge icons are centred on the midpoint of their edge: left + (wallWidth - iconWidth) / 2
        // horizontally, and half the icon above the top edge.
        iconTopParams.setMargins((int) (layoutWallParams.leftMargin + (layoutWallParams.width - iconTopParams.width) / 2f), (int) (layoutWallParams.topMargin - iconTopParams.height / 2f), 0, 0);
        getView().findViewById(R.id.iv_wall_move_top_ani).setLayoutParams(iconTopParams);
        runAnimationCeremony(getView().findViewById(R.id.iv_wall_move_top_ani), delay, false);
        delay += 150;

        LayoutParams iconTRParams = (LayoutParams) getView().findViewById(R.id.iv_wall_move_top_right_ani).getLayoutParams();
        iconTRParams.setMargins((int) (layoutWallParams.leftMargin + layoutWallParams.width - iconTRParams.width / 2f), (int) (layoutWallParams.topMargin - iconTRParams.height / 2f), 0, 0);
        getView().findViewById(R.id.iv_wall_move_top_right_ani).setLayoutParams(iconTRParams);
        runAnimationCeremony(getView().findViewById(R.id.iv_wall_move_top_right_ani), delay, false);
        delay += 150;

        LayoutParams iconRightParams = (LayoutParams) getView().findViewById(R.id.iv_wall_move_right_ani).getLayoutParams();
        iconRightParams.setMargins((int) (layoutWallParams.leftMargin + layoutWallParams.width - iconRightParams.width / 2f), (int) (layoutWallParams.topMargin + (layoutWallParams.height - iconRightParams.height) / 2f), 0, 0);
        getView().findViewById(R.id.iv_wall_move_right_ani).setLayoutParams(iconRightParams);
        runAnimationCeremony(getView().findViewById(R.id.iv_wall_move_right_ani), delay, false);
        delay += 150;

        LayoutParams iconRBParams = (LayoutParams) getView().findViewById(R.id.iv_wall_move_right_bottom_ani).getLayoutParams();
        iconRBParams.setMargins((int) (layoutWallParams.leftMargin + layoutWallParams.width - iconRBParams.width / 2f), (int) (layoutWallParams.topMargin + layoutWallParams.height - iconRBParams.height / 2f), 0, 0);
        getView().findViewById(R.id.iv_wall_move_right_bottom_ani).setLayoutParams(iconRBParams);
        runAnimationCeremony(getView().findViewById(R.id.iv_wall_move_right_bottom_ani), delay, false);
        delay += 150;

        LayoutParams iconBottomParams = (LayoutParams) getView().findViewById(R.id.iv_wall_move_bottom_ani).getLayoutParams();
        iconBottomParams.setMargins((int) (layoutWallParams.leftMargin + (layoutWallParams.width - iconBottomParams.width) / 2f), (int) (layoutWallParams.topMargin + layoutWallParams.height - iconBottomParams.height / 2f), 0, 0);
        getView().findViewById(R.id.iv_wall_move_bottom_ani).setLayoutParams(iconBottomParams);
        runAnimationCeremony(getView().findViewById(R.id.iv_wall_move_bottom_ani), delay, false);
        delay += 150;

        LayoutParams iconLBParams = (LayoutParams) getView().findViewById(R.id.iv_wall_move_left_bottom_ani).getLayoutParams();
        iconLBParams.setMargins((int) (layoutWallParams.leftMargin - iconLBParams.width / 2f), (int) (layoutWallParams.topMargin + layoutWallParams.height - iconLBParams.height / 2f), 0, 0);
        getView().findViewById(R.id.iv_wall_move_left_bottom_ani).setLayoutParams(iconLBParams);
        runAnimationCeremony(getView().findViewById(R.id.iv_wall_move_left_bottom_ani), delay, false);
        delay += 150;

        LayoutParams iconLeftParams = (LayoutParams) getView().findViewById(R.id.iv_wall_move_left_ani).getLayoutParams();
        iconLeftParams.setMargins((int) (layoutWallParams.leftMargin - iconLeftParams.width / 2f), (int) (layoutWallParams.topMargin + (layoutWallParams.height - iconLeftParams.height) / 2f), 0, 0);
        getView().findViewById(R.id.iv_wall_move_left_ani).setLayoutParams(iconLeftParams);
        runAnimationCeremony(getView().findViewById(R.id.iv_wall_move_left_ani), delay, false);
        delay += 150;

        // Eight icons at 150 ms each put the panel shadow's start at 1200 ms. It is marked last so
        // that its end resets isShowingCeremory.
        runAnimationCeremony(mLayoutPanelShadow, delay, true);
    }

    private void runAnimationCeremony(final View view, int delay, final boolean isLast) {
        // Fade-in and fade-out run in one set whose start is delayed by the given offset. The
        // fade-out starts 300 ms later, so the view appears and then fades; the lengths of each
        // fade come from the animation resources.
        final Animation animationFadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.fadein);
        final Animation animationFadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fadeout);
        animationFadeOut.setStartOffset(300);

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(animationFadeIn);
        animationSet.addAnimation(animationFadeOut);
        animationSet.setStartOffset(delay);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(final Animation animation) {
                // The view is made visible only when its delayed start arrives and is set to GONE
                // at the end, so each icon is on screen only during its own turn.
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(final Animation animation) {
                view.setVisibility(View.GONE);

                if (isLast) {
                    isShowingCeremory = false;
                }
            }

            @Override
            public void onAnimationRepeat(final Animation animation) {

            }
        });

        view.startAnimation(animationSet);
    }

    private MainActivity getMainActivity() {
        // The cast requires the host activity to be a MainActivity; getActivity returns null while
        // the fragment is not attached.
        return (MainActivity) getActivity();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The panel shadow is hidden for any result of this request. The chosen page is read only
        // on RESULT_OK, and MENU defaults to -1 if the extra is missing.
        if(requestCode == REQUEST_CODE_FLOATING_MENU_PANEL) {
            mLayoutPanelShadow.setVisibility(View.INVISIBLE);

            if(resultCode == Activity.RESULT_OK) {
                int menu = data.getIntExtra("MENU", -1);

                getMainActivity().setPage(menu);
            }
        }
    }

    private void setUnitToFeet(boolean isFeet) {
        getMainActivity().hideKeyboard();

        // Focus is cleared before setFeet, so any pending edit is committed by the focus listener
        // under the old unit before the unit changes.
        mEdWidth.clearFocus();
        mEdHeight.clearFocus();

        mIvUnitFeet.setSelected(isFeet);
        mIvUnitMeters.setSelected(!isFeet);
        getMainActivity().setFeet(isFeet);

        float width = getMainActivity().getRealWallWidth();
        // Conversion is for display only; the stored size stays in meters and is converted with
        // Util.convertMeterToFeet when feet are selected.
        String strWidth = formatD(isFeet ? Util.convertMeterToFeet(width) : width);
        float height = getMainActivity().getRealWallHeight();
        String strHeight = formatD(isFeet ? Util.convertMeterToFeet(height) : height);

        mEdWidth.setText(strWidth);
        mEdHeight.setText(strHeight);

        mTvWallLeft.setText(strHeight + (isFeet ? "ft" : "m"));
        mTvWallTop.setText(strWidth + (isFeet ? "ft" : "m"));
        mTvWallRight.setText(strHeight + (isFeet ? "ft" : "m"));
        mTvWallBottom.setText(strWidth + (isFeet ? "ft" : "m"));
    }

    /**
     * Clamps width and height to [MIN_WIDTH, MAX_SIZE] and [MIN_HEIGHT, MAX_SIZE]. If either is
     * out of range, nothing is stored yet: a dialog shows the message and its callback calls this
     * method again with the clamped values, which then pass. If both dimensions are clamped, only
     * the height message is shown, because it overwrites the width message.
     */
    private void setWallSize(float width, float height, boolean isFit) {
        String msgError = "";
        if (width < MIN_WIDTH) {
            // For example, a width of 1.5 with MIN_WIDTH 2 in meters gives "Minimum width allowed
            // is 2 meters" and a width of 2; in feet the limit is converted and formatted before
            // being shown.
            msgError = "Minimum width allowed is " + (getMainActivity().isFeet() ? formatD(Util.convertMeterToFeet(MIN_WIDTH)) + " feet" : formatD(MIN_WIDTH) + " meters");
            width = MIN_WIDTH;
        } else if (width > MAX_SIZE) {
            msgError = "Maximum width allowed is " + (getMainActivity().isFeet() ? formatD(Util.convertMeterToFeet(MAX_SIZE)) + " feet" : formatD(MAX_SIZE) + " meters");
            width = MAX_SIZE;
        }

        if (height < MIN_HEIGHT) {
            msgError = "Minimum height allowed is " + (getMainActivity().isFeet() ? formatD(Util.convertMeterToFeet(MIN_HEIGHT)) + " feet" : formatD(MIN_HEIGHT) + " meters");
            height = MIN_HEIGHT;
        } else if (height > MAX_SIZE) {
            msgError = "Maximum height allowed is " + (getMainActivity().isFeet() ? formatD(Util.convertMeterToFeet(MAX_SIZE)) + " feet" : formatD(MAX_SIZE) + " meters");
            height = MAX_SIZE;
        }

        if (!TextUtils.isEmpty(msgError)) {
            // Effectively final copies are needed because the anonymous listener captures them;
            // width and height are reassigned above.
            float finalWidth = width;
            float finalHeight = height;
            new CustomDialog(getActivity(), msgError, getView(), new CustomDialog.OnEventListener() {
                @Override
                public void onResult(Object result) {
                    setWallSize(finalWidth, finalHeight, true);
                }
            }).show();
            return;
        }

        // These are exact float comparisons. The minus button is disabled only when the width
        // equals MIN_SIZE_COL exactly, which happens after clamping when MIN_WIDTH equals
        // MIN_SIZE_COL; the plus button is disabled only when the width equals MAX_SIZE.
        mBtnWidthMinus.setEnabled(width != MIN_SIZE_COL);
        mBtnWidthPlus.setEnabled(width != MAX_SIZE);
        mBtnHeightMinus.setEnabled(height != MIN_SIZE_ROW);
        mBtnHeightPlus.setEnabled(height != MAX_SIZE);

        // The size must be stored before resizeWall, because measureWallSize and the panel
        // placement read it back from MainActivity.
        getMainActivity().setRealWallWidth(width);
        getMainActivity().setRealWallHeight(height);

        boolean isFeet = getMainActivity().isFeet();
        float widthWall = getMainActivity().getRealWallWidth();
        String strWidth = formatD(isFeet ? Util.convertMeterToFeet(widthWall) : widthWall);
        float heightWall = getMainActivity().getRealWallHeight();
        String strHeight = formatD(isFeet ? Util.convertMeterToFeet(heightWall) : heightWall);

        mEdWidth.setText(strWidth);
        mEdHeight.setText(strHeight);

        mTvWallLeft.setText(strHeight + (isFeet ? "ft" : "m"));
        mTvWallTop.setText(strWidth + (isFeet ? "ft" : "m"));
        mTvWallRight.setText(strHeight + (isFeet ? "ft" : "m"));
        mTvWallBottom.setText(strWidth + (isFeet ? "ft" : "m"));

        resizeWall(isFit);
    }

    /**
     * Fits the stored real size into the standard area, centres the panel block inside it, and
     * then moves every view to the new geometry, either animated over ANIMATION_DURATION or at
     * once. measureWallSize runs first because it fills the end geometry and may lower the stored
     * counts.
     */
    private void resizeWall(boolean isFit) {
        measureWallSize();

        if(App.selectedLedSub == null) {
            // The panel block is centred in meters: a 5 m wall holding 8 columns of 0.5 m leaves 1
            // m, so the position is 0.5 m from each side.
            getMainActivity().setRealPanelPosX((getMainActivity().getRealWallWidth() - getMainActivity().getRealPanelWidth() * getMainActivity().getPanelColumns()) / 2f);
            getMainActivity().setRealPanelPosY((getMainActivity().getRealWallHeight() - getMainActivity().getRealPanelHeight() * getMainActivity().getPanelRows()) / 2f);
        } else {
            if(getMainActivity().isVertical()) {
                getMainActivity().setRealPanelPosX((getMainActivity().getRealWallWidth() - getMainActivity().getRealPanelWidth() * getMainActivity().getPanelColumns()) / 2f);
                // With sub panels, the strips add the sub-panel width times the total sub count to
                // the block. They extend its height in vertical mode and its width otherwise, and
                // the block is centred on that larger size.
                getMainActivity().setRealPanelPosY((getMainActivity().getRealWallHeight() - (getMainActivity().getRealPanelHeight() * getMainActivity().getPanelRows() + getMainActivity().getRealSubPanelWidth() * (getMainActivity().getSubCountPanel1() + getMainActivity().getSubCountPanel2()))) / 2);
            } else {
                getMainActivity().setRealPanelPosX((getMainActivity().getRealWallWidth() - (getMainActivity().getRealPanelWidth() * getMainActivity().getPanelColumns() + getMainActivity().getRealSubPanelWidth() * (getMainActivity().getSubCountPanel1() + getMainActivity().getSubCountPanel2()))) / 2f);
                getMainActivity().setRealPanelPosY((getMainActivity().getRealWallHeight() - getMainActivity().getRealPanelHeight() * getMainActivity().getPanelRows()) / 2);
            }
        }

        // The action history on MainActivity is cleared and one entry is added after every resize,
        // so it starts again from this size.
        getMainActivity().clearHistoryAction();
        getMainActivity().addHistoryAction();

        if (isFit) {
            // The edge handles are disabled while they move and are re-enabled in their
            // onAnimationEnd, so a drag cannot start from a half-moved handle.
            mIvWallMoveLeft.setEnabled(false);
            mIvWallMoveTop.setEnabled(false);
            mIvWallMoveRight.setEnabled(false);
            mIvWallMoveBottom.setEnabled(false);

            // Any running animation is cancelled first so that its fill does not fight the new
            // one.
            if (mIvWallMoveLeft.getAnimation() != null) {
                mIvWallMoveLeft.getAnimation().cancel();
            }

            // The left handle follows the left edge and the vertical centre. A start at left 300,
            // top 100, height 600 (centre 400) and an end at left 200, top 150, height 500 (centre
            // 400) give a move of (-100, 0).
            TranslateAnimation anim = new TranslateAnimation(0, mEndMarginLeftWall - mStartMarginLeftWall, 0, (mEndMarginTopWall + mEndHeightWall / 2f) - (mStartMarginTopWall + mStartHeightWall / 2f));
            anim.setDuration(ANIMATION_DURATION);
            // Fill-after holds the moved image until onAnimationEnd writes the real margins and
            // removes the animation; without it the handle would jump back for a frame.
            anim.setFillAfter(true);
            anim.setFillEnabled(true);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mIvWallMoveLeft.clearAnimation();
                    LayoutParams params2 = (LayoutParams) mIvWallMoveLeft.getLayoutParams();
                    // The end margins centre the handle on the end left edge, using the same
                    // formula as the non-animated branch.
                    params2.setMargins((int) (mEndMarginLeftWall - params2.width / 2f), (int) (mEndMarginTopWall + (mEndHeightWall - params2.height) / 2f), 0, 0);
                    mIvWallMoveLeft.setLayoutParams(params2);
                    mIvWallMoveLeft.setEnabled(true);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mIvWallMoveLeft.startAnimation(anim);

            if (mTvWallLeft.getAnimation() != null) {
                mTvWallLeft.getAnimation().cancel();
            }

            anim = new TranslateAnimation(0, mEndMarginLeftWall - mStartMarginLeftWall, 0, (mEndMarginTopWall + mEndHeightWall / 2f) - (mStartMarginTopWall + mStartHeightWall / 2f));
            anim.setDuration(ANIMATION_DURATION);
            anim.setFillAfter(true);
            anim.setFillEnabled(true);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mTvWallLeft.clearAnimation();
                    LayoutParams params2 = (LayoutParams) mIvWallMoveLeft.getLayoutParams();
                    LayoutParams params3 = (LayoutParams) mTvWallLeft.getLayoutParams();
                    // The label's right edge is placed at the left handle's left edge, vertically
                    // centred on the end rectangle.
                    params3.setMargins((int) (mEndMarginLeftWall - params2.width / 2f - params3.width), (int) (mEndMarginTopWall + (mEndHeightWall - params3.height) / 2f), 0, 0);
                    mTvWallLeft.setLayoutParams(params3);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mTvWallLeft.startAnimation(anim);

            if (mIvWallMoveTop.getAnimation() != null) {
                mIvWallMoveTop.getAnimation().cancel();
            }

            // The top handle follows the horizontal centre and the top edge.
            anim = new TranslateAnimation(0, (mEndMarginLeftWall + mEndWidthWall / 2f) - (mStartMarginLeftWall + mStartWidthWall / 2f), 0, mEndMarginTopWall - mStartMarginTopWall);
            anim.setDuration(ANIMATION_DURATION);
            anim.setFillAfter(true);
            anim.setFillEnabled(true);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mIvWallMoveTop.clearAnimation();
                    LayoutParams params2 = (LayoutParams) mIvWallMoveTop.getLayoutParams();
                    params2.setMargins((int) (mEndMarginLeftWall + (mEndWidthWall - params2.width) / 2f), (int) (mEndMarginTopWall - params2.height / 2f), 0, 0);
                    mIvWallMoveTop.setLayoutParams(params2);
                    mIvWallMoveTop.setEnabled(true);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mIvWallMoveTop.startAnimation(anim);

            if (mTvWallTop.getAnimation() != null) {
                mTvWallTop.getAnimation().cancel();
            }

            anim = new TranslateAnimation(0, (mEndMarginLeftWall + mEndWidthWall / 2f) - (mStartMarginLeftWall + mStartWidthWall / 2f), 0, mEndMarginTopWall - mStartMarginTopWall);
            anim.setDuration(ANIMATION_DURATION);
            anim.setFillAfter(true);
            anim.setFillEnabled(true);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mTvWallTop.clearAnimation();
                    LayoutParams params2 = (LayoutParams) mIvWallMoveTop.getLayoutParams();
                    LayoutParams params3 = (LayoutParams) mTvWallTop.getLayoutParams();
                    params3.setMargins((int) (mEndMarginLeftWall + (mEndWidthWall - params3.width) / 2f), (int) (mEndMarginTopWall - params2.height / 2f - params3.height), 0, 0);
                    mTvWallTop.setLayoutParams(params3);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mTvWallTop.startAnimation(anim);

            if (mIvWallMoveRight.getAnimation() != null) {
                mIvWallMoveRight.getAnimation().cancel();
            }

            // The right handle follows the right edge and the vertical centre; the right edge is
            // the margin plus the width.
            anim = new TranslateAnimation(0, (mEndMarginLeftWall + mEndWidthWall) - mStartMarginLeftWall - mStartWidthWall, 0, (mEndMarginTopWall + mEndHeightWall / 2f) - (mStartMarginTopWall + mStartHeightWall / 2f));
            anim.setDuration(ANIMATION_DURATION);
            anim.setFillAfter(true);
            anim.setFillEnabled(true);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mIvWallMoveRight.clearAnimation();
                    LayoutParams params2 = (LayoutParams) mIvWallMoveRight.getLayoutParams();
                    params2.setMargins((int) (mEndMarginLeftWall + mEndWidthWall - params2.width / 2f), (int) (mEndMarginTopWall + (mEndHeightWall - params2.height) / 2), 0, 0);
                    mIvWallMoveRight.setLayoutParams(params2);
                    mIvWallMoveRight.setEnabled(true);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mIvWallMoveRight.startAnimation(anim);

            LayoutParams params2 = (LayoutParams) mIvWallMoveRight.getLayoutParams();
            LayoutParams params3 = (LayoutParams) mTvWallRight.getLayoutParams();
            // The right label is moved to its end position at once. Its animation then runs from
            // the old offset back to zero, so it seems to slide across without an end listener.
            params3.setMargins((int) (mEndMarginLeftWall + mEndWidthWall + params2.width / 2f), (int) (mEndMarginTopWall + (mEndHeightWall - params3.height) / 2), 0, 0);
            mTvWallRight.setLayoutParams(params3);

            anim = new TranslateAnimation(mStartMarginLeftWall + mStartWidthWall - (mEndMarginLeftWall + mEndWidthWall), 0, (mStartMarginTopWall + mStartHeightWall / 2f) - (mEndMarginTopWall + mEndHeightWall / 2f), 0);
            anim.setDuration(ANIMATION_DURATION);
            anim.setFillAfter(true);
            anim.setFillEnabled(true);
            mTvWallRight.startAnimation(anim);

            if (mIvWallMoveBottom.getAnimation() != null) {
                mIvWallMoveBottom.getAnimation().cancel();
            }

            anim = new TranslateAnimation(0, (mEndMarginLeftWall + mEndWidthWall / 2f) - (mStartMarginLeftWall + mStartWidthWall / 2f), 0, (mEndMarginTopWall + mEndHeightWall) - mStartMarginTopWall - mStartHeightWall);
            anim.setDuration(ANIMATION_DURATION);
            anim.setFillAfter(true);
            anim.setFillEnabled(true);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mIvWallMoveBottom.clearAnimation();
                    LayoutParams params2 = (LayoutParams) mIvWallMoveBottom.getLayoutParams();
                    params2.setMargins((int) (mEndMarginLeftWall + (mEndWidthWall - params2.width) / 2f), (int) (mEndMarginTopWall + mEndHeightWall - params2.height / 2f), 0, 0);
                    mIvWallMoveBottom.setLayoutParams(params2);
                    mIvWallMoveBottom.setEnabled(true);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mIvWallMoveBottom.startAnimation(anim);

            params2 = (LayoutParams) mIvWallMoveBottom.getLayoutParams();
            params3 = (LayoutParams) mTvWallBottom.getLayoutParams();
            params3.setMargins((int) (mEndMarginLeftWall + (mEndWidthWall - params3.width) / 2f), (int) (mEndMarginTopWall + mEndHeightWall + params2.height / 2f), 0, 0);
            mTvWallBottom.setLayoutParams(params3);

            // The bottom label is moved to its end position the same way and animated in reverse,
            // from the old bottom-centre offset back to zero.
            anim = new TranslateAnimation((mStartMarginLeftWall + mStartWidthWall / 2f) - (mEndMarginLeftWall + mEndWidthWall / 2f), 0, mStartMarginTopWall + mStartHeightWall - (mEndMarginTopWall + mEndHeightWall), 0);
            anim.setDuration(ANIMATION_DURATION);
            anim.setFillAfter(true);
            anim.setFillEnabled(true);
            mTvWallBottom.startAnimation(anim);

            if (mIvWallMoveLeftTop.getAnimation() != null) {
                mIvWallMoveLeftTop.getAnimation().cancel();
            }

            // Each corner handle moves by the change in its own corner. All four re-enable
            // themselves in their end listeners.
            anim = new TranslateAnimation(0, mEndMarginLeftWall - mStartMarginLeftWall, 0, mEndMarginTopWall - mStartMarginTopWall);
            anim.setDuration(ANIMATION_DURATION);
            anim.setFillAfter(true);
            anim.setFillEnabled(true);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mIvWallMoveLeftTop.clearAnimation();
                    LayoutParams params2 = (LayoutParams) mIvWallMoveLeftTop.getLayoutParams();
                    params2.setMargins((int) (mEndMarginLeftWall - params2.width / 2f), (int) (mEndMarginTopWall - params2.height / 2f), 0, 0);
                    mIvWallMoveLeftTop.setLayoutParams(params2);
                    mIvWallMoveLeftTop.setEnabled(true);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mIvWallMoveLeftTop.startAnimation(anim);

            if (mIvWallMoveLeftBottom.getAnimation() != null) {
                mIvWallMoveLeftBottom.getAnimation().cancel();
            }

            anim = new TranslateAnimation(0, mEndMarginLeftWall - mStartMarginLeftWall, 0, (mEndMarginTopWall + mEndHeightWall) - mStartMarginTopWall - mStartHeightWall);
            anim.setDuration(ANIMATION_DURATION);
            anim.setFillAfter(true);
            anim.setFillEnabled(true);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mIvWallMoveLeftBottom.clearAnimation();
                    LayoutParams params2 = (LayoutParams) mIvWallMoveLeftBottom.getLayoutParams();
                    params2.setMargins((int) (mEndMarginLeftWall - params2.width / 2f), (int) (mEndMarginTopWall + mEndHeightWall - params2.height / 2f), 0, 0);
                    mIvWallMoveLeftBottom.setLayoutParams(params2);
                    mIvWallMoveLeftBottom.setEnabled(true);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mIvWallMoveLeftBottom.startAnimation(anim);

            if (mIvWallMoveTopRight.getAnimation() != null) {
                mIvWallMoveTopRight.getAnimation().cancel();
            }

            anim = new TranslateAnimation(0, (mEndMarginLeftWall + mEndWidthWall) - mStartMarginLeftWall - mStartWidthWall, 0, mEndMarginTopWall - mStartMarginTopWall);
            anim.setDuration(ANIMATION_DURATION);
            anim.setFillAfter(true);
            anim.setFillEnabled(true);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mIvWallMoveTopRight.clearAnimation();
                    LayoutParams params2 = (LayoutParams) mIvWallMoveTopRight.getLayoutParams();
                    params2.setMargins((int) (mEndMarginLeftWall + mEndWidthWall - params2.width / 2f), (int) (mEndMarginTopWall - params2.height / 2f), 0, 0);
                    mIvWallMoveTopRight.setLayoutParams(params2);
                    mIvWallMoveTopRight.setEnabled(true);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mIvWallMoveTopRight.startAnimation(anim);

            if (mIvWallMoveRightBottom.getAnimation() != null) {
                mIvWallMoveRightBottom.getAnimation().cancel();
            }

            anim = new TranslateAnimation(0, (mEndMarginLeftWall + mEndWidthWall) - mStartMarginLeftWall - mStartWidthWall, 0, (mEndMarginTopWall + mEndHeightWall) - mStartMarginTopWall - mStartHeightWall);
            anim.setDuration(ANIMATION_DURATION);
            anim.setFillAfter(true);
            anim.setFillEnabled(true);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mIvWallMoveRightBottom.clearAnimation();
                    LayoutParams params2 = (LayoutParams) mIvWallMoveRightBottom.getLayoutParams();
                    params2.setMargins((int) (mEndMarginLeftWall + mEndWidthWall - params2.width / 2f), (int) (mEndMarginTopWall + mEndHeightWall - params2.height / 2f), 0, 0);
                    mIvWallMoveRightBottom.setLayoutParams(params2);
                    mIvWallMoveRightBottom.setEnabled(true);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mIvWallMoveRightBottom.startAnimation(anim);

            if (mLayoutWall.getAnimation() != null) {
                mLayoutWall.getAnimation().cancel();
            }

            // Scaling about the top-left point (pivot 0, 0) while translating that point makes the
            // rectangle grow or shrink from its corner into the end box. A start width of 800 and
            // an end width of 1000 give a scale of 1.25.
            ScaleAnimation anim2 = new ScaleAnimation(1, mEndWidthWall / mStartWidthWall, 1, mEndHeightWall / mStartHeightWall, ScaleAnimation.RELATIVE_TO_SELF, 0, ScaleAnimation.RELATIVE_TO_SELF, 0);
            anim = new TranslateAnimation(0, mEndMarginLeftWall - mStartMarginLeftWall, 0, mEndMarginTopWall - mStartMarginTopWall);

            AnimationSet as = new AnimationSet(true);
            as.setFillAfter(true);
            as.setFillEnabled(true);
            as.setDuration(ANIMATION_DURATION);
            as.addAnimation(anim2);
            as.addAnimation(anim);
            as.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mLayoutWall.clearAnimation();
                    LayoutParams params2 = (LayoutParams) mLayoutWall.getLayoutParams();
                    params2.width = (int) mEndWidthWall;
                    params2.height = (int) mEndHeightWall;
                    // The final margins centre the rectangle on the screen, equal to
                    // mEndMarginLeftWall and mEndMarginTopWall apart from int truncation.
                    params2.setMargins((int) ((mScreenWidth - params2.width) / 2f), (int) ((mScreenHeight - params2.height) / 2f), 0, 0);
                    mLayoutWall.setLayoutParams(params2);

                    LayoutParams params3 = (LayoutParams) mIvWallMoveLeft.getLayoutParams();
                    LayoutParams params4 = (LayoutParams) mIvWallMoveTop.getLayoutParams();
                    LayoutParams params5 = (LayoutParams) mIvWallMoveLeftTop.getLayoutParams();
                    // This is the same corner-hiding rule used during a drag.
                    if (mEndWidthWall < params4.width + params5.width || mEndHeightWall < params3.height + params5.height) {
                        mIvWallMoveLeftTop.setVisibility(View.INVISIBLE);
                        mIvWallMoveLeftBottom.setVisibility(View.INVISIBLE);
                        mIvWallMoveTopRight.setVisibility(View.INVISIBLE);
                        mIvWallMoveRightBottom.setVisibility(View.INVISIBLE);
                    } else {
                        mIvWallMoveLeftTop.setVisibility(View.VISIBLE);
                        mIvWallMoveLeftBottom.setVisibility(View.VISIBLE);
                        mIvWallMoveTopRight.setVisibility(View.VISIBLE);
                        mIvWallMoveRightBottom.setVisibility(View.VISIBLE);
                    }

                    // Alpha follows visibility, 1 when shown and 0 when hidden.
                    mIvWallMoveLeftTop.setAlpha(mIvWallMoveLeftTop.getVisibility() == View.VISIBLE ? 1 : 0);
                    mIvWallMoveLeftBottom.setAlpha(mIvWallMoveLeftBottom.getVisibility() == View.VISIBLE ? 1 : 0);
                    mIvWallMoveTopRight.setAlpha(mIvWallMoveTopRight.getVisibility() == View.VISIBLE ? 1 : 0);
                    mIvWallMoveRightBottom.setAlpha(mIvWallMoveRightBottom.getVisibility() == View.VISIBLE ? 1 : 0);

                    // The shadow is one corner image larger than the wall and offset by half of
                    // it. With a 40 by 40 image and a 1000 by 600 wall at (460, 300), it becomes
                    // 1040 by 640 at (440, 280).
                    int shadowWidth = getView().findViewById(R.id.iv_wall_shadow_lt).getLayoutParams().width;
                    int shadowHeight = getView().findViewById(R.id.iv_wall_shadow_lt).getLayoutParams().height;
                    LayoutParams layoutWallShadowParams = (LayoutParams) mLayoutWallShadow.getLayoutParams();
                    layoutWallShadowParams.width = (int) (mEndWidthWall + shadowWidth);
                    layoutWallShadowParams.height = (int) (mEndHeightWall + shadowHeight);
                    layoutWallShadowParams.leftMargin = (int) (mEndMarginLeftWall - shadowWidth / 2f);
                    layoutWallShadowParams.topMargin = (int) (mEndMarginTopWall - shadowHeight / 2f);
                    mLayoutWallShadow.setLayoutParams(layoutWallShadowParams);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mLayoutWall.startAnimation(as);

            final int widthShadow = getView().findViewById(R.id.iv_wall_shadow_lt).getLayoutParams().width;
            final int heightShadow = getView().findViewById(R.id.iv_wall_shadow_lt).getLayoutParams().height;
            if (mLayoutWallShadow.getAnimation() != null) {
                mLayoutWallShadow.getAnimation().cancel();
            }

            // The shadow's scale ratio includes the shadow padding, (end + shadow) / (start +
            // shadow), so the padding stays the same size at the end.
            anim2 = new ScaleAnimation(1, (mEndWidthWall + widthShadow) / (mStartWidthWall + widthShadow), 1, (mEndHeightWall + heightShadow) / (mStartHeightWall + heightShadow), ScaleAnimation.RELATIVE_TO_SELF, 0, ScaleAnimation.RELATIVE_TO_SELF, 0);
            anim = new TranslateAnimation(0, mEndMarginLeftWall - mStartMarginLeftWall, 0, mEndMarginTopWall - mStartMarginTopWall);

            AnimationSet as2 = new AnimationSet(true);
            as2.setFillAfter(true);
            as2.setFillEnabled(true);
            as2.setDuration(ANIMATION_DURATION);
            as2.addAnimation(anim2);
            as2.addAnimation(anim);
            as2.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mLayoutWallShadow.clearAnimation();
                    LayoutParams params2 = (LayoutParams) mLayoutWallShadow.getLayoutParams();
                    params2.width = (int) (mEndWidthWall + widthShadow);
                    params2.height = (int) (mEndHeightWall + heightShadow);
                    params2.leftMargin = (int) (mEndMarginLeftWall - widthShadow / 2f);
                    params2.topMargin = (int) (mEndMarginTopWall - heightShadow / 2f);
                    mLayoutWallShadow.setLayoutParams(params2);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mLayoutWallShadow.startAnimation(as2);

            if (mLayoutPanel.getAnimation() != null) {
                mLayoutPanel.getAnimation().cancel();
            }

            // The panel is disabled for the length of its animation so that a tap cannot open the
            // menu while it moves.
            anim2 = new ScaleAnimation(1, mEndWidthPanel / mStartWidthPanel, 1, mEndHeightPanel / mStartHeightPanel, ScaleAnimation.RELATIVE_TO_SELF, 0, ScaleAnimation.RELATIVE_TO_SELF, 0);
            anim = new TranslateAnimation(0, mEndMarginLeftPanel - mStartMarginLeftPanel, 0, mEndMarginTopPanel - mStartMarginTopPanel);

            AnimationSet as3 = new AnimationSet(true);
            as3.setFillAfter(true);
            as3.setFillEnabled(true);
            as3.setDuration(ANIMATION_DURATION);
            as3.addAnimation(anim2);
            as3.addAnimation(anim);
            as3.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mLayoutPanel.setEnabled(false);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mLayoutPanel.setEnabled(true);
                    mLayoutPanel.clearAnimation();

                    LayoutParams params2 = (LayoutParams) mLayoutPanel.getLayoutParams();
                    if(App.selectedLedSub == null) {
                        // At the end, the panel's pixel size is recomputed from the stored values
                        // with the same formula as measureWallSize: real size times the end wall's
                        // pixels per meter.
                        params2.width = (int) (getMainActivity().getRealPanelWidth() * getMainActivity().getPanelColumns() * mEndWidthWall / getMainActivity().getRealWallWidth());
                        params2.height = (int) ((getMainActivity().getRealPanelHeight() * getMainActivity().getPanelRows()) * mEndHeightWall / getMainActivity().getRealWallHeight());
                    } else {
                        if(getMainActivity().isVertical()) {
                            params2.width = (int) (getMainActivity().getRealPanelWidth() * getMainActivity().getPanelColumns() * mEndWidthWall / getMainActivity().getRealWallWidth());
                            params2.height = (int) ((getMainActivity().getRealPanelHeight() * getMainActivity().getPanelRows() + getMainActivity().getRealSubPanelWidth() * (getMainActivity().getSubCountPanel1() + getMainActivity().getSubCountPanel2()))  * mEndHeightWall / getMainActivity().getRealWallHeight());
                        } else {
                            params2.width = (int) ((getMainActivity().getRealPanelWidth() * getMainActivity().getPanelColumns() + getMainActivity().getRealSubPanelWidth() * (getMainActivity().getSubCountPanel1() + getMainActivity().getSubCountPanel2())) * mEndWidthWall / getMainActivity().getRealWallWidth());
                            params2.height = (int) ((getMainActivity().getRealPanelHeight() * getMainActivity().getPanelRows()) * mEndHeightWall / getMainActivity().getRealWallHeight());
                        }
                    }

                    params2.setMargins((int) ((mScreenWidth - params2.width) / 2f), (int) ((mScreenHeight - params2.height) / 2f), 0, 0);
                    mLayoutPanel.setLayoutParams(params2);

                    // The sub-panel strip width in pixels uses the horizontal scale; a 0.25 m
                    // strip on a 5 m wall drawn 1000 px wide gives 50 px.
                    float margin = getMainActivity().getRealSubPanelWidth() * mEndWidthWall / getMainActivity().getRealWallWidth();
                    mDrawPanel.setScreenSet(params2, getMainActivity().getPanelColumns(), getMainActivity().getPanelRows(), getMainActivity().isVertical(), margin, getMainActivity().getSubCountPanel1(), getMainActivity().getSubCountPanel2(), getMainActivity().isVideoWall());
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mLayoutPanel.startAnimation(as3);
        } else {
            // Non-animated path: every handle, label, rectangle and shadow is set straight to the
            // end geometry, using the same formulas as the animation end listeners.
            LayoutParams params2 = (LayoutParams) mIvWallMoveLeft.getLayoutParams();
            params2.setMargins((int) (mEndMarginLeftWall - params2.width / 2f), (int) (mEndMarginTopWall + (mEndHeightWall - params2.height) / 2f), 0, 0);
            mIvWallMoveLeft.setLayoutParams(params2);

            LayoutParams params3 = (LayoutParams) mIvWallMoveTop.getLayoutParams();
            params3.setMargins((int) (mEndMarginLeftWall + (mEndWidthWall - params3.width) / 2f), (int) (mEndMarginTopWall - params3.height / 2f), 0, 0);
            mIvWallMoveTop.setLayoutParams(params3);

            LayoutParams params4 = (LayoutParams) mIvWallMoveRight.getLayoutParams();
            params4.setMargins((int) (mEndMarginLeftWall + mEndWidthWall - params4.width / 2f), (int) (mEndMarginTopWall + (mEndHeightWall - params4.height) / 2f), 0, 0);
            mIvWallMoveRight.setLayoutParams(params4);

            LayoutParams params5 = (LayoutParams) mIvWallMoveBottom.getLayoutParams();
            params5.setMargins((int) (mEndMarginLeftWall + (mEndWidthWall - params5.width) / 2f), (int) (mEndMarginTopWall + mEndHeightWall - params5.height / 2f), 0, 0);
            mIvWallMoveBottom.setLayoutParams(params5);

            LayoutParams params6 = (LayoutParams) mTvWallLeft.getLayoutParams();
            // Labels are placed from the handles' new margins: left of the left handle, above the
            // top handle, right of the right handle and below the bottom handle.
            params6.setMargins(params2.leftMargin - params6.width, (int) (mEndMarginTopWall + (mEndHeightWall - params6.height) / 2f), 0, 0);
            mTvWallLeft.setLayoutParams(params6);

            LayoutParams params7 = (LayoutParams) mTvWallTop.getLayoutParams();
            params7.setMargins((int) (mEndMarginLeftWall + (mEndWidthWall - params7.width) / 2f), params3.topMargin - params7.height, 0, 0);
            mTvWallTop.setLayoutParams(params7);

            LayoutParams params8 = (LayoutParams) mTvWallRight.getLayoutParams();
            params8.setMargins(params4.leftMargin + params4.width, (int) (mEndMarginTopWall + (mEndHeightWall - params8.height) / 2f), 0, 0);
            mTvWallRight.setLayoutParams(params8);

            LayoutParams params9 = (LayoutParams) mTvWallBottom.getLayoutParams();
            params9.setMargins((int) (mEndMarginLeftWall + (mEndWidthWall - params9.width) / 2f), params5.topMargin + params5.height, 0, 0);
            mTvWallBottom.setLayoutParams(params9);

            LayoutParams params10 = (LayoutParams) mIvWallMoveLeftTop.getLayoutParams();
            params10.setMargins((int) (mEndMarginLeftWall - params10.width / 2f), (int) (mEndMarginTopWall - params10.height / 2f), 0, 0);
            mIvWallMoveLeftTop.setLayoutParams(params10);

            LayoutParams params11 = (LayoutParams) mIvWallMoveLeftBottom.getLayoutParams();
            params11.setMargins((int) (mEndMarginLeftWall - params11.width / 2f), (int) (mEndMarginTopWall + mEndHeightWall - params11.height / 2f), 0, 0);
            mIvWallMoveLeftBottom.setLayoutParams(params11);

            LayoutParams params12 = (LayoutParams) mIvWallMoveTopRight.getLayoutParams();
            params12.setMargins((int) (mEndMarginLeftWall + mEndWidthWall - params12.width / 2f), (int) (mEndMarginTopWall - params12.height / 2f), 0, 0);
            mIvWallMoveTopRight.setLayoutParams(params12);

            LayoutParams params13 = (LayoutParams) mIvWallMoveRightBottom.getLayoutParams();
            params13.setMargins((int) (mEndMarginLeftWall + mEndWidthWall - params13.width / 2f), (int) (mEndMarginTopWall + mEndHeightWall - params13.height / 2f), 0, 0);
            mIvWallMoveRightBottom.setLayoutParams(params13);

            LayoutParams params14 = (LayoutParams) mLayoutWall.getLayoutParams();
            params14.width = (int) mEndWidthWall;
            params14.height = (int) mEndHeightWall;
            params14.setMargins((int) ((mScreenWidth - params14.width) / 2f), (int) ((mScreenHeight - params14.height) / 2f), 0, 0);
            mLayoutWall.setLayoutParams(params14);

            int shadowWidth = getView().findViewById(R.id.iv_wall_shadow_lt).getLayoutParams().width;
            int shadowHeight = getView().findViewById(R.id.iv_wall_shadow_lt).getLayoutParams().height;
            LayoutParams layoutWallShadowParams = (LayoutParams) mLayoutWallShadow.getLayoutParams();
            // The wall shadow uses the same half-image padding as in the animated path.
            layoutWallShadowParams.width = params14.width + shadowWidth;
            layoutWallShadowParams.height = params14.height + shadowHeight;
            layoutWallShadowParams.leftMargin = params14.leftMargin - shadowWidth / 2;
            layoutWallShadowParams.topMargin = params14.topMargin - shadowHeight / 2;
            mLayoutWallShadow.setLayoutParams(layoutWallShadowParams);

            LayoutParams params15 = (LayoutParams) mLayoutPanel.getLayoutParams();
            if(App.selectedLedSub == null) {
                params15.width = (int) (getMainActivity().getRealPanelWidth() * getMainActivity().getPanelColumns() * mEndWidthWall / getMainActivity().getRealWallWidth());
                params15.height = (int) ((getMainActivity().getRealPanelHeight() * getMainActivity().getPanelRows()) * mEndHeightWall / getMainActivity().getRealWallHeight());
            } else {
                if(getMainActivity().isVertical()) {
                    params15.width = (int) (getMainActivity().getRealPanelWidth() * getMainActivity().getPanelColumns() * mEndWidthWall / getMainActivity().getRealWallWidth());
                    params15.height = (int) ((getMainActivity().getRealPanelHeight() * getMainActivity().getPanelRows() + getMainActivity().getRealSubPanelWidth() * (getMainActivity().getSubCountPanel1() + getMainActivity().getSubCountPanel2()))  * mEndHeightWall / getMainActivity().getRealWallHeight());
                } else {
                    params15.width = (int) ((getMainActivity().getRealPanelWidth() * getMainActivity().getPanelColumns() + getMainActivity().getRealSubPanelWidth() * (getMainActivity().getSubCountPanel1() + getMainActivity().getSubCountPanel2())) * mEndWidthWall / getMainActivity().getRealWallWidth());
                    params15.height = (int) ((getMainActivity().getRealPanelHeight() * getMainActivity().getPanelRows()) * mEndHeightWall / getMainActivity().getRealWallHeight());
                }
            }
            params15.setMargins((int) ((mScreenWidth - params15.width) / 2f), (int) ((mScreenHeight - params15.height) / 2f), 0, 0);
            mLayoutPanel.setLayoutParams(params15);

            float margin = getMainActivity().getRealSubPanelWidth() * mEndWidthWall / getMainActivity().getRealWallWidth();
            mDrawPanel.setScreenSet(params15, getMainActivity().getPanelColumns(), getMainActivity().getPanelRows(), getMainActivity().isVertical(), margin, getMainActivity().getSubCountPanel1(), getMainActivity().getSubCountPanel2(), getMainActivity().isVideoWall());

            // The panel shadow is padded by a full corner image on each side, unlike the wall
            // shadow's half image: a 400 by 300 panel with 20 px images gives 440 by 340, shifted
            // 20 px up and left.
            int widthShadow = getView().findViewById(R.id.iv_panel_shadow_lt).getLayoutParams().width;
            int heightShadow = getView().findViewById(R.id.iv_panel_shadow_lt).getLayoutParams().height;
            LayoutParams layoutWallPanelShadowParams = (LayoutParams) mLayoutPanelShadow.getLayoutParams();
            layoutWallPanelShadowParams.width = params15.width + widthShadow * 2;
            layoutWallPanelShadowParams.height = params15.height + heightShadow * 2;
            layoutWallPanelShadowParams.leftMargin = params15.leftMargin - widthShadow;
            layoutWallPanelShadowParams.topMargin = params15.topMargin - heightShadow;
            mLayoutPanelShadow.setLayoutParams(layoutWallPanelShadowParams);

            // The corners are hidden when the wall is narrower than a top handle plus a corner
            // handle or shorter than a left handle plus a corner handle. With 60 px handles, a
            // width under 120 px hides all four.
            if (mEndWidthWall < params3.width + params10.width || mEndHeightWall < params2.height + params10.height) {
                mIvWallMoveLeftTop.setVisibility(View.INVISIBLE);
                mIvWallMoveLeftBottom.setVisibility(View.INVISIBLE);
                mIvWallMoveTopRight.setVisibility(View.INVISIBLE);
                mIvWallMoveRightBottom.setVisibility(View.INVISIBLE);
            } else {
                mIvWallMoveLeftTop.setVisibility(View.VISIBLE);
                mIvWallMoveLeftBottom.setVisibility(View.VISIBLE);
                mIvWallMoveTopRight.setVisibility(View.VISIBLE);
                mIvWallMoveRightBottom.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Fills the start fields from the current layout and the end fields from the stored real size
     * fitted into the standard area. It also calls setPanelSize, which may lower the counts before
     * the panel end size is derived from them.
     */
    private void measureWallSize() {
        float widthWall = getMainActivity().getRealWallWidth();
        float heightWall = getMainActivity().getRealWallHeight();
        LayoutParams wallParams = (LayoutParams) mLayoutWall.getLayoutParams();
        mStartMarginLeftWall = wallParams.leftMargin;
        mStartMarginTopWall = wallParams.topMargin;
        mStartWidthWall = wallParams.width;
        mStartHeightWall = wallParams.height;

        float standWidthWall = mParmamStandardWall.width;
        float standHeightWall = mParmamStandardWall.height;
        // Fit the wall into the standard area, keeping its aspect ratio
        if (heightWall / widthWall >= standHeightWall / standWidthWall) {
            // With a 1400 by 750 box (ratio 0.536), a 3 by 3 m wall has ratio 1, so it is
            // height-bound: 750 by 750. A 5 by 2 m wall has ratio 0.4, so it is width-bound: 1400
            // by 560.
            mEndWidthWall = (int) (widthWall * standHeightWall / heightWall);
            mEndHeightWall = mParmamStandardWall.height;
        } else {
            mEndWidthWall = mParmamStandardWall.width;
            mEndHeightWall = (int) (heightWall * standWidthWall / widthWall);
        }
        // End margins centre the fitted box on the full screen, truncated to whole pixels.
        mEndMarginLeftWall = (int) ((mScreenWidth - mEndWidthWall) / 2f);
        mEndMarginTopWall = (int) ((mScreenHeight - mEndHeightWall) / 2f);

        // setPanelSize runs before the panel end size because it may reduce the columns, rows and
        // sub counts used below.
        setPanelSize(getMainActivity().getRealWallWidth(), getMainActivity().getRealWallHeight());
        if(App.selectedLedSub == null) {
            // Panel end size is the block's real size times the wall's pixels per meter. Eight 0.5
            // m columns on a 5 m wall drawn 1400 px wide give 4 * 1400 / 5 = 1120 px.
            mEndWidthPanel = (int) (getMainActivity().getRealPanelWidth() * getMainActivity().getPanelColumns() * mEndWidthWall / getMainActivity().getRealWallWidth());
            mEndHeightPanel = (int) ((getMainActivity().getRealPanelHeight() * getMainActivity().getPanelRows()) * mEndHeightWall / getMainActivity().getRealWallHeight());
        } else {
            if(getMainActivity().isVertical()) {
                mEndWidthPanel = (int) (getMainActivity().getRealPanelWidth() * getMainActivity().getPanelColumns() * mEndWidthWall / getMainActivity().getRealWallWidth());
                mEndHeightPanel = (int) ((getMainActivity().getRealPanelHeight() * getMainActivity().getPanelRows() + getMainActivity().getRealSubPanelWidth() * (getMainActivity().getSubCountPanel1() + getMainActivity().getSubCountPanel2()))  * mEndHeightWall / getMainActivity().getRealWallHeight());
            } else {
                mEndWidthPanel = (int) ((getMainActivity().getRealPanelWidth() * getMainActivity().getPanelColumns() + getMainActivity().getRealSubPanelWidth() * (getMainActivity().getSubCountPanel1() + getMainActivity().getSubCountPanel2())) * mEndWidthWall / getMainActivity().getRealWallWidth());
                mEndHeightPanel = (int) ((getMainActivity().getRealPanelHeight() * getMainActivity().getPanelRows()) * mEndHeightWall / getMainActivity().getRealWallHeight());
            }
        }

        // Panel start geometry comes from its current layout params, so an animation starts from
        // wherever the panel is now.
        LayoutParams panelParams = (LayoutParams) mLayoutPanel.getLayoutParams();
        mStartMarginLeftPanel = panelParams.leftMargin;
        mStartMarginTopPanel = panelParams.topMargin;
        mStartWidthPanel = panelParams.width;
        mStartHeightPanel = panelParams.height;

        // The panel is centred on the screen, which matches the centre of the wall box.
        mEndMarginLeftPanel = (int) ((mScreenWidth - mEndWidthPanel) / 2f);
        mEndMarginTopPanel = (int) ((mScreenHeight - mEndHeightPanel) / 2f);
    }

    public String formatD(float value) {
        return df.format(value);
    }

    /**
     * Computes how many columns, rows and sub-panel strips fit the given size in meters, trims the
     * two sub counts in turn until they fit, and then lowers the stored columns or rows. It only
     * lowers counts and never raises them. It is called with the stored size from measureWallSize
     * and with the live size during a drag.
     */
    private void setPanelSize(float widthWall, float heightWall) {
        if(App.selectedLedSub == null) {
            // Without a sub LED, the counts are truncated quotients; a 5 m wall with 0.6 m panels
            // gives 8 columns (8.33 truncated).
            MAX_COLUMNS = (int) (widthWall / getMainActivity().getRealPanelWidth());
            MAX_ROWS = (int) (heightWall / getMainActivity().getRealPanelHeight());
            MAX_COUNT_SUB_PANEL = 0;
        } else {
            if(getMainActivity().isVertical()) {
                MAX_COLUMNS = (int) (widthWall / getMainActivity().getRealPanelWidth());
                // In vertical mode the strips take height. Rows get the height left after the
                // strips, and the strip limit is the height left after the current rows. A 3 m
                // height with five 0.5 m rows leaves 0.5 m, so 0.25 m strips allow 2.
                MAX_ROWS = (int) ((heightWall - getMainActivity().getRealSubPanelWidth() * (getMainActivity().getSubCountPanel1() + getMainActivity().getSubCountPanel2())) / getMainActivity().getRealPanelHeight());
                MAX_COUNT_SUB_PANEL = (int) ((heightWall - getMainActivity().getRealPanelHeight() * getMainActivity().getPanelRows()) / getMainActivity().getRealSubPanelWidth());
            } else {
                MAX_COLUMNS = (int) ((widthWall - getMainActivity().getRealSubPanelWidth() * (getMainActivity().getSubCountPanel1() + getMainActivity().getSubCountPanel2())) / getMainActivity().getRealPanelWidth());
                MAX_ROWS = (int) (heightWall / getMainActivity().getRealPanelHeight());
                MAX_COUNT_SUB_PANEL = (int) ((widthWall - getMainActivity().getRealPanelWidth() * getMainActivity().getPanelColumns()) / getMainActivity().getRealSubPanelWidth());
            }
        }

        // Removes one strip per pass and switches groups after each removal. The two checks at the
        // top move the turn off an empty group. Starting from (2, 1) with a limit of 1 and turn 1,
        // it goes to (1, 1), then to (1, 0), and stops.
        while (getMainActivity().getSubCountPanel1() + getMainActivity().getSubCountPanel2() > MAX_COUNT_SUB_PANEL && getMainActivity().getSubCountPanel1() + getMainActivity().getSubCountPanel2() > 0) {
            if (mTurnSubNum == 1 && getMainActivity().getSubCountPanel1() == 0) mTurnSubNum = 2;
            if (mTurnSubNum == 2 && getMainActivity().getSubCountPanel2() == 0) mTurnSubNum = 1;

            if (mTurnSubNum == 1) {
                if (getMainActivity().getSubCountPanel1() > 0) {
                    getMainActivity().setSubCountPanel1(getMainActivity().getSubCountPanel1() - 1);
                    mTurnSubNum = 2;
                } else {
                    getMainActivity().setSubCountPanel1(0);
                }
            } else {
                if (getMainActivity().getSubCountPanel2() > 0) {
                    getMainActivity().setSubCountPanel2(getMainActivity().getSubCountPanel2() - 1);
                    mTurnSubNum = 1;
                } else {
                    getMainActivity().setSubCountPanel2(0);
                }
            }
        }

        // With no strips left, the limits are recomputed over the full size without any
        // reservation.
        if (getMainActivity().getSubCountPanel1() + getMainActivity().getSubCountPanel2() == 0) {
            boolean isIWRLed = !getMainActivity().isVideoWall() && App.selectedLed.PRODUCT_NAME.startsWith("IW")
                    && (!App.selectedLed.PRODUCT_NAME.contains("-") && App.selectedLed.PRODUCT_NAME.endsWith("R"));
            if (isIWRLed) {
                String[] sizes = getMainActivity().isSelect169() ? MainActivity.SIZE_IWR_16_9 : MainActivity.SIZE_IWR_21_9;
                // In the product-name case the size list (16:9 or 21:9) is scanned from its last
                // entry to its first, and the first entry that fits within both limits becomes the
                // new limit. If none fits, the computed limits stay.
                for (int i = sizes.length; i > 0; i--) {
                    String[] standSize = sizes[i - 1].split("x");
                    int newColumns = Integer.parseInt(standSize[0]);
                    int newRows = Integer.parseInt(standSize[1]);
                    if (MAX_COLUMNS >= newColumns && MAX_ROWS >= newRows) {
                        MAX_COLUMNS = newColumns;
                        MAX_ROWS = newRows;
                        break;
                    }
                }
            } else {
                MAX_COLUMNS = (int) (widthWall / getMainActivity().getRealPanelWidth());
                MAX_ROWS = (int) (heightWall / getMainActivity().getRealPanelHeight());
            }
            // Only counts above the limit are changed; smaller counts are left alone.
            if (getMainActivity().getPanelColumns() > MAX_COLUMNS) {
                getMainActivity().setPanelColumns(MAX_COLUMNS);
            }

            if (getMainActivity().getPanelRows() > MAX_ROWS) {
                getMainActivity().setPanelRows(MAX_ROWS);
            }
        } else {
            // With strips present, only the axis the strips do not use is recomputed and clamped:
            // columns in vertical mode and rows otherwise.
            if(getMainActivity().isVertical()) {
                MAX_COLUMNS = (int) (widthWall / getMainActivity().getRealPanelWidth());

                if (getMainActivity().getPanelColumns() > MAX_COLUMNS) {
                    getMainActivity().setPanelColumns(MAX_COLUMNS);
                }
            } else {
                MAX_ROWS = (int) (heightWall / getMainActivity().getRealPanelHeight());

                if (getMainActivity().getPanelRows() > MAX_ROWS) {
                    getMainActivity().setPanelRows(MAX_ROWS);
                }
            }
        }
    }

    /**
     * Steps the width or height by one unit of the current display unit, then commits it through
     * setWallSize with animation.
     */
    private final class SizeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            getMainActivity().hideKeyboard();
            mEdWidth.clearFocus();
            mEdHeight.clearFocus();

            boolean isFeet = getMainActivity().isFeet();
            // num starts at -1. Each plus case sets it to 1 and falls through, with no break, into
            // its minus case, so both buttons share the code below.
            float num = -1f;
            float width, height;
            switch (v.getId()) {
                case R.id.btn_width_plus:
                    num = 1f;
                case R.id.btn_width_minus:
                    // The analytics label is chosen from num's sign, which is known only after the
                    // fall-through.
                    App.getInstance().sendAnalyticsEvent((getMainActivity().isVideoWall() ? "Videowall" : "LED") + "_DefineWallSize", num > 0 ? "Width_plus@btn" : "Width_minus@btn", "");
                    width = getMainActivity().getRealWallWidth();

                    // In feet the step is one foot: the width is converted to feet, 1 is added or
                    // subtracted, and the result is converted back to meters. In meters, 3.0
                    // becomes 4.0 or 2.0.
                    width = isFeet ? Util.convertFeetToMeters(Util.convertMeterToFeet(width) + num) : width + num;
                    setWallSize(width, getMainActivity().getRealWallHeight(), true);
                    break;

                case R.id.btn_height_plus:
                    num = 1f;
                case R.id.btn_height_minus:
                    App.getInstance().sendAnalyticsEvent((getMainActivity().isVideoWall() ? "Videowall" : "LED") + "_DefineWallSize", num > 0 ? "Height_plus@btn" : "Height_minus@btn", "");
                    height = getMainActivity().getRealWallHeight();

                    height = isFeet ? Util.convertFeetToMeters(Util.convertMeterToFeet(height) + num) : height + num;
                    setWallSize(getMainActivity().getRealWallWidth(), height, true);
                    break;
            }

            // Runs for every click after the switch and refits from the size stored on
            // MainActivity.
            resizeWall(true);
        }
    }

    /**
     * Drags one of the eight handles. DOWN records the start state and finger limits, MOVE resizes
     * the rectangle and updates every view live, and UP stores the new real size and refits with
     * animation.
     */
    private final class MoveTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // The touch is consumed, doing nothing, while the first-run icons play.
            if(isShowingCeremory) {
                return true;
            }

            // Raw screen coordinates are used because the handle moves under the finger;
            // coordinates relative to the view would shift with it.
            float x = event.getRawX();
            float y = event.getRawY();

            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    getMainActivity().hideKeyboard();
                    mEdWidth.clearFocus();
                    mEdHeight.clearFocus();

                    // The stored real size is taken as the base of the drag and as the value to
                    // store if UP arrives with no move.
                    mMoveWidthRealWall = mDownWidthRealWall = getMainActivity().getRealWallWidth();
                    mMoveHeightRealWall = mDownHeightRealWall = getMainActivity().getRealWallHeight();

                    LayoutParams viewParams = (LayoutParams) view.getLayoutParams();
                    LayoutParams layoutParams = (LayoutParams) mLayoutWall.getLayoutParams();
                    mDownWidthWall = layoutParams.width;
                    mDownHeightWall = layoutParams.height;
                    mDownLeftMargin = layoutParams.leftMargin;
                    mDownTopMargin = layoutParams.topMargin;

                    // These offsets turn the finger position back into margins: a wall left margin
                    // is x - mDeltaX.
                    mDeltaX = x - layoutParams.leftMargin;
                    mDeltaY = y - layoutParams.topMargin;
                    mDeltaEndX = x - viewParams.leftMargin;
                    mDeltaEndY = y - viewParams.topMargin;

                    if (view.getId() == mIvWallMoveLeft.getId() || view.getId() == mIvWallMoveTop.getId() || view.getId() == mIvWallMoveLeftTop.getId()) {
                        // For handles that move the left or top edge, the width is downWidth +
                        // downLeft - (x - mDeltaX), so these are the x values at which the width
                        // reaches the limit. Here mMinX is the larger value. With 1000 px for 5 m,
                        // left 200 and mDeltaX 10, MIN_WIDTH 2 (400 px) gives 810 and MAX_SIZE 10
                        // (2000 px) gives -790.
                        mMinX = mDownWidthWall + mDownLeftMargin - MIN_WIDTH / mDownWidthRealWall * mDownWidthWall + mDeltaX;
                        mMaxX = mDownWidthWall + mDownLeftMargin - MAX_SIZE / mDownWidthRealWall * mDownWidthWall + mDeltaX;
                        mMinY = mDownHeightWall + mDownTopMargin - MIN_HEIGHT / mDownHeightRealWall * mDownHeightWall + mDeltaY;
                        mMaxY = mDownHeightWall + mDownTopMargin - MAX_SIZE / mDownHeightRealWall * mDownHeightWall + mDeltaY;
                    } else if (view.getId() == mIvWallMoveRight.getId() || view.getId() == mIvWallMoveBottom.getId() || view.getId() == mIvWallMoveRightBottom.getId()) {
                        // For handles that move the right or bottom edge, the width is downWidth -
                        // downLeft + (x - mDeltaX). Touching at x 1200 with mDeltaX 1000 and a 400
                        // px minimum gives mMinX = 400 - 1000 + 200 + 1000 = 600, the right edge
                        // for a 400 px width.
                        mMinX = MIN_WIDTH / mDownWidthRealWall * mDownWidthWall - mDownWidthWall + mDownLeftMargin + mDeltaX;
                        mMaxX = MAX_SIZE / mDownWidthRealWall * mDownWidthWall - mDownWidthWall + mDownLeftMargin + mDeltaX;
                        mMinY = MIN_HEIGHT / mDownHeightRealWall * mDownHeightWall - mDownHeightWall + mDownTopMargin + mDeltaY;
                        mMaxY = MAX_SIZE / mDownHeightRealWall * mDownHeightWall - mDownHeightWall + mDownTopMargin + mDeltaY;
                    } else if (view.getId() == mIvWallMoveLeftBottom.getId()) {
                        mMinX = mDownWidthWall + mDownLeftMargin - MIN_WIDTH / mDownWidthRealWall * mDownWidthWall + mDeltaX;
                        mMaxX = mDownWidthWall + mDownLeftMargin - MAX_SIZE / mDownWidthRealWall * mDownWidthWall + mDeltaX;
                        mMinY = MIN_HEIGHT / mDownHeightRealWall * mDownHeightWall - mDownHeightWall + mDownTopMargin + mDeltaY;
                        mMaxY = MAX_SIZE / mDownHeightRealWall * mDownHeightWall - mDownHeightWall + mDownTopMargin + mDeltaY;
                    } else if (view.getId() == mIvWallMoveTopRight.getId()) {
                        mMinX = MIN_WIDTH / mDownWidthRealWall * mDownWidthWall - mDownWidthWall + mDownLeftMargin + mDeltaX;
                        mMaxX = MAX_SIZE / mDownWidthRealWall * mDownWidthWall - mDownWidthWall + mDownLeftMargin + mDeltaX;
                        mMinY = mDownHeightWall + mDownTopMargin - MIN_HEIGHT / mDownHeightRealWall * mDownHeightWall + mDeltaY;
                        mMaxY = mDownHeightWall + mDownTopMargin - MAX_SIZE / mDownHeightRealWall * mDownHeightWall + mDeltaY;
                    }

                    view.setPressed(true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // No DOWN was recorded for this gesture, so there is no base to resize from.
                    if (mDownWidthWall == 0 || mDownHeightWall == 0) {
                        break;
                    }

                    // Screen bound for handles moving right or down: the handle's left margin may
                    // not pass the screen width minus the handle width, which is expressed here in
                    // finger coordinates.
                    float maxX = mScreenWidth - view.getWidth() + mDeltaEndX;
                    float maxY = mScreenHeight - view.getHeight() + mDeltaEndY;

                    LayoutParams wallParams = (LayoutParams) mLayoutWall.getLayoutParams();
                    LayoutParams panelParams = (LayoutParams) mLayoutPanel.getLayoutParams();
                    if (view.getId() == mIvWallMoveLeft.getId()) {
                        // Left-edge handles clamp x to between mMaxX and mMinX. The right edge
                        // stays at downLeft + downWidth because the width is recomputed from the
                        // new left margin.
                        if (x > mMinX) {
                            x = mMinX;
                        } else if (x < mMaxX) {
                            x = mMaxX;
                        }
                        wallParams.leftMargin = (int) (x - mDeltaX);
                        wallParams.width = (int) (mDownWidthWall + mDownLeftMargin - wallParams.leftMargin);
                    } else if (view.getId() == mIvWallMoveTop.getId()) {
                        if (y > mMinY) {
                            y = mMinY;
                        } else if (y < mMaxY) {
                            y = mMaxY;
                        }
                        wallParams.topMargin = (int) (y - mDeltaY);
                        wallParams.height = (int) (mDownHeightWall + mDownTopMargin - wallParams.topMargin);
                    } else if (view.getId() == mIvWallMoveRight.getId()) {
                        // Right-edge handles use the tighter of the screen bound and the size
                        // limit as their upper bound; the left margin stays fixed and only the
                        // width grows with the finger.
                        maxX = Math.min(maxX, mMaxX);
                        if (x < mMinX) {
                            x = mMinX;
                        } else if (x > maxX) {
                            x = maxX;
                        }
                        wallParams.width = (int) (mDownWidthWall - mDownLeftMargin + (x - mDeltaX));
                    } else if (view.getId() == mIvWallMoveBottom.getId()) {
                        maxY = Math.min(maxY, mMaxY);
                        if (y < mMinY) {
                            y = mMinY;
                        } else if (y > maxY) {
                            y = maxY;
                        }
                        wallParams.height = (int) (mDownHeightWall - mDownTopMargin + (y - mDeltaY));
                    } else if (view.getId() == mIvWallMoveLeftTop.getId()) {
                        if (x > mMinX) {
                            x = mMinX;
                        } else if (x < mMaxX) {
                            x = mMaxX;
                        }

                        if (y > mMinY) {
                            y = mMinY;
                        } else if (y < mMaxY) {
                            y = mMaxY;
                        }

                        wallParams.leftMargin = (int) (x - mDeltaX);
                        wallParams.width = (int) (mDownWidthWall + mDownLeftMargin - wallParams.leftMargin);

                        wallParams.topMargin = (int) (y - mDeltaY);
                        wallParams.height = (int) (mDownHeightWall + mDownTopMargin - wallParams.topMargin);
                    } else if (view.getId() == mIvWallMoveLeftBottom.getId()) {
                        maxY = Math.min(maxY, mMaxY);
                        if (x > mMinX) {
                            x = mMinX;
                        } else if (x < mMaxX) {
                            x = mMaxX;
                        }

                        if (y < mMinY) {
                            y = mMinY;
                        } else if (y > maxY) {
                            y = maxY;
                        }

                        wallParams.leftMargin = (int) (x - mDeltaX);
                        wallParams.width = (int) (mDownWidthWall + mDownLeftMargin - wallParams.leftMargin);
                        wallParams.height = (int) (mDownHeightWall - mDownTopMargin + (y - mDeltaY));
                    } else if (view.getId() == mIvWallMoveTopRight.getId()) {
                        maxX = Math.min(maxX, mMaxX);
                        if (x < mMinX) {
                            x = mMinX;
                        } else if (x > maxX) {
                            x = maxX;
                        }

                        if (y > mMinY) {
                            y = mMinY;
                        } else if (y < mMaxY) {
                            y = mMaxY;
                        }

                        wallParams.topMargin = (int) (y - mDeltaY);
                        wallParams.height = (int) (mDownHeightWall + mDownTopMargin - wallParams.topMargin);

                        wallParams.width = (int) (mDownWidthWall - mDownLeftMargin + (x - mDeltaX));
                    } else if (view.getId() == mIvWallMoveRightBottom.getId()) {
                        maxX = Math.min(maxX, mMaxX);
                        maxY = Math.min(maxY, mMaxY);

                        if (x < mMinX) {
                            x = mMinX;
                        } else if (x > maxX) {
                            x = maxX;
                        }

                        if (y < mMinY) {
                            y = mMinY;
                        } else if (y > maxY) {
                            y = maxY;
                        }

                        wallParams.width = (int) (mDownWidthWall - mDownLeftMargin + (x - mDeltaX));
                        wallParams.height = (int) (mDownHeightWall - mDownTopMargin + (y - mDeltaY));
                    }

                    // The wall shadow follows the live rectangle with the same half-image padding
                    // used in resizeWall.
                    int widthShadow = getView().findViewById(R.id.iv_wall_shadow_lt).getLayoutParams().width;
                    int heightShadow = getView().findViewById(R.id.iv_wall_shadow_lt).getLayoutParams().height;
                    LayoutParams layoutWallShadowParams = (LayoutParams) mLayoutWallShadow.getLayoutParams();
                    layoutWallShadowParams.width = wallParams.width + widthShadow;
                    layoutWallShadowParams.height = wallParams.height + heightShadow;
                    layoutWallShadowParams.leftMargin = wallParams.leftMargin - widthShadow / 2;
                    layoutWallShadowParams.topMargin = wallParams.topMargin - heightShadow / 2;
                    mLayoutWallShadow.setLayoutParams(layoutWallShadowParams);

                    // When the finger is clamped to a limit, the real size is set to that limit
                    // exactly, so pixel rounding cannot show 1.99 for 2. Otherwise it is
                    // proportional: 1200 px, where 1000 px meant 5 m, gives 6 m.
                    if (x == mMinX) mMoveWidthRealWall = MIN_WIDTH;
                    else if (x == mMaxX) mMoveWidthRealWall = MAX_SIZE;
                    else mMoveWidthRealWall = (float) wallParams.width / mDownWidthWall * mDownWidthRealWall;

                    if (y == mMinY) mMoveHeightRealWall = MIN_HEIGHT;
                    else if (y == mMaxY) mMoveHeightRealWall = MAX_SIZE;
                    else mMoveHeightRealWall = (float) wallParams.height / mDownHeightWall * mDownHeightRealWall;

                    // The edge handles' params are changed in place; the setLayoutParams calls on
                    // their sibling labels and corners below request the layout that applies them.
                    LayoutParams leftParams = (LayoutParams) mIvWallMoveLeft.getLayoutParams();
                    leftParams.setMargins((int) (wallParams.leftMargin - leftParams.width / 2f), (int) (wallParams.topMargin + (wallParams.height - leftParams.height) / 2f), 0, 0);

                    LayoutParams topParams = (LayoutParams) mIvWallMoveTop.getLayoutParams();
                    topParams.setMargins((int) (wallParams.leftMargin + (wallParams.width - topParams.width) / 2f), (int) (wallParams.topMargin - topParams.height / 2f), 0, 0);

                    LayoutParams rightParams = (LayoutParams) mIvWallMoveRight.getLayoutParams();
                    rightParams.setMargins((int) (wallParams.leftMargin + wallParams.width - rightParams.width / 2f), (int) (wallParams.topMargin + (wallParams.height - rightParams.height) / 2f), 0, 0);

                    LayoutParams bottomParams = (LayoutParams) mIvWallMoveBottom.getLayoutParams();
                    bottomParams.setMargins((int) (wallParams.leftMargin + (wallParams.width - bottomParams.width) / 2f), (int) (wallParams.topMargin + wallParams.height - bottomParams.height / 2f), 0, 0);

                    LayoutParams leftTextParams = (LayoutParams) mTvWallLeft.getLayoutParams();
                    leftTextParams.setMargins(leftParams.leftMargin - leftTextParams.width, (int) (wallParams.topMargin + (wallParams.height - leftTextParams.height) / 2f), 0, 0);
                    mTvWallLeft.setLayoutParams(leftTextParams);

                    LayoutParams topTextParams = (LayoutParams) mTvWallTop.getLayoutParams();
                    topTextParams.setMargins((int) (wallParams.leftMargin + (wallParams.width - topTextParams.width) / 2f), topParams.topMargin - topTextParams.height, 0, 0);
                    mTvWallTop.setLayoutParams(topTextParams);

                    LayoutParams rightTextParams = (LayoutParams) mTvWallRight.getLayoutParams();
                    rightTextParams.setMargins(rightParams.leftMargin + rightParams.width, (int) (wallParams.topMargin + (wallParams.height - rightTextParams.height) / 2f), 0, 0);
                    mTvWallRight.setLayoutParams(rightTextParams);

                    LayoutParams bottomTextParams = (LayoutParams) mTvWallBottom.getLayoutParams();
                    bottomTextParams.setMargins((int) (wallParams.leftMargin + (wallParams.width - bottomTextParams.width) / 2f), bottomParams.topMargin + bottomParams.height, 0, 0);
                    mTvWallBottom.setLayoutParams(bottomTextParams);

                    LayoutParams leftTopParams = (LayoutParams) mIvWallMoveLeftTop.getLayoutParams();
                    leftTopParams.setMargins((int) (wallParams.leftMargin - leftTopParams.width / 2f), (int) (wallParams.topMargin - leftTopParams.height / 2f), 0, 0);
                    mIvWallMoveLeftTop.setLayoutParams(leftTopParams);

                    LayoutParams leftBottomParams = (LayoutParams) mIvWallMoveLeftBottom.getLayoutParams();
                    leftBottomParams.setMargins((int) (wallParams.leftMargin - leftBottomParams.width / 2f), (int) (wallParams.topMargin + wallParams.height - leftBottomParams.height / 2f), 0, 0);
                    mIvWallMoveLeftBottom.setLayoutParams(leftBottomParams);

                    LayoutParams topRightParams = (LayoutParams) mIvWallMoveTopRight.getLayoutParams();
                    topRightParams.setMargins((int) (wallParams.leftMargin + wallParams.width - topRightParams.width / 2f), (int) (wallParams.topMargin - topRightParams.height / 2f), 0, 0);
                    mIvWallMoveTopRight.setLayoutParams(topRightParams);

                    LayoutParams rightBottomParams = (LayoutParams) mIvWallMoveRightBottom.getLayoutParams();
                    rightBottomParams.setMargins((int) (wallParams.leftMargin + wallParams.width - rightBottomParams.width / 2f), (int) (wallParams.topMargin + wallParams.height - rightBottomParams.height / 2f), 0, 0);
                    mIvWallMoveRightBottom.setLayoutParams(rightBottomParams);

                    // Uses the same small-rectangle rule as resizeWall, except that the corner
                    // being dragged stays visible so the handle under the finger does not
                    // disappear.
                    if (wallParams.width < topParams.width + leftTopParams.width || wallParams.height < leftParams.height + leftTopParams.height) {
                        mIvWallMoveLeftTop.setVisibility(view.getId() == mIvWallMoveLeftTop.getId() ? View.VISIBLE : View.INVISIBLE);
                        mIvWallMoveLeftBottom.setVisibility(view.getId() == mIvWallMoveLeftBottom.getId() ? View.VISIBLE : View.INVISIBLE);
                        mIvWallMoveTopRight.setVisibility(view.getId() == mIvWallMoveTopRight.getId() ? View.VISIBLE : View.INVISIBLE);
                        mIvWallMoveRightBottom.setVisibility(view.getId() == mIvWallMoveRightBottom.getId() ? View.VISIBLE : View.INVISIBLE);
                    } else {
                        mIvWallMoveLeftTop.setVisibility(View.VISIBLE);
                        mIvWallMoveLeftBottom.setVisibility(View.VISIBLE);
                        mIvWallMoveTopRight.setVisibility(View.VISIBLE);
                        mIvWallMoveRightBottom.setVisibility(View.VISIBLE);
                    }
                    mIvWallMoveLeftTop.setAlpha(mIvWallMoveLeftTop.getVisibility() == View.VISIBLE ? 1 : 0);
                    mIvWallMoveLeftBottom.setAlpha(mIvWallMoveLeftBottom.getVisibility() == View.VISIBLE ? 1 : 0);
                    mIvWallMoveTopRight.setAlpha(mIvWallMoveTopRight.getVisibility() == View.VISIBLE ? 1 : 0);
                    mIvWallMoveRightBottom.setAlpha(mIvWallMoveRightBottom.getVisibility() == View.VISIBLE ? 1 : 0);

                    // Called with the live size so the counts shrink as the wall shrinks. Counts
                    // lowered here are not restored if the drag then grows the wall again.
                    setPanelSize(mMoveWidthRealWall, mMoveHeightRealWall);

                    // Both branches round the live size to two decimals, and that rounded value is
                    // the one stored on UP; the unit changes only the conversion and the suffix.
                    if (getMainActivity().isFeet()) {
                        mMoveWidthRealWall = Math.round(mMoveWidthRealWall * 100) / 100f;
                        mMoveHeightRealWall = Math.round(mMoveHeightRealWall * 100) / 100f;
                        mEdWidth.setText(formatD(Util.convertMeterToFeet(mMoveWidthRealWall)));
                        mEdHeight.setText(formatD(Util.convertMeterToFeet(mMoveHeightRealWall)));
                        mTvWallLeft.setText(formatD(Util.convertMeterToFeet(mMoveHeightRealWall)) + "ft");
                        mTvWallTop.setText(formatD(Util.convertMeterToFeet(mMoveWidthRealWall)) + "ft");
                        mTvWallRight.setText(formatD(Util.convertMeterToFeet(mMoveHeightRealWall)) + "ft");
                        mTvWallBottom.setText(formatD(Util.convertMeterToFeet(mMoveWidthRealWall)) + "ft");
                    } else {
                        mMoveWidthRealWall = Math.round(mMoveWidthRealWall * 100) / 100f;
                        mMoveHeightRealWall = Math.round(mMoveHeightRealWall * 100) / 100f;
                        mEdWidth.setText(formatD(mMoveWidthRealWall));
                        mEdHeight.setText(formatD(mMoveHeightRealWall));
                        mTvWallLeft.setText(formatD(mMoveHeightRealWall) + "m");
                        mTvWallTop.setText(formatD(mMoveWidthRealWall) + "m");
                        mTvWallRight.setText(formatD(mMoveHeightRealWall) + "m");
                        mTvWallBottom.setText(formatD(mMoveWidthRealWall) + "m");
                    }

                    mBtnWidthMinus.setEnabled(mMoveWidthRealWall != MIN_SIZE_COL);
                    mBtnWidthPlus.setEnabled(mMoveWidthRealWall != MAX_SIZE);
                    mBtnHeightMinus.setEnabled(mMoveHeightRealWall != MIN_SIZE_ROW);
                    mBtnHeightPlus.setEnabled(mMoveHeightRealWall != MAX_SIZE);

                    if(App.selectedLedSub == null) {
                        // Uses the pixels-per-meter scale from the last fit (mEndWidthWall over
                        // the stored width), which is the scale at which the dragged rectangle is
                        // also drawn. The panel keeps its real proportion to the wall during the
                        // drag.
                        panelParams.width = (int) (getMainActivity().getRealPanelWidth() * getMainActivity().getPanelColumns() * mEndWidthWall / getMainActivity().getRealWallWidth());
                        panelParams.height = (int) ((getMainActivity().getRealPanelHeight() * getMainActivity().getPanelRows()) * mEndHeightWall / getMainActivity().getRealWallHeight());
                    } else {
                        if(getMainActivity().isVertical()) {
                            panelParams.width = (int) (getMainActivity().getRealPanelWidth() * getMainActivity().getPanelColumns() * mEndWidthWall / getMainActivity().getRealWallWidth());
                            panelParams.height = (int) ((getMainActivity().getRealPanelHeight() * getMainActivity().getPanelRows() + getMainActivity().getRealSubPanelWidth() * (getMainActivity().getSubCountPanel1() + getMainActivity().getSubCountPanel2()))  * mEndHeightWall / getMainActivity().getRealWallHeight());
                        } else {
                            panelParams.width = (int) ((getMainActivity().getRealPanelWidth() * getMainActivity().getPanelColumns() + getMainActivity().getRealSubPanelWidth() * (getMainActivity().getSubCountPanel1() + getMainActivity().getSubCountPanel2())) * mEndWidthWall / getMainActivity().getRealWallWidth());
                            panelParams.height = (int) ((getMainActivity().getRealPanelHeight() * getMainActivity().getPanelRows()) * mEndHeightWall / getMainActivity().getRealWallHeight());
                        }
                    }

                    mLayoutPanel.setLayoutParams(panelParams);
                    // The panel is centred in the live wall rectangle rather than on the screen,
                    // since the rectangle moves off-centre while an edge is dragged.
                    panelParams.setMargins((int) (wallParams.leftMargin + wallParams.width / 2f - panelParams.width / 2f), (int) (wallParams.topMargin + wallParams.height / 2f - panelParams.height / 2f), 0, 0);
                    mLayoutPanel.setLayoutParams(panelParams);

                    float margin = getMainActivity().getRealSubPanelWidth() * mEndWidthWall / getMainActivity().getRealWallWidth();
                    mDrawPanel.setScreenSet(panelParams, getMainActivity().getPanelColumns(), getMainActivity().getPanelRows(), getMainActivity().isVertical(), margin, getMainActivity().getSubCountPanel1(), getMainActivity().getSubCountPanel2(), getMainActivity().isVideoWall());
                    break;

                case MotionEvent.ACTION_UP:
                    // The drag event is logged before the guard, so it is sent even for an UP that
                    // has no recorded DOWN.
                    App.getInstance().sendAnalyticsEvent((getMainActivity().isVideoWall() ? "Videowall" : "LED") + "_DefineWallSize", "Mouse_Dra@btn", "");
                    view.setPressed(false);
                    if (mDownWidthWall == 0 || mDownHeightWall == 0) {
                        break;
                    }

                    // The live size, already clamped and rounded, is stored, and resizeWall then
                    // animates the dragged rectangle into the fitted, centred box.
                    getMainActivity().setRealWallWidth(mMoveWidthRealWall);
                    getMainActivity().setRealWallHeight(mMoveHeightRealWall);
                    resizeWall(true);
                    break;
            }

            // Every event is consumed so that this handle keeps receiving MOVE and UP for the
            // whole gesture.
            return true;
        }
    }
}
