/*
 * Draws dimension markers around two rectangles given as RelativeLayout margins and sizes, named
 * light and dark. setGradation rebuilds five Paths, and onDraw strokes each with its own Paint,
 * three of them dashed. For each rectangle, short solid ticks sit in a column left of light and in
 * a row above light, dashed leaders run from those ticks to the rectangle's edges, and a solid
 * line through the tick midpoints spans its height and width. When App.selectedLedSub is non-null
 * and selectVertical is positive, one red dashed leader also marks the boundary of a selected sub
 * panel inside dark.
 */
package com.samsung.configurator.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.samsung.configurator.App;
import com.samsung.configurator.R;
import com.samsung.configurator.util.Util;

public class DrawSizeLineView extends View {
    private Path mPathFullLight, mPathFullDark, mPathDottedLight, mPathDottedDark, mPathDottedRed;
    private Paint mPaintFullLight, mPaintFullDark, mPaintDottedLight, mPaintDottedDark, mPaintDottedRed;
    private Context mContext;
    private float GRADATION_FULL_LENTH, GRADATION_LENTH;

    public DrawSizeLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public DrawSizeLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        init();
    }

    public DrawSizeLineView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    private void init() {
        // Tick geometry is read once from dimension resources, in pixels. GRADATION_FULL_LENTH is
        // how far the tick column and row sit out from light's left and top edges, and
        // GRADATION_LENTH is the length of each tick.
        GRADATION_FULL_LENTH = mContext.getResources().getDimension(R.dimen.gradation_full_lenth);
        GRADATION_LENTH = mContext.getResources().getDimension(R.dimen.gradation_lenth);

        mPaintFullLight = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintFullLight.setStrokeWidth(mContext.getResources().getDimension(R.dimen.gradation_width));
        mPaintFullLight.setStyle(Paint.Style.STROKE);
        mPaintFullLight.setColor(Color.parseColor("#BABABA"));

        mPaintFullDark = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintFullDark.setStrokeWidth(mContext.getResources().getDimension(R.dimen.gradation_width));
        mPaintFullDark.setStyle(Paint.Style.STROKE);
        mPaintFullDark.setColor(Color.parseColor("#666666"));

        // One dash-and-gap pattern is shared by the three dashed paints; phase 0 starts each path
        // with a dash.
        DashPathEffect dashed = new DashPathEffect(new float[]{getResources().getDimension(R.dimen.gradation_dotted_line), getResources().getDimension(R.dimen.gradation_dotted_padding)}, 0);

        mPaintDottedLight = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintDottedLight.setStrokeWidth(mContext.getResources().getDimension(R.dimen.gradation_width));
        mPaintDottedLight.setStyle(Paint.Style.STROKE);
        mPaintDottedLight.setColor(Color.parseColor("#BABABA"));
        mPaintDottedLight.setPathEffect(dashed);

        mPaintDottedDark = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintDottedDark.setStrokeWidth(mContext.getResources().getDimension(R.dimen.gradation_width));
        mPaintDottedDark.setStyle(Paint.Style.STROKE);
        mPaintDottedDark.setColor(Color.parseColor("#666666"));
        mPaintDottedDark.setPathEffect(dashed);

        mPaintDottedRed = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintDottedRed.setStrokeWidth(mContext.getResources().getDimension(R.dimen.gradation_width));
        mPaintDottedRed.setStyle(Paint.Style.STROKE);
        mPaintDottedRed.setColor(Color.parseColor("#E94F52"));
        mPaintDottedRed.setPathEffect(dashed);

        mPathFullLight = new Path();
        mPathFullDark = new Path();
        mPathDottedLight = new Path();
        mPathDottedDark = new Path();
        mPathDottedRed = new Path();

    }

    /**
     * Markers only: selectVertical 0 skips the red selection line.
     */
    public void setGradation(RelativeLayout.LayoutParams light, RelativeLayout.LayoutParams dark) {
        setGradation(light, dark, false, 0, 0);
    }

    public void setGradation(RelativeLayout.LayoutParams light, RelativeLayout.LayoutParams dark, boolean isVertical, int selectedPanel, float selectVertical) {
        // All paths are cleared so each call replaces the markers; onDraw only replays what the
        // latest call built.
        mPathFullLight.reset();
        mPathFullDark.reset();
        mPathDottedLight.reset();
        mPathDottedDark.reset();
        mPathDottedRed.reset();

        //Light top
        mPathFullLight.moveTo(light.leftMargin - GRADATION_FULL_LENTH, light.topMargin);
        // Each tick runs GRADATION_LENTH pixels from leftMargin - GRADATION_FULL_LENTH. The dashed
        // leader starts 4 dp back inside the tick, so the solid and dashed parts overlap instead
        // of leaving a gap, and it ends at the rectangle's left edge. With leftMargin 200, full
        // length 60 and tick 30, the tick spans x 140 to 170 and the leader runs from 170 minus 4
        // dp to 200.
        mPathFullLight.lineTo(light.leftMargin - GRADATION_FULL_LENTH + GRADATION_LENTH, light.topMargin);
        mPathDottedLight.moveTo(light.leftMargin - GRADATION_FULL_LENTH + GRADATION_LENTH - Util.convertDpToPixel(mContext, 4), light.topMargin);
        mPathDottedLight.lineTo(light.leftMargin, light.topMargin);
        //Light bottom
        mPathFullLight.moveTo(light.leftMargin - GRADATION_FULL_LENTH, light.topMargin + light.height);
        mPathFullLight.lineTo(light.leftMargin - GRADATION_FULL_LENTH + GRADATION_LENTH, light.topMargin + light.height);
        mPathDottedLight.moveTo(light.leftMargin - GRADATION_FULL_LENTH + GRADATION_LENTH - Util.convertDpToPixel(mContext, 4), light.topMargin + light.height);
        mPathDottedLight.lineTo(light.leftMargin, light.topMargin + light.height);
        //Dark top
        mPathFullDark.moveTo(light.leftMargin - GRADATION_FULL_LENTH, dark.topMargin);
        // Dark ticks use light.leftMargin as their x anchor, so both rectangles' ticks line up in
        // one column; only the y comes from dark, and the leader runs to dark.leftMargin.
        mPathFullDark.lineTo(light.leftMargin - GRADATION_FULL_LENTH + GRADATION_LENTH, dark.topMargin);
        mPathDottedDark.moveTo(light.leftMargin - GRADATION_FULL_LENTH + GRADATION_LENTH - Util.convertDpToPixel(mContext, 4), dark.topMargin);
        mPathDottedDark.lineTo(dark.leftMargin, dark.topMargin);
        //Dark bottom
        mPathFullDark.moveTo(light.leftMargin - GRADATION_FULL_LENTH, dark.topMargin + dark.height);
        mPathFullDark.lineTo(light.leftMargin - GRADATION_FULL_LENTH + GRADATION_LENTH, dark.topMargin + dark.height);
        mPathDottedDark.moveTo(light.leftMargin - GRADATION_FULL_LENTH + GRADATION_LENTH - Util.convertDpToPixel(mContext, 4), dark.topMargin + dark.height);
        mPathDottedDark.lineTo(dark.leftMargin, dark.topMargin + dark.height);
        //Light mid
        mPathFullLight.moveTo(light.leftMargin - GRADATION_FULL_LENTH + GRADATION_LENTH / 2, light.topMargin);
        // This vertical size line sits at the tick midpoint, GRADATION_LENTH / 2 in from the tick
        // start, and spans light's full height.
        mPathFullLight.lineTo(light.leftMargin - GRADATION_FULL_LENTH + GRADATION_LENTH / 2, light.topMargin + light.height);
        //Dark mid
        mPathFullDark.moveTo(light.leftMargin - GRADATION_FULL_LENTH + GRADATION_LENTH / 2, dark.topMargin);
        mPathFullDark.lineTo(light.leftMargin - GRADATION_FULL_LENTH + GRADATION_LENTH / 2, dark.topMargin + dark.height);

        //left
        mPathFullLight.moveTo(light.leftMargin, light.topMargin - GRADATION_FULL_LENTH);
        // The same scheme is turned sideways above the rectangles: vertical ticks at each side
        // edge start GRADATION_FULL_LENTH above light.topMargin, and dashed leaders drop to the
        // rectangle's top.
        mPathFullLight.lineTo(light.leftMargin, light.topMargin - GRADATION_FULL_LENTH + GRADATION_LENTH);
        mPathDottedLight.moveTo(light.leftMargin, light.topMargin - GRADATION_FULL_LENTH + GRADATION_LENTH - Util.convertDpToPixel(mContext, 4));
        mPathDottedLight.lineTo(light.leftMargin, light.topMargin);
        //right
        mPathFullLight.moveTo(light.leftMargin + light.width, light.topMargin - GRADATION_FULL_LENTH);
        mPathFullLight.lineTo(light.leftMargin + light.width, light.topMargin - GRADATION_FULL_LENTH + GRADATION_LENTH);
        mPathDottedLight.moveTo(light.leftMargin + light.width, light.topMargin - GRADATION_FULL_LENTH + GRADATION_LENTH - Util.convertDpToPixel(mContext, 4));
        mPathDottedLight.lineTo(light.leftMargin + light.width, light.topMargin);
        //top-left
        mPathFullDark.moveTo(dark.leftMargin, light.topMargin - GRADATION_FULL_LENTH);
        // Dark's side ticks share light's top anchor so both sets of ticks align in one row; their
        // leaders end at dark.topMargin.
        mPathFullDark.lineTo(dark.leftMargin, light.topMargin - GRADATION_FULL_LENTH + GRADATION_LENTH);
        mPathDottedDark.moveTo(dark.leftMargin, light.topMargin - GRADATION_FULL_LENTH + GRADATION_LENTH - Util.convertDpToPixel(mContext, 4));
        mPathDottedDark.lineTo(dark.leftMargin, dark.topMargin);
        //top-right
        mPathFullDark.moveTo(dark.leftMargin + dark.width, light.topMargin - GRADATION_FULL_LENTH);
        mPathFullDark.lineTo(dark.leftMargin + dark.width, light.topMargin - GRADATION_FULL_LENTH + GRADATION_LENTH);
        mPathDottedDark.moveTo(dark.leftMargin + dark.width, light.topMargin - GRADATION_FULL_LENTH + GRADATION_LENTH - Util.convertDpToPixel(mContext, 4));
        mPathDottedDark.lineTo(dark.leftMargin + dark.width, dark.topMargin);
        //Light mid horizontal
        mPathFullLight.moveTo(light.leftMargin, light.topMargin - GRADATION_FULL_LENTH + GRADATION_LENTH / 2);
        // Horizontal counterpart of the mid lines, spanning each rectangle's width at the
        // tick-midpoint height.
        mPathFullLight.lineTo(light.leftMargin + light.width, light.topMargin - GRADATION_FULL_LENTH + GRADATION_LENTH / 2);
        //Dark mid horizontal
        mPathFullDark.moveTo(dark.leftMargin, light.topMargin - GRADATION_FULL_LENTH + GRADATION_LENTH / 2);
        mPathFullDark.lineTo(dark.leftMargin + dark.width, light.topMargin - GRADATION_FULL_LENTH + GRADATION_LENTH / 2);

        // The red leader starts from the same tick column or row as the grey leaders, so it reads
        // as one more leader.
        if (App.selectedLedSub != null) {
            float selectedMarginLeft = 0, selectedMarginTop = 0, selectedMarginRight = 0, selectedMarginBottom = 0;

            if (selectVertical > 0) {
                // selectVertical is measured from dark's leading edge for SUB_1 and from its
                // trailing edge for SUB_2. In vertical mode the line runs horizontally from the
                // tick column to dark's left edge; otherwise it runs vertically from the tick row
                // down to dark's top. With dark.topMargin 100, height 400 and selectVertical 50,
                // SUB_1 gives y 150 and SUB_2 gives y 450 plus the red stroke width.
                if (selectedPanel == MainActivity.SELECTED_PANEL_SUB_1) {
                    if (isVertical) {
                        selectedMarginLeft = light.leftMargin - GRADATION_FULL_LENTH + GRADATION_LENTH - Util.convertDpToPixel(mContext, 4);
                        selectedMarginTop = dark.topMargin + selectVertical;
                        selectedMarginRight = dark.leftMargin;
                        selectedMarginBottom = dark.topMargin + selectVertical;
                    } else {
                        selectedMarginLeft = dark.leftMargin + selectVertical;
                        selectedMarginTop = light.topMargin - GRADATION_FULL_LENTH + GRADATION_LENTH - Util.convertDpToPixel(mContext, 4);
                        selectedMarginRight = dark.leftMargin + selectVertical;
                        selectedMarginBottom = dark.topMargin;
                    }
                } else if (selectedPanel == MainActivity.SELECTED_PANEL_SUB_2) {
                    if (isVertical) {
                        selectedMarginLeft = light.leftMargin - GRADATION_FULL_LENTH + GRADATION_LENTH - Util.convertDpToPixel(mContext, 4);
                        selectedMarginTop = dark.topMargin + dark.height - selectVertical + mPaintDottedRed.getStrokeWidth();
                        selectedMarginRight = dark.leftMargin;
                        selectedMarginBottom = dark.topMargin + dark.height - selectVertical + mPaintDottedRed.getStrokeWidth();
                    } else {
                        selectedMarginLeft = dark.leftMargin + dark.width - selectVertical + mPaintDottedRed.getStrokeWidth();
                        selectedMarginTop = light.topMargin - GRADATION_FULL_LENTH + GRADATION_LENTH - Util.convertDpToPixel(mContext, 4);
                        selectedMarginRight = dark.leftMargin + dark.width - selectVertical + mPaintDottedRed.getStrokeWidth();
                        selectedMarginBottom = dark.topMargin;
                    }
                }

                // Any other selectedPanel leaves all four values at 0, so the path is a
                // zero-length segment at the origin.
                mPathDottedRed.moveTo(selectedMarginLeft, selectedMarginTop);
                mPathDottedRed.lineTo(selectedMarginRight, selectedMarginBottom);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each path is stroked with its matching paint, and red is drawn last so it lies over the
        // grey leaders.
        canvas.drawPath(mPathFullLight, mPaintFullLight);
        canvas.drawPath(mPathDottedLight, mPaintDottedLight);
        canvas.drawPath(mPathFullDark, mPaintFullDark);
        canvas.drawPath(mPathDottedDark, mPaintDottedDark);
        canvas.drawPath(mPathDottedRed, mPaintDottedRed);
    }
}
