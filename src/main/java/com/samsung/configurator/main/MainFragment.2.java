package com.samsung.configurator.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import com.samsung.configurator.App;
import com.samsung.configurator.R;
import com.samsung.configurator.common.CustomDialog;
import com.samsung.configurator.common.LedObject;
import com.samsung.configurator.util.AppUtil;

public class MainFragment extends Fragment {

    private int MAX_COLUMNS;
    private int MAX_ROWS;

    private int mMenu;

    private AdapterModel mAdapterModel;

    private RelativeLayout mLayoutMenu;
    private LinearLayout mLayoutMenuDisplayLayout;
    private LinearLayout mLayoutMenuChooseModel;
    private LinearLayout mLayoutMenuUpload;
    private RelativeLayout mLayoutScreen;

    private RelativeLayout mLayoutAddSubPanel1;
    private RelativeLayout mLayoutAddSubPanel2;

    // LED Bg
    private LinearLayout mLedBg;
    private RelativeLayout.LayoutParams mParmamStandardWall;

    private LinearLayout mLayoutLedWallLine;

    // Panel
    private RelativeLayout mLayoutWall;
    private LinearLayout mLayoutWallShadow;

    private RelativeLayout mLayoutPanel;
    private LinearLayout mLayoutPanelShadow;
    private VideoView mVideoPanel;

    private MediaMetadataRetriever mMediaMetadataRetriever;

    private ImageView mImagePanel;

    private DrawPanelView mDrawPanel;
    private DrawVideoWallBackgroundView mVideoWallBg;

    private ImageView mIvAddSubPanel1;
    private ImageView mIvAddSubPanel2;

    private TextView mTvPanelWidth;
    private TextView mTvPanelHeight;

    private TextView mTvWallLeft;
    private TextView mTvWallTop;
    private TextView mTvWallRight;
    private TextView mTvWallBottom;

    private ImageView mIvBuilding;
    private ImageView mIvWoman;

    private TextView mTvImageHeight;

    private ImageView mIvUpdated;

    private ImageButton mBtnUndo;
    private ImageButton mBtnRedo;

    private float mDisplayWidth;
    private float mDisplayHeight;

    private float mScreenWidth;
    private float mScreenHeight;

    private boolean mIsSelectIndoor;
    private ListView mListChooseModel;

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

    private int mSelectedPanel;

    private DrawSizeLineView mDrawSizeLineView;

    // Raw screen position of the last touch release on the wall
    private int mPosXClickWAll;
    private int mPosYClickWAll;

    private int mPosSelectedContent;

    private boolean isShowingFloatMenu;

