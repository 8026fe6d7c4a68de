package com.samsung.configurator.main;

import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.samsung.configurator.App;
import com.samsung.configurator.R;
import java.util.Arrays;

public class MainFragment extends Fragment {

    private RelativeLayout mLayoutWall;
    private RelativeLayout mLayoutPanel;
    private EditText mEdColumns;
    private EditText mEdRows;
    private EditText mEdSubCount1;
    private EditText mEdSubCount2;
    private ImageButton mBtnColumnsPlus;
    private ImageButton mBtnColumnsMinus;
    private ImageButton mBtnRowsPlus;
    private ImageButton mBtnRowsMinus;
    private ImageButton mBtnSubCount1Plus;
    private ImageButton mBtnSubCount1Minus;
    private ImageButton mBtnSubCount2Plus;
    private ImageButton mBtnSubCount2Minus;
    private ImageButton mBtnTab169;
    private ImageButton mBtnTab219;
    private float mScreenWidth, mScreenHeight;
    private ImageView mIvWoman;
    private ImageView mIvBuilding;
    private float mDisplayWidth;
    private float mDisplayHeight;
    private TextView mTvImageHeight;

    private float REAL_HEIGHT_WOMAN;
    private float REAL_HEIGHT_BUIDING;
    private float STANDARD_HEIGHT_WOMAN;
    private float STANDARD_HEIGHT_BUILDING;

    private int MAX_COLUMNS;
    private int MAX_ROWS;
    private int MAX_COUNT_SUB_PANEL;

    private int WIDTH_IMAGE_WOMAN;
    private int HEIGHT_IMAGE_WOMAN;
    private int WIDTH_IMAGE_BUILDING;
    private int HEIGHT_IMAGE_BUILDING;

    private RelativeLayout.LayoutParams mParmamStandardWall;
    private LinearLayout mLayoutLedWallLine;
    private LinearLayout mLayoutWallShadow;
    private LinearLayout mLedBg;
    private DrawVideoWallBackgroundView mVideoWallBg;
    private DrawSizeLineView mDrawSizeLineView;
    private RelativeLayout mLayoutAddSubPanel1;
    private RelativeLayout mLayoutAddSubPanel2;
    private ImageView mIvAddSubPanel1;
    private ImageView mIvAddSubPanel2;
    private int mSelectedPanel;

    private void initStandardWomanHeight() {
        float height;
        // The woman and building reference heights are derived from the standard wall's usable
        // height. Their size on screen then depends only on the standard box.
        float ratio = (float) mParmamStandardWall.height / mParmamStandardWall.width;
        // If the box is flatter than 3:5 (height/width of 0.6 or less), its full height is used.
        // Otherwise the height is capped at 3/5 of the width. For example, a 1000x800 box gives
        // 600.
        if (0.6f >= ratio) {
            height = mParmamStandardWall.height;
        } else {
            height = (int) (mParmamStandardWall.width * 3f / 5f);
        }
        // The chosen height is treated as 3 real units. For example, with height 600 and a real
        // woman height of 1.7, the result is 1.7 × 600 / 3 = 340 px.
        STANDARD_HEIGHT_WOMAN = REAL_HEIGHT_WOMAN * height / 3f;
        STANDARD_HEIGHT_BUILDING = REAL_HEIGHT_BUIDING * height / 3f;
    }

