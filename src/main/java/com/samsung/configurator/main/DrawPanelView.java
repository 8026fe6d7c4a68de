/*
 * Draws a scaled preview of a tiled display as a grid. setScreenSet turns a pixel size, column and
 * row counts, and optional strip and guide settings into four Paths, a list of label positions and
 * the Paint styles for them; onDraw only replays what the last call stored. When
 * App.selectedLedSub is non-null, strips marginVertical thick are taken off the top and bottom (or
 * left and right) edges, the main grid fills what remains, and one of the three areas is outlined
 * as selected. Until setScreenSet runs the Paths are empty, so nothing is drawn.
 */
package com.samsung.configurator.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.content.res.ResourcesCompat;

import com.samsung.configurator.App;
import com.samsung.configurator.R;

import java.util.ArrayList;

public class DrawPanelView extends View {

    private Paint mPaintIn, mPaintOut, mPaintGuide, mPaintText, mPaintSelect;
    private Path mPathIn, mPathOut, mPathGuide, mPathSelect;
    private String mText;
    private Context mContext;
    /**
     * Left and baseline coordinates, one pair per guide block, at which onDraw writes mText;
     * cleared on every setScreenSet call.
     */
    private ArrayList<Float[]> mArrayTextPosition;
    private int mSelectedPanel = 0;

    public DrawPanelView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public DrawPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public DrawPanelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    private void init() {
        mPaintIn = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintIn.setStyle(Paint.Style.STROKE);

        mPaintOut = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintOut.setStyle(Paint.Style.STROKE);

        mPaintGuide = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintGuide.setStyle(Paint.Style.STROKE);

        mPaintText = new Paint(Paint.ANTI_ALIAS_FLAG);

        mPaintSelect = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintSelect.setStyle(Paint.Style.STROKE);

        mPathIn = new Path();
        mPathOut = new Path();
        mPathGuide = new Path();
        mPathSelect = new Path();

        mArrayTextPosition = new ArrayList<>();
    }

    /**
     * Plain-grid overload: mod and phiModGuide of 0 give no guide lines, the empty name gives no
     * labels, and selected panel 0 is passed through.
     */
    public void setScreenSet(RelativeLayout.LayoutParams pixel, int column, int row, boolean isVertical, float marginVertical, int selectedTopVertical, int selectedBottomVertical, boolean isLed) {
        setScreenSet(pixel, column, row, isVertical, marginVertical, selectedTopVertical, selectedBottomVertical, isLed, 0, 0, "", 0);
    }

