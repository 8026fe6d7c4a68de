package com.samsung.configurator.main;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.fragment.app.Fragment;
import com.samsung.configurator.App;
import com.samsung.configurator.R;
import com.samsung.configurator.common.CustomDialog;

public class MainFragment extends Fragment {

    private int MAX_COLUMNS;
    private int MAX_ROWS;
    private int MAX_COUNT_SUB_PANEL;

    private RelativeLayout mLayoutWall;
    private RelativeLayout mLayoutPanel;
    private LinearLayout mLayoutWallShadow;
    private LinearLayout mLayoutPanelShadow;

    private RelativeLayout mLayoutMenu;

    private EditText mEdColumns;
    private EditText mEdRows;
    private EditText mEdSubCount1;
    private EditText mEdSubCount2;

    private ImageButton mBtnColumnsMinus;
    private ImageButton mBtnColumnsPlus;
    private ImageButton mBtnRowsMinus;
    private ImageButton mBtnRowsPlus;

    private ImageButton mBtnSubCount1Minus;
    private ImageButton mBtnSubCount1Plus;
    private ImageButton mBtnSubCount2Minus;
    private ImageButton mBtnSubCount2Plus;

    private ImageButton mBtnTab169;
    private ImageButton mBtnTab219;

    private DrawPanelView mDrawPanel;

    private int rowHd;
    private int colHd;

    private int mSelectedPanel;
    private boolean isShowingFloatMenu;