    /**
     * LED Display 의 치수 를 변경시 처리부분
     */
    private void renewDisplay() {
        //================================================================================================================================
        // STEP 1 : REAL_WALL(실측 Wall) 비율 유지 하며 화면 에 보여질 Wall영역 을 설정함
        //================================================================================================================================
        float real_wall_width = getMainActivity().getRealWallWidth();
        float real_wall_height = getMainActivity().getRealWallHeight();

        LayoutParams mLayoutWallParams = (LayoutParams) mLayoutWall.getLayoutParams();
        LayoutParams mLayoutPanelParams = (LayoutParams) mLayoutPanel.getLayoutParams();

        // real_wall_height / real_wall_width -> wall 비율 ( (세로길이)/(가로길이), 작을수록 가로가 길고 클수록 세로가 긴 모양이다.)

        if (real_wall_height / real_wall_width >= (float) mParmamStandardWall.height / mParmamStandardWall.width) {
            // mLayoutWall의 비율이 기준보다 세로 비율이 크거나 같은 경우, 즉 Wall의 모양이 세로방향으로 길쭉한 모양인 경우 ( 이때 R.id.layout_wall 의 세로 사이즈가 고정이 된다.)
            // width 를 실측길이 등비율로 다시 설정
            mLayoutWallParams.width =
                    (int) (real_wall_width * mParmamStandardWall.height / real_wall_height);
            mLayoutWallParams.height = mParmamStandardWall.height;
        } else {
            // mLayoutWall의 비율이 기준보다 세로 비율이 작은 경우, 즉 Wall의 모양이 가로방향으로 길쭉한 모양인 경우 ( R.id.layout_wall 의 가로 사이즈가 고정이 된다.)
            mLayoutWallParams.height = (int) (real_wall_height * mParmamStandardWall.width / real_wall_width); // layout height : width = Wall height : width
            mLayoutWallParams.width = mParmamStandardWall.width;
        }

        //실측값 Wall 치수를 따라가게 하나, 실측값을 건드리지는 않는다.

        // 설정된 최대사각형 범위내에서 그 시작점을 설정한다.
        mLayoutWallParams.leftMargin = (int) ((mDisplayWidth - mLayoutWallParams.width) / 2);
        mLayoutWallParams.topMargin = (int) ((mDisplayHeight - mLayoutWallParams.height) / 2);

        //================================================================================================================================
        // STEP 2 : REAL_WALL(실측 Wall) 비율에서의 LED Display Panel 의 치수를 설정하고 화면에 보여질 LED Display 영역 을 설정함
        //================================================================================================================================
        // 실측한 치수와의 비율을 맞추며 치수 적용
        // mLayoutWallParams.width는 LED가 담겨질 최대사각형의 너비를 의미함.
        if (App.selectedLedSub == null) {
            // LED Display Panel 이 설정된 mLayoutWallParams 의 화면비율기준으로 가로 크기 를 정의
            mLayoutPanelParams.width = (int) ((getMainActivity().getRealPanelWidth() * getMainActivity().getPanelColumns()) *
                    mLayoutWallParams.width / getMainActivity().getRealWallWidth()); // Panel 갯수 까지 곱헤준 전체가로크기) x (최대 가로비율)
            mLayoutPanelParams.height = (int) ((getMainActivity().getRealPanelHeight() * getMainActivity().getPanelRows()) *
                    mLayoutWallParams.height / getMainActivity().getRealWallHeight());
        } else if (getMainActivity().isVertical()) {
            // 위와 동일
            mLayoutPanelParams.width = (int) ((getMainActivity().getRealPanelWidth() * getMainActivity().getPanelColumns()) *
                    mLayoutWallParams.width / getMainActivity().getRealWallWidth());
            // 서브 LED가 수직방향이면, 세로 길이에 서브 패널 길이(서브갯수 * 서브가로크기)를 더함
            mLayoutPanelParams.height = (int) ((getMainActivity().getRealPanelHeight() * getMainActivity().getPanelRows()
                    + getMainActivity().getRealSubPanelWidth() * (getMainActivity().getSubCountPanel1() + getMainActivity().getSubCountPanel2())) *
                    mLayoutWallParams.height / getMainActivity().getRealWallHeight());
        } else {
            // 서브 LED가 수직방향이 아니면, 가로 길이에 서브 패널 길이(서브갯수 * 서브가로크기)를 더함
            mLayoutPanelParams.width = (int) ((getMainActivity().getRealPanelWidth() * getMainActivity().getPanelColumns()
                    + getMainActivity().getRealSubPanelWidth() * (getMainActivity().getSubCountPanel1() + getMainActivity().getSubCountPanel2())) *
                    mLayoutWallParams.width / getMainActivity().getRealWallWidth());
            mLayoutPanelParams.height = (int) ((getMainActivity().getRealPanelHeight() * getMainActivity().getPanelRows()) *
                    mLayoutWallParams.height / getMainActivity().getRealWallHeight());
        }

        // 설정된 화면비율모양을 갖는 mLayoutWallParams 범위내에서 화면비율을 계산해서 Panel 위치 설정
        // Panel 의 시작 좌표설정
        float panelPosX = mLayoutWallParams.leftMargin + getMainActivity().getRealPanelPosX() * mLayoutWallParams.width / getMainActivity().getRealWallWidth();
        float panelPosY = mLayoutWallParams.topMargin + getMainActivity().getRealPanelPosY() * mLayoutWallParams.height / getMainActivity().getRealWallHeight();
        mLayoutPanelParams.leftMargin = (int) panelPosX;
        mLayoutPanelParams.topMargin = (int) panelPosY;

        if (App.selectedLedSub == null) {
            mLayoutAddSubPanel1.setVisibility(View.GONE);
            mLayoutAddSubPanel2.setVisibility(View.GONE);
        } else {
            mLayoutAddSubPanel1.setVisibility(View.VISIBLE);
            mLayoutAddSubPanel2.setVisibility(View.VISIBLE);
            LayoutParams params1 = (LayoutParams) mLayoutAddSubPanel1.getLayoutParams();
            LayoutParams params2 = (LayoutParams) mLayoutAddSubPanel2.getLayoutParams();
            // Sub panel 1 fills the gap from the wall edge to the panel's near edge, and sub panel
            // 2 fills the gap from the panel's far edge to the opposite wall edge. These sizes
            // come from integer pixel margins, so they can be zero, or negative from rounding.
            if (getMainActivity().isVertical()) {
                params1.leftMargin = mLayoutPanelParams.leftMargin;
                params1.topMargin = mLayoutWallParams.topMargin;
                params1.width = mLayoutPanelParams.width;
                params1.height = mLayoutPanelParams.topMargin - mLayoutWallParams.topMargin;

                params2.leftMargin = mLayoutPanelParams.leftMargin;
                params2.topMargin = mLayoutPanelParams.topMargin + mLayoutPanelParams.height;
                params2.width = mLayoutPanelParams.width;
                params2.height = mLayoutWallParams.height + mLayoutWallParams.topMargin - mLayoutPanelParams.topMargin - mLayoutPanelParams.height;
            } else {
                // Panel 의 왼쪽
                params1.leftMargin = mLayoutWallParams.leftMargin;
                params1.topMargin = mLayoutPanelParams.topMargin;
                params1.width = mLayoutPanelParams.leftMargin - params1.leftMargin;
                params1.height = mLayoutPanelParams.height;

                // Panel 의 오른쪽
                params2.leftMargin = mLayoutPanelParams.leftMargin + mLayoutPanelParams.width;
                params2.topMargin = mLayoutPanelParams.topMargin;
                params2.width = mLayoutWallParams.width + mLayoutWallParams.leftMargin - mLayoutPanelParams.leftMargin - mLayoutPanelParams.width;
                params2.height = mLayoutPanelParams.height;
            }
            mLayoutAddSubPanel1.setLayoutParams(params1);
            mLayoutAddSubPanel2.setLayoutParams(params2);
            // The add icon is shown only when its intrinsic size fits inside its gap, so it is
            // never clipped. Both drawables must be set, or getDrawable() returns null here.
            mIvAddSubPanel1.setVisibility(((mIvAddSubPanel1.getDrawable().getIntrinsicWidth() <= params1.width)
                    && mIvAddSubPanel1.getDrawable().getIntrinsicHeight() <= params1.height) ? View.VISIBLE : View.INVISIBLE);
            mIvAddSubPanel2.setVisibility(((mIvAddSubPanel2.getDrawable().getIntrinsicWidth() <= params2.width)
                    && mIvAddSubPanel2.getDrawable().getIntrinsicHeight() <= params2.height) ? View.VISIBLE : View.INVISIBLE);
        }

        //================================================================================================================================
        // STEP 3 : LED Display 옆의 여자/빌딩 크기 와 위치 설정
        //================================================================================================================================

        LayoutParams params_iv_woman = (LayoutParams) mIvWoman.getLayoutParams();
        float iv_woman_height = REAL_HEIGHT_WOMAN * mLayoutWallParams.height / getMainActivity().getRealWallHeight();
        params_iv_woman.width = (int) (WIDTH_IMAGE_WOMAN * iv_woman_height / HEIGHT_IMAGE_WOMAN);
        params_iv_woman.height = (int) iv_woman_height;

        LayoutParams params_iv_building = (LayoutParams) mIvBuilding.getLayoutParams();
        float iv_building_height = REAL_HEIGHT_BUIDING * mLayoutWallParams.height / getMainActivity().getRealWallHeight();
        params_iv_building.width = (int) (WIDTH_IMAGE_BUILDING * iv_building_height / HEIGHT_IMAGE_BUILDING);
        params_iv_building.height = (int) iv_building_height;

        // Ratio of the current figure height to its height at the standard wall. For example, if
        // the figure is drawn at half its standard height, the rate is 0.5, and every dimen offset
        // is halved.
        float height_rate_woman = iv_woman_height / STANDARD_HEIGHT_WOMAN;
        float height_rate_building = iv_building_height / STANDARD_HEIGHT_BUILDING;

        if (getMainActivity().isVideoWall()) {
            // Video wall mode places the woman inside the wall's bottom-right corner. The dimen
            // offsets are scaled by height_rate_woman so they shrink and grow with the figure.
            params_iv_woman.leftMargin = (int) (mLayoutWallParams.leftMargin + mLayoutWallParams.width - params_iv_woman.width - getResources().getDimension(R.dimen.woman_videowall_left) * height_rate_woman);
            params_iv_woman.topMargin = (int) (mLayoutWallParams.topMargin + mLayoutWallParams.height - params_iv_woman.height + getResources().getDimension(R.dimen.woman_videowall_top) * height_rate_woman);
        } else {
            params_iv_woman.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params_iv_woman.leftMargin = (int) (mLayoutWallParams.leftMargin + mLayoutWallParams.width + getResources().getDimension(R.dimen.woman_led_left) * height_rate_woman);
            params_iv_woman.bottomMargin = (int) (getView().findViewById(R.id.iv_led_bottom).getLayoutParams().height - getResources().getDimension(R.dimen.woman_led_top) * height_rate_woman);

            params_iv_building.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params_iv_building.leftMargin = (int) (mLayoutWallParams.leftMargin + mLayoutWallParams.width + getResources().getDimension(R.dimen.building_led_left) * height_rate_building);
            params_iv_building.bottomMargin = (int) (getView().findViewById(R.id.iv_led_bottom).getLayoutParams().height - getResources().getDimension(R.dimen.building_led_top) * height_rate_building);

            // 60 is compared against the real wall size in its own units. Above it, the building
            // replaces the woman as the scale figure, so a large wall still gets a reference
            // object.
            boolean isOverHeightLimit = getMainActivity().getRealWallWidth() > 60 || getMainActivity().getRealWallHeight() > 60;
            if (isOverHeightLimit) {
                mIvWoman.setVisibility(View.INVISIBLE); //숨김 처리
                mIvBuilding.setVisibility(View.VISIBLE); //표출 처리
                mTvImageHeight.setText("* Building 30m");
            } else {
                mIvWoman.setVisibility(View.VISIBLE); //표출 처리
                mIvBuilding.setVisibility(View.INVISIBLE); //숨김 처리
                mTvImageHeight.setText("* Woman 170cm");

                // The woman is hidden when her image would run past the screen's right edge or
                // above the screen height plus the bottom tab. The caption is cleared with her so
                // the label never describes a missing figure.
                if ((params_iv_woman.leftMargin + params_iv_woman.width) > mScreenWidth
                        || (params_iv_woman.bottomMargin + params_iv_woman.height) > (mScreenHeight + getResources().getDimensionPixelSize(R.dimen.height_bottom_tab))) {
                    mIvWoman.setVisibility(View.INVISIBLE); //숨김 처리
                    mTvImageHeight.setText("");
                }
            }
        }

        //================================================================================================================================
        // STEP 4 : 최종적으로 설정된 LED Display 의 치수점선을 화면에 보여줌
        //================================================================================================================================
        mLayoutPanel.setLayoutParams(mLayoutPanelParams);
        // This is the panel's layout params re-read after being set. It is passed as the panel
        // rectangle, despite the name.
        LayoutParams mWallParams = (LayoutParams) mLayoutPanel.getLayoutParams();
        if (App.selectedLedSub == null) {
            mDrawSizeLineView.setGradation(mLayoutWallParams, mWallParams);
        } else {
            // A value of -1 means no sub panel length to annotate. This happens when the selected
            // panel is not 20 or 21, or when the selected sub panel count is zero. The -1 is still
            // scaled to pixels before being passed on.
            float subTotalSize = -1;
            // 20 : 첫번째 서브 패널, 21 : 두번째 서브 패널
            if (mSelectedPanel == 20 && getMainActivity().getSubCountPanel1() > 0) {
                subTotalSize = getMainActivity().getRealSubPanelWidth() * getMainActivity().getSubCountPanel1();
            } else if (mSelectedPanel == 21 && getMainActivity().getSubCountPanel2() > 0) {
                subTotalSize = getMainActivity().getRealSubPanelWidth() * getMainActivity().getSubCountPanel2();
            }
            mDrawSizeLineView.setGradation(mLayoutWallParams, mWallParams, getMainActivity().isVertical(), mSelectedPanel,
                    subTotalSize * (mLayoutWallParams.width / getMainActivity().getRealWallWidth()));
        }
        mDrawSizeLineView.invalidate();


        //================================================================================================================================
        // STEP 5 : 최종적으로 설정된 [Column Height]-[Row Width] 의 수치값을 표시해줌
        //================================================================================================================================
        {
            // The panel counts as centred only when its real position equals exactly half of the
            // leftover wall length on each axis. This is an exact float comparison, so any
            // rounding in the stored position breaks the match.
            float w = ((getMainActivity().getRealWallWidth() - (getMainActivity().getRealPanelWidth() * getMainActivity().getPanelColumns())) / 2);
            float h = ((getMainActivity().getRealWallHeight() - (getMainActivity().getRealPanelHeight() * getMainActivity().getPanelRows())) / 2);
            setSizeText(getMainActivity().getRealPanelPosX() == w && getMainActivity().getRealPanelPosY() == h);
        }

        // Takes the IW panel-size picker branch only for LED (not video wall) products whose name
        // starts with "IW", ends with "R" and has no "-". Every other product falls through to the
        // free column/row editors below.
        boolean selectPanelSize = !getMainActivity().isVideoWall() && App.selectedLed.PRODUCT_NAME.startsWith("IW")
                && !App.selectedLed.PRODUCT_NAME.contains("-")
                && App.selectedLed.PRODUCT_NAME.endsWith("R");

        if (selectPanelSize) {
            //IW Led 의 패널 사이즈 선택창 표시
            int cols = getMainActivity().getPanelColumns();
            int rows = getMainActivity().getPanelRows();
            boolean is16 = Arrays.asList(MainActivity.SIZE_IWR_16_9).contains(cols + "x" + rows);
            boolean is21 = Arrays.asList(MainActivity.SIZE_IWR_21_9).contains(cols + "x" + rows);
            //16 - 9 or 21 - 9 인식
            if (is16 || is21) {
                //현재 사이즈가 16:9 or 21:9 이면..그 정보를 가져옴
                is16 = Arrays.asList(MainActivity.SIZE_IWR_16_9).contains(cols + "x" + rows);
            } else {
                //is16, is21 모두 false 인 경우 기본값을 설정한다.
                String[] size16_9split = MainActivity.SIZE_IWR_16_9[0].split("x");
                // The current cols x rows is in neither preset list, so it is forced to the first
                // 16:9 entry. Each entry must be "<cols>x<rows>", or the split and parseInt throw.
                // This changes the activity's panel counts after the layout above was already
                // computed from the old counts.
                getMainActivity().setPanelColumns(Integer.parseInt(size16_9split[0]));
                getMainActivity().setPanelRows(Integer.parseInt(size16_9split[1]));
                is16 = true;
            }

            getMainActivity().setSelect169(is16);
            mBtnTab169.setSelected(is16);
            mBtnTab219.setSelected(!is16);

            getView().findViewById(R.id.layout_tab_16_9).setVisibility(is16 ? View.VISIBLE : View.GONE);
            getView().findViewById(R.id.layout_tab_21_9).setVisibility(is16 ? View.GONE : View.VISIBLE);

            String[] size_iwr = getMainActivity().isSelect169() ?
                    MainActivity.SIZE_IWR_16_9 : MainActivity.SIZE_IWR_21_9;

            String type = getMainActivity().isSelect169() ? "16_9_" : "21_9_";
            int col = getMainActivity().getPanelColumns();
            int row = getMainActivity().getPanelRows();

            for (String s : size_iwr) {
                // Button ids are looked up by name as "btn_count_" + "16_9_" or "21_9_" + the size
                // string. Each preset string must have a matching id in the layout, or
                // findViewById returns null and setSelected throws.
                int btn_id = getResources().getIdentifier("btn_count_" + type + s, "id", getActivity().getPackageName());
                getView().findViewById(btn_id).setSelected(s.equals(col + "x" + row));
            }
        } else {
            mEdColumns.setText(String.valueOf(getMainActivity().getPanelColumns()));
            mEdRows.setText(String.valueOf(getMainActivity().getPanelRows()));
            if (App.selectedLedSub != null) {
                mEdSubCount1.setText(String.valueOf(getMainActivity().getSubCountPanel1()));
                mEdSubCount2.setText(String.valueOf(getMainActivity().getSubCountPanel2()));
            }

            // The maxima are how many whole panels fit in the real wall. Along the sub panel axis,
            // the space taken by the other kind of panel is subtracted first. The int cast
            // truncates, so partial panels never count.
            if (App.selectedLedSub == null) {
                MAX_COLUMNS = (int) (getMainActivity().getRealWallWidth() / getMainActivity().getRealPanelWidth());
                MAX_ROWS = (int) (getMainActivity().getRealWallHeight() / getMainActivity().getRealPanelHeight());
                MAX_COUNT_SUB_PANEL = 0;
            } else if (getMainActivity().isVertical()) {
                MAX_COLUMNS = (int) (getMainActivity().getRealWallWidth() / getMainActivity().getRealPanelWidth());
                MAX_ROWS = (int) ((getMainActivity().getRealWallHeight() -
                        (getMainActivity().getRealSubPanelWidth() * (getMainActivity().getSubCountPanel1() + getMainActivity().getSubCountPanel2()))) /
                        getMainActivity().getRealPanelHeight());

                MAX_COUNT_SUB_PANEL = (int) ((getMainActivity().getRealWallHeight() - getMainActivity().getRealPanelHeight() * getMainActivity().getPanelRows())
                        / getMainActivity().getRealSubPanelWidth());
            } else {
                MAX_COLUMNS = (int) ((getMainActivity().getRealWallWidth() - getMainActivity().getRealSubPanelWidth() * (getMainActivity().getSubCountPanel1() + getMainActivity().getSubCountPanel2()))
                        / getMainActivity().getRealPanelWidth());
                MAX_ROWS = (int) (getMainActivity().getRealWallHeight() / getMainActivity().getRealPanelHeight());

                MAX_COUNT_SUB_PANEL = (int) ((getMainActivity().getRealWallWidth() - getMainActivity().getRealPanelWidth() * getMainActivity().getPanelColumns())
                        / getMainActivity().getRealSubPanelWidth());
            }

            // When the sub panel capacity is exactly used up, the add slots are hidden. This
            // overrides the VISIBLE setting from the layout step above.
            if (MAX_COUNT_SUB_PANEL - getMainActivity().getSubCountPanel1() - getMainActivity().getSubCountPanel2() == 0) {
                mLayoutAddSubPanel1.setVisibility(View.GONE);
                mLayoutAddSubPanel2.setVisibility(View.GONE);
            }

            // MINUS 버튼 설정
            mBtnColumnsMinus.setEnabled(getMainActivity().getPanelColumns() != 1);
            mBtnRowsMinus.setEnabled(getMainActivity().getPanelRows() != 1);

            // PLUS 버튼 설정
            mBtnRowsPlus.setEnabled(getMainActivity().getPanelRows() != MAX_ROWS);
            mBtnColumnsPlus.setEnabled(getMainActivity().getPanelColumns() != MAX_COLUMNS);

            mBtnSubCount1Minus.setEnabled(getMainActivity().getSubCountPanel1() > 0);
            // Both sub panel plus buttons share one capacity. Each is enabled only while the
            // combined count is below MAX_COUNT_SUB_PANEL.
            mBtnSubCount1Plus.setEnabled((getMainActivity().getSubCountPanel1() + getMainActivity().getSubCountPanel2()) < MAX_COUNT_SUB_PANEL);

            mBtnSubCount2Minus.setEnabled(getMainActivity().getSubCountPanel2() > 0);
            mBtnSubCount2Plus.setEnabled(!((getMainActivity().getSubCountPanel1() + getMainActivity().getSubCountPanel2()) >= MAX_COUNT_SUB_PANEL));
        }

        showPanelLine(false);

        // The top-left shadow image's size sets how far the shadow extends past the wall on each
        // side.
        int toWallMarginLeft = getView().findViewById(R.id.iv_wall_shadow_lt).getLayoutParams().width;
        int toWallMarginTop = getView().findViewById(R.id.iv_wall_shadow_lt).getLayoutParams().height;

        //================================================================================================================================
        // STEP 6 : Wall 그림자 사이즈 조정
        //================================================================================================================================
        {
            LayoutParams wallShadowParams = (LayoutParams) mLayoutWallShadow.getLayoutParams();
            wallShadowParams.width = mLayoutWallParams.width + (toWallMarginLeft * 2); //그림자 크기만큼 양쪽으로 확대
            wallShadowParams.height = mLayoutWallParams.height + (toWallMarginTop * 2); //위와 동일
            wallShadowParams.leftMargin = mLayoutWallParams.leftMargin - toWallMarginLeft;
            wallShadowParams.topMargin = mLayoutWallParams.topMargin - toWallMarginTop;
            mLayoutWallShadow.setLayoutParams(wallShadowParams);
        }

        //================================================================================================================================
        // STEP 7 : Video Wall / LED 에 따른 배경 설정
        //================================================================================================================================
        if (getMainActivity().isVideoWall()) {
            mLayoutLedWallLine.setVisibility(View.GONE);
            mLedBg.setVisibility(View.GONE);
            mVideoWallBg.setVisibility(View.VISIBLE);
            mVideoWallBg.setGradation(mLayoutWallParams);
            mVideoWallBg.invalidate();
            mLayoutWall.setBackgroundColor(Color.WHITE);
        } else {
            mVideoWallBg.setVisibility(View.GONE);
            mLedBg.setVisibility(View.VISIBLE);
            mLayoutLedWallLine.setVisibility(View.VISIBLE);

            mLayoutWall.setBackgroundColor(Color.parseColor("#A9A8A8"));
            LayoutParams linePrams = (LayoutParams) mLayoutLedWallLine.getLayoutParams();
            linePrams.width = mLayoutWallParams.width;
            // The LED wall line spans the wall width, and its height equals the wall's top margin,
            // so it fills the strip above the wall.
            linePrams.height = mLayoutWallParams.topMargin;
            linePrams.leftMargin = mLayoutWallParams.leftMargin;
            mLayoutLedWallLine.setLayoutParams(linePrams);
        }
    }
}