    @SuppressLint("ClickableViewAccessibility")
    private void initLayout() {

        mLayoutMenu = getView().findViewById(R.id.layout_left_menu);
        mLayoutMenuChooseModel = this.getView().findViewById(R.id.layout_menu_choose_model);
        mLayoutMenuDisplayLayout = this.getView().findViewById(R.id.layout_menu_display_layout);
        mLayoutMenuUpload = this.getView().findViewById(R.id.layout_menu_upload);
        mLayoutScreen = getView().findViewById(R.id.layout_screen);

        // LED Bg
        mVideoWallBg = getView().findViewById(R.id.draw_videowall_bg);
        mLedBg = getView().findViewById(R.id.layout_led_bg);
        // The standard reference wall takes 66% of the screen width and 70% of its height.
        mParmamStandardWall = (RelativeLayout.LayoutParams) this.getView().findViewById(R.id.layout_standard_wall).getLayoutParams();
        mParmamStandardWall.width = (int) (mScreenWidth * 66 / 100);
        mParmamStandardWall.height = (int) (mScreenHeight * 70 / 100);

        this.getView().findViewById(R.id.layout_standard_wall).setLayoutParams(mParmamStandardWall);

        initStandardWomanHeight();

        mLayoutLedWallLine = this.getView().findViewById(R.id.layout_led_line);

        // Panel
        mLayoutWall = getView().findViewById(R.id.layout_wall);

        // Only the raw screen position of the release is recorded. Returning false lets the event
        // go on to the click listener below, which reads these fields to place the floating menu.
        mLayoutWall.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int X = (int) event.getRawX();
                int Y = (int) event.getRawY();
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        mPosXClickWAll = X;
                        mPosYClickWAll = Y;
                        break;
                }
                return false;
            }
        });

        // The floating menu gets both wall and panel rectangles in window coordinates. The left
        // menu width is added to each left margin because the margins are relative to the area to
        // the right of that menu. The result arrives under request code 101.
        mLayoutWall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isShowingFloatMenu = true;
                mLayoutWallShadow.setVisibility(View.VISIBLE);

                RelativeLayout.LayoutParams paramsWall = (RelativeLayout.LayoutParams) mLayoutWall.getLayoutParams();
                RelativeLayout.LayoutParams paramsPanel = (RelativeLayout.LayoutParams) mLayoutPanel.getLayoutParams();

                Intent intent = new Intent(getActivity(), FloatingMenuActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("TYPE", 1);
                intent.putExtra("X", mPosXClickWAll);
                intent.putExtra("Y", mPosYClickWAll);
                intent.putExtra("WALL_X", getResources().getDimensionPixelSize(R.dimen.width_left_menu) + paramsWall.leftMargin);
                intent.putExtra("WALL_Y", paramsWall.topMargin);
                intent.putExtra("WALL_W", paramsWall.width);
                intent.putExtra("WALL_H", paramsWall.height);
                intent.putExtra("PANEL_X", getResources().getDimensionPixelSize(R.dimen.width_left_menu) + paramsPanel.leftMargin);
                intent.putExtra("PANEL_Y", paramsPanel.topMargin);
                intent.putExtra("PANEL_W", paramsPanel.width);
                intent.putExtra("PANEL_H", paramsPanel.height);
                intent.putExtra("IS_VIDEOWALL", getMainActivity().isVideoWall());

                startActivityForResult(intent, 101);
            }
        });

        mLayoutWallShadow = getView().findViewById(R.id.layout_wall_shadow);

        mLayoutPanel = getView().findViewById(R.id.layout_panel);
        mLayoutPanelShadow = getView().findViewById(R.id.layout_panel_shadow);

        // DragTouchListener handles moving the panel inside the wall.
        mLayoutPanel.setOnTouchListener(new DragTouchListener());

        mVideoPanel = getView().findViewById(R.id.video_panel);

        mMediaMetadataRetriever = new MediaMetadataRetriever();

        // Playback is muted and restarted on completion, so content video loops silently.
        mVideoPanel.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.setVolume(0.0f, 0.0f);
                mVideoPanel.start();
            }
        });

        mVideoPanel.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                mediaPlayer.setVolume(0.0f, 0.0f);
                mVideoPanel.start();
            }
        });

        mVideoPanel.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                AppUtil.ToastShort(getActivity(), "Faile play!! (" + what + ")");
                // Returning true marks the error as handled, so only the toast is shown and no
                // completion callback follows.
                return true;
            }
        });

        mImagePanel = getView().findViewById(R.id.image_panel);

        mDrawPanel = getView().findViewById(R.id.draw_panel);

        mIvAddSubPanel1 = getView().findViewById(R.id.iv_add_sub_panel1);
        mIvAddSubPanel2 = getView().findViewById(R.id.iv_add_sub_panel2);

        mLayoutAddSubPanel1 = getView().findViewById(R.id.layout_add_sub_panel1);
        mLayoutAddSubPanel2 = getView().findViewById(R.id.layout_add_sub_panel2);

        // Tapping an add area adds one sub panel on that side. mSelectedPanel is 20 for side 1 and
        // 21 for side 2; the sub-count fields use the same codes. If menu 22 is not already
        // showing, it is opened with that selection.
        View.OnClickListener add = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.layout_add_sub_panel1:
                        mSelectedPanel = 20;
                        setPanelCount(getMainActivity().getPanelColumns(),
                                getMainActivity().getPanelRows(),
                                getMainActivity().getSubCountPanel1() + 1,
                                getMainActivity().getSubCountPanel2(), true);
                        break;
                    case R.id.layout_add_sub_panel2:
                        mSelectedPanel = 21;
                        setPanelCount(getMainActivity().getPanelColumns(),
                                getMainActivity().getPanelRows(),
                                getMainActivity().getSubCountPanel1(),
                                getMainActivity().getSubCountPanel2() + 1, true);
                        break;
                }
                if (mMenu != 22)
                    getMainActivity().setPage(22, null, mSelectedPanel);
            }
        };

        mLayoutAddSubPanel1.setOnClickListener(add);
        mLayoutAddSubPanel2.setOnClickListener(add);

        mIvBuilding = getView().findViewById(R.id.iv_building);
        mIvWoman = getView().findViewById(R.id.iv_woman);
        mTvImageHeight = getView().findViewById(R.id.tv_image_height);
        mDrawSizeLineView = this.getView().findViewById(R.id.draw_gradation);

        mTvPanelWidth = getView().findViewById(R.id.tv_panel_width);
        mTvPanelHeight = getView().findViewById(R.id.tv_panel_height);
        mTvWallLeft = this.getView().findViewById(R.id.tv_wall_left);
        mTvWallTop = this.getView().findViewById(R.id.tv_wall_top);
        mTvWallRight = this.getView().findViewById(R.id.tv_wall_right);
        mTvWallBottom = this.getView().findViewById(R.id.tv_wall_bottom);

        // 뒤로가기 버튼
        mBtnUndo = getView().findViewById(R.id.btn_undo);
        mBtnUndo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectedPanel = 0;

                // The content path is read before undoAction, so setContents can compare the old
                // path with whatever the restored state holds.
                String uploadedContentPath = getMainActivity().getUploadedContentPath();

                getMainActivity().undoAction();
                getMainActivity().renewPanel();

                renewDisplay();
                setContents(uploadedContentPath, false);

                // The indoor/outdoor toggle is re-derived from the restored LED, because undo can
                // restore a product of the other category. Video wall mode has no category toggle.
                if (!getMainActivity().isVideoWall()) {
                    mIsSelectIndoor = !"OUTDOOR".equalsIgnoreCase(App.selectedLed.CATEGORY);

                    getView().findViewById(R.id.btn_indoor).setSelected(mIsSelectIndoor);
                    getView().findViewById(R.id.btn_outdoor).setSelected(!mIsSelectIndoor);
                    mAdapterModel.setLedCategory(mIsSelectIndoor);
                }

                mAdapterModel.notifyDataSetInvalidated();
                updateMenuData();

                setHistoryButton();
            }
        });

        // 앞으로 가기 버튼
        mBtnRedo = getView().findViewById(R.id.btn_redo);
        mBtnRedo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectedPanel = 0;

                // Same order as undo: the old content path is captured before the history step.
                String uploadedContentPath = getMainActivity().getUploadedContentPath();

                getMainActivity().redoAction();
                getMainActivity().renewPanel();

                renewDisplay();
                setContents(uploadedContentPath, false);

                if (!getMainActivity().isVideoWall()) {
                    mIsSelectIndoor = !"OUTDOOR".equalsIgnoreCase(App.selectedLed.CATEGORY);

                    getView().findViewById(R.id.btn_indoor).setSelected(mIsSelectIndoor);
                    getView().findViewById(R.id.btn_outdoor).setSelected(!mIsSelectIndoor);
                    mAdapterModel.setLedCategory(mIsSelectIndoor);
                }

                mAdapterModel.notifyDataSetInvalidated();
                updateMenuData();

                setHistoryButton();
            }
        });

        setHistoryButton();

        // LED Category(INDOOR, OUTDOOR)
        mIsSelectIndoor = !getMainActivity().isVideoWall()
                && !"OUTDOOR".equalsIgnoreCase(App.selectedLed.CATEGORY);

        mListChooseModel = getView().findViewById(R.id.list_model);

        mAdapterModel = new AdapterModel(this, getMainActivity().isVideoWall(), mIsSelectIndoor);

        mListChooseModel.setAdapter(mAdapterModel);
        mListChooseModel.setSelection(mAdapterModel.getSelectedPositon());

        mListChooseModel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (getMainActivity().isVideoWall()) {
                    App.getInstance().sendAnalyticsEvent("Videowall_ChooseModel",
                            "ProductSelect@btn",
                            App.arrayVideoWall.get(position).PRODUCT_NAME);
                } else {
                    App.getInstance().sendAnalyticsEvent("LED_ChooseModel",
                            "ProductSelect@btn",
                            App.arrayLed.get(position).PRODUCT_NAME);
                }

                mAdapterModel.notifyDataSetChanged();

                // The position indexes a different list depending on mode and category.
                // App.arrayVideoWall is used for video wall, App.arrayLedIndoor or
                // App.arrayLedOutdoor for LED. The analytics call above reads App.arrayLed at the
                // same position instead, so those lists must stay aligned with the adapter's rows
                // or the reported product name will differ from the chosen one.
                String dimensions = getMainActivity().isVideoWall() ?
                        App.arrayVideoWall.get(position).MECHANICAL_SPEC_DIMENSION_SET :
                        mIsSelectIndoor ?
                        App.arrayLedIndoor.get(position).DIMENSIONS :
                        App.arrayLedOutdoor.get(position).DIMENSIONS;
                // Product dimension strings are normalised to "<width>X<height>" in millimetres:
                // any trailing note in parentheses, spaces and "mm" are dropped, and both "x" and
                // "*" become "X". The parenthesis is only cut when it is not the first character,
                // since indexOf > 0 skips position 0.
                if (dimensions.indexOf("(") > 0) {
                    dimensions = dimensions.substring(0, dimensions.indexOf("("));
                }
                dimensions = dimensions.replaceAll(" ", "");
                dimensions = dimensions.replaceAll("mm", "");
                dimensions = dimensions.replaceAll("x", "X");
                dimensions = dimensions.replaceAll("\\*", "X");

                String[] size = dimensions.split("X");

                int residualDigit = 10;
                // Millimetres become metres here: width * 10 / 10000 equals width / 1000, so "960
                // x 540 mm" gives 0.96 by 0.54. A string without an "X" leaves size with one
                // element, and size[1] then throws ArrayIndexOutOfBoundsException; a non-numeric
                // part throws NumberFormatException. Neither is caught in this handler.
                float mWidth = Float.parseFloat(size[0]) * residualDigit / 10000;
                float mHeight = Float.parseFloat(size[1]) * residualDigit / 10000;

                // A product larger than the real wall in either direction is rejected before any
                // selection state changes, so the current model, options and panel count stay as
                // they were.
                if (mWidth > getMainActivity().getRealWallWidth()
                        || mHeight > getMainActivity().getRealWallHeight()) {
                    CustomDialog mDialog = new CustomDialog(getActivity(),
                            "Display size exceeds wall size.\nPlease adjust wall size or choose other display products.",
                            getView(), null);
                    mDialog.show();
                    return;
                }

                if (getMainActivity().isVideoWall()) {
                    if (!App.selectedVideoWall.SEQ.equals(App.arrayVideoWall.get(position).SEQ)) {
                        getMainActivity().setAccessoryOptions("");
                        getMainActivity().setInstallType("");

                        App.selectedVideoWall = App.arrayVideoWall.get(position);

                        showUpdated(false);
                        getMainActivity().showUpdated(false);

                        getMainActivity().renewPanel();
                        setPanelCount(getMainActivity().getPanelColumns(), getMainActivity().getPanelRows(), true);
                        updateMenuData();
                    }
                } else {
                    // The panel is rebuilt only when a different product (by SEQ) is picked.
                    // Re-tapping the current product skips the reset, but still falls through to
                    // the series dialogs below.
                    if (!App.selectedLed.SEQ.equals((mIsSelectIndoor ? App.arrayLedIndoor : App.arrayLedOutdoor).get(position).SEQ)) {

                        // Any mixed sub-product from the previous selection is cleared, along with
                        // accessory options and install type, so none of them carry over to the
                        // new product.
                        App.selectedLedSub = null;

                        getMainActivity().setAccessoryOptions("");
                        getMainActivity().setInstallType("");

                        App.selectedLed = (mIsSelectIndoor ? App.arrayLedIndoor : App.arrayLedOutdoor).get(position);

                        // A product name that starts with "IW", ends with "R" and has no "-"
                        // forces the 16:9 tab and the first entry of SIZE_IWR_16_9 as its column
                        // and row count. This runs before renewPanel and setPanelCount so the new
                        // layout starts from that preset.
                        boolean isSelectedWebIR = App.selectedLed.PRODUCT_NAME.startsWith("IW")
                                && !App.selectedLed.PRODUCT_NAME.contains("-")
                                && App.selectedLed.PRODUCT_NAME.endsWith("R");

                        if (isSelectedWebIR) {
                            getMainActivity().setSelect169(true);
                            String[] defaultSize = MainActivity.SIZE_IWR_16_9[0].split("x");
                            getMainActivity().setPanelColumns(Integer.parseInt(defaultSize[0]));
                            getMainActivity().setPanelRows(Integer.parseInt(defaultSize[1]));
                        }

                        // For a mixed product (both MIXED_PD_SEQ and MIXED_SUB_PD_SEQ set), the
                        // rebuild is deferred to the result callback of the mixed-product dialog
                        // below. The sub-product is resolved there first.
                        if (TextUtils.isEmpty(App.selectedLed.MIXED_PD_SEQ)
                                || TextUtils.isEmpty(App.selectedLed.MIXED_SUB_PD_SEQ)) {
                            getMainActivity().setOrientationPanel(false);

                            showUpdated(App.selectedLed.IS_UPDATED);
                            getMainActivity().showUpdated(App.selectedLed.IS_UPDATED);

                            getMainActivity().renewPanel();
                            setPanelCount(getMainActivity().getPanelColumns(), getMainActivity().getPanelRows(), true);
                            updateMenuData();
                        }
                    }

                    // The series prefix decides which extra dialog follows a selection. "XPR"
                    // edits accessory options, "VMR" edits install type, and a mixed product asks
                    // whether to combine main and sub panels. A product matching none of these
                    // shows no dialog.
                    if (App.selectedLed.SERIES_NAME.startsWith("XPR")) {
                        String option = getMainActivity().getAccessoryOptions();
                        if (TextUtils.isEmpty(option)) {
                            // An empty accessory option only seeds the dialog with "YYY1N"; it is
                            // stored only when the dialog returns a result. The VMR branch below,
                            // by contrast, stores its default "R" right away.
                            option = "YYY1N";
                        }

                        CustomDialog mDialog = new CustomDialog(getActivity(), 55,
                                option, getView(), new CustomDialog.OnEventListener() {
                            @Override
                            public void onResult(Object object) {
                                getMainActivity().setAccessoryOptions((String) object);
                            }
                        });
                        mDialog.show();
                    } else if (App.selectedLed.SERIES_NAME.startsWith("VMR")) {
                        String option = getMainActivity().getInstallType();
                        if (TextUtils.isEmpty(option)) {
                            option = "R";
                            getMainActivity().setInstallType(option);
                        }

                        CustomDialog mDialog = new CustomDialog(getActivity(), 56,
                                option, getView(), new CustomDialog.OnEventListener() {
                            @Override
                            public void onResult(Object object) {
                                getMainActivity().setInstallType((String) object);
                            }
                        });
                        mDialog.show();
                    } else if (!TextUtils.isEmpty(App.selectedLed.MIXED_PD_SEQ)
                            && !TextUtils.isEmpty(App.selectedLed.MIXED_SUB_PD_SEQ)) {
                        // These three SEQ values also reset the panel orientation to false before
                        // the mixed dialog opens. Other mixed products keep the orientation they
                        // had.
                        boolean is1612 = "1612".equals(App.selectedLed.SEQ);
                        boolean is1771 = "1771".equals(App.selectedLed.SEQ);
                        boolean is1772 = "1772".equals(App.selectedLed.SEQ);

                        if (is1612 || is1771 || is1772) {
                            getMainActivity().setOrientationPanel(false);
                        }

                        App.selectedLedSub = null;

                        // Sub-panel counts are zeroed before the dialog, so a mixed product always
                        // starts with no sub panels, whatever the user answers.
                        getMainActivity().setSubCountPanel1(0);
                        getMainActivity().setSubCountPanel2(0);

                        CustomDialog mDialog = new CustomDialog(getActivity(), 57,
                                "", getView(), new CustomDialog.OnEventListener() {
                            @Override
                            public void onResult(Object object) {
                                if ("YES".equals(object)) {
                                    // The selection can be either half of a mixed pair. If the
                                    // chosen product is the sub product, it moves to
                                    // selectedLedSub and the main product is looked up in
                                    // App.arrayLed by MIXED_PD_SEQ. If it is the main product, the
                                    // sub is looked up by MIXED_SUB_PD_SEQ. When neither SEQ
                                    // matches, or the lookup finds nothing, selectedLedSub stays
                                    // null and reading its DIMENSIONS below throws.
                                    if (App.selectedLed.MIXED_SUB_PD_SEQ.equals(App.selectedLed.SEQ)) {
                                        App.selectedLedSub = App.selectedLed;

                                        for (LedObject led : App.arrayLed) {
                                            if (App.selectedLed.MIXED_PD_SEQ.equals(led.SEQ)) {
                                                App.selectedLed = led;
                                                break;
                                            }
                                        }
                                    } else if (App.selectedLed.MIXED_PD_SEQ.equals(App.selectedLed.SEQ)) {
                                        for (LedObject led : App.arrayLed) {
                                            if (App.selectedLed.MIXED_SUB_PD_SEQ.equals(led.SEQ)) {
                                                App.selectedLedSub = led;
                                                break;
                                            }
                                        }
                                    }

                                    String dimensionsSub = App.selectedLedSub.DIMENSIONS;
                                    if (dimensionsSub.indexOf("(") > 0) {
                                        dimensionsSub = dimensionsSub.substring(0, dimensionsSub.indexOf("("));
                                    }
                                    dimensionsSub = dimensionsSub.replaceAll(" ", "");
                                    dimensionsSub = dimensionsSub.replaceAll("mm", "");
                                    dimensionsSub = dimensionsSub.replaceAll("x", "X");
                                    dimensionsSub = dimensionsSub.replaceAll("\\*", "X");

                                    String[] sizeSub = dimensionsSub.split("X");

                                    int residualDigit = 10;
                                    // Only the sub-panel width is kept, converted from millimetres
                                    // to metres in the same way as above (width / 1000).
                                    float mWidth = Float.parseFloat(sizeSub[0]) * residualDigit / 10000;

                                    getMainActivity().setRealSubPanelWidth(mWidth);
                                }

                                // This runs for both YES and any other answer, so the panel is
                                // always rebuilt after the mixed dialog. Only the sub-product
                                // pairing depends on the answer.
                                showUpdated(App.selectedLed.IS_UPDATED);
                                getMainActivity().showUpdated(App.selectedLed.IS_UPDATED);

                                getMainActivity().renewPanel();
                                setPanelCount(getMainActivity().getPanelColumns(), getMainActivity().getPanelRows(), true);
                                updateMenuData();
                            }
                        });
                        mDialog.show();
                    }
                }
            }
        });

        mEdColumns = getView().findViewById(R.id.ed_columns);
        mEdRows = getView().findViewById(R.id.ed_rows);

        mEdColumns.setText(String.valueOf(getMainActivity().getPanelColumns()));
        mEdRows.setText(String.valueOf(getMainActivity().getPanelRows()));

        mEdColumns.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // hideKeyboard and clearFocus do no parsing, so this catch never runs. The
                    // value is parsed and applied by the focus-change listener once focus is lost.
                    // Returning false lets default IME handling continue.
                    try {
                        getMainActivity().hideKeyboard();
                        v.clearFocus();
                    } catch (NumberFormatException e) {
                        String columnsText = String.valueOf(getMainActivity().getPanelColumns());
                        mEdColumns.setText(columnsText);
                    }
                }
                return false;
            }
        });

        mEdRows.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    try {
                        getMainActivity().hideKeyboard();
                        v.clearFocus();
                    } catch (NumberFormatException e) {
                        String rowsText = String.valueOf(getMainActivity().getPanelRows());
                        mEdRows.setText(rowsText);
                    }
                }
                return false;
            }
        });

        mEdColumns.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The bold face marks the focused field, and the regular face is restored on blur.
                mEdColumns.setTypeface(ResourcesCompat.getFont(getContext(),
                        hasFocus ? R.font.samsung_one_600c : R.font.samsung_one_400c));

                if (hasFocus) {
                    String label = getMainActivity().isVideoWall() ? "Videowall" : "LED";
                    App.getInstance().sendAnalyticsEvent(label + "_DisplayLayout", "Columns_input@btn", "");

                    InputMethodManager imm = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(mEdColumns, 0);
                } else {
                    try {
                        // An edit is applied only on blur, and only when the number differs from
                        // the current count. Empty or non-numeric text throws
                        // NumberFormatException and restores the stored count. mSelectedPanel 10
                        // marks the main panel as the target of the change.
                        int columns = Integer.parseInt(mEdColumns.getText().toString());

                        if (columns != getMainActivity().getPanelColumns()) {
                            mSelectedPanel = 10;
                            setPanelCount(columns, getMainActivity().getPanelRows(), true);
                        }
                    } catch (NumberFormatException e) {
                        String columnsText = String.valueOf(getMainActivity().getPanelColumns());
                        mEdColumns.setText(columnsText);
                    }
                }
            }
        });

        mEdRows.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                mEdRows.setTypeface(ResourcesCompat.getFont(getContext(),
                        hasFocus ? R.font.samsung_one_600c : R.font.samsung_one_400c));

                if (hasFocus) {
                    String label = getMainActivity().isVideoWall() ? "Videowall" : "LED";
                    App.getInstance().sendAnalyticsEvent(label + "_DisplayLayout", "Rows_input@btn", "");

                    InputMethodManager imm = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(mEdRows, 0);
                } else {
                    try {
                        int rows = Integer.parseInt(mEdRows.getText().toString());

                        if (rows != getMainActivity().getPanelRows()) {
                            mSelectedPanel = 10;
                            setPanelCount(getMainActivity().getPanelColumns(), rows, true);
                        }
                    } catch (NumberFormatException e) {
                        String rowsText = String.valueOf(getMainActivity().getPanelRows());
                        mEdRows.setText(rowsText);
                    }
                }
            }
        });

        mBtnColumnsMinus = getView().findViewById(R.id.btn_columns_minus);
        mBtnColumnsPlus = getView().findViewById(R.id.btn_columns_plus);
        mBtnRowsMinus = getView().findViewById(R.id.btn_rows_minus);
        mBtnRowsPlus = getView().findViewById(R.id.btn_rows_plus);

        mBtnColumnsMinus.setOnClickListener(new VolumeClickListener());
        mBtnColumnsPlus.setOnClickListener(new VolumeClickListener());
        mBtnRowsMinus.setOnClickListener(new VolumeClickListener());
        mBtnRowsPlus.setOnClickListener(new VolumeClickListener());

        mEdSubCount1 = getView().findViewById(R.id.ed_sub_count1);
        mEdSubCount2 = getView().findViewById(R.id.ed_sub_count2);

        mEdSubCount1.setText(String.valueOf(getMainActivity().getSubCountPanel1()));
        mEdSubCount2.setText(String.valueOf(getMainActivity().getSubCountPanel2()));

        mEdSubCount1.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    try {
                        getMainActivity().hideKeyboard();
                        v.clearFocus();
                    } catch (NumberFormatException e) {
                        String subCount1Text = String.valueOf(getMainActivity().getSubCountPanel1());
                        mEdSubCount1.setText(subCount1Text);
                    }
                }
                return false;
            }
        });

        mEdSubCount2.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    try {
                        getMainActivity().hideKeyboard();
                        v.clearFocus();
                    } catch (NumberFormatException e) {
                        String subCount2Text = String.valueOf(getMainActivity().getSubCountPanel2());
                        mEdSubCount2.setText(subCount2Text);
                    }
                }
                return false;
            }
        });

        mEdSubCount1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                mEdSubCount1.setTypeface(ResourcesCompat.getFont(getContext(),
                        hasFocus ? R.font.samsung_one_600c : R.font.samsung_one_400c));

                if (hasFocus) {
                    String label = getMainActivity().isVideoWall() ? "Videowall" : "LED";
                    label = label + "_DisplayLayout";

                    // The analytics action follows orientation: side 1 is reported as "Top" when
                    // vertical, otherwise as "Left". Side 2 uses "Bottom" and "Right".
                    String action = getMainActivity().isVertical() ? "Top" : "Left";
                    action = action + "_input@btn";

                    App.getInstance().sendAnalyticsEvent(label, action, "");

                    InputMethodManager imm = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(mEdSubCount1, 0);
                } else {
                    try {
                        int subCount1 = Integer.parseInt(mEdSubCount1.getText().toString());

                        if (subCount1 != getMainActivity().getSubCountPanel1()) {
                            mSelectedPanel = 20;
                            setPanelCount(getMainActivity().getPanelColumns(),
                                    getMainActivity().getPanelRows(),
                                    subCount1,
                                    getMainActivity().getSubCountPanel2(),
                                    true);
                        }
                    } catch (NumberFormatException e) {
                        String subCountText = String.valueOf(getMainActivity().getSubCountPanel1());
                        mEdSubCount1.setText(subCountText);
                    }
                }
            }
        });

        mEdSubCount2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                mEdSubCount2.setTypeface(ResourcesCompat.getFont(getContext(),
                        hasFocus ? R.font.samsung_one_600c : R.font.samsung_one_400c));

                if (hasFocus) {
                    String label = getMainActivity().isVideoWall() ? "Videowall" : "LED";
                    label = label + "_DisplayLayout";

                    String action = getMainActivity().isVertical() ? "Bottom" : "Right";
                    action = action + "_input@btn";

                    App.getInstance().sendAnalyticsEvent(label, action, "");

                    InputMethodManager imm = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(mEdSubCount2, 0);
                } else {
                    try {
                        int subCount2 = Integer.parseInt(mEdSubCount2.getText().toString());

                        if (subCount2 != getMainActivity().getSubCountPanel2()) {
                            mSelectedPanel = 21;
                            setPanelCount(getMainActivity().getPanelColumns(),
                                    getMainActivity().getPanelRows(),
                                    getMainActivity().getSubCountPanel1(),
                                    subCount2, true);
                        }
                    } catch (NumberFormatException e) {
                        String subCountText = String.valueOf(getMainActivity().getSubCountPanel2());
                        mEdSubCount2.setText(subCountText);
                    }
                }
            }
        });

        mBtnSubCount1Minus = getView().findViewById(R.id.btn_sub_count1_minus);
        mBtnSubCount1Plus = getView().findViewById(R.id.btn_sub_count1_plus);
        mBtnSubCount2Minus = getView().findViewById(R.id.btn_sub_count2_minus);
        mBtnSubCount2Plus = getView().findViewById(R.id.btn_sub_count2_plus);

        mBtnSubCount1Minus.setOnClickListener(new VolumeClickListener());
        mBtnSubCount1Plus.setOnClickListener(new VolumeClickListener());
        mBtnSubCount2Minus.setOnClickListener(new VolumeClickListener());
        mBtnSubCount2Plus.setOnClickListener(new VolumeClickListener());

        mBtnTab169 = getView().findViewById(R.id.btn_tab_16_9);
        mBtnTab219 = getView().findViewById(R.id.btn_tab_21_9);

        View.OnClickListener tabs = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-tapping the already selected tab does nothing, so the current count is not
                // reset to the tab's default.
                if (v.isSelected()) {
                    return;
                }
                boolean tab = (mBtnTab169 == v);

                getMainActivity().setSelect169(tab);

                // Switching aspect tab resets the count to the first preset of that ratio. Each
                // preset is a "<columns>x<rows>" string.
                String defaultSize = tab ? MainActivity.SIZE_IWR_16_9[0] : MainActivity.SIZE_IWR_21_9[0];
                String[] temp = defaultSize.split("x");
                int columns = Integer.parseInt(temp[0]);
                int rows = Integer.parseInt(temp[1]);

                setPanelCount(columns, rows, true);
            }
        };

        mBtnTab169.setOnClickListener(tabs);
        mBtnTab219.setOnClickListener(tabs);

        View.OnClickListener count = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each preset button carries its size as a "<columns>x<rows>" tag, for example
                // "3x3". A missing tag throws here.
                String[] temp = ((String) v.getTag()).split("x");
                int columns = Integer.parseInt(temp[0]);
                int rows = Integer.parseInt(temp[1]);

                getMainActivity().setPanelColumns(columns);
                getMainActivity().setPanelRows(rows);

                setPanelCount(getMainActivity().getPanelColumns(), getMainActivity().getPanelRows(), true);
            }
        };

        getView().findViewById(R.id.btn_count_16_9_1x1).setOnClickListener(count);
        getView().findViewById(R.id.btn_count_16_9_2x2).setOnClickListener(count);
        getView().findViewById(R.id.btn_count_16_9_3x3).setOnClickListener(count);
        getView().findViewById(R.id.btn_count_16_9_4x4).setOnClickListener(count);
        getView().findViewById(R.id.btn_count_16_9_5x5).setOnClickListener(count);
        getView().findViewById(R.id.btn_count_16_9_6x6).setOnClickListener(count);
        getView().findViewById(R.id.btn_count_16_9_7x7).setOnClickListener(count);
        getView().findViewById(R.id.btn_count_16_9_8x8).setOnClickListener(count);

        getView().findViewById(R.id.btn_count_21_9_6x4).setOnClickListener(count);
        getView().findViewById(R.id.btn_count_21_9_7x5).setOnClickListener(count);
        getView().findViewById(R.id.btn_count_21_9_8x6).setOnClickListener(count);

        updateMenuData();

        View.OnClickListener info = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog mDialog = null;
                switch (v.getId()) {
                    case R.id.tv_model_name:
                    case R.id.iv_menu_thumbnail:
                    case R.id.iv_product_info:
                        if (getMainActivity().isVideoWall()) {
                            App.getInstance().sendAnalyticsEvent("Videowall_DisplayLayou",
                                    "Product_info@btn",
                                    App.selectedVideoWall.PRODUCT_NAME);
                            App.getInstance().sendAnalyticsScreen(getActivity(),
                                    "Videowall_ProductInfo_" + App.selectedVideoWall.PRODUCT_NAME);
                        } else {
                            App.getInstance().sendAnalyticsEvent("LED_DisplayLayou",
                                    "Product_info@btn",
                                    App.selectedLed.PRODUCT_NAME);
                            App.getInstance().sendAnalyticsScreen(getActivity(),
                                    "LED_ProductInfo_" + App.selectedLed.PRODUCT_NAME);
                        }
                        mDialog = new CustomDialog(getActivity(), 50,
                                getMainActivity().isVideoWall() ? "V" : "L", getView(), null);
                        mDialog.show();
                        break;

                    case R.id.tv_model_name_sub:
                        if (App.selectedLedSub != null) {
                            App.getInstance().sendAnalyticsEvent("LED_DisplayLayou",
                                    "Product_info@btn",
                                    App.selectedLedSub.PRODUCT_NAME);
                            App.getInstance().sendAnalyticsScreen(getActivity(),
                                    "LED_ProductInfo_" + App.selectedLedSub.PRODUCT_NAME);
                            mDialog = new CustomDialog(getActivity(), 50,
                                    getMainActivity().isVideoWall() ? "V" + App.selectedLedSub.SEQ : "L" + App.selectedLedSub.SEQ,
                                    getView(), null);
                            mDialog.show();
                        }
                        break;
                }
            }
        };

        getView().findViewById(R.id.iv_menu_thumbnail).setOnClickListener(info);
        getView().findViewById(R.id.tv_model_name).setOnClickListener(info);
        getView().findViewById(R.id.tv_model_name_sub).setOnClickListener(info);
        getView().findViewById(R.id.iv_product_info).setOnClickListener(info);

        getView().findViewById(R.id.btn_change_model).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String label = getMainActivity().isVideoWall() ? "Videowall" : "LED";
                App.getInstance().sendAnalyticsEvent(label + "_DisplayLayout", "Changemodel@btn", "");
                getMainActivity().setPage(21);
            }
        });

        View.OnClickListener room = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String label = getMainActivity().isVideoWall() ? "Videowall" : "LED";
                App.getInstance().sendAnalyticsEvent(label + "_DisplayLayout", "FitRoom@btn", "");

                // Fit to room for the IW...R family picks the largest preset of the current ratio
                // that fits within MAX_COLUMNS by MAX_ROWS. It walks the list from the end, which
                // assumes presets are in ascending order. The starting MAX values are whatever the
                // last fit left, or the field default of 0, since this branch never recomputes
                // them from the wall size.
                boolean isSelectedIWR = !getMainActivity().isVideoWall()
                        && App.selectedLed.PRODUCT_NAME.startsWith("IW")
                        && !App.selectedLed.PRODUCT_NAME.contains("-")
                        && App.selectedLed.PRODUCT_NAME.endsWith("R");

                if (isSelectedIWR) {
                    String[] sizeList = getMainActivity().isSelect169() ?
                            MainActivity.SIZE_IWR_16_9 : MainActivity.SIZE_IWR_21_9;

                    for (int i = sizeList.length; i > 0; i--) {
                        String[] temp = sizeList[i - 1].split("x");
                        int columns = Integer.parseInt(temp[0]);
                        int rows = Integer.parseInt(temp[1]);
                        if (MAX_COLUMNS >= columns && MAX_ROWS >= rows) {
                            MAX_COLUMNS = columns;
                            MAX_ROWS = rows;
                            break;
                        }
                    }
                } else {
                    // Other products fill the wall with whole panels: truncation floors the ratio.
                    // For example, a 5 m by 3 m wall with 0.96 m by 0.54 m panels gives 5 columns
                    // by 5 rows.
                    MAX_COLUMNS = (int) (getMainActivity().getRealWallWidth() / getMainActivity().getRealPanelWidth());
                    MAX_ROWS = (int) (getMainActivity().getRealWallHeight() / getMainActivity().getRealPanelHeight());
                }

                // setPanelCount is skipped when the count already matches, so a no-op fit adds no
                // history entry.
                if (getMainActivity().getPanelColumns() != MAX_COLUMNS
                        || getMainActivity().getPanelRows() != MAX_ROWS) {
                    setPanelCount(MAX_COLUMNS, MAX_ROWS, true);
                }
            }
        };

        // These buttons exist only in some layouts, so each lookup is null-checked before wiring.
        if (getView().findViewById(R.id.btn_fittoroom_m1) != null)
            getView().findViewById(R.id.btn_fittoroom_m1).setOnClickListener(room);
        if (getView().findViewById(R.id.btn_fittoroom_m2) != null)
            getView().findViewById(R.id.btn_fittoroom_m2).setOnClickListener(room);
        if (getView().findViewById(R.id.btn_fittoroom_t) != null)
            getView().findViewById(R.id.btn_fittoroom_t).setOnClickListener(room);

        View.OnClickListener reset = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String label = getMainActivity().isVideoWall() ? "Videowall" : "LED";
                App.getInstance().sendAnalyticsEvent(label + "_DisplayLayout", "Reset@btn", "");

                CustomDialog mDialog = new CustomDialog(getActivity(), 20, getView(),
                        new CustomDialog.OnEventListener() {
                            @Override
                            public void onResult(Object object) {
                                getMainActivity().setPanelColumns(1);
                                getMainActivity().setPanelRows(1);
                                getMainActivity().setSubCountPanel1(0);
                                getMainActivity().setSubCountPanel2(0);

                                mSelectedPanel = 0;

                                getMainActivity().setOrientationPanel(false);

                                // Reset goes back to a 1x1 panel with no sub panels and a default
                                // wall size: 5 m by 3 m for indoor or video wall, 20 m by 12 m for
                                // outdoor.
                                mIsSelectIndoor = getMainActivity().isVideoWall()
                                        || !"OUTDOOR".equalsIgnoreCase(App.selectedLed.CATEGORY);

                                getMainActivity().setRealWallWidth(mIsSelectIndoor ? 5f : 20f);
                                getMainActivity().setRealWallHeight(mIsSelectIndoor ? 3f : 12f);

                                getView().findViewById(R.id.btn_indoor).setSelected(mIsSelectIndoor);
                                getView().findViewById(R.id.btn_outdoor).setSelected(!mIsSelectIndoor);

                                mAdapterModel.setLedCategory(mIsSelectIndoor);
                                mAdapterModel.notifyDataSetChanged();
                                mListChooseModel.smoothScrollToPosition(0);

                                setPanelCount(getMainActivity().getPanelColumns(), getMainActivity().getPanelRows(), true);

                                mVideoPanel.pause();
                                mVideoPanel.setVisibility(View.INVISIBLE);

                                mImagePanel.setVisibility(View.VISIBLE);
                                mImagePanel.setImageDrawable(null);

                                // The old path is captured before the default sample is stored, so
                                // setContents can see that the content changed.
                                String uploadedContentPath = getMainActivity().getUploadedContentPath();

                                String defaultContentPath = getResources().getStringArray(R.array.sample_contents)[0];

                                getMainActivity().setUploadedContentPath(defaultContentPath);

                                setContents(uploadedContentPath, false);

                                updateMenuData();

                                // History is cleared and then seeded with the reset state, so undo
                                // cannot go back past a reset.
                                getMainActivity().clearHistoryAction();
                                addHistory();
                            }
                        });
                mDialog.show();
            }
        };

        if (getView().findViewById(R.id.btn_reset_m1) != null)
            getView().findViewById(R.id.btn_reset_m1).setOnClickListener(reset);
        if (getView().findViewById(R.id.btn_reset_m2) != null)
            getView().findViewById(R.id.btn_reset_m2).setOnClickListener(reset);
        if (getView().findViewById(R.id.btn_reset_t) != null)
            getView().findViewById(R.id.btn_reset_t).setOnClickListener(reset);

        // FHD and UHD guides are mutually exclusive but can both be off. Selecting one deselects
        // the other, and deselecting stores an empty guide.
        getView().findViewById(R.id.btn_fhd).setSelected(getMainActivity().getGuide().equals("FHD"));
        getView().findViewById(R.id.btn_fhd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setSelected(!v.isSelected());
                if (v.isSelected()) {
                    String label = getMainActivity().isVideoWall() ? "Videowall" : "LED";
                    App.getInstance().sendAnalyticsEvent(label + "_DisplayLayout", "FHD@btn", "");
                    getView().findViewById(R.id.btn_uhd).setSelected(false);
                }

                getMainActivity().setGuide(v.isSelected() ? "FHD" : "");
                showPanelLine(v.isSelected());
            }
        });

        getView().findViewById(R.id.btn_uhd).setSelected(getMainActivity().getGuide().equals("UHD"));
        getView().findViewById(R.id.btn_uhd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setSelected(!v.isSelected());
                if (v.isSelected()) {
                    String label = getMainActivity().isVideoWall() ? "Videowall" : "LED";
                    App.getInstance().sendAnalyticsEvent(label + "_DisplayLayout", "UHD@btn", "");
                    getView().findViewById(R.id.btn_fhd).setSelected(false);
                }

                getMainActivity().setGuide(v.isSelected() ? "UHD" : "");
                showPanelLine(v.isSelected());
            }
        });

        getView().findViewById(R.id.btn_orientation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Changing orientation with sub panels present asks for confirmation first,
                // because the whole layout is reset to 1x1 with no sub panels. Without sub panels,
                // only the sub counts are cleared.
                if (App.selectedLedSub != null
                        && getMainActivity().getSubCountPanel1() + getMainActivity().getSubCountPanel2() > 0) {
                    CustomDialog mDialog = new CustomDialog(getActivity(), 25,
                            getView(), new CustomDialog.OnEventListener() {
                        @Override
                        public void onResult(Object object) {
                            getMainActivity().setPanelColumns(1);
                            getMainActivity().setPanelRows(1);
                            getMainActivity().setSubCountPanel1(0);
                            getMainActivity().setSubCountPanel2(0);

                            mSelectedPanel = 0;

                            App.getInstance().sendAnalyticsEvent("Videowall_DisplayLayout",
                                    "Orientation@btn", "");

                            getMainActivity().setPage(24);

                            ((TextView) getView().findViewById(R.id.tv_sub_count1)).setText(getMainActivity().isVertical() ? "Top:" : "Left:");
                            ((TextView) getView().findViewById(R.id.tv_sub_count2)).setText(getMainActivity().isVertical() ? "Bottom:" : "Right:");
                        }
                    });

                    mDialog.show();
                } else {
                    getMainActivity().setSubCountPanel1(0);
                    getMainActivity().setSubCountPanel2(0);

                    mSelectedPanel = 0;

                    App.getInstance().sendAnalyticsEvent("Videowall_DisplayLayout", "Orientation@btn", "");

                    getMainActivity().setPage(24);

                    ((TextView) getView().findViewById(R.id.tv_sub_count1)).setText(getMainActivity().isVertical() ? "Top:" : "Left:");
                    ((TextView) getView().findViewById(R.id.tv_sub_count2)).setText(getMainActivity().isVertical() ? "Bottom:" : "Right:");
                }
            }
        });

        updateMenuData();

        getView().findViewById(R.id.btn_select_contents).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String label = getMainActivity().isVideoWall() ? "Videowall" : "LED";
                App.getInstance().sendAnalyticsEvent(label + "_UploadContent", "Select@btn", "");

                CustomDialog.showListDialog(getActivity(), R.array.sample_contents,
                        mPosSelectedContent, new CustomDialog.OnEventListener() {
                    @Override
                    public void onResult(Object object) {
                        mPosSelectedContent = (int) object;

                        // This array is indexed by the chosen position in R.array.sample_contents.
                        // The two must keep the same length and order, or the wrong event is sent,
                        // or the index goes out of bounds.
                        String[] actions = new String[]{
                                "Select_DefaultImage@btn",
                                "Select_Noimage@btn",
                                "Select_Video@btn",
                                "Select_Retail@btn",
                                "Select_Lobby@btn",
                                "Select_Meeting@btn",
                                "Select_ControlRoom@btn"
                        };

                        String label = getMainActivity().isVideoWall() ? "Videowall" : "LED";
                        App.getInstance().sendAnalyticsEvent(label + "_UploadContent",
                                actions[mPosSelectedContent], "");

                        String uploadedContentPath = getMainActivity().getUploadedContentPath();

                        String selectedContentPath = getResources().getStringArray(R.array.sample_contents)[mPosSelectedContent];

                        getMainActivity().setUploadedContentPath(selectedContentPath);

                        setContents(uploadedContentPath, true);
                    }
                });
            }
        });

        getView().findViewById(R.id.btn_upload_contents).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String label = getMainActivity().isVideoWall() ? "Videowall" : "LED";
                App.getInstance().sendAnalyticsEvent(label + "_UploadContent", "Upload@btn", "");

                getMainActivity().checkPermission(10);
            }
        });

        getView().findViewById(R.id.btn_reset_contents).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String label = getMainActivity().isVideoWall() ? "Videowall" : "LED";
                App.getInstance().sendAnalyticsEvent(label + "_UploadContent", "Reset@btn", "");

                mVideoPanel.pause();
                mVideoPanel.setVisibility(View.INVISIBLE);

                mImagePanel.setVisibility(View.VISIBLE);
                mImagePanel.setImageDrawable(null);

                String uploadedContentPath = getMainActivity().getUploadedContentPath();

                String defaultContentPath = getResources().getStringArray(R.array.sample_contents)[0];

                getMainActivity().setUploadedContentPath(defaultContentPath);

                setContents(uploadedContentPath, true);
            }
        });

        this.getView().findViewById(R.id.ib_spec).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getMainActivity().isVideoWall()) {
                    App.getInstance().sendAnalyticsEvent("Videowall_TopGNB",
                            "Specification@btn",
                            App.selectedVideoWall.PRODUCT_NAME);
                } else {
                    App.getInstance().sendAnalyticsEvent("LED_TopGNB",
                            "Specification@btn",
                            App.selectedLed.PRODUCT_NAME);
                }
                getMainActivity().setPage(30);
            }
        });

        this.getView().findViewById(R.id.ib_pdf).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getMainActivity().isVideoWall()) {
                    App.getInstance().sendAnalyticsEvent("Videowall_TopGNB",
                            "ExportPdf@btn", App.selectedVideoWall.PRODUCT_NAME);
                } else {
                    App.getInstance().sendAnalyticsEvent("LED_TopGNB",
                            "ExportPdf@btn", App.selectedLed.PRODUCT_NAME);
                }
                getMainActivity().setPage(getMainActivity().isVideoWall() ? 26 : 31);
            }
        });

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point pointResolution = new Point();

        display.getSize(pointResolution);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mLayoutMenu.getLayoutParams();

        // The drawable width is the display width minus the fixed left menu width. This must be
        // set before the setPanelCount below, which lays out against it.
        mDisplayWidth = pointResolution.x - params.width;
        mDisplayHeight = pointResolution.y;

        // The initial layout passes false, and setContents gets an empty old path, unlike user
        // actions, which pass true.
        setPanelCount(getMainActivity().getPanelColumns(), getMainActivity().getPanelRows(), false);

        setContents("", false);

        mIvUpdated = getView().findViewById(R.id.iv_updated);

        if (getMainActivity().isVideoWall()) {
            showUpdated(false);
            getMainActivity().showUpdated(false);
        } else {
            showUpdated(App.selectedLed.IS_UPDATED);
            getMainActivity().showUpdated(App.selectedLed.IS_UPDATED);
        }

        // The menu is applied last, after every view it may show or hide has been looked up.
        setMenu(mMenu);
    }
}