    /**
     * The lookup is repeated and any id absent from the current view is ignored.
     */
    private void showHideButton(int id, int visibility) {
        if(getView().findViewById(id) != null)
            getView().findViewById(id).setVisibility(visibility);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Codes 101, 102 and 103 come from the floating menu for the wall, the video wall panel
        // and the panel. Each result either applies the chosen page or, when the menu was
        // dismissed with data, reopens the menu at the new target.
        switch (requestCode) {
            case 101: // Wall
                mLayoutWallShadow.setVisibility(View.INVISIBLE);
                mLayoutPanelShadow.setVisibility(View.INVISIBLE);
                isShowingFloatMenu = false;
                if (resultCode == Activity.RESULT_OK) {
                    int menu = data.getIntExtra("MENU", -1);
                    getMainActivity().setPage(menu);
                } else {
                    if (data != null) {
                        isShowingFloatMenu = true;
                        String type = data.getStringExtra("TYPE");
                        int x = data.getIntExtra("X", -1);
                        int y = data.getIntExtra("Y", -1);

                        // "W" targets the wall, and any other value targets the panel. Only the
                        // matching shadow is shown.
                        mLayoutWallShadow.setVisibility(type.equals("W") ? View.VISIBLE : View.INVISIBLE);
                        mLayoutPanelShadow.setVisibility(type.equals("W") ? View.INVISIBLE : View.VISIBLE);

                        RelativeLayout.LayoutParams lpWall = (RelativeLayout.LayoutParams) mLayoutWall.getLayoutParams();
                        RelativeLayout.LayoutParams lpPanel = (RelativeLayout.LayoutParams) mLayoutPanel.getLayoutParams();

                        int widthShadow = getView().findViewById(R.id.iv_panel_shadow_lt).getLayoutParams().width;
                        int heightShadow = getView().findViewById(R.id.iv_panel_shadow_lt).getLayoutParams().height;

                        // The panel shadow is the panel grown by one corner-image size on each
                        // side. For example, a 100 px panel with a 10 px corner gives a 120 px
                        // shadow shifted 10 px left.
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mLayoutPanelShadow.getLayoutParams();
                        lp.width = lpPanel.width + widthShadow * 2;
                        lp.height = lpPanel.height + heightShadow * 2;
                        lp.leftMargin = lpPanel.leftMargin - widthShadow;
                        lp.topMargin = lpPanel.topMargin - heightShadow;
                        mLayoutPanelShadow.setLayoutParams(lp);

                        Intent intent = new Intent(getActivity(), FloatingMenuActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        intent.putExtra("TYPE", type.equals("W") ? 1 : (getMainActivity().isVideoWall() ? 2 : 3));
                        // For a panel the menu is anchored at the panel centre, offset by the left
                        // menu width to reach screen coordinates. For the wall, the tapped point
                        // is passed through.
                        intent.putExtra("X", type.equals("W") ? x : mLayoutMenu.getLayoutParams().width + lpPanel.leftMargin + (int) (lpPanel.width / 2f));
                        intent.putExtra("Y", type.equals("W") ? y : lpPanel.topMargin + (int) (lpPanel.height / 2f));
                        intent.putExtra("WALL_X", getResources().getDimensionPixelSize(R.dimen.width_left_menu) + lpWall.leftMargin);
                        intent.putExtra("WALL_Y", lpWall.topMargin);
                        intent.putExtra("WALL_W", lpWall.width);
                        intent.putExtra("WALL_H", lpWall.height);
                        intent.putExtra("PANEL_X", getResources().getDimensionPixelSize(R.dimen.width_left_menu) + lpPanel.leftMargin);
                        intent.putExtra("PANEL_Y", lpPanel.topMargin);
                        intent.putExtra("PANEL_W", lpPanel.width);
                        intent.putExtra("PANEL_H", lpPanel.height);
                        intent.putExtra("IS_VIDEOWALL", getMainActivity().isVideoWall());
                        // The request code follows the same type mapping as the TYPE extra, so the
                        // next result is routed back to the matching case.
                        startActivityForResult(intent, type.equals("W") ? 101 : (getMainActivity().isVideoWall() ? 102 : 103));
                    }
                }
                break;
            case 102: // VideoWall Panel
            case 103: // Panel
                mLayoutWallShadow.setVisibility(View.INVISIBLE);
                mLayoutPanelShadow.setVisibility(View.INVISIBLE);
                isShowingFloatMenu = false;
                if (resultCode == Activity.RESULT_OK) {
                    int menu = data.getIntExtra("MENU", -1);
                    getMainActivity().setPage(menu);
                } else {
                    if (data != null) {
                        isShowingFloatMenu = true;
                        String type = data.getStringExtra("TYPE");
                        int x = data.getIntExtra("X", -1);
                        int y = data.getIntExtra("Y", -1);

                        mLayoutWallShadow.setVisibility(type.equals("W") ? View.VISIBLE : View.INVISIBLE);
                        mLayoutPanelShadow.setVisibility(type.equals("W") ? View.INVISIBLE : View.VISIBLE);

                        RelativeLayout.LayoutParams lpWall = (RelativeLayout.LayoutParams) mLayoutWall.getLayoutParams();
                        RelativeLayout.LayoutParams lpPanel = (RelativeLayout.LayoutParams) mLayoutPanel.getLayoutParams();

                        int widthShadow = getView().findViewById(R.id.iv_panel_shadow_lt).getLayoutParams().width;
                        int heightShadow = getView().findViewById(R.id.iv_panel_shadow_lt).getLayoutParams().height;

                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mLayoutPanelShadow.getLayoutParams();
                        lp.width = lpPanel.width + widthShadow * 2;
                        lp.height = lpPanel.height + heightShadow * 2;
                        lp.leftMargin = lpPanel.leftMargin - widthShadow;
                        lp.topMargin = lpPanel.topMargin - heightShadow;
                        mLayoutPanelShadow.setLayoutParams(lp);

                        Intent intent = new Intent(getActivity(), FloatingMenuActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        intent.putExtra("TYPE", type.equals("W") ? 1 : (getMainActivity().isVideoWall() ? 2 : 3));
                        intent.putExtra("X", type.equals("W") ? x : mLayoutMenu.getLayoutParams().width + lpPanel.leftMargin + (int) (lpPanel.width / 2f));
                        intent.putExtra("Y", type.equals("W") ? y : lpPanel.topMargin + (int) (lpPanel.height / 2f));
                        intent.putExtra("WALL_X", getResources().getDimensionPixelSize(R.dimen.width_left_menu) + lpWall.leftMargin);
                        intent.putExtra("WALL_Y", lpWall.topMargin);
                        intent.putExtra("WALL_W", lpWall.width);
                        intent.putExtra("WALL_H", lpWall.height);
                        intent.putExtra("PANEL_X", getResources().getDimensionPixelSize(R.dimen.width_left_menu) + lpPanel.leftMargin);
                        intent.putExtra("PANEL_Y", lpPanel.topMargin);
                        intent.putExtra("PANEL_W", lpPanel.width);
                        intent.putExtra("PANEL_H", lpPanel.height);
                        intent.putExtra("IS_VIDEOWALL", getMainActivity().isVideoWall());
                        startActivityForResult(intent, type.equals("W") ? 101 : (getMainActivity().isVideoWall() ? 102 : 103));
                    }
                }
                break;
        }
    }

    /**
     * This overload keeps the current sub panel counts stored on the activity.
     */
    private void setPanelCount(int columnCnt, int rowCnt, boolean isClick) {
        setPanelCount(columnCnt, rowCnt, getMainActivity().getSubCountPanel1(), getMainActivity().getSubCountPanel2(), isClick);
    }

    private void setPanelCount(int columnCnt, int rowCnt, int subcount1, int subcount2, boolean isClick) {
        int column = columnCnt;
        int row = rowCnt;
        int subCount1 = subcount1;
        int subCount2 = subcount2;

        String tmp = "";

        // IWR is inferred from the product name: it starts with "IW", ends with "R" and contains
        // no "-". It never applies in video wall mode.
        boolean isIWR = !getMainActivity().isVideoWall() &&
                App.selectedLed.PRODUCT_NAME.startsWith("IW") &&
                !App.selectedLed.PRODUCT_NAME.contains("-") &&
                App.selectedLed.PRODUCT_NAME.endsWith("R");

        if(App.selectedLedSub == null) { // No sub panels
            // The casts truncate, so a partial panel never counts. A 10.5 m wall with 2 m panels
            // allows 5 columns.
            MAX_COLUMNS = (int) (getMainActivity().getRealWallWidth() / getMainActivity().getRealPanelWidth());
            MAX_ROWS = (int) (getMainActivity().getRealWallHeight() / getMainActivity().getRealPanelHeight());
            MAX_COUNT_SUB_PANEL = 0;

            if(isIWR) {
                String[] list = getMainActivity().isSelect169() ? MainActivity.SIZE_IWR_16_9 : MainActivity.SIZE_IWR_21_9;
                String[] txt = list[0].split("x");
                // If even the first preset does not fit, nothing is applied. The popup is shown
                // and the method returns before any counts change.
                if(MAX_COLUMNS < Integer.parseInt(txt[0]) ||
                        MAX_ROWS < Integer.parseInt(txt[1])) {
                    // DO POPUP
                    new CustomDialog(getActivity(), 30, getMainActivity().getGuide(), getView(),
                            new CustomDialog.OnEventListener() {
                                @Override
                                public void onResult(Object result) {
                                    if("YES".equals(result))
                                        getMainActivity().setPage(10);
                                }
                            }).show();

                    return;
                }

                // pick the largest preset size that fits on the wall
                for(int i = list.length; i > 0; i--) {
                    txt = list[i-1].split("x");
                    if(MAX_COLUMNS >= Integer.parseInt(txt[0]) &&
                            MAX_ROWS >= Integer.parseInt(txt[1])) {
                        MAX_COLUMNS = Integer.parseInt(txt[0]);
                        MAX_ROWS = Integer.parseInt(txt[1]);
                        break;
                    }
                }
            }
        } else if(getMainActivity().isVertical()) { // Vertical
            MAX_COLUMNS = (int) (getMainActivity().getRealWallWidth() / getMainActivity().getRealPanelWidth());
            // In vertical layout the sub panels stack along the height, so their total width is
            // subtracted from the wall height before counting rows.
            MAX_ROWS = (int) ((getMainActivity().getRealWallHeight()
                    - getMainActivity().getRealSubPanelWidth() * (subCount1 + subCount2))
                    / getMainActivity().getRealPanelHeight());

            // Sub panels take the space left after the main rows. For example, a 10 m wall, 2 m
            // panels, 3 rows and 1 m sub panels give (10 - 6) / 1 = 4 sub panels. This uses the
            // requested rowCnt, not the clamped row, so it is computed before clamping.
            MAX_COUNT_SUB_PANEL = (int)((getMainActivity().getRealWallHeight() - getMainActivity().getRealPanelHeight() * rowCnt) / getMainActivity().getRealSubPanelWidth());

        } else { // Horizontal
            // In horizontal layout the sub panels sit beside the columns, so they reduce the width
            // available for columns instead.
            MAX_COLUMNS = (int) ((getMainActivity().getRealWallWidth()
                    - getMainActivity().getRealSubPanelWidth() * (subCount1 + subCount2))
                    / getMainActivity().getRealPanelWidth());
            MAX_ROWS = (int) (getMainActivity().getRealWallHeight() / getMainActivity().getRealPanelHeight());

            MAX_COUNT_SUB_PANEL = (int) ((getMainActivity().getRealWallWidth() - getMainActivity().getRealPanelWidth() * columnCnt) / getMainActivity().getRealSubPanelWidth());

        }

        boolean isIF = !getMainActivity().isVideoWall() && App.selectedLed.SERIES_NAME.equalsIgnoreCase("IF Series");
        // While a sub panel is selected, only that sub count is clamped against the room left by
        // the other one. Columns and rows pass through unclamped in that case.
        if(mSelectedPanel == 20) { // first sub panel selected
            if(subCount1 > MAX_COUNT_SUB_PANEL - subCount2) {
                subCount1 = MAX_COUNT_SUB_PANEL - subCount2;
                tmp = "There is not enough space to add the display.\nPlease adjust the wall size.";
            }
        } else if(mSelectedPanel == 21) { // second sub panel selected
            if(subCount2 > MAX_COUNT_SUB_PANEL - subCount1) {
                subCount2 = MAX_COUNT_SUB_PANEL - subCount1;
                tmp = "There is not enough space to add the display.\nPlease adjust the wall size.";
            }
        } else {
            // Horizontal
            if (columnCnt < 1) {
                column = 1;
            } else if (columnCnt > MAX_COLUMNS) {
                column = MAX_COLUMNS;
                tmp = isIF ? ("The maximum cabinet configuration is " + MAX_COLUMNS + " x " + MAX_ROWS + "(WxH).") : ("The maximum number of displays you can install is " + MAX_COLUMNS + " x " + MAX_ROWS + "(WxH).");
            }
            // Vertical
            if (rowCnt < 1) {
                row = 1;
            } else if (rowCnt > MAX_ROWS) {
                row = MAX_ROWS;
                tmp = isIF ? ("The maximum cabinet configuration is " + MAX_COLUMNS + " x " + MAX_ROWS + "(WxH).") : ("The maximum number of displays you can install is " + MAX_COLUMNS + " x " + MAX_ROWS + "(WxH).");
            }

            // The column-times-row product is capped at 50000; past it, the grid is replaced by a
            // near-square one rather than clamping one side. For example, 50000 / (int)
            // sqrt(50000) = 50000 / 223 = 224 rows, then 50000 / 224 = 223 columns.
            if (column * row > 50000) {
                int tmpRow = 50000 / (int) (Math.sqrt(50000));
                int tmpColumn = 50000 / tmpRow;

                // The square-ish fallback must still fit the wall, so whichever side overflows is
                // pinned to its maximum and the other side is re-derived from 50000. Only one side
                // is corrected, because the else-if skips the row check once the columns were
                // adjusted.
                if (tmpColumn > MAX_COLUMNS) {
                    tmpColumn = MAX_COLUMNS;
                    tmpRow = 50000 / tmpColumn;
                } else if (tmpRow > MAX_ROWS) {
                    tmpRow = MAX_ROWS;
                    tmpColumn = 50000 / tmpRow;
                }

                tmp = "The maximum cabinet configuration is " + tmpColumn + " x " + tmpRow + "(WxH).";
                column = tmpColumn;
                row = tmpRow;
            }
        }

        // When any limit was hit, the clamped values are not applied yet. The dialog's callback
        // re-enters setPanelCount with them and isClick set to true, so the adjusted layout is
        // committed, reset and recorded in history only after the user dismisses the message.
        if(!TextUtils.isEmpty(tmp)) {
            // These copies exist because the anonymous listener can only capture effectively final
            // locals.
            int finalColumn = column;
            int finalRow = row;
            int finalSubCount = subCount1;
            int finalSubCount1 = subCount2;

            new CustomDialog(getActivity(), tmp, getView(), new CustomDialog.OnEventListener() {
                @Override
                public void onResult(Object result) {
                    setPanelCount(finalColumn, finalRow, finalSubCount, finalSubCount1, true);
                }
            }).show();
            return;
        }

        getMainActivity().setPanelColumns(column);
        getMainActivity().setPanelRows(row);

        // IWR products show fixed size presets instead of plus/minus steppers. The preset button
        // whose id is built from the ratio and "CxR" is marked selected. A preset with no matching
        // id would make the lookup fail.
        if(isIWR) {
            mBtnTab169.setSelected(getMainActivity().isSelect169());
            mBtnTab219.setSelected(!getMainActivity().isSelect169());

            getView().findViewById(R.id.layout_tab_16_9).setVisibility(getMainActivity().isSelect169() ? View.VISIBLE : View.GONE);
            getView().findViewById(R.id.layout_tab_21_9).setVisibility(!getMainActivity().isSelect169() ? View.VISIBLE : View.GONE);

            String[] list = getMainActivity().isSelect169() ? MainActivity.SIZE_IWR_16_9 : MainActivity.SIZE_IWR_21_9;
            for(String item : list) {
                getView().findViewById(getResources().getIdentifier("btn_count_" + (getMainActivity().isSelect169() ? "16_9_" : "21_9_") + item, "id", getActivity().getPackageName())).setSelected(item.equals(column + "x" + row));
            }
        } else {
            // The steppers are disabled exactly at the bounds, so the user cannot step past 1 or
            // the current maxima.
            mBtnColumnsMinus.setEnabled(column != 1);
            mBtnColumnsPlus.setEnabled(column != MAX_COLUMNS);

            mBtnRowsMinus.setEnabled(row != 1);
            mBtnRowsPlus.setEnabled(row != MAX_ROWS);

            // Both plus buttons share one budget, since sub counts 1 and 2 together may not exceed
            // MAX_COUNT_SUB_PANEL.
            mBtnSubCount1Minus.setEnabled(subCount1 > 0);
            mBtnSubCount1Plus.setEnabled((subCount1 + subCount2) < MAX_COUNT_SUB_PANEL);

            mBtnSubCount2Minus.setEnabled(subCount2 > 0);
            mBtnSubCount2Plus.setEnabled((subCount1 + subCount2) < MAX_COUNT_SUB_PANEL);

            getMainActivity().setSubCountPanel1(subCount1);
            getMainActivity().setSubCountPanel2(subCount2);

            mEdColumns.setText(String.valueOf(column));
            mEdRows.setText(String.valueOf(row));
            mEdSubCount1.setText(String.valueOf(subCount1));
            mEdSubCount2.setText(String.valueOf(subCount2));
        }

        // The panel position is reset before redrawing so the new size starts from a fresh
        // position. The history entry is added after renewDisplay, so it records the redrawn
        // state.
        if (isClick) {
            getMainActivity().resetPanelPositon();
        }

        renewDisplay();

        if (isClick) {
            addHistory();
        }
    }

    private void showPanelLine(boolean isAuto) {
        // Both counts are reset so that an empty guide draws no resolution grid.
        colHd = 0;
        rowHd = 0;

        if (!TextUtils.isEmpty(getMainActivity().getGuide())) {
            boolean isFHD = getMainActivity().getGuide().equals("FHD");
            int tmpWidth = isFHD ? 1920 : 3840;
            int tmpHeight = isFHD ? 1080 : 2160;

            try {
                if (!TextUtils.isEmpty(App.selectedLed.FHD_WIDTH) &&
                        !TextUtils.isEmpty(App.selectedLed.FHD_HEIGHT) &&
                        !TextUtils.isEmpty(App.selectedLed.UHD_WIDTH) &&
                        !TextUtils.isEmpty(App.selectedLed.UHD_HEIGHT)) {
                    colHd = Integer.parseInt(isFHD ? App.selectedLed.FHD_WIDTH : App.selectedLed.UHD_WIDTH);
                    rowHd = Integer.parseInt(isFHD ? App.selectedLed.FHD_HEIGHT : App.selectedLed.UHD_HEIGHT);
                } else {
                    // Without explicit FHD/UHD sizes, the grid is derived from the module
                    // configuration. Case is normalised to 'x' and digits are taken on each side.
                    // For example, "4 X 3" with FHD gives 1920 / 4 = 480 columns and 1080 / 3 =
                    // 360 rows.
                    String tmpModuleResolution = App.selectedLed.CABINET_MODULE_CONFIGURATION.replaceAll("X", "x");
                    String column = tmpModuleResolution.substring(0, tmpModuleResolution.indexOf("x")).replaceAll("[^0-9]", "");
                    String row = tmpModuleResolution.substring(tmpModuleResolution.indexOf("x")).replaceAll("[^0-9]", "");
                    colHd = tmpWidth / Integer.parseInt(column);
                    rowHd = tmpHeight / Integer.parseInt(row);
                }
            } catch (NumberFormatException e) {
                // keep whatever grid size was parsed so far
            }

            // In vertical orientation width and height swap, so the grid dimensions swap too.
            if(getMainActivity().isVertical()) {
                int tmp = colHd;
                colHd = rowHd;
                rowHd = tmp;
            }

            // In auto mode, a grid larger than the wall clears the guide and offers navigation. A
            // grid larger than only the current layout offers to resize the layout to the grid
            // instead.
            if (isAuto) {
                if (colHd > MAX_COLUMNS || rowHd > MAX_ROWS) {
                    if("FHD".equals(getMainActivity().getGuide())) {
                        getView().findViewById(R.id.btn_fhd).setSelected(false);
                    } else if("UHD".equals(getMainActivity().getGuide())) {
                        getView().findViewById(R.id.btn_uhd).setSelected(false);
                    }
                    new CustomDialog(getActivity(), 44, getMainActivity().getGuide(), getView(), new CustomDialog.OnEventListener() {
                        @Override
                        public void onResult(Object result) {
                            getMainActivity().setPage(10);
                        }
                    }).show();
                    getMainActivity().setGuide("");
                } else if (colHd > getMainActivity().getPanelColumns() || rowHd > getMainActivity().getPanelRows()) {
                    new CustomDialog(getActivity(), 43, getMainActivity().getGuide(), getView(), new CustomDialog.OnEventListener() {
                        @Override
                        public void onResult(Object result) {
                            if ("YES".equals(result)) {
                                // The mode is switched to 10 before resizing, so setPanelCount
                                // clamps columns and rows rather than a sub panel count.
                                mSelectedPanel = 10;
                                setPanelCount(colHd, rowHd, true);
                            } else {
                                if("FHD".equals(getMainActivity().getGuide())) {
                                    getView().findViewById(R.id.btn_fhd).setSelected(false);
                                } else if("UHD".equals(getMainActivity().getGuide())) {
                                    getView().findViewById(R.id.btn_uhd).setSelected(false);
                                }
                                getMainActivity().setGuide("");
                            }
                        }
                    }).show();
                }
            } else if (colHd > getMainActivity().getPanelColumns() || rowHd > getMainActivity().getPanelRows()) {
                if("FHD".equals(getMainActivity().getGuide())) {
                    getView().findViewById(R.id.btn_fhd).setSelected(false);
                } else if("UHD".equals(getMainActivity().getGuide())) {
                    getView().findViewById(R.id.btn_uhd).setSelected(false);
                }
                getMainActivity().setGuide("");
            }
        }

        RelativeLayout.LayoutParams lpPanel = (RelativeLayout.LayoutParams) mLayoutPanel.getLayoutParams();
        RelativeLayout.LayoutParams lpWall = (RelativeLayout.LayoutParams) mLayoutWall.getLayoutParams();

        // This scales the real sub panel width to the wall's on-screen width by the same ratio the
        // wall uses.
        float subWidth = getMainActivity().getRealSubPanelWidth() * lpWall.width / getMainActivity().getRealWallWidth();

        mDrawPanel.setScreenSet(
                lpPanel,
                getMainActivity().getPanelColumns(),
                getMainActivity().getPanelRows(),
                getMainActivity().isVertical(),
                subWidth,
                getMainActivity().getSubCountPanel1(),
                getMainActivity().getSubCountPanel2(),
                getMainActivity().isVideoWall(),
                colHd,
                rowHd,
                getMainActivity().getGuide(),
                mSelectedPanel);

        mDrawPanel.invalidate();
    }

}
