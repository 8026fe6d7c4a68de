/*
 * Draws a flat ceiling and floor in perspective around the video wall surface, as two filled
 * trapezoids above and below a rectangle given by layout margins and size. setGradation builds
 * both paths from that rectangle and from the window's visible display frame. onDraw then paints
 * them with the two gray paints created in init. Nothing is shown until setGradation has run, and
 * nothing here calls invalidate, so redrawing after new paths depends on the caller.
 */
package com.samsung.configurator.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.samsung.configurator.util.Util;

public class DrawVideoWallBackgroundView extends View
{
    // Horizontal spread per vertical pixel of the floor and ceiling perspective lines
    private static final float RATE = 1.3214285F;

    private Paint mPaintTop;
    private Paint mPaintBottom;
    private Path mPathTop;
    private Path mPathBottom;

    private Context mContext;

    public DrawVideoWallBackgroundView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public DrawVideoWallBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public DrawVideoWallBackgroundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    /**
     * Both paints fill and also stroke a 1dp outline, which slightly widens each shape's edges.
     */
    private void init(){

        mPaintTop = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintTop.setStrokeWidth(Util.convertDpToPixel(mContext, 1.0F));
        mPaintTop.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaintTop.setColor(Color.parseColor("#E4E4E4"));

        mPaintBottom = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintBottom.setStrokeWidth(Util.convertDpToPixel(mContext, 1.0F));
        mPaintBottom.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaintBottom.setColor(Color.parseColor("#D8D8D8"));

        mPathTop = new Path();
        mPathBottom = new Path();
    }

    public void setGradation(RelativeLayout.LayoutParams videoWallSurfaceViewParams){

        // Resetting first makes each call replace the shapes instead of appending new contours to
        // the old ones.
        mPathTop.reset();
        mPathBottom.reset();

        Rect visibleFrame = new Rect();
        // Only visibleFrame.bottom is used, as the lower edge the floor reaches.
        getWindowVisibleDisplayFrame(visibleFrame);

        // The ceiling runs from the rectangle's top edge up to y=0 and widens by topMargin*RATE on
        // each side. Example: leftMargin 100, width 400, topMargin 56 gives about 74, so the top
        // edge spans roughly 26 to 574.
        mPathTop.moveTo(videoWallSurfaceViewParams.leftMargin, videoWallSurfaceViewParams.topMargin);
        mPathTop.lineTo(videoWallSurfaceViewParams.leftMargin + videoWallSurfaceViewParams.width, videoWallSurfaceViewParams.topMargin);
        mPathTop.lineTo(videoWallSurfaceViewParams.leftMargin + videoWallSurfaceViewParams.width + videoWallSurfaceViewParams.topMargin * RATE, 0);
        mPathTop.lineTo(videoWallSurfaceViewParams.leftMargin - videoWallSurfaceViewParams.topMargin * RATE, 0);
        mPathTop.lineTo(videoWallSurfaceViewParams.leftMargin, videoWallSurfaceViewParams.topMargin);
        mPathTop.close();

        // The floor runs from the rectangle's bottom edge down to the visible frame's bottom,
        // widened by the remaining height times RATE. Example: topMargin 56, height 300, bottom
        // 800 leaves 444, so each side spreads about 587.
        mPathBottom.moveTo(videoWallSurfaceViewParams.leftMargin, videoWallSurfaceViewParams.topMargin + videoWallSurfaceViewParams.height);
        mPathBottom.lineTo(videoWallSurfaceViewParams.leftMargin + videoWallSurfaceViewParams.width, videoWallSurfaceViewParams.topMargin + videoWallSurfaceViewParams.height);
        mPathBottom.lineTo(videoWallSurfaceViewParams.leftMargin + videoWallSurfaceViewParams.width + (visibleFrame.bottom - (videoWallSurfaceViewParams.topMargin + videoWallSurfaceViewParams.height)) * RATE, visibleFrame.bottom);
        mPathBottom.lineTo(videoWallSurfaceViewParams.leftMargin - (visibleFrame.bottom - (videoWallSurfaceViewParams.topMargin + videoWallSurfaceViewParams.height)) * RATE, visibleFrame.bottom);
        mPathBottom.lineTo(videoWallSurfaceViewParams.leftMargin, videoWallSurfaceViewParams.topMargin + videoWallSurfaceViewParams.height);
        mPathBottom.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(mPathTop, mPaintTop);
        canvas.drawPath(mPathBottom, mPaintBottom);
    }
}