    /**
     * Every path and the label list are reset below, so each call replaces the previous drawing
     * instead of adding to it.
     */
    public void setScreenSet(RelativeLayout.LayoutParams pixel, int column, int row, boolean isVertical, float marginVertical, int selectedTopVertical, int selectedBottomVertical, boolean isLed, int mod, int phiModGuide, String name, int selectedPanel) {
        mSelectedPanel = selectedPanel;

        float margin = 0;

        mText = name;
        mArrayTextPosition.clear();

        // LED screens get the thicker dimension-based inner line; other screens get a one-pixel
        // translucent line.
        mPaintIn.setStrokeWidth(isLed ? mContext.getResources().getDimensionPixelSize(R.dimen.panel_line_in) : 1);
        mPaintIn.setColor(Color.parseColor(isLed ? "#101010" : "#A0888888"));

        mPaintOut.setStrokeWidth(mContext.getResources().getDimensionPixelSize(R.dimen.panel_line_out));
        mPaintOut.setColor(Color.parseColor("#101010"));

        mPaintGuide.setStrokeWidth(1);
        mPaintGuide.setColor(Color.parseColor("#ffffff"));

        mPaintText.setColor(Color.parseColor("#ffffff"));
        mPaintText.setTextSize(mContext.getResources().getDimensionPixelSize(R.dimen.panel_guide_text_size));
        mPaintText.setTypeface(ResourcesCompat.getFont(mContext, R.font.samsung_one_400c));
        mPaintText.setTextAlign(Paint.Align.LEFT);

        mPaintSelect.setStrokeWidth(mContext.getResources().getDimensionPixelSize(R.dimen.panel_line_out));
        mPaintSelect.setColor(Color.parseColor("#E94F52"));

        mPathIn.reset();
        mPathOut.reset();
        mPathGuide.reset();
        mPathSelect.reset();

        // Per-cell size in pixels: a 1000-pixel width and 10 columns give columns 100 wide.
        float columnWidth = pixel.width * 1000f / column / 1000f;
        float rowWidth = pixel.height * 1000f / row / 1000f;

        // Strip lines are drawn inward from each edge: selectedTopVertical + 1 lines from the
        // start and selectedBottomVertical + 1 from the end, so a count of 0 still draws the edge
        // itself.
        if (App.selectedLedSub != null) {
            if (isVertical) {
                for (int i = 0; i <= selectedTopVertical; i++) {
                    mPathIn.moveTo(0, i * marginVertical);
                    mPathIn.lineTo(pixel.width, i * marginVertical);
                }

                for (int i = 0; i <= selectedBottomVertical; i++) {
                    mPathIn.moveTo(0, pixel.height - i * marginVertical);
                    mPathIn.lineTo(pixel.width, pixel.height - i * marginVertical);
                }

                // The rows then share only the height left between the strips, so the cell height
                // shrinks to fit.
                float rowRemain = pixel.height - ((selectedTopVertical + selectedBottomVertical) * marginVertical);
                rowWidth = rowRemain * 1000 / row / 1000;
            } else {
                for (int i = 0; i <= selectedTopVertical; i++) {
                    mPathIn.moveTo(i * marginVertical, 0);
                    mPathIn.lineTo(i * marginVertical, pixel.height);
                }

                for (int i = 0; i <= selectedBottomVertical; i++) {
                    mPathIn.moveTo(pixel.width - i * marginVertical, 0);
                    mPathIn.lineTo(pixel.width - i * marginVertical, pixel.height);
                }

                // With width 1000, 10 columns, one strip per side and marginVertical 50,
                // columnRemain is 900 and each column is 90, so the column lines below land at 50,
                // 140, ..., 950.
                float columnRemain = pixel.width - ((selectedTopVertical + selectedBottomVertical) * marginVertical);
                columnWidth = columnRemain * 1000 / column / 1000;
            }
        }

        // column + 1 lines close both edges. In horizontal mode each line is shifted right past
        // the leading strip by selectedTopVertical * marginVertical; in vertical mode the row
        // lines are shifted down instead.
        for (int i = 0; i <= column; i++) {
            mPathIn.moveTo(i * columnWidth + (isVertical ? 0 : (selectedTopVertical * marginVertical)), 0);
            mPathIn.lineTo(i * columnWidth + (isVertical ? 0 : (selectedTopVertical * marginVertical)), pixel.height);

            // Every mod-th column line also gets a guide segment that covers only whole groups of
            // phiModGuide rows; for example, 7 rows with phiModGuide 3 give a guide 6 rows long.
            if (mod > 0 && i % mod == 0) {
                mPathGuide.moveTo(i * columnWidth + (isVertical ? 0 : (selectedTopVertical * marginVertical)), isVertical ? (selectedTopVertical * marginVertical) : 0);
                mPathGuide.lineTo(i * columnWidth + (isVertical ? 0 : (selectedTopVertical * marginVertical)), isVertical ? (selectedTopVertical * marginVertical) + (phiModGuide * rowWidth * (row / phiModGuide)) : (phiModGuide * rowWidth * (row / phiModGuide)));
            }
        }

        for (int i = 0; i <= row; i++) {
            mPathIn.moveTo(0, i * rowWidth + (isVertical ? (selectedTopVertical * marginVertical) : 0));
            mPathIn.lineTo(pixel.width, i * rowWidth + (isVertical ? (selectedTopVertical * marginVertical) : 0));

            // Row guides mirror this and span mod * (column / mod) columns, so leftover columns
            // outside a full group get no guide.
            if (phiModGuide > 0 && i % phiModGuide == 0) {
                mPathGuide.moveTo(isVertical ? 0 : (selectedTopVertical * marginVertical), i * rowWidth + (isVertical ? (selectedTopVertical * marginVertical) : 0));
                mPathGuide.lineTo((isVertical ? 0 : (selectedTopVertical * marginVertical)) + (mod * columnWidth * (column / mod)), i * rowWidth + (isVertical ? (selectedTopVertical * marginVertical) : 0));

            }
        }

        // One label goes at the top-left of each full mod-by-phiModGuide block. This happens only
        // when a block is larger in both directions than the text plus a margin on each side;
        // otherwise no label is drawn anywhere.
        if (!TextUtils.isEmpty(mText)) {
            float textWidth = mPaintText.measureText(mText);
            float textHeight = mPaintText.getFontSpacing();

            margin = mContext.getResources().getDimensionPixelSize(R.dimen.panel_guide_text_margin);

            textWidth += margin * 2;
            textHeight += margin * 2;
            if ((mod * columnWidth) > textWidth && (phiModGuide * rowWidth) > textHeight) {
                for (int i = 0; i < (mod > 0 ? column / mod : 0); i++) {
                    for (int j = 0; j < (phiModGuide > 0 ? row / phiModGuide : 0); j++) {
                        // The y value is a text baseline, so the text size is added to the top
                        // margin to keep the glyphs inside the block.
                        mArrayTextPosition.add(new Float[]{i * columnWidth * mod + (isVertical ? 0 : (selectedTopVertical * marginVertical)) + mContext.getResources().getDimensionPixelSize(R.dimen.panel_guide_text_margin), j * rowWidth * phiModGuide + (isVertical ? (selectedTopVertical * marginVertical) : 0) + mContext.getResources().getDimensionPixelSize(R.dimen.panel_guide_text_margin) + mContext.getResources().getDimensionPixelSize(R.dimen.panel_guide_text_size)});
                    }
                }
            }
        }

        // The border is inset by half its stroke width so the whole stroke stays inside the view.
        // Starting at x 0 rather than at the inset lets the top edge cover the corner where the
        // last segment ends.
        float strokeWidth = mPaintOut.getStrokeWidth() / 2;
        mPathOut.moveTo(0, strokeWidth);
        mPathOut.lineTo(pixel.width - strokeWidth, strokeWidth);
        mPathOut.lineTo(pixel.width - strokeWidth, pixel.height - strokeWidth);
        mPathOut.lineTo(strokeWidth, pixel.height - strokeWidth);
        mPathOut.lineTo(strokeWidth, strokeWidth);

        // The main area lies between the strips, sub 1 is the leading strip and sub 2 the trailing
        // one, and each rectangle is inset by half the selection stroke.
        if (App.selectedLedSub != null) {
            strokeWidth = mPaintSelect.getStrokeWidth() / 2;

            float left = 0, top = 0, right = 0, bottom = 0;

            if (mSelectedPanel == MainActivity.SELECTED_PANEL_MAIN) {
                left = (isVertical ? 0 : (selectedTopVertical * marginVertical)) + strokeWidth;
                top = (isVertical ? (selectedTopVertical * marginVertical) : 0) + strokeWidth;

                right = pixel.width - (isVertical ? 0 : (selectedBottomVertical * marginVertical)) - strokeWidth;
                bottom = pixel.height - (isVertical ? (selectedBottomVertical * marginVertical) : 0) - strokeWidth;
            } else if (mSelectedPanel == MainActivity.SELECTED_PANEL_SUB_1 && selectedTopVertical > 0) {
                right = (isVertical ? pixel.width : (selectedTopVertical * marginVertical)) - strokeWidth;
                bottom = (isVertical ? (selectedTopVertical * marginVertical) : pixel.height) - strokeWidth;

                left = top = strokeWidth;
            } else if (mSelectedPanel == MainActivity.SELECTED_PANEL_SUB_2 && selectedBottomVertical > 0) {
                left = (isVertical ? 0 : pixel.width - (selectedBottomVertical * marginVertical)) + strokeWidth;
                top = (isVertical ? pixel.height - (selectedBottomVertical * marginVertical) : 0) + strokeWidth;

                right = pixel.width - strokeWidth;
                bottom = pixel.height - strokeWidth;
            }

            // Starting half a stroke left of the corner fills the join that the open path would
            // otherwise leave at the top-left.
            mPathSelect.moveTo(left - strokeWidth, top);
            mPathSelect.lineTo(right, top);
            mPathSelect.lineTo(right, bottom);
            mPathSelect.lineTo(left, bottom);
            mPathSelect.lineTo(left, top);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn back to front: grid, guides, border, selection outline, and then the labels on
        // top.
        canvas.drawPath(mPathIn, mPaintIn);
        canvas.drawPath(mPathGuide, mPaintGuide);
        canvas.drawPath(mPathOut, mPaintOut);
        canvas.drawPath(mPathSelect, mPaintSelect);

        for (int i = 0; i < mArrayTextPosition.size(); i++) {
            canvas.drawText(mText, mArrayTextPosition.get(i)[0], mArrayTextPosition.get(i)[1], mPaintText);
        }
    }
}
