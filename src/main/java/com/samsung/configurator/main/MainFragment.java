package com.samsung.configurator.main;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.VideoView;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.samsung.configurator.App;
import com.samsung.configurator.R;
import com.samsung.configurator.common.CustomDialog;
import com.samsung.configurator.common.LedObject;
import com.samsung.configurator.util.AppUtil;
import com.samsung.configurator.util.PreferenceUtil;
import com.samsung.configurator.util.Util;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @brief Main fragment
 */
public class MainFragment extends Fragment {
    /**
     * Upper bound on columns × rows. When a grid would exceed it, setPanelCount reshapes the
     * request into a near-square grid of at most this many cabinets and reports that size to the
     * user.
     */
    private final int MAX_CABINET = 50000;
    /**
     * Request codes for FloatingMenuActivity; onActivityResult dispatches on them, and a relaunch
     * from a result picks the code that matches the menu type it opens (wall, video-wall panel or
     * LED panel).
     */
    private final int REQUEST_CODE_FLOATING_WALL = 101;
    private final int REQUEST_CODE_FLOATING_PANEL_VIDEOWALL = 102;
    private final int REQUEST_CODE_FLOATING_PANEL_LED = 103;

    /**
     * Reference heights in meters for the building and woman images. renewDisplay scales each
     * image so it matches this height at the wall's current pixels-per-meter.
     */
    private float REAL_HEIGHT_BUIDING = 30f;
    private float REAL_HEIGHT_WOMAN = 1.7f;// 1.7m
    /**
     * Pixel heights the two figures would have on the standard wall box, filled in by
     * initStandardWomanHeight; renewDisplay divides the actual image heights by them to scale the
     * placement offsets read from dimens.
     */
    private float STANDARD_HEIGHT_WOMAN = 1f;
    private float STANDARD_HEIGHT_BUILDING = 1f;

    /**
     * Length of the gradation (dimension) lines from a dimen; setSizeText moves every label this
     * far outside the wall so the text clears those lines.
     */
    private float GRADATION_FULL_LENTH;

    /**
     * AQuery instance bound to the activity, used by updateMenuData to load thumbnails and by
     * saveFile to post the saved configuration.
     */
    private AQuery mAQuery;

    /**
     * Layout params of the standard wall box, sized in initLayout to 66% × 70% of the free area.
     * renewDisplay fits the real wall's aspect ratio inside this box, so its width and height are
     * the largest the drawn wall can be.
     */
    private RelativeLayout.LayoutParams mParmamStandardWall;

    // layout child menu.
    private LinearLayout mLayoutMenuChooseModel;
    /**
     * The three slide-in menus; setMenu fades one in and the others out, and hides each one only
     * after its fade-out ends.
     */
    private LinearLayout mLayoutMenuDisplayLayout;
    private LinearLayout mLayoutMenuUpload;
    /**
     * Shadow frames drawn around the panel or wall while a floating menu is open; they are resized
     * to the target's rectangle plus the corner image size, and hidden again in onActivityResult.
     */
    private LinearLayout mLayoutPanelShadow;
    private LinearLayout mLayoutWallShadow;

    /**
     * Badge shown when the selected LED model has IS_UPDATED set; it is bound late in initLayout,
     * before the first showUpdated call there.
     */
    private ImageView mIvUpdated;

    /**
     * Clickable strips on either side of the panel (above and below when vertical) that add one
     * sub panel to that side; renewDisplay and the drag listener size them to the free wall space,
     * and they are shown only while a sub model is chosen.
     */
    private RelativeLayout mLayoutAddSubPanel1;
    private RelativeLayout mLayoutAddSubPanel2;
    /**
     * Plus icons inside the strips; each is shown only when the strip is at least as large as its
     * drawable in both directions.
     */
    private ImageView mIvAddSubPanel1;
    private ImageView mIvAddSubPanel2;

    /**
     * 16:9 and 21:9 tabs for the IW…R family, which use preset grid sizes in place of free column
     * and row counts.
     */
    private ImageButton mBtnTab219;
    private ImageButton mBtnTab169;

    // Panel area
    private ImageButton mBtnUndo;
    private ImageButton mBtnRedo;

    private EditText mEdRows;
    private ImageButton mBtnRowsPlus;
    private ImageButton mBtnRowsMinus;

    private EditText mEdColumns;
    private ImageButton mBtnColumnsPlus;
    private ImageButton mBtnColumnsMinus;

    private EditText mEdSubCount1;
    private ImageButton mBtnSubCount1Plus;
    private ImageButton mBtnSubCount1Minus;
    private EditText mEdSubCount2;
    private ImageButton mBtnSubCount2Plus;
    private ImageButton mBtnSubCount2Minus;

    /**
     * Adapter for the model list; it is told the indoor or outdoor category through
     * setLedCategory, so list positions index the matching LED list.
     */
    private AdapterModel mAdapterModel;
    private ListView mListChooseModel;

    // layout for video wall.
    private RelativeLayout mLayoutScreen;
    /**
     * Panel container that the user drags; its margins and size are set by renewDisplay and
     * changed live by DragTouchListener.
     */
    private RelativeLayout mLayoutPanel;
    /**
     * Plays bundled or uploaded video content on the panel, muted and looping; mImagePanel shows
     * still content instead, and only one of the two is visible at a time.
     */
    private VideoView mVideoPanel;
    private ImageView mImagePanel;
    /**
     * Note under the scale figure; renewDisplay sets it to name the figure shown, or clears it
     * when the woman is hidden.
     */
    private TextView mTvImageHeight;
    /**
     * On-screen wall rectangle. Its params are recomputed in renewDisplay from the real wall's
     * aspect ratio and centered in the display area.
     */
    private RelativeLayout mLayoutWall;
    private TextView mTvPanelWidth;
    private ImageView mIvBuilding;
    private ImageView mIvWoman;
    /**
     * Background view for video-wall mode; renewDisplay shows it and passes it the wall rectangle,
     * and hides it in LED mode.
     */
    private DrawVideoWallBackgroundView mVideoWallBg; // draw backgound of
                                                      // video wall.
    private TextView mTvWallTop;
    private TextView mTvWallBottom;
    private TextView mTvWallRight;
    private TextView mTvWallLeft;
    /**
     * Draws the panel grid, the sub panels and the optional FHD/UHD guide grid; showPanelLine
     * feeds it through setScreenSet.
     */
    private DrawPanelView mDrawPanel;
    private TextView mTvPanelHeight;
    // view
    private DrawSizeLineView mDrawSizeLineView;

    /**
     * LED-mode view placed above the wall; renewDisplay gives it the wall's width and left margin
     * and a height equal to the wall's top margin.
     */
    private LinearLayout mLayoutLedWallLine;
    private LinearLayout mLedBg;

    /**
     * Fed the same source as the video panel each time a video is shown, so the screenshot code
     * can fetch the frame at the current play position and show it as a still image during
     * capture.
     */
    private MediaMetadataRetriever mMediaMetadataRetriever;

    /**
     * Container size used to center the wall: the display width minus the left menu's layout
     * width, and the full display height. Set near the end of initLayout, before its first
     * setPanelCount.
     */
    private float mDisplayWidth;
    private float mDisplayHeight;
    /**
     * Free area beside the left menu and above the bottom tab; it sizes the standard wall box and
     * is the bound beyond which the woman image is hidden.
     */
    private float mScreenWidth;
    private float mScreenHeight;

    /**
     * Whether the indoor or outdoor LED list is active; model list positions index
     * App.arrayLedIndoor or App.arrayLedOutdoor by this flag, so it must always match the
     * adapter's category.
     */
    private boolean mIsSelectIndoor = false;
    // Menu area
    private int mMenu = -1;

    // data
    private int MAX_COLUMNS = 1;
    /**
     * Current limits, rewritten by setPanelCount, renewDisplay and the fit-to-room handler; the
     * plus buttons, the drag listener and showPanelLine read whatever values were last written.
     */
    private int MAX_ROWS = 1;
    /**
     * How many sub panels fit beside the main grid, summed over both sides; 0 when no sub model is
     * chosen.
     */
    private int MAX_COUNT_SUB_PANEL = 0;

    // Raw screen position of the last touch release on the wall
    private int mPosXClickWAll = 0;
    private int mPosYClickWAll = 0;
    /**
     * Intrinsic drawable sizes read once in onActivityCreated, so renewDisplay can scale the
     * images to a target height while keeping their aspect ratio.
     */
    private int WIDTH_IMAGE_WOMAN = 0;
    private int HEIGHT_IMAGE_WOMAN = 0;
    private int WIDTH_IMAGE_BUILDING = 0;
    private int HEIGHT_IMAGE_BUILDING = 0;

    /**
     * Index into sample_contents of the content shown, or -1 when a file is shown; used to
     * preselect the entry in the content list dialog.
     */
    private int mPosSelectedContent = -1;

    /**
     * Left menu layout; its layout width is subtracted for mDisplayWidth and added to
     * floating-menu X positions.
     */
    private RelativeLayout mLayoutMenu;
    /**
     * True while a floating menu is open; DragTouchListener checks it so a second tap does not
     * start another FloatingMenuActivity, and onActivityResult clears it.
     */
    private boolean isShowingFloatMenu = false;

    /**
     * Guide grid size in cabinets for the chosen FHD or UHD guide, computed by showPanelLine. They
     * are fields because the YES callback of the apply-size dialog reads them later.
     */
    private int colHd = 0;
    private int rowHd = 0;

    // 10: main panel, 20: first sub panel, 21: second sub panel
    private int mSelectedPanel = MainActivity.SELECTED_PANEL_NONE;

    /**
     * Offset between the touch point and the panel's top-left corner, captured on ACTION_DOWN, so
     * the panel keeps the same grip point while it is dragged instead of jumping to the finger.
     */
    private int mDeltaX = 0;
    private int mDeltaY = 0;

    // listener
    private GestureDetector mGestureDetector;

    /**
     * Formats to at most two decimals with trailing zeros dropped: 2.456 gives "2.46", 2.5 gives
     * "2.5" and 3.0 gives "3". Used for every size and power figure shown or sent.
     */
    DecimalFormat df = new DecimalFormat("#.##");

    /**
     * Inflates without attaching (attachToRoot false), as fragments must; the view is wired up
     * later in onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    /**
     * Gathers screen metrics and drawable sizes before initLayout, because initLayout ends in
     * setPanelCount and renewDisplay, which need all of them.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mAQuery = new AQuery(getActivity());
        // Read as a float; setSizeText casts it to int when it offsets labels.
        GRADATION_FULL_LENTH = (getResources().getDimension(R.dimen.gradation_full_lenth));
        // SingleTapConfirm makes onTouchEvent report true only for a completed single tap, which
        // is how DragTouchListener tells a tap from a drag.
        mGestureDetector = new GestureDetector(getActivity(), new SingleTapConfirm());

        // Default display size, used below to work out the free area for the wall.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // area left for the wall, without the left menu and the bottom tab
        mScreenWidth = size.x - getResources().getDimensionPixelSize(R.dimen.width_left_menu);
        // For example, a 2000 × 1200 display with a 300 px menu and a 100 px tab leaves 1700 ×
        // 1100.
        mScreenHeight = size.y - getResources().getDimensionPixelSize(R.dimen.height_bottom_tab);

        // Only the intrinsic size is needed; the drawable itself is not kept.
        Drawable d = getResources().getDrawable(R.drawable.image_woman, null);
        WIDTH_IMAGE_WOMAN = d.getIntrinsicWidth();
        HEIGHT_IMAGE_WOMAN = d.getIntrinsicHeight();

        d = getResources().getDrawable(R.drawable.image_building, null);
        WIDTH_IMAGE_BUILDING = d.getIntrinsicWidth();
        HEIGHT_IMAGE_BUILDING = d.getIntrinsicHeight();

        // Must run after the metrics above are set, because it sizes the standard wall box from
        // mScreenWidth and mScreenHeight.
        initLayout();
    }

    /**
     * Only onSingleTapUp returns true; the other callbacks of SimpleOnGestureListener return
     * false, so GestureDetector.onTouchEvent is true only on the up event of a tap.
     */
    private class SingleTapConfirm extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            return true;
        }
    }

    /**
     * Binds every view, attaches every listener and sizes the standard wall box, then does the
     * first layout: setPanelCount without history, content load, updated badge, and setMenu to
     * apply a menu chosen before the views existed.
     */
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
        mParmamStandardWall = (RelativeLayout.LayoutParams) this.getView().findViewById(R.id.layout_standard_wall).getLayoutParams();
        // With a 1700 × 1100 free area the box becomes 1122 × 770; the drawn wall is always fitted
        // inside it.
        mParmamStandardWall.width = (int) (mScreenWidth * 66 / 100);
        mParmamStandardWall.height = (int) (mScreenHeight * 70 / 100);

        // The params object was changed in place; setting it back makes the new size take effect.
        this.getView().findViewById(R.id.layout_standard_wall).setLayoutParams(mParmamStandardWall);

        // Must follow the sizing above, since it derives the reference figure heights from this
        // box.
        initStandardWomanHeight();

        mLayoutLedWallLine = this.getView().findViewById(R.id.layout_led_line);

        // Panel
        mLayoutWall = getView().findViewById(R.id.layout_wall);

        // Records where the finger was released in raw screen coordinates and returns false, so
        // the click listener below still fires; the touch callback runs first, and onClick then
        // opens the menu at that point.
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

        mLayoutWall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before launching; onActivityResult hides the shadow and clears the flag when
                // the floating menu returns.
                isShowingFloatMenu = true;
                mLayoutWallShadow.setVisibility(View.VISIBLE);

                // The wall and panel rectangles are passed so the floating activity can place its
                // menu and highlight around them.
                RelativeLayout.LayoutParams paramsWall = (RelativeLayout.LayoutParams) mLayoutWall.getLayoutParams();
                RelativeLayout.LayoutParams paramsPanel = (RelativeLayout.LayoutParams) mLayoutPanel.getLayoutParams();

                Intent intent = new Intent(getActivity(), FloatingMenuActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("TYPE", FloatingMenuActivity.TYPE_FLOATING_MENU_WALL);
                intent.putExtra("X", mPosXClickWAll);
                intent.putExtra("Y", mPosYClickWAll);
                // Wall and panel margins are measured from the left edge of the content beside the
                // menu, so the menu width is added to give an x that includes the menu.
                intent.putExtra("WALL_X", getResources().getDimensionPixelSize(R.dimen.width_left_menu) + paramsWall.leftMargin);
                intent.putExtra("WALL_Y", paramsWall.topMargin);
                intent.putExtra("WALL_W", paramsWall.width);
                intent.putExtra("WALL_H", paramsWall.height);
                intent.putExtra("PANEL_X", getResources().getDimensionPixelSize(R.dimen.width_left_menu) + paramsPanel.leftMargin);
                intent.putExtra("PANEL_Y", paramsPanel.topMargin);
                intent.putExtra("PANEL_W", paramsPanel.width);
                intent.putExtra("PANEL_H", paramsPanel.height);
                intent.putExtra("IS_VIDEOWALL", getMainActivity().isVideoWall());

                // The result returns to onActivityResult under REQUEST_CODE_FLOATING_WALL.
                startActivityForResult(intent, REQUEST_CODE_FLOATING_WALL);
            }
        });

        mLayoutWallShadow = getView().findViewById(R.id.layout_wall_shadow);

        mLayoutPanel = getView().findViewById(R.id.layout_panel);
        mLayoutPanelShadow = getView().findViewById(R.id.layout_panel_shadow);

        // One listener handles both taps, which open the panel's floating menu, and drags, which
        // move the panel inside the wall.
        mLayoutPanel.setOnTouchListener(new DragTouchListener());

        mVideoPanel = getView().findViewById(R.id.video_panel);

        // Created here with each new view and released in onDestroyView.
        mMediaMetadataRetriever = new MediaMetadataRetriever();

        // Muted and started as soon as it is prepared; the completion listener restarts it the
        // same way, so content loops silently.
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

        // Shows a toast with the player's error code; returning true marks the error handled, so
        // VideoView's own error handling is skipped.
        mVideoPanel.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                AppUtil.ToastShort(getActivity(), "Faile play!! (" + what + ")");
                return true;
            }
        });

        mImagePanel = getView().findViewById(R.id.image_panel);

        mDrawPanel = getView().findViewById(R.id.draw_panel);

        mIvAddSubPanel1 = getView().findViewById(R.id.iv_add_sub_panel1);
        mIvAddSubPanel2 = getView().findViewById(R.id.iv_add_sub_panel2);

        mLayoutAddSubPanel1 = getView().findViewById(R.id.layout_add_sub_panel1);
        mLayoutAddSubPanel2 = getView().findViewById(R.id.layout_add_sub_panel2);

        // Adds one sub panel to the side that was tapped. mSelectedPanel is set first, because
        // setPanelCount checks the sub-panel room limit only when a sub side is selected.
        View.OnClickListener add = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.layout_add_sub_panel1:
                        mSelectedPanel = MainActivity.SELECTED_PANEL_SUB_1;
                        setPanelCount(getMainActivity().getPanelColumns(),
                                getMainActivity().getPanelRows(),
                                getMainActivity().getSubCountPanel1() + 1,
                                getMainActivity().getSubCountPanel2(), true);
                        break;
                    case R.id.layout_add_sub_panel2:
                        mSelectedPanel = MainActivity.SELECTED_PANEL_SUB_2;
                        setPanelCount(getMainActivity().getPanelColumns(),
                                getMainActivity().getPanelRows(),
                                getMainActivity().getSubCountPanel1(),
                                getMainActivity().getSubCountPanel2() + 1, true);
                        break;
                }
                // Opens the display layout menu unless it is already showing, passing along which
                // panel was selected.
                if (mMenu != MainActivity.FRAGMENT_DISPLAY)
                    getMainActivity().setPage(MainActivity.FRAGMENT_DISPLAY, null, mSelectedPanel);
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
        // Undo: the current content path is read before the history step so setContents can
        // compare it with the restored path and reload only if it changed.
        mBtnUndo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears any sub-panel highlight, since the restored state may have a different
                // selection.
                mSelectedPanel = MainActivity.SELECTED_PANEL_NONE;

                String uploadedContentPath = getMainActivity().getUploadedContentPath();

                // renewPanel runs after the history step, and the fragment then redraws from the
                // restored activity state.
                getMainActivity().undoAction();
                getMainActivity().renewPanel();

                renewDisplay();
                // Not forced, so nothing reloads when undo did not change the content, and no new
                // history entry is added.
                setContents(uploadedContentPath, false);

                // Undo may have switched the LED model, so the indoor or outdoor state is derived
                // again from the restored model; a category that is not "OUTDOOR" (in any case)
                // counts as indoor.
                if (!getMainActivity().isVideoWall()) {
                    mIsSelectIndoor = !"OUTDOOR".equalsIgnoreCase(App.selectedLed.CATEGORY);

                    getView().findViewById(R.id.btn_indoor).setSelected(mIsSelectIndoor);
                    getView().findViewById(R.id.btn_outdoor).setSelected(!mIsSelectIndoor);
                    mAdapterModel.setLedCategory(mIsSelectIndoor);
                }

                // Invalidated rather than merely changed, so the list rebuilds its rows for what
                // may be a different category list.
                mAdapterModel.notifyDataSetInvalidated();
                updateMenuData();

                // The history pointer has moved, so undo and redo visibility is updated last.
                setHistoryButton();
            }
        });

        // 앞으로 가기 버튼
        mBtnRedo = getView().findViewById(R.id.btn_redo);
        // Redo mirrors undo step for step, moving the history pointer forward instead of back.
        mBtnRedo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectedPanel = MainActivity.SELECTED_PANEL_NONE;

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

        // Sets the initial undo and redo visibility from the activity's history before any change
        // is made.
        setHistoryButton();

        // LED Category(INDOOR, OUTDOOR)
        mIsSelectIndoor = !getMainActivity().isVideoWall()
                && !"OUTDOOR".equalsIgnoreCase(App.selectedLed.CATEGORY);

        // The adapter is created with the mode and category above; mIsSelectIndoor and the adapter
        // must stay in step from here on.
        mListChooseModel = getView().findViewById(R.id.list_model);

        mAdapterModel = new AdapterModel(this, getMainActivity().isVideoWall(), mIsSelectIndoor);

        mListChooseModel.setAdapter(mAdapterModel);
        // Starts the list at the currently selected model.
        mListChooseModel.setSelection(mAdapterModel.getSelectedPositon());

        // Applies a model picked from the list: it checks the model fits the wall, swaps the
        // selection if it changed, and opens a series-specific dialog when one applies.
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

                // Refreshes the rows so the selected marker can move.
                mAdapterModel.notifyDataSetChanged();

                // Position indexes the video-wall list or the indoor or outdoor LED list, matching
                // what the adapter shows.
                String dimensions = getMainActivity().isVideoWall() ?
                        App.arrayVideoWall.get(position).MECHANICAL_SPEC_DIMENSION_SET :
                        mIsSelectIndoor ?
                        App.arrayLedIndoor.get(position).DIMENSIONS :
                        App.arrayLedOutdoor.get(position).DIMENSIONS;
                // Keeps the text before a parenthesis that is not at index 0. Example: "960 x 540
                // x 60mm (Set)" becomes "960 x 540 x 60mm ", then "960x540x60" after removing
                // spaces and "mm", then "960X540X60", which splits into 960, 540 and 60.
                if (dimensions.indexOf("(") > 0) {
                    dimensions = dimensions.substring(0, dimensions.indexOf("("));
                }
                dimensions = dimensions.replaceAll(" ", "");
                dimensions = dimensions.replaceAll("mm", "");
                dimensions = dimensions.replaceAll("x", "X");
                dimensions = dimensions.replaceAll("\\*", "X");

                // Only the first two parts, width and height in millimeters, are used below.
                String[] size = dimensions.split("X");

                int residualDigit = 10;
                // Multiplying by 10 and dividing by 10000 divides by 1000, turning millimeters
                // into meters: 960 gives 0.96 m and 540 gives 0.54 m.
                float mWidth = Float.parseFloat(size[0]) * residualDigit / 10000;
                float mHeight = Float.parseFloat(size[1]) * residualDigit / 10000;

                // A model larger than the wall in either direction is refused with a dialog, and
                // the current selection stays as it was.
                if (mWidth > getMainActivity().getRealWallWidth()
                        || mHeight > getMainActivity().getRealWallHeight()) {
                    CustomDialog mDialog = new CustomDialog(getActivity(),
                            "Display size exceeds wall size.\nPlease adjust wall size or choose other display products.",
                            getView(), null);
                    mDialog.show();
                    return;
                }

                if (getMainActivity().isVideoWall()) {
                    // Re-selecting the current video wall (same SEQ) changes nothing. A different
                    // one clears the accessory option and install type and redraws with a history
                    // entry.
                    if (!App.selectedVideoWall.SEQ.equals(App.arrayVideoWall.get(position).SEQ)) {
                        getMainActivity().setAccessoryOptions("");
                        getMainActivity().setInstallType("");

                        App.selectedVideoWall = App.arrayVideoWall.get(position);

                        // Video walls never show the updated badge.
                        showUpdated(false);
                        getMainActivity().showUpdated(false);

                        getMainActivity().renewPanel();
                        // Counts are re-validated against the new panel size, with the position
                        // reset and a history entry added.
                        setPanelCount(getMainActivity().getPanelColumns(), getMainActivity().getPanelRows(), true);
                        updateMenuData();
                    }
                } else {
                    if (!App.selectedLed.SEQ.equals((mIsSelectIndoor ? App.arrayLedIndoor : App.arrayLedOutdoor).get(position).SEQ)) {

                        // Changing the LED model drops any sub model chosen with the old one.
                        App.selectedLedSub = null;

                        getMainActivity().setAccessoryOptions("");
                        getMainActivity().setInstallType("");

                        App.selectedLed = (mIsSelectIndoor ? App.arrayLedIndoor : App.arrayLedOutdoor).get(position);

                        // IW…R models: a name starting with "IW", ending with "R" and with no
                        // hyphen. They use preset grid sizes, so the 16:9 ratio and its first
                        // preset are applied.
                        boolean isSelectedIWR = App.selectedLed.PRODUCT_NAME.startsWith("IW")
                                && !App.selectedLed.PRODUCT_NAME.contains("-")
                                && App.selectedLed.PRODUCT_NAME.endsWith("R");

                        if (isSelectedIWR) {
                            getMainActivity().setSelect169(true);
                            String[] defaultSize = MainActivity.SIZE_IWR_16_9[0].split("x");
                            getMainActivity().setPanelColumns(Integer.parseInt(defaultSize[0]));
                            getMainActivity().setPanelRows(Integer.parseInt(defaultSize[1]));
                        }

                        // Only models that are not mixed are applied right away; a mixed model
                        // (both MIXED seqs set) is applied in the combination dialog's callback
                        // below.
                        if (TextUtils.isEmpty(App.selectedLed.MIXED_PD_SEQ)
                                || TextUtils.isEmpty(App.selectedLed.MIXED_SUB_PD_SEQ)) {
                            // Sub panels are not used here, so orientation returns to not
                            // vertical.
                            getMainActivity().setOrientationPanel(false);

                            showUpdated(App.selectedLed.IS_UPDATED);
                            getMainActivity().showUpdated(App.selectedLed.IS_UPDATED);

                            getMainActivity().renewPanel();
                            setPanelCount(getMainActivity().getPanelColumns(), getMainActivity().getPanelRows(), true);
                            updateMenuData();
                        }
                    }

                    // Runs after every LED pick, even when the model did not change, so the series
                    // option dialogs can be reopened by tapping the current row.
                    if (App.selectedLed.SERIES_NAME.startsWith("XPR")) {
                        String option = getMainActivity().getAccessoryOptions();
                        if (TextUtils.isEmpty(option)) {
                            // With no stored option the dialog opens on this default, but only the
                            // dialog's result is stored.
                            option = "YYY1N";
                        }

                        CustomDialog mDialog = new CustomDialog(getActivity(), CustomDialog.TYPE_ACCESSORY_OPTIONS,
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
                            // Unlike the XPR branch, the default install type is stored before the
                            // dialog opens.
                            option = "R";
                            getMainActivity().setInstallType(option);
                        }

                        CustomDialog mDialog = new CustomDialog(getActivity(), CustomDialog.TYPE_INSTALL_TYPE,
                                option, getView(), new CustomDialog.OnEventListener() {
                            @Override
                            public void onResult(Object object) {
                                getMainActivity().setInstallType((String) object);
                            }
                        });
                        mDialog.show();
                    } else if (!TextUtils.isEmpty(App.selectedLed.MIXED_PD_SEQ)
                            && !TextUtils.isEmpty(App.selectedLed.MIXED_SUB_PD_SEQ)) {
                        // These three sequence ids are always set to not vertical when picked.
                        boolean is1612 = "1612".equals(App.selectedLed.SEQ);
                        boolean is1771 = "1771".equals(App.selectedLed.SEQ);
                        boolean is1772 = "1772".equals(App.selectedLed.SEQ);

                        if (is1612 || is1771 || is1772) {
                            getMainActivity().setOrientationPanel(false);
                        }

                        // The sub model and both sub counts are cleared before asking whether to
                        // combine, so a NO answer leaves a plain single-model layout.
                        App.selectedLedSub = null;

                        getMainActivity().setSubCountPanel1(0);
                        getMainActivity().setSubCountPanel2(0);

                        CustomDialog mDialog = new CustomDialog(getActivity(), CustomDialog.TYPE_COMBINATION_YES_NO,
                                "", getView(), new CustomDialog.OnEventListener() {
                            @Override
                            public void onResult(Object object) {
                                // On YES the pair is resolved from whichever half was picked: if
                                // it is the sub product, it becomes selectedLedSub and the main is
                                // looked up by MIXED_PD_SEQ; if it is the main, the sub is looked
                                // up by MIXED_SUB_PD_SEQ.
                                if ("YES".equals(object)) {
                                    if (App.selectedLed.MIXED_SUB_PD_SEQ.equals(App.selectedLed.SEQ)) {
                                        App.selectedLedSub = App.selectedLed;

                                        // Searches App.arrayLed, the list holding both categories,
                                        // because the partner may be listed in either.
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

                                    // Same parsing as for the main model, millimeters to meters.
                                    // Only the width is kept: setPanelCount and renewDisplay use
                                    // it as each sub panel's extent along the main grid's side in
                                    // both orientations.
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
                                    float mWidth = Float.parseFloat(sizeSub[0]) * residualDigit / 10000;

                                    getMainActivity().setRealSubPanelWidth(mWidth);
                                }

                                // Runs for both answers, so the chosen model is shown and the grid
                                // is re-validated with a history entry either way.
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

        // Seeded from the activity's counts; later edits are applied when the field loses focus.
        mEdColumns = getView().findViewById(R.id.ed_columns);
        mEdRows = getView().findViewById(R.id.ed_rows);

        mEdColumns.setText(String.valueOf(getMainActivity().getPanelColumns()));
        mEdRows.setText(String.valueOf(getMainActivity().getPanelRows()));

        // Done hides the keyboard and clears focus; losing focus fires the focus listener, which
        // parses and applies the value. Returning false lets the editor's default handling go on.
        mEdColumns.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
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

        // Focus gained: heavier font, analytics and the soft keyboard. Focus lost: the text is
        // parsed and, if it differs, applied as a main-panel change; empty or non-numeric text
        // reverts to the stored count.
        mEdColumns.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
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
                        int columns = Integer.parseInt(mEdColumns.getText().toString());

                        if (columns != getMainActivity().getPanelColumns()) {
                            // Marks the main grid as selected, so setPanelCount clamps columns and
                            // rows rather than sub counts.
                            mSelectedPanel = MainActivity.SELECTED_PANEL_MAIN;
                            // Out-of-range values are clamped inside setPanelCount, which may show
                            // a dialog and apply the clamped value once it is dismissed.
                            setPanelCount(columns, getMainActivity().getPanelRows(), true);
                        }
                    } catch (NumberFormatException e) {
                        String columnsText = String.valueOf(getMainActivity().getPanelColumns());
                        mEdColumns.setText(columnsText);
                    }
                }
            }
        });

        // Same flow as the column field, for rows.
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
                            mSelectedPanel = MainActivity.SELECTED_PANEL_MAIN;
                            setPanelCount(getMainActivity().getPanelColumns(), rows, true);
                        }
                    } catch (NumberFormatException e) {
                        String rowsText = String.valueOf(getMainActivity().getPanelRows());
                        mEdRows.setText(rowsText);
                    }
                }
            }
        });

        // All plus and minus buttons share one listener type, which works out the counter from the
        // view id.
        mBtnColumnsMinus = getView().findViewById(R.id.btn_columns_minus);
        mBtnColumnsPlus = getView().findViewById(R.id.btn_columns_plus);
        mBtnRowsMinus = getView().findViewById(R.id.btn_rows_minus);
        mBtnRowsPlus = getView().findViewById(R.id.btn_rows_plus);

        mBtnColumnsMinus.setOnClickListener(new PlusMinusClickListener());
        mBtnColumnsPlus.setOnClickListener(new PlusMinusClickListener());
        mBtnRowsMinus.setOnClickListener(new PlusMinusClickListener());
        mBtnRowsPlus.setOnClickListener(new PlusMinusClickListener());

        // Sub-panel count fields; they mirror the column and row fields but mark a sub side as
        // selected, so setPanelCount enforces the sub-panel room limit.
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

                // The analytics action names the side as Top or Left depending on orientation,
                // matching the on-screen label.
                if (hasFocus) {
                    String label = getMainActivity().isVideoWall() ? "Videowall" : "LED";
                    label = label + "_DisplayLayout";

                    String action = getMainActivity().isVertical() ? "Top" : "Left";
                    action = action + "_input@btn";

                    App.getInstance().sendAnalyticsEvent(label, action, "");

                    InputMethodManager imm = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(mEdSubCount1, 0);
                } else {
                    try {
                        int subCount1 = Integer.parseInt(mEdSubCount1.getText().toString());

                        // Only an actual change is applied, so leaving the field without editing
                        // adds no history entry.
                        if (subCount1 != getMainActivity().getSubCountPanel1()) {
                            mSelectedPanel = MainActivity.SELECTED_PANEL_SUB_1;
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

        // Second sub-side field: Bottom or Right, otherwise the same as the first.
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
                            mSelectedPanel = MainActivity.SELECTED_PANEL_SUB_2;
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

        mBtnSubCount1Minus.setOnClickListener(new PlusMinusClickListener());
        mBtnSubCount1Plus.setOnClickListener(new PlusMinusClickListener());
        mBtnSubCount2Minus.setOnClickListener(new PlusMinusClickListener());
        mBtnSubCount2Plus.setOnClickListener(new PlusMinusClickListener());

        // IW…R ratio tabs; their selected state is updated by setPanelCount and renewDisplay.
        mBtnTab169 = getView().findViewById(R.id.btn_tab_16_9);
        mBtnTab219 = getView().findViewById(R.id.btn_tab_21_9);

        // Tapping the active tab does nothing. The other tab switches ratio and applies that
        // ratio's first preset through setPanelCount, which may refuse when even that preset does
        // not fit the wall.
        View.OnClickListener tabs = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.isSelected()) {
                    return;
                }
                boolean tab = (mBtnTab169 == v);

                getMainActivity().setSelect169(tab);

                String defaultSize = tab ? MainActivity.SIZE_IWR_16_9[0] : MainActivity.SIZE_IWR_21_9[0];
                String[] temp = defaultSize.split("x");
                int columns = Integer.parseInt(temp[0]);
                int rows = Integer.parseInt(temp[1]);

                setPanelCount(columns, rows, true);
            }
        };

        mBtnTab169.setOnClickListener(tabs);
        mBtnTab219.setOnClickListener(tabs);

        // Preset buttons carry a tag such as "3x3" (columns × rows); it is parsed and stored, then
        // validated by setPanelCount.
        View.OnClickListener count = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String[] temp = ((String) v.getTag()).split("x");
                int columns = Integer.parseInt(temp[0]);
                int rows = Integer.parseInt(temp[1]);

                getMainActivity().setPanelColumns(columns);
                getMainActivity().setPanelRows(rows);

                setPanelCount(getMainActivity().getPanelColumns(), getMainActivity().getPanelRows(), true);
            }
        };

        // Each button's tag must use the "CxR" form, since the listener splits it on "x".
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

        // Fills in the model name, thumbnail and button set for the current selection before the
        // first layout pass.
        updateMenuData();

        // Opens the product info dialog. The main model's dialog gets "V" or "L"; the sub model's
        // gets that letter followed by the sub model's SEQ, and only when a sub model exists.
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
                        mDialog = new CustomDialog(getActivity(), CustomDialog.TYPE_PRODUCT_INFO,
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
                            mDialog = new CustomDialog(getActivity(), CustomDialog.TYPE_PRODUCT_INFO,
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

        // Returns to the model menu through the activity's page switch.
        getView().findViewById(R.id.btn_change_model).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String label = getMainActivity().isVideoWall() ? "Videowall" : "LED";
                App.getInstance().sendAnalyticsEvent(label + "_DisplayLayout", "Changemodel@btn", "");
                getMainActivity().setPage(MainActivity.FRAGMENT_MODEL);
            }
        });

        // Fit to room: sets the grid to as many whole panels as the wall holds, or for IW…R the
        // largest fitting preset.
        View.OnClickListener room = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String label = getMainActivity().isVideoWall() ? "Videowall" : "LED";
                App.getInstance().sendAnalyticsEvent(label + "_DisplayLayout", "FitRoom@btn", "");

                // Fit to room for the IW...R family picks the largest preset of the current ratio
                // that fits within the whole panels the wall holds. It walks the list from the
                // end, which assumes presets are in ascending order.
                boolean isSelectedIWR = !getMainActivity().isVideoWall()
                        && App.selectedLed.PRODUCT_NAME.startsWith("IW")
                        && !App.selectedLed.PRODUCT_NAME.contains("-")
                        && App.selectedLed.PRODUCT_NAME.endsWith("R");

                // Each limit is the whole number of panels that fit, by truncation: a 5 m wall
                // with 0.96 m panels gives 5.2, so 5 columns.
                if (isSelectedIWR) {
                    MAX_COLUMNS = (int) (getMainActivity().getRealWallWidth() / getMainActivity().getRealPanelWidth());
                    MAX_ROWS = (int) (getMainActivity().getRealWallHeight() / getMainActivity().getRealPanelHeight());
                    String[] sizeList = getMainActivity().isSelect169() ?
                            MainActivity.SIZE_IWR_16_9 : MainActivity.SIZE_IWR_21_9;

                    // Stops at the first preset, scanning from the end, that fits both limits; if
                    // none fits, the limits stay at the raw panel counts.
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
                    MAX_COLUMNS = (int) (getMainActivity().getRealWallWidth() / getMainActivity().getRealPanelWidth());
                    MAX_ROWS = (int) (getMainActivity().getRealWallHeight() / getMainActivity().getRealPanelHeight());
                }

                // Nothing happens when the grid already has this size, so no history entry is
                // added.
                if (getMainActivity().getPanelColumns() != MAX_COLUMNS
                        || getMainActivity().getPanelRows() != MAX_ROWS) {
                    setPanelCount(MAX_COLUMNS, MAX_ROWS, true);
                }
            }
        };

        if (getView().findViewById(R.id.btn_fittoroom_m1) != null)
            getView().findViewById(R.id.btn_fittoroom_m1).setOnClickListener(room);
        if (getView().findViewById(R.id.btn_fittoroom_m2) != null)
            getView().findViewById(R.id.btn_fittoroom_m2).setOnClickListener(room);
        if (getView().findViewById(R.id.btn_fittoroom_t) != null)
            getView().findViewById(R.id.btn_fittoroom_t).setOnClickListener(room);

        // Reset, after confirmation: 1×1 grid, no sub panels, not vertical, default wall size for
        // the category, default content, and a history holding only the reset state.
        View.OnClickListener reset = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String label = getMainActivity().isVideoWall() ? "Videowall" : "LED";
                App.getInstance().sendAnalyticsEvent(label + "_DisplayLayout", "Reset@btn", "");

                CustomDialog mDialog = new CustomDialog(getActivity(), CustomDialog.TYPE_INITIALIZE, getView(),
                        new CustomDialog.OnEventListener() {
                            @Override
                            public void onResult(Object object) {
                                getMainActivity().setPanelColumns(1);
                                getMainActivity().setPanelRows(1);
                                getMainActivity().setSubCountPanel1(0);
                                getMainActivity().setSubCountPanel2(0);

                                mSelectedPanel = MainActivity.SELECTED_PANEL_NONE;

                                getMainActivity().setOrientationPanel(false);

                                // Video walls count as indoor here, so they also get the 5 × 3 m
                                // wall; outdoor LED gets 20 × 12 m.
                                mIsSelectIndoor = getMainActivity().isVideoWall()
                                        || !"OUTDOOR".equalsIgnoreCase(App.selectedLed.CATEGORY);

                                getMainActivity().setRealWallWidth(mIsSelectIndoor ? 5f : 20f);
                                getMainActivity().setRealWallHeight(mIsSelectIndoor ? 3f : 12f);

                                getView().findViewById(R.id.btn_indoor).setSelected(mIsSelectIndoor);
                                getView().findViewById(R.id.btn_outdoor).setSelected(!mIsSelectIndoor);

                                // The list returns to the top of the category chosen above.
                                mAdapterModel.setLedCategory(mIsSelectIndoor);
                                mAdapterModel.notifyDataSetChanged();
                                mListChooseModel.smoothScrollToPosition(0);

                                // This call adds a history entry, which clearHistoryAction below
                                // throws away with the rest of the history.
                                setPanelCount(getMainActivity().getPanelColumns(), getMainActivity().getPanelRows(), true);

                                // Video is paused and hidden and the image cleared, so nothing of
                                // the old content stays visible while the default loads.
                                mVideoPanel.pause();
                                mVideoPanel.setVisibility(View.INVISIBLE);

                                mImagePanel.setVisibility(View.VISIBLE);
                                mImagePanel.setImageDrawable(null);

                                // The old path is read before the default is stored, so
                                // setContents sees a change and reloads.
                                String uploadedContentPath = getMainActivity().getUploadedContentPath();

                                String defaultContentPath = getResources().getStringArray(R.array.sample_contents)[0];

                                getMainActivity().setUploadedContentPath(defaultContentPath);

                                setContents(uploadedContentPath, false);

                                updateMenuData();

                                // The history is cleared after every state change above, then the
                                // reset state is recorded as its only entry.
                                getMainActivity().clearHistoryAction();
                                addHistory();
                            }
                        });
                mDialog.show();
            }
        };

        // These reset buttons exist only in some layouts, hence the null checks; updateMenuData
        // chooses which of them are visible.
        if (getView().findViewById(R.id.btn_reset_m1) != null)
            getView().findViewById(R.id.btn_reset_m1).setOnClickListener(reset);
        if (getView().findViewById(R.id.btn_reset_m2) != null)
            getView().findViewById(R.id.btn_reset_m2).setOnClickListener(reset);
        if (getView().findViewById(R.id.btn_reset_t) != null)
            getView().findViewById(R.id.btn_reset_t).setOnClickListener(reset);

        // FHD and UHD guides are two toggles that exclude each other; the activity stores the
        // guide as "FHD", "UHD" or "".
        getView().findViewById(R.id.btn_fhd).setSelected(getMainActivity().getGuide().equals("FHD"));
        getView().findViewById(R.id.btn_fhd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning a guide on clears the other button and calls showPanelLine in auto mode,
                // which may offer to resize the grid. Turning it off stores "" and redraws without
                // the grid.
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

        // Orientation switch. With sub panels present, the user confirms first and the grid is
        // reset to 1×1; without them, only the sub counts are cleared and the grid is kept.
        getView().findViewById(R.id.btn_orientation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (App.selectedLedSub != null
                        && getMainActivity().getSubCountPanel1() + getMainActivity().getSubCountPanel2() > 0) {
                    CustomDialog mDialog = new CustomDialog(getActivity(), CustomDialog.TYPE_ORIENTATION,
                            getView(), new CustomDialog.OnEventListener() {
                        @Override
                        public void onResult(Object object) {
                            getMainActivity().setPanelColumns(1);
                            getMainActivity().setPanelRows(1);
                            getMainActivity().setSubCountPanel1(0);
                            getMainActivity().setSubCountPanel2(0);

                            mSelectedPanel = MainActivity.SELECTED_PANEL_NONE;

                            App.getInstance().sendAnalyticsEvent("Videowall_DisplayLayout",
                                    "Orientation@btn", "");

                            // The side labels below read isVertical after setPage returns.
                            getMainActivity().setPage(MainActivity.ACTION_ORIENTATION);

                            ((TextView) getView().findViewById(R.id.tv_sub_count1)).setText(getMainActivity().isVertical() ? "Top:" : "Left:");
                            ((TextView) getView().findViewById(R.id.tv_sub_count2)).setText(getMainActivity().isVertical() ? "Bottom:" : "Right:");
                        }
                    });

                    mDialog.show();
                } else {
                    getMainActivity().setSubCountPanel1(0);
                    getMainActivity().setSubCountPanel2(0);

                    mSelectedPanel = MainActivity.SELECTED_PANEL_NONE;

                    App.getInstance().sendAnalyticsEvent("Videowall_DisplayLayout", "Orientation@btn", "");

                    getMainActivity().setPage(MainActivity.ACTION_ORIENTATION);

                    ((TextView) getView().findViewById(R.id.tv_sub_count1)).setText(getMainActivity().isVertical() ? "Top:" : "Left:");
                    ((TextView) getView().findViewById(R.id.tv_sub_count2)).setText(getMainActivity().isVertical() ? "Bottom:" : "Right:");
                }
            }
        });

        // Refreshes the menu again after the orientation button and label setup above.
        updateMenuData();

        // Content picker. The chosen index must line up with sample_contents and with the seven
        // analytics actions listed below.
        getView().findViewById(R.id.btn_select_contents).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String label = getMainActivity().isVideoWall() ? "Videowall" : "LED";
                App.getInstance().sendAnalyticsEvent(label + "_UploadContent", "Select@btn", "");

                CustomDialog.showListDialog(getActivity(), R.array.sample_contents,
                        mPosSelectedContent, new CustomDialog.OnEventListener() {
                    @Override
                    public void onResult(Object object) {
                        // Kept so the dialog opens on this entry next time.
                        mPosSelectedContent = (int) object;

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

                        // The old path is read before the new one is stored; the forced
                        // setContents then reloads and adds a history entry.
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

                // Starts the activity's permission check for uploading content; the permission
                // result is handled outside this fragment.
                getMainActivity().checkPermission(MainActivity.REQUEST_UPLOAD_CONTENT);
            }
        });

        // Content reset: pauses and hides the video, clears the image, stores the first sample and
        // forces a reload with a history entry.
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

        // Both top buttons log the model name, then switch page.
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
                getMainActivity().setPage(MainActivity.FRAGMENT_SPECIFICATION);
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
                // Video walls export through the ACTION_EXPORT_PDF branch of setMenu, which shows
                // the export view on this screen; LED opens the separate export page.
                getMainActivity().setPage(getMainActivity().isVideoWall() ? MainActivity.ACTION_EXPORT_PDF : MainActivity.FRAGMENT_EXPORT_PDF);
            }
        });

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point pointResolution = new Point();

        display.getSize(pointResolution);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mLayoutMenu.getLayoutParams();

        // For example, a 2000 px display with a 300 px menu gives 1700; renewDisplay centers the
        // wall in 1700 × the display height.
        mDisplayWidth = pointResolution.x - params.width;
        mDisplayHeight = pointResolution.y;

        // isClick false: the stored panel position is kept and no history entry is added for the
        // first layout.
        setPanelCount(getMainActivity().getPanelColumns(), getMainActivity().getPanelRows(), false);

        // An empty previous path makes the content load unless the stored path is itself empty.
        setContents("", false);

        mIvUpdated = getView().findViewById(R.id.iv_updated);

        // Video walls never show the updated badge; LED models show it when IS_UPDATED is set.
        if (getMainActivity().isVideoWall()) {
            showUpdated(false);
            getMainActivity().showUpdated(false);
        } else {
            showUpdated(App.selectedLed.IS_UPDATED);
            getMainActivity().showUpdated(App.selectedLed.IS_UPDATED);
        }

        // Re-applies a menu that setMenu may have recorded before the menu layouts existed.
        setMenu(mMenu);
    }

    /**
     * INVISIBLE rather than GONE, so the badge keeps its space and the layout does not shift.
     */
    private void showUpdated(boolean isShow) {
        mIvUpdated.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Cast to the host activity; most state and every page switch go through it.
     */
    private MainActivity getMainActivity() {
        return ((MainActivity) getActivity());
    }

    /**
     * Records the menu and, once the views exist, applies it. Values are the three menu pages
     * (animated) or one-shot actions (orientation, screenshot, PDF, save); mMenu keeps action
     * codes too.
     */
    public void setMenu(int menu) {
        this.mMenu = menu;

        // Called before onActivityCreated, it only records the menu; initLayout applies it at the
        // end.
        if (mLayoutMenuChooseModel == null || mLayoutMenuDisplayLayout == null || mLayoutMenuUpload == null) {
            return;
        }

        switch (mMenu) {
            case MainActivity.FRAGMENT_MODEL: // choose model
            case MainActivity.FRAGMENT_DISPLAY: // display layout
            case MainActivity.FRAGMENT_UPLOAD: // upload content
                // A fresh fade-out is loaded for each menu below, because each needs its own
                // listener to hide a different layout; one shared Animation would keep only the
                // last listener set.
                Animation animIn = AnimationUtils.loadAnimation(getActivity(), R.anim.fadein_menu);
                Animation animOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fadeout_menu);

                // Choose model menu
                if (mMenu == MainActivity.FRAGMENT_MODEL) {
                    // Logs the screen as Videowall_ChooseModel or LED_ChooseModel.
                    App.getInstance().sendAnalyticsScreen(getActivity(), (getMainActivity().isVideoWall() ? "Videowall_" : "LED_") + "ChooseModel");

                    mLayoutMenuChooseModel.setVisibility(View.VISIBLE);
                    mLayoutMenuChooseModel.startAnimation(animIn);

                    // The indoor and outdoor switch is shown only in LED mode.
                    getView().findViewById(R.id.iv_line).setVisibility(getMainActivity().isVideoWall() ? View.VISIBLE : View.GONE);
                    getView().findViewById(R.id.layout_inout).setVisibility(getMainActivity().isVideoWall() ? View.GONE : View.VISIBLE);

                    boolean isIndoor = !getMainActivity().isVideoWall() && !"OUTDOOR".equalsIgnoreCase(App.selectedLed.CATEGORY);
                    getView().findViewById(R.id.btn_indoor).setSelected(isIndoor);
                    getView().findViewById(R.id.btn_outdoor).setSelected(!isIndoor);
                    // Listeners are attached again every time this menu opens. Picking indoor when
                    // the wall is over 60 m in either direction asks first; on YES the category
                    // changes, the activity's wall maximum is set and the wall is cut to 60 m.
                    getView().findViewById(R.id.btn_indoor).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if ((getMainActivity().getRealWallWidth() > 60f) || (getMainActivity().getRealWallHeight() > 60f)) {
                                new CustomDialog(getActivity(), CustomDialog.TYPE_RESET_WALL_YES_NO, MainFragment.this.getView(), new CustomDialog.OnEventListener() {
                                    @Override
                                    public void onResult(Object object) {
                                        if ("YES".equals(object)) {
                                            setLedCategory(true);

                                            getMainActivity().setWallMaxSize();

                                            if (getMainActivity().getRealWallWidth() > 60f) {
                                                getMainActivity().setRealWallWidth(60f);
                                            }
                                            if (getMainActivity().getRealWallHeight() > 60f) {
                                                getMainActivity().setRealWallHeight(60f);
                                            }
                                            // The grid is re-validated against the possibly
                                            // smaller wall and the new default model, with a
                                            // history entry.
                                            setPanelCount(getMainActivity().getPanelColumns(), getMainActivity().getPanelRows(), true);
                                        }
                                    }
                                }).show();
                            } else {
                                // setLedCategory returns early when indoor is already selected,
                                // but the grid is still re-validated.
                                setLedCategory(true);
                                setPanelCount(getMainActivity().getPanelColumns(), getMainActivity().getPanelRows(), true);
                            }
                        }
                    });
                    // Outdoor has no 60 m check here.
                    getView().findViewById(R.id.btn_outdoor).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setLedCategory(false);
                            setPanelCount(getMainActivity().getPanelColumns(), getMainActivity().getPanelRows(), true);
                        }
                    });

                    // Scrolls the list to the selected model when the menu opens.
                    if (mListChooseModel != null && mAdapterModel != null) {
                        mListChooseModel.smoothScrollToPosition(mAdapterModel.getSelectedPositon());
                    }
                } else {
                    // The model menu is faded out only if it is showing, and set to GONE only when
                    // the fade ends, so it stays visible during the animation.
                    if (mLayoutMenuChooseModel.getVisibility() == View.VISIBLE) {
                        animOut.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                mLayoutMenuChooseModel.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                        mLayoutMenuChooseModel.startAnimation(animOut);
                    }
                }

                // Display layout menu
                animOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fadeout_menu);
                // Logs the DisplayLayout screen for the current mode.
                if (mMenu == MainActivity.FRAGMENT_DISPLAY) {
                    App.getInstance().sendAnalyticsScreen(getActivity(), (getMainActivity().isVideoWall() ? "Videowall_" : "LED_") + "DisplayLayout");

                    // IW…R models show the preset grid block instead of the column and row
                    // counters.
                    if (!getMainActivity().isVideoWall()) {
                        boolean isIWR = App.selectedLed.PRODUCT_NAME.startsWith("IW") && !App.selectedLed.PRODUCT_NAME.contains("-") && App.selectedLed.PRODUCT_NAME.endsWith("R");
                        getView().findViewById(R.id.layout_count_panel1).setVisibility(isIWR ? View.GONE : View.VISIBLE);
                        getView().findViewById(R.id.layout_count_panel2).setVisibility(isIWR ? View.VISIBLE : View.GONE);
                    }
                    mLayoutMenuDisplayLayout.setVisibility(View.VISIBLE);
                    mLayoutMenuDisplayLayout.startAnimation(animIn);
                } else {
                    if (mLayoutMenuDisplayLayout.getVisibility() == View.VISIBLE) {
                        animOut.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                mLayoutMenuDisplayLayout.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                        mLayoutMenuDisplayLayout.startAnimation(animOut);
                    }
                }

                // Upload content menu
                animOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fadeout_menu);
                // Logs the UploadContent screen for the current mode.
                if (mMenu == MainActivity.FRAGMENT_UPLOAD) {
                    App.getInstance().sendAnalyticsScreen(getActivity(), (getMainActivity().isVideoWall() ? "Videowall_" : "LED_") + "UploadContent");

                    mLayoutMenuUpload.setVisibility(View.VISIBLE);
                    mLayoutMenuUpload.startAnimation(animIn);
                } else {
                    if (mLayoutMenuUpload.getVisibility() == View.VISIBLE) {
                        animOut.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                mLayoutMenuUpload.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                        mLayoutMenuUpload.startAnimation(animOut);
                    }
                }

                // Resumes playback after any menu change, if a video is showing and paused.
                startVideo();
                break;

            // Toggles orientation with both sub counts zeroed, then redraws with the position
            // reset and a history entry.
            case MainActivity.ACTION_ORIENTATION: // panel orientation
                getMainActivity().setSubCountPanel1(0);
                getMainActivity().setSubCountPanel2(0);
                getMainActivity().setOrientationPanel(!getMainActivity().isVertical());
                setPanelCount(getMainActivity().getPanelColumns(), getMainActivity().getPanelRows(), true);
                break;

            case MainActivity.ACTION_SCREENSHOT: // import
                getMainActivity().checkPermission(MainActivity.REQUEST_SAVE_SCREENSHOT);
                break;

            // Opens the export view in place, with no extra arguments.
            case MainActivity.ACTION_EXPORT_PDF: // export
                getMainActivity().showExportPDF(getView(), null, null);
                break;

            // Save. With no stored email, it requires a network, then sign-in, then a title. With
            // an email, it first checks online that the account still exists before asking for a
            // title.
            case MainActivity.ACTION_SAVE: // save
                if (TextUtils.isEmpty(PreferenceUtil.instance(getActivity()).getUserEmail())) {
                    // Both save paths need a network; without one, only an error dialog is shown.
                    if (Util.isNetworkStat(getActivity())) {
                        App.getInstance().sendAnalyticsScreen(getActivity(), "Login");

                        new CustomDialog(getActivity(),
                                CustomDialog.TYPE_SIGNIN, getView(), new CustomDialog.OnEventListener() {
                            @Override
                            public void onResult(Object object) {
                                App.getInstance().sendAnalyticsScreen(getActivity(), (getMainActivity().isVideoWall() ? "Videowall_" : "LED_") + "Save");

                                CustomDialog dialog = new CustomDialog(getActivity(), CustomDialog.TYPE_SAVE_TITLE, getMainActivity().isVideoWall() ? "Videowall" : "LED", getView(),
                                        new CustomDialog.OnEventListener() {
                                            @Override
                                            public void onResult(Object object) {
                                                // saveFile returns "" on success or an error
                                                // message; success offers a dialog that leads to the
                                                // saved-projects page.
                                                String fileName = (String) object;
                                                String message = saveFile(fileName);
                                                if (TextUtils.isEmpty(message)) {
                                                    new CustomDialog(getActivity(), CustomDialog.TYPE_CHECK_SAVED, getView(), new CustomDialog.OnEventListener() {
                                                        @Override
                                                        public void onResult(Object object) {
                                                            getMainActivity().setPage(MainActivity.FRAGMENT_MY);
                                                        }
                                                    }).show();
                                                } else {
                                                    new CustomDialog(getActivity(), message, getView(), null).show();
                                                }
                                            }
                                        });
                                dialog.show();
                            }
                        }).show();
                    } else {
                        new CustomDialog(getActivity(), "A network error has occurred.\nPlease try again or check your network.", getView(), null).show();
                    }
                } else {
                    if (Util.isNetworkStat(getActivity())) {
                        AQuery mAQuery = new AQuery(getActivity());

                        final String email = PreferenceUtil.instance(getActivity()).getUserEmail();

                        // The email is URI-encoded before it is appended to the validation URL.
                        String url = App.URL_API_VALIDATE_ACCOUNT + Uri.encode(email);
                        mAQuery.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
                            @Override
                            public void callback(String url, JSONObject json, AjaxStatus status) {
                                super.callback(url, json, status);

                                // Only an HTTP 200 with a JSON body is acted on; any other status
                                // or an empty body ends the save silently.
                                if (status.getCode() == 200 && json != null) {
                                    try {
                                        // Account no longer exists: drop its saved projects and log out
                                        if ("404".equals(json.getString("code"))) {
                                            // The server reports the account as missing: every
                                            // save file in save_<email> and its thumbnail
                                            // thumb_<email>/<name>.jpg are deleted, matching the
                                            // names saveFile and saveScreen write.
                                            File dirSave = getActivity().getDir("save_" + email, Context.MODE_PRIVATE);
                                            File[] files = dirSave.listFiles();

                                            for (File file : files) {
                                                String fileName = file.getName();
                                                File fileThumb = new File(getActivity().getDir("thumb_" + email, Context.MODE_PRIVATE) + "/" + fileName + ".jpg");

                                                if (file.exists()) {
                                                    file.delete();
                                                }
                                                if (fileThumb.exists()) {
                                                    fileThumb.delete();
                                                }
                                            }

                                            // Clearing the email and calling setMenu(ACTION_SAVE)
                                            // again sends the user down the sign-in path.
                                            PreferenceUtil.instance(getActivity()).setUserEmail("");
                                            setMenu(MainActivity.ACTION_SAVE);
                                        } else {
                                            // Account confirmed: same title and save flow as after
                                            // sign-in.
                                            App.getInstance().sendAnalyticsScreen(getActivity(), (getMainActivity().isVideoWall() ? "Videowall_" : "LED_") + "Save");

                                            CustomDialog dialog = new CustomDialog(getActivity(), CustomDialog.TYPE_SAVE_TITLE, getMainActivity().isVideoWall() ? "Videowall" : "LED", getView(),
                                                    new CustomDialog.OnEventListener() {
                                                        @Override
                                                        public void onResult(Object object) {
                                                            String fileName = (String) object;
                                                            String message = saveFile(fileName);
                                                            if (TextUtils.isEmpty(message)) {
                                                                new CustomDialog(getActivity(), CustomDialog.TYPE_CHECK_SAVED, getView(), new CustomDialog.OnEventListener() {
                                                                    @Override
                                                                    public void onResult(Object object) {
                                                                        getMainActivity().setPage(MainActivity.FRAGMENT_MY);
                                                                    }
                                                                }).show();
                                                            } else {
                                                                new CustomDialog(getActivity(), message, getView(), null).show();
                                                            }
                                                        }
                                                    });
                                            dialog.show();
                                        }
                                    } catch (JSONException e) {
                                    }
                                }
                            }
                        }.header("User-Agent", App.USER_AGENT_STRING));
                    } else {
                        new CustomDialog(getActivity(), "A network error has occurred.\nPlease try again or check your network.", getView(), null).show();
                    }
                }
                break;
        }
    }

    /**
     * Switches the LED category and selects that category's default model, clearing the sub model,
     * sub counts and vertical orientation. Callers re-run setPanelCount afterwards, since this
     * only refreshes the panel and menu.
     */
    private void setLedCategory(boolean isIndoor) {
        // No change, no work: none of the model reset below happens.
        if (mIsSelectIndoor == isIndoor) {
            return;
        }

        mIsSelectIndoor = isIndoor;

        getView().findViewById(R.id.btn_indoor).setSelected(mIsSelectIndoor);
        getView().findViewById(R.id.btn_outdoor).setSelected(!mIsSelectIndoor);

        // LED
        App.selectedLedSub = null;
        getMainActivity().setSubCountPanel1(0);
        getMainActivity().setSubCountPanel2(0);
        getMainActivity().setOrientationPanel(false);

        if (mIsSelectIndoor) {
            // Looks for the default product by SEQ; if it is missing, selectedLed stays as it was.
            for (LedObject temp : App.arrayLedIndoor) {
                if (temp.SEQ.equals(App.DEFAULT_PRODUCT_LED_INDOOR)) {
                    App.selectedLed = temp;
                    break;
                }
            }

            // Select 16:9
            boolean isIWR = App.selectedLed.PRODUCT_NAME.startsWith("IW") && !App.selectedLed.PRODUCT_NAME.contains("-") && App.selectedLed.PRODUCT_NAME.endsWith("R");
            // For an IW…R default, the 16:9 ratio and its first preset are applied, as when such a
            // model is picked from the list.
            if (isIWR) {
                getMainActivity().setSelect169(true);
                String[] temp = MainActivity.SIZE_IWR_16_9[0].split("x");
                getMainActivity().setPanelColumns(Integer.parseInt(temp[0]));
                getMainActivity().setPanelRows(Integer.parseInt(temp[1]));
            }
        } else {
            for (LedObject temp : App.arrayLedOutdoor) {
                if (temp.SEQ.equals(App.DEFAULT_PRODUCT_LED_OUTDOOR)) {
                    App.selectedLed = temp;
                    break;
                }
            }
        }

        // The badge follows the new model's IS_UPDATED flag.
        showUpdated(App.selectedLed.IS_UPDATED);
        getMainActivity().showUpdated(App.selectedLed.IS_UPDATED);

        if (mIsSelectIndoor) {
            App.getInstance().sendAnalyticsEvent("LED_ChooseIndoor", "CategorySelect@btn", App.selectedLed.PRODUCT_NAME);
        } else {
            App.getInstance().sendAnalyticsEvent("LED_ChooseOutdoor", "CategorySelect@btn", App.selectedLed.PRODUCT_NAME);
        }

        // The adapter switches to the new category's list, which mIsSelectIndoor now matches.
        mAdapterModel.setLedCategory(mIsSelectIndoor);
        mAdapterModel.notifyDataSetChanged();
        mListChooseModel.smoothScrollToPosition(0);

        // The activity refreshes its panel data for the new model before the menu is redrawn.
        getMainActivity().renewPanel();

        updateMenuData();
    }

    /**
     * Stores a snapshot in the activity's history, then updates the undo and redo buttons to
     * match.
     */
    private void addHistory() {
        getMainActivity().addHistoryAction();
        setHistoryButton();
    }

    private void setHistoryButton() {
        // Undo is hidden at the first entry and redo at the last, so the user cannot step past
        // either end.
        mBtnUndo.setVisibility(getMainActivity().isFirstHistoryAction() ? View.GONE : View.VISIBLE);
        mBtnRedo.setVisibility(getMainActivity().isLastHistoryAction() ? View.GONE : View.VISIBLE);
    }

    /**
     * Refreshes the display layout menu for the current selection: thumbnail, model names,
     * sub-size rows and which fit, reset and orientation buttons are visible.
     */
    private void updateMenuData() {
        // Image
        getView().findViewById(R.id.iv_menu_thumbnail).setVisibility(App.selectedLedSub == null ? View.VISIBLE : View.GONE);
        // The thumbnail shows only for a single model; with a sub model, both names are shown as
        // text instead.
        if (getView().findViewById(R.id.iv_menu_thumbnail).getVisibility() == View.VISIBLE) {
            String url = getMainActivity().isVideoWall() ? App.selectedVideoWall.IMG_URL : App.selectedLed.IMG_URL;

            // The cache file is named after the last URL segment: ".../img/abc.png" is looked up
            // as image/abc.png in the app's private "image" directory.
            String[] temp = url.split("/");
            String path = temp[temp.length - 1];
            File file = new File(getActivity().getDir("image", Context.MODE_PRIVATE) + "/" + path);
            if (file.exists()) {
                mAQuery.id(getView().findViewById(R.id.iv_menu_thumbnail)).image(file, 0);
            } else {
                // Not cached: AQuery loads the image from the URL.
                mAQuery.id(getView().findViewById(R.id.iv_menu_thumbnail)).image(url);
            }
        }

        // Model name
        ((TextView) getView().findViewById(R.id.tv_model_name)).setText(getMainActivity().isVideoWall() ? App.selectedVideoWall.PRODUCT_NAME : App.selectedLed.PRODUCT_NAME);
        ((TextView) getView().findViewById(R.id.tv_model_name_sub)).setText(App.selectedLedSub == null ? "" : ", " + App.selectedLedSub.PRODUCT_NAME);
        // With a sub model, the main model's name labels the column and row counters and the sub
        // model's name labels both sub counters.
        getView().findViewById(R.id.iv_product_info).setVisibility(App.selectedLedSub == null ? View.VISIBLE : View.GONE);
        ((TextView) getView().findViewById(R.id.tv_product_col)).setText(App.selectedLedSub == null ? "" : App.selectedLed.PRODUCT_NAME);
        ((TextView) getView().findViewById(R.id.tv_product_col)).setVisibility(App.selectedLedSub == null ? View.GONE : View.VISIBLE);
        ((TextView) getView().findViewById(R.id.tv_product_row)).setText(App.selectedLedSub == null ? "" : App.selectedLed.PRODUCT_NAME);
        ((TextView) getView().findViewById(R.id.tv_product_row)).setVisibility(App.selectedLedSub == null ? View.GONE : View.VISIBLE);
        if (App.selectedLedSub != null) {
            getView().findViewById(R.id.layout_sub_size).setVisibility(View.VISIBLE);
            ((TextView) getView().findViewById(R.id.tv_sub_product_count1)).setText(App.selectedLedSub.PRODUCT_NAME);
            ((TextView) getView().findViewById(R.id.tv_sub_product_count2)).setText(App.selectedLedSub.PRODUCT_NAME);
        } else {
            getView().findViewById(R.id.layout_sub_size).setVisibility(View.GONE);
        }

        // Button
        showHideButton(R.id.btn_reset_m1, View.VISIBLE);
        // showHideButton is used where a view may be missing from the current layout.
        showHideButton(R.id.btn_reset_m2, View.GONE);
        // Video walls: fit and orientation buttons are shown and the LED fit block is hidden.
        if (getMainActivity().isVideoWall()) {
            showHideButton(R.id.btn_fittoroom_m1, View.VISIBLE);
            showHideButton(R.id.btn_fittoroom_m2, View.GONE);
            showHideButton(R.id.btn_fittoroom_t, View.VISIBLE);
            getView().findViewById(R.id.layout_fit_led).setVisibility(View.GONE);
            getView().findViewById(R.id.btn_orientation).setVisibility(View.VISIBLE);
            showHideButton(R.id.view_margin1, View.GONE);
            showHideButton(R.id.view_margin2, View.VISIBLE);
        } else {
            getView().findViewById(R.id.layout_fit_led).setVisibility(View.VISIBLE);
            // These three sequence ids get a reduced button set in the mixed branch below.
            boolean isSpecial = "1612".equals(App.selectedLed.SEQ) || "1771".equals(App.selectedLed.SEQ) || "1772".equals(App.selectedLed.SEQ);
            // Mixed models: the button set depends on whether the combination was accepted
            // (selectedLedSub set) and on the special ids above.
            if (!TextUtils.isEmpty(App.selectedLed.MIXED_PD_SEQ) && !TextUtils.isEmpty(App.selectedLed.MIXED_SUB_PD_SEQ)) {
                showHideButton(R.id.btn_orientation, isSpecial ? View.GONE : View.VISIBLE);
                // Combination declined: the model behaves like a single panel, with its fit and
                // reset buttons.
                if (App.selectedLedSub == null) {
                    showHideButton(R.id.btn_fittoroom_m1, isSpecial ? View.VISIBLE : View.GONE);
                    showHideButton(R.id.layout_fittoroom, isSpecial ? View.GONE : View.VISIBLE);
                    showHideButton(R.id.btn_fittoroom_m2, View.VISIBLE);
                    showHideButton(R.id.btn_fittoroom_t, View.VISIBLE);
                    showHideButton(R.id.btn_reset_m1, View.GONE);
                    showHideButton(R.id.btn_reset_m2, View.VISIBLE);
                    showHideButton(R.id.view_margin1, View.VISIBLE);
                    showHideButton(R.id.view_margin2, View.GONE);
                } else {
                    showHideButton(R.id.btn_fittoroom_m1, View.GONE);
                    showHideButton(R.id.layout_fittoroom, isSpecial ? View.GONE : View.VISIBLE);
                    showHideButton(R.id.btn_fittoroom_m2, View.GONE);
                    showHideButton(R.id.btn_fittoroom_t, View.GONE);
                    showHideButton(R.id.view_margin1, View.GONE);
                    showHideButton(R.id.view_margin2, View.VISIBLE);
                    showHideButton(R.id.btn_reset_m2, isSpecial ? View.VISIBLE : View.GONE);

                    ((TextView) getView().findViewById(R.id.tv_sub_count1)).setText(getMainActivity().isVertical() ? "Top:" : "Left:");
                    ((TextView) getView().findViewById(R.id.tv_sub_count2)).setText(getMainActivity().isVertical() ? "Bottom:" : "Right:");
                }
            } else {
                // Plain models: fit buttons are shown, orientation is hidden, and IW…R models get
                // the preset grid instead of the counters.
                showHideButton(R.id.btn_fittoroom_m1, View.GONE);
                showHideButton(R.id.layout_fittoroom, View.VISIBLE);
                showHideButton(R.id.btn_fittoroom_m2, View.VISIBLE);
                showHideButton(R.id.btn_fittoroom_t, View.VISIBLE);
                getView().findViewById(R.id.btn_orientation).setVisibility(View.GONE);
                showHideButton(R.id.view_margin1, View.VISIBLE);
                showHideButton(R.id.view_margin2, View.GONE);

                boolean isIWR = App.selectedLed.PRODUCT_NAME.startsWith("IW") && !App.selectedLed.PRODUCT_NAME.contains("-") && App.selectedLed.PRODUCT_NAME.endsWith("R");
                getView().findViewById(R.id.layout_count_panel1).setVisibility(isIWR ? View.GONE : View.VISIBLE);
                getView().findViewById(R.id.layout_count_panel2).setVisibility(isIWR ? View.VISIBLE : View.GONE);
            }
        }
        ((ScrollView) getView().findViewById(R.id.scroll_menu_display_layout)).setScrollY(0);
    }

    /**
     * Null-safe visibility change for ids that exist in only some layouts.
     */
    private void showHideButton(int id, int visibility) {
        if(getView().findViewById(id) != null)
            getView().findViewById(id).setVisibility(visibility);
    }

    /**
     * Handles the floating menus' return. RESULT_OK carries a menu or action code to run;
     * otherwise, when data is present, the menu asked to move to the other target and is reopened
     * there.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CODE_FLOATING_WALL: // Wall
                // Both shadows are hidden and the flag cleared first; the relaunch below turns on
                // the one it needs.
                mLayoutWallShadow.setVisibility(View.INVISIBLE);
                mLayoutPanelShadow.setVisibility(View.INVISIBLE);
                isShowingFloatMenu = false;
                if (resultCode == Activity.RESULT_OK) {
                    // Defaults to -1 when the extra is missing, which setPage then receives as is.
                    int menu = data.getIntExtra("MENU", -1);
                    getMainActivity().setPage(menu);
                } else {
                    // No data means the menu was just closed, and nothing more happens.
                    if (data != null) {
                        isShowingFloatMenu = true;
                        // TYPE "W" means reopen on the wall at the returned point; any other value
                        // means reopen on the panel, centered on it.
                        String type = data.getStringExtra("TYPE");
                        int x = data.getIntExtra("X", -1);
                        int y = data.getIntExtra("Y", -1);

                        mLayoutWallShadow.setVisibility(type.equals("W") ? View.VISIBLE : View.INVISIBLE);
                        mLayoutPanelShadow.setVisibility(type.equals("W") ? View.INVISIBLE : View.VISIBLE);

                        RelativeLayout.LayoutParams lpWall = (RelativeLayout.LayoutParams) mLayoutWall.getLayoutParams();
                        RelativeLayout.LayoutParams lpPanel = (RelativeLayout.LayoutParams) mLayoutPanel.getLayoutParams();

                        // The panel shadow is the panel rectangle grown by the corner image's size
                        // on every side. Example: a 400 × 200 panel at (100, 80) with a 10 × 10
                        // corner gives 420 × 220 at (90, 70).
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
                        intent.putExtra("TYPE", type.equals("W") ? FloatingMenuActivity.TYPE_FLOATING_MENU_WALL : (getMainActivity().isVideoWall() ? FloatingMenuActivity.TYPE_FLOATING_MENU_PANEL_VIDEOWALL : FloatingMenuActivity.TYPE_FLOATING_MENU_PANEL_LED));
                        // Panel menus are centered on the panel, with the menu width added: a 300
                        // px menu, a 100 px left margin and a 400 px width give 300 + 100 + 200 =
                        // 600.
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
                        // The request code matches the menu type, so the next return lands in the
                        // right case.
                        startActivityForResult(intent, type.equals("W") ? REQUEST_CODE_FLOATING_WALL : (getMainActivity().isVideoWall() ? REQUEST_CODE_FLOATING_PANEL_VIDEOWALL : REQUEST_CODE_FLOATING_PANEL_LED));
                    }
                }
                break;
            // Panel menus return here; the handling is the same as for the wall menu.
            case REQUEST_CODE_FLOATING_PANEL_VIDEOWALL: // VideoWall Panel
            case REQUEST_CODE_FLOATING_PANEL_LED: // Panel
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
                        intent.putExtra("TYPE", type.equals("W") ? FloatingMenuActivity.TYPE_FLOATING_MENU_WALL : (getMainActivity().isVideoWall() ? FloatingMenuActivity.TYPE_FLOATING_MENU_PANEL_VIDEOWALL : FloatingMenuActivity.TYPE_FLOATING_MENU_PANEL_LED));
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
                        startActivityForResult(intent, type.equals("W") ? REQUEST_CODE_FLOATING_WALL : (getMainActivity().isVideoWall() ? REQUEST_CODE_FLOATING_PANEL_VIDEOWALL : REQUEST_CODE_FLOATING_PANEL_LED));
                    }
                }
                break;
        }
    }

    /**
     * Keeps both sub counts as stored in the activity.
     */
    private void setPanelCount(int columnCnt, int rowCnt, boolean isClick) {
        setPanelCount(columnCnt, rowCnt, getMainActivity().getSubCountPanel1(), getMainActivity().getSubCountPanel2(), isClick);
    }

    /**
     * Validates and applies a grid. It computes the limits for the layout mode, clamps the
     * selected counter, and either shows a message whose dismissal re-applies the clamped values,
     * or stores the counts and redraws. isClick also resets the panel position and records
     * history.
     */
    private void setPanelCount(int columnCnt, int rowCnt, int subCount1, int subCount2, boolean isClick) {
        int column = columnCnt;
        int row = rowCnt;

        String message = "";

        // IW…R applies only in LED mode; the same name test is used across this class.
        boolean isIWR = !getMainActivity().isVideoWall() &&
                App.selectedLed.PRODUCT_NAME.startsWith("IW") &&
                !App.selectedLed.PRODUCT_NAME.contains("-") &&
                App.selectedLed.PRODUCT_NAME.endsWith("R");

        // Without a sub model, each limit is the whole number of panels that fit across the wall.
        if(App.selectedLedSub == null) { // No sub panels
            MAX_COLUMNS = (int) (getMainActivity().getRealWallWidth() / getMainActivity().getRealPanelWidth());
            MAX_ROWS = (int) (getMainActivity().getRealWallHeight() / getMainActivity().getRealPanelHeight());
            MAX_COUNT_SUB_PANEL = 0;

            // IW…R: if even the first preset does not fit, the user is offered the wall page and
            // nothing is applied.
            if(isIWR) {
                String[] list = getMainActivity().isSelect169() ? MainActivity.SIZE_IWR_16_9 : MainActivity.SIZE_IWR_21_9;
                String[] txt = list[0].split("x");
                if(MAX_COLUMNS < Integer.parseInt(txt[0]) ||
                        MAX_ROWS < Integer.parseInt(txt[1])) {
                    // DO POPUP
                    new CustomDialog(getActivity(), CustomDialog.TYPE_IWR_MOVE_WALL_YES_NO, getMainActivity().getGuide(), getView(),
                            new CustomDialog.OnEventListener() {
                                @Override
                                public void onResult(Object result) {
                                    if("YES".equals(result))
                                        getMainActivity().setPage(MainActivity.FRAGMENT_WALL);
                                }
                            }).show();

                    return;
                }

                // pick the largest preset size that fits on the wall
                for(int i = list.length; i > 0; i--) {
                    // Scans from the last preset and keeps the first that fits both limits, so the
                    // limits become that preset.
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
            // Vertical with sub panels: the sub panels take height, so rows are limited by what is
            // left. Example: a 3 m wall with 0.5 m sub panels and 2 of them leaves 2 m, which
            // gives 2 rows of 0.9 m.
            MAX_COLUMNS = (int) (getMainActivity().getRealWallWidth() / getMainActivity().getRealPanelWidth());
            MAX_ROWS = (int) ((getMainActivity().getRealWallHeight()
                    - getMainActivity().getRealSubPanelWidth() * (subCount1 + subCount2))
                    / getMainActivity().getRealPanelHeight());

            // Room for sub panels is the height left under the requested row count, in whole sub
            // widths: 3 m − 0.9 × 2 = 1.2 m, and 1.2 ÷ 0.5 = 2.4, so 2. It uses rowCnt as passed,
            // not yet clamped.
            MAX_COUNT_SUB_PANEL = (int)((getMainActivity().getRealWallHeight() - getMainActivity().getRealPanelHeight() * rowCnt) / getMainActivity().getRealSubPanelWidth());

        } else { // Horizontal
            // Horizontal with sub panels: the same idea across the width. A 6 m wall, 2 sub panels
            // of 0.5 m and 0.96 m panels give (6 − 1) ÷ 0.96 = 5.2, so 5 columns.
            MAX_COLUMNS = (int) ((getMainActivity().getRealWallWidth()
                    - getMainActivity().getRealSubPanelWidth() * (subCount1 + subCount2))
                    / getMainActivity().getRealPanelWidth());
            MAX_ROWS = (int) (getMainActivity().getRealWallHeight() / getMainActivity().getRealPanelHeight());

            // With 5 requested columns: (6 − 4.8) ÷ 0.5 = 2.4, so room for 2 sub panels in total.
            MAX_COUNT_SUB_PANEL = (int) ((getMainActivity().getRealWallWidth() - getMainActivity().getRealPanelWidth() * columnCnt) / getMainActivity().getRealSubPanelWidth());

        }

        // The IF Series words its limit message in cabinets rather than displays.
        boolean isIF = !getMainActivity().isVideoWall() && App.selectedLed.SERIES_NAME.equalsIgnoreCase("IF Series");
        // With a sub side selected, only that side's count is capped, to the room left after the
        // other side; columns and rows pass through unchanged.
        if(mSelectedPanel == MainActivity.SELECTED_PANEL_SUB_1) { // first sub panel selected
            if(subCount1 > MAX_COUNT_SUB_PANEL - subCount2) {
                subCount1 = MAX_COUNT_SUB_PANEL - subCount2;
                message = "There is not enough space to add the display.\nPlease adjust the wall size.";
            }
        } else if(mSelectedPanel == MainActivity.SELECTED_PANEL_SUB_2) { // second sub panel selected
            if(subCount2 > MAX_COUNT_SUB_PANEL - subCount1) {
                subCount2 = MAX_COUNT_SUB_PANEL - subCount1;
                message = "There is not enough space to add the display.\nPlease adjust the wall size.";
            }
        } else {
            // Horizontal
            if (columnCnt < 1) {
                // Counts below 1 are raised to 1 with no message.
                column = 1;
            } else if (columnCnt > MAX_COLUMNS) {
                // Above the limit, the count is cut and a message names the full limit.
                column = MAX_COLUMNS;
                message = isIF ? ("The maximum cabinet configuration is " + MAX_COLUMNS + " x " + MAX_ROWS + "(WxH).") : ("The maximum number of displays you can install is " + MAX_COLUMNS + " x " + MAX_ROWS + "(WxH).");
            }
            // Vertical
            if (rowCnt < 1) {
                row = 1;
            } else if (rowCnt > MAX_ROWS) {
                row = MAX_ROWS;
                message = isIF ? ("The maximum cabinet configuration is " + MAX_COLUMNS + " x " + MAX_ROWS + "(WxH).") : ("The maximum number of displays you can install is " + MAX_COLUMNS + " x " + MAX_ROWS + "(WxH).");
            }

            // Too many cabinets: sqrt(50000) truncates to 223, so tmpRow = 50000 ÷ 223 = 224 and
            // tmpColumn = 50000 ÷ 224 = 223, which is 49,952 cabinets.
            if (column * row > MAX_CABINET) {
                int tmpRow = MAX_CABINET / (int) (Math.sqrt(MAX_CABINET));
                int tmpColumn = MAX_CABINET / tmpRow;

                // If that shape is too wide, columns are set to the limit and rows recomputed:
                // with MAX_COLUMNS 100, rows become 500. The row case works the same way.
                if (tmpColumn > MAX_COLUMNS) {
                    tmpColumn = MAX_COLUMNS;
                    tmpRow = MAX_CABINET / tmpColumn;
                } else if (tmpRow > MAX_ROWS) {
                    tmpRow = MAX_ROWS;
                    tmpColumn = MAX_CABINET / tmpRow;
                }

                message = "The maximum cabinet configuration is " + tmpColumn + " x " + tmpRow + "(WxH).";
                column = tmpColumn;
                row = tmpRow;
            }
        }

        // With a message, nothing is applied yet. Dismissing the dialog calls this method again
        // with the clamped values, which normally find nothing to report and are then stored with
        // history.
        if(!TextUtils.isEmpty(message)) {
            // Copies into effectively final locals, as the dialog callback needs.
            int finalColumn = column;
            int finalRow = row;
            int finalSubCount1 = subCount1;
            int finalSubCount2 = subCount2;

            new CustomDialog(getActivity(), message, getView(), new CustomDialog.OnEventListener() {
                @Override
                public void onResult(Object result) {
                    setPanelCount(finalColumn, finalRow, finalSubCount1, finalSubCount2, true);
                }
            }).show();
            return;
        }

        // Stored before the view updates below so they and renewDisplay read the new counts.
        getMainActivity().setPanelColumns(column);
        getMainActivity().setPanelRows(row);

        // IW…R: the tab and preset buttons show the ratio and the one matching the grid; sub
        // counts are not stored on this path.
        if(isIWR) {
            mBtnTab169.setSelected(getMainActivity().isSelect169());
            mBtnTab219.setSelected(!getMainActivity().isSelect169());

            getView().findViewById(R.id.layout_tab_16_9).setVisibility(getMainActivity().isSelect169() ? View.VISIBLE : View.GONE);
            getView().findViewById(R.id.layout_tab_21_9).setVisibility(!getMainActivity().isSelect169() ? View.VISIBLE : View.GONE);

            String[] list = getMainActivity().isSelect169() ? MainActivity.SIZE_IWR_16_9 : MainActivity.SIZE_IWR_21_9;
            for(String item : list) {
                // The button id is built from the ratio and the preset text, such as
                // btn_count_16_9_3x3, so every preset string needs a button with that id.
                getView().findViewById(getResources().getIdentifier("btn_count_" + (getMainActivity().isSelect169() ? "16_9_" : "21_9_") + item, "id", getActivity().getPackageName())).setSelected(item.equals(column + "x" + row));
            }
        } else {
            // Minus is disabled at 1, plus at the limit; the sub plus buttons are disabled once
            // both sides together fill the room.
            mBtnColumnsMinus.setEnabled(column != 1);
            mBtnColumnsPlus.setEnabled(column != MAX_COLUMNS);

            mBtnRowsMinus.setEnabled(row != 1);
            mBtnRowsPlus.setEnabled(row != MAX_ROWS);

            mBtnSubCount1Minus.setEnabled(subCount1 > 0);
            mBtnSubCount1Plus.setEnabled((subCount1 + subCount2) < MAX_COUNT_SUB_PANEL);

            mBtnSubCount2Minus.setEnabled(subCount2 > 0);
            mBtnSubCount2Plus.setEnabled((subCount1 + subCount2) < MAX_COUNT_SUB_PANEL);

            // Sub counts are stored only on this path, after clamping.
            getMainActivity().setSubCountPanel1(subCount1);
            getMainActivity().setSubCountPanel2(subCount2);

            mEdColumns.setText(String.valueOf(column));
            mEdRows.setText(String.valueOf(row));
            mEdSubCount1.setText(String.valueOf(subCount1));
            mEdSubCount2.setText(String.valueOf(subCount2));
        }

        // A user change resets the panel position before renewDisplay, so the redraw uses the new
        // position.
        if (isClick) {
            getMainActivity().resetPanelPositon();
        }

        renewDisplay();

        // History is recorded after the redraw, so the snapshot holds the final state.
        if (isClick) {
            addHistory();
        }
    }

    /**
     * Computes the FHD or UHD guide grid in cabinets and hands the panel drawing its full state.
     * isAuto true (a guide was just turned on) may prompt to resize; false drops a guide that no
     * longer fits.
     */
    private void showPanelLine(boolean isAuto) {
        // Zero means no guide grid; the values stay zero when no guide is set.
        colHd = 0;
        rowHd = 0;

        if (!TextUtils.isEmpty(getMainActivity().getGuide())) {
            boolean isFHD = getMainActivity().getGuide().equals("FHD");
            // Target resolution for the guide: 1920 × 1080 for FHD, 3840 × 2160 for UHD.
            int tmpWidth = isFHD ? 1920 : 3840;
            int tmpHeight = isFHD ? 1080 : 2160;

            try {
                // When the model lists the cabinet counts for both guides, they are used directly.
                if (!TextUtils.isEmpty(App.selectedLed.FHD_WIDTH) &&
                        !TextUtils.isEmpty(App.selectedLed.FHD_HEIGHT) &&
                        !TextUtils.isEmpty(App.selectedLed.UHD_WIDTH) &&
                        !TextUtils.isEmpty(App.selectedLed.UHD_HEIGHT)) {
                    colHd = Integer.parseInt(isFHD ? App.selectedLed.FHD_WIDTH : App.selectedLed.UHD_WIDTH);
                    rowHd = Integer.parseInt(isFHD ? App.selectedLed.FHD_HEIGHT : App.selectedLed.UHD_HEIGHT);
                } else {
                    // Otherwise the counts are derived from the module configuration: "480 x 270
                    // px" gives 480 and 270, so FHD needs 1920 ÷ 480 = 4 columns and 1080 ÷ 270 =
                    // 4 rows.
                    String tmpModuleResolution = App.selectedLed.CABINET_MODULE_CONFIGURATION.replaceAll("X", "x");
                    String column = tmpModuleResolution.substring(0, tmpModuleResolution.indexOf("x")).replaceAll("[^0-9]", "");
                    String row = tmpModuleResolution.substring(tmpModuleResolution.indexOf("x")).replaceAll("[^0-9]", "");
                    colHd = tmpWidth / Integer.parseInt(column);
                    rowHd = tmpHeight / Integer.parseInt(row);
                }
            } catch (NumberFormatException e) {
                // keep whatever grid size was parsed so far
            }

            // In vertical orientation the grid is rotated, so columns and rows swap.
            if(getMainActivity().isVertical()) {
                int tmp = colHd;
                colHd = rowHd;
                rowHd = tmp;
            }

            if (isAuto) {
                // The guide is larger than the wall can hold: the button is cleared, the user is
                // offered the wall page and the guide is dropped.
                if (colHd > MAX_COLUMNS || rowHd > MAX_ROWS) {
                    if("FHD".equals(getMainActivity().getGuide())) {
                        getView().findViewById(R.id.btn_fhd).setSelected(false);
                    } else if("UHD".equals(getMainActivity().getGuide())) {
                        getView().findViewById(R.id.btn_uhd).setSelected(false);
                    }
                    new CustomDialog(getActivity(), CustomDialog.TYPE_HD_MOVE_WALL_YES_NO, getMainActivity().getGuide(), getView(), new CustomDialog.OnEventListener() {
                        @Override
                        public void onResult(Object result) {
                            getMainActivity().setPage(MainActivity.FRAGMENT_WALL);
                        }
                    }).show();
                    // Cleared right away, before the dialog's answer.
                    getMainActivity().setGuide("");
                } else if (colHd > getMainActivity().getPanelColumns() || rowHd > getMainActivity().getPanelRows()) {
                    // The guide is larger than the current grid but fits the wall: YES applies it
                    // as a main-panel change; any other answer clears the button and drops the
                    // guide.
                    new CustomDialog(getActivity(), CustomDialog.TYPE_HD_APPLY_SIZE_YES_NO, getMainActivity().getGuide(), getView(), new CustomDialog.OnEventListener() {
                        @Override
                        public void onResult(Object result) {
                            if ("YES".equals(result)) {
                                mSelectedPanel = MainActivity.SELECTED_PANEL_MAIN;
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
                // Not auto: a guide that outgrew the grid is dropped silently.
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

        // Sub-panel width in pixels: real width × wall pixels ÷ real wall width. 0.5 m on a 1122
        // px, 5 m wall is 112.2 px.
        float subWidth = getMainActivity().getRealSubPanelWidth() * lpWall.width / getMainActivity().getRealWallWidth();

        // Everything the panel drawing needs, including the guide grid and which panel is
        // highlighted.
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

    /**
     * Finds how tall the reference figures would be on the standard box. If the box is no taller
     * than 3:5 its height is used; otherwise the height of a 5:3 box of the same width. That
     * height stands for 3 m.
     */
    private void initStandardWomanHeight() {
        float height;
        // Example: 1122 × 770 gives a ratio of 0.686, above 0.6, so the height becomes 1122 × 3 ÷
        // 5 = 673.
        float ratio = (float) mParmamStandardWall.height / mParmamStandardWall.width;
        if (0.6f >= ratio) {
            height = mParmamStandardWall.height;
        } else {
            height = (int) (mParmamStandardWall.width * 3f / 5f);
        }
        // 1.7 m × 673 ÷ 3 = 381 px for the woman; the building is 30 × 673 ÷ 3 = 6730 px.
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

        // The params objects are changed in place throughout this method; the panel's are applied
        // later with setLayoutParams.
        LayoutParams mLayoutWallParams = (LayoutParams) mLayoutWall.getLayoutParams();
        LayoutParams mLayoutPanelParams = (LayoutParams) mLayoutPanel.getLayoutParams();

        // real_wall_height / real_wall_width -> wall 비율 ( (세로길이)/(가로길이), 작을수록 가로가 길고 클수록 세로가 긴 모양이다.)

        if (real_wall_height / real_wall_width >= (float) mParmamStandardWall.height / mParmamStandardWall.width) {
            // mLayoutWall의 비율이 기준보다 세로 비율이 크거나 같은 경우, 즉 Wall의 모양이 세로방향으로 길쭉한 모양인 경우 ( 이때 R.id.layout_wall 의 세로 사이즈가 고정이 된다.)
            // width 를 실측길이 등비율로 다시 설정
            mLayoutWallParams.width =
                    (int) (real_wall_width * mParmamStandardWall.height / real_wall_height);
            // The wall is proportionally taller than the box, so the box height is kept. A 5 × 3 m
            // wall (0.6) in a 1122 × 770 box (0.686) is not, so it takes the other branch.
            mLayoutWallParams.height = mParmamStandardWall.height;
        } else {
            // mLayoutWall의 비율이 기준보다 세로 비율이 작은 경우, 즉 Wall의 모양이 가로방향으로 길쭉한 모양인 경우 ( R.id.layout_wall 의 가로 사이즈가 고정이 된다.)
            mLayoutWallParams.height = (int) (real_wall_height * mParmamStandardWall.width / real_wall_width); // layout height : width = Wall height : width
            // The box width is kept and the height follows the ratio: 5 × 3 m in 1122 × 770 gives
            // 3 × 1122 ÷ 5 = 673 px tall.
            mLayoutWallParams.width = mParmamStandardWall.width;
        }

        //실측값 Wall 치수를 따라가게 하나, 실측값을 건드리지는 않는다.

        // 설정된 최대사각형 범위내에서 그 시작점을 설정한다.
        mLayoutWallParams.leftMargin = (int) ((mDisplayWidth - mLayoutWallParams.width) / 2);
        // Centered in the display area: (1700 − 1122) ÷ 2 = 289 px from the left.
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
            // Panel pixels = real grid size × pixels per meter: 3 columns of 0.96 m on a 1122 px,
            // 5 m wall is 2.88 × 224.4 = 646 px.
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
            // Horizontal sub panels add their total width to the panel's width; its height is only
            // the grid's.
            mLayoutPanelParams.height = (int) ((getMainActivity().getRealPanelHeight() * getMainActivity().getPanelRows()) *
                    mLayoutWallParams.height / getMainActivity().getRealWallHeight());
        }

        // 설정된 화면비율모양을 갖는 mLayoutWallParams 범위내에서 화면비율을 계산해서 Panel 위치 설정
        // Panel 의 시작 좌표설정
        float panelPosX = mLayoutWallParams.leftMargin + getMainActivity().getRealPanelPosX() * mLayoutWallParams.width / getMainActivity().getRealWallWidth();
        // The stored position in meters becomes pixels inside the wall: 1.06 m × 224.4 px/m + 289
        // = 526.9, stored as 526 after truncation.
        float panelPosY = mLayoutWallParams.topMargin + getMainActivity().getRealPanelPosY() * mLayoutWallParams.height / getMainActivity().getRealWallHeight();
        mLayoutPanelParams.leftMargin = (int) panelPosX;
        mLayoutPanelParams.topMargin = (int) panelPosY;

        if (App.selectedLedSub == null) {
            // Without a sub model the add strips are hidden.
            mLayoutAddSubPanel1.setVisibility(View.GONE);
            mLayoutAddSubPanel2.setVisibility(View.GONE);
        } else {
            mLayoutAddSubPanel1.setVisibility(View.VISIBLE);
            mLayoutAddSubPanel2.setVisibility(View.VISIBLE);
            LayoutParams params1 = (LayoutParams) mLayoutAddSubPanel1.getLayoutParams();
            LayoutParams params2 = (LayoutParams) mLayoutAddSubPanel2.getLayoutParams();
            if (getMainActivity().isVertical()) {
                params1.leftMargin = mLayoutPanelParams.leftMargin;
                params1.topMargin = mLayoutWallParams.topMargin;
                params1.width = mLayoutPanelParams.width;
                // Vertical: strip 1 runs from the wall's top to the panel's top, and strip 2 from
                // the panel's bottom to the wall's bottom, both as wide as the panel.
                params1.height = mLayoutPanelParams.topMargin - mLayoutWallParams.topMargin;

                params2.leftMargin = mLayoutPanelParams.leftMargin;
                params2.topMargin = mLayoutPanelParams.topMargin + mLayoutPanelParams.height;
                params2.width = mLayoutPanelParams.width;
                params2.height = mLayoutWallParams.height + mLayoutWallParams.topMargin - mLayoutPanelParams.topMargin - mLayoutPanelParams.height;
            } else {
                // Panel 의 왼쪽
                params1.leftMargin = mLayoutWallParams.leftMargin;
                params1.topMargin = mLayoutPanelParams.topMargin;
                // Horizontal: strip 1 runs from the wall's left edge to the panel, and strip 2
                // from the panel to the wall's right edge, both as tall as the panel.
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
            // An icon shows only when its strip can hold the drawable; a narrow strip stays
            // clickable without it.
            mIvAddSubPanel1.setVisibility(((mIvAddSubPanel1.getDrawable().getIntrinsicWidth() <= params1.width)
                    && mIvAddSubPanel1.getDrawable().getIntrinsicHeight() <= params1.height) ? View.VISIBLE : View.INVISIBLE);
            mIvAddSubPanel2.setVisibility(((mIvAddSubPanel2.getDrawable().getIntrinsicWidth() <= params2.width)
                    && mIvAddSubPanel2.getDrawable().getIntrinsicHeight() <= params2.height) ? View.VISIBLE : View.INVISIBLE);
        }

        //================================================================================================================================
        // STEP 3 : LED Display 옆의 여자/빌딩 크기 와 위치 설정
        //================================================================================================================================

        LayoutParams params_iv_woman = (LayoutParams) mIvWoman.getLayoutParams();
        // The figures are drawn at the wall's scale: 1.7 m × 673 px ÷ 3 m = 381 px tall, with
        // width from the drawable's aspect ratio.
        float iv_woman_height = REAL_HEIGHT_WOMAN * mLayoutWallParams.height / getMainActivity().getRealWallHeight();
        params_iv_woman.width = (int) (WIDTH_IMAGE_WOMAN * iv_woman_height / HEIGHT_IMAGE_WOMAN);
        params_iv_woman.height = (int) iv_woman_height;

        LayoutParams params_iv_building = (LayoutParams) mIvBuilding.getLayoutParams();
        float iv_building_height = REAL_HEIGHT_BUIDING * mLayoutWallParams.height / getMainActivity().getRealWallHeight();
        params_iv_building.width = (int) (WIDTH_IMAGE_BUILDING * iv_building_height / HEIGHT_IMAGE_BUILDING);
        params_iv_building.height = (int) iv_building_height;

        // Ratio of the drawn size to the standard size; it scales the dimen offsets so the figures
        // stay in the same place relative to the wall at any scale.
        float height_rate_woman = iv_woman_height / STANDARD_HEIGHT_WOMAN;
        float height_rate_building = iv_building_height / STANDARD_HEIGHT_BUILDING;

        if (getMainActivity().isVideoWall()) {
            // Video wall: the woman stands inside the wall's bottom right corner, moved by the
            // scaled offsets.
            params_iv_woman.leftMargin = (int) (mLayoutWallParams.leftMargin + mLayoutWallParams.width - params_iv_woman.width - getResources().getDimension(R.dimen.woman_videowall_left) * height_rate_woman);
            params_iv_woman.topMargin = (int) (mLayoutWallParams.topMargin + mLayoutWallParams.height - params_iv_woman.height + getResources().getDimension(R.dimen.woman_videowall_top) * height_rate_woman);
        } else {
            // LED: both figures are bottom-aligned to the right of the wall, above the bottom
            // image's height.
            params_iv_woman.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params_iv_woman.leftMargin = (int) (mLayoutWallParams.leftMargin + mLayoutWallParams.width + getResources().getDimension(R.dimen.woman_led_left) * height_rate_woman);
            params_iv_woman.bottomMargin = (int) (getView().findViewById(R.id.iv_led_bottom).getLayoutParams().height - getResources().getDimension(R.dimen.woman_led_top) * height_rate_woman);

            params_iv_building.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params_iv_building.leftMargin = (int) (mLayoutWallParams.leftMargin + mLayoutWallParams.width + getResources().getDimension(R.dimen.building_led_left) * height_rate_building);
            params_iv_building.bottomMargin = (int) (getView().findViewById(R.id.iv_led_bottom).getLayoutParams().height - getResources().getDimension(R.dimen.building_led_top) * height_rate_building);

            // Above 60 m in either direction only the building is shown; otherwise the woman is
            // shown.
            boolean isOverHeightLimit = getMainActivity().getRealWallWidth() > 60 || getMainActivity().getRealWallHeight() > 60;
            if (isOverHeightLimit) {
                mIvWoman.setVisibility(View.INVISIBLE); //숨김 처리
                mIvBuilding.setVisibility(View.VISIBLE); //표출 처리
                mTvImageHeight.setText("* Building 30m");
            } else {
                mIvWoman.setVisibility(View.VISIBLE); //표출 처리
                mIvBuilding.setVisibility(View.INVISIBLE); //숨김 처리
                mTvImageHeight.setText("* Woman 170cm");

                // The woman is hidden, with an empty note, if she would extend past the free
                // area's right edge or above its height plus the tab.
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
        // rectangle.
        LayoutParams panelParams = (LayoutParams) mLayoutPanel.getLayoutParams();
        if (App.selectedLedSub == null) {
            mDrawSizeLineView.setGradation(mLayoutWallParams, panelParams);
        } else {
            // Stays -1 when the selected side has no sub panels or no sub side is selected, and is
            // passed on scaled, as a negative length.
            float subTotalSize = -1;
            // 20 : 첫번째 서브 패널, 21 : 두번째 서브 패널
            if (mSelectedPanel == MainActivity.SELECTED_PANEL_SUB_1 && getMainActivity().getSubCountPanel1() > 0) {
                // Real length of the selected side's sub panels, in meters, scaled to pixels by
                // the wall's pixels per meter below.
                subTotalSize = getMainActivity().getRealSubPanelWidth() * getMainActivity().getSubCountPanel1();
            } else if (mSelectedPanel == MainActivity.SELECTED_PANEL_SUB_2 && getMainActivity().getSubCountPanel2() > 0) {
                subTotalSize = getMainActivity().getRealSubPanelWidth() * getMainActivity().getSubCountPanel2();
            }
            // With a sub model, the gradation also knows the orientation and which side to
            // measure.
            mDrawSizeLineView.setGradation(mLayoutWallParams, panelParams, getMainActivity().isVertical(), mSelectedPanel,
                    subTotalSize * (mLayoutWallParams.width / getMainActivity().getRealWallWidth()));
        }
        mDrawSizeLineView.invalidate();

        //================================================================================================================================
        // STEP 5 : 최종적으로 설정된 [Column Height]-[Row Width] 의 수치값을 표시해줌
        //================================================================================================================================
        {
            // Margins the grid would have if it were centered, in meters. The check uses exact
            // float equality, so any drag off those exact values sends false and setSizeText
            // measures from pixels.
            float w = ((getMainActivity().getRealWallWidth() - (getMainActivity().getRealPanelWidth() * getMainActivity().getPanelColumns())) / 2);
            float h = ((getMainActivity().getRealWallHeight() - (getMainActivity().getRealPanelHeight() * getMainActivity().getPanelRows())) / 2);
            setSizeText(getMainActivity().getRealPanelPosX() == w && getMainActivity().getRealPanelPosY() == h);
        }

        // IW…R layouts show preset buttons instead of counters.
        boolean selectPanelSize = !getMainActivity().isVideoWall() && App.selectedLed.PRODUCT_NAME.startsWith("IW")
                && !App.selectedLed.PRODUCT_NAME.contains("-")
                && App.selectedLed.PRODUCT_NAME.endsWith("R");

        if (selectPanelSize) {
            //IW Led 의 패널 사이즈 선택창 표시
            int cols = getMainActivity().getPanelColumns();
            int rows = getMainActivity().getPanelRows();
            // A grid that matches no preset of either ratio is reset to the first 16:9 preset.
            boolean is16 = Arrays.asList(MainActivity.SIZE_IWR_16_9).contains(cols + "x" + rows);
            boolean is21 = Arrays.asList(MainActivity.SIZE_IWR_21_9).contains(cols + "x" + rows);
            //16 - 9 or 21 - 9 인식
            if (is16 || is21) {
                //현재 사이즈가 16:9 or 21:9 이면..그 정보를 가져옴
                is16 = Arrays.asList(MainActivity.SIZE_IWR_16_9).contains(cols + "x" + rows);
            } else {
                //is16, is21 모두 false 인 경우 기본값을 설정한다.
                String[] size16_9split = MainActivity.SIZE_IWR_16_9[0].split("x");
                getMainActivity().setPanelColumns(Integer.parseInt(size16_9split[0]));
                getMainActivity().setPanelRows(Integer.parseInt(size16_9split[1]));
                is16 = true;
            }

            // The ratio is taken from the current grid, so undo or a restored layout also sets the
            // right tab.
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
                // Same id scheme as in setPanelCount: btn_count_<ratio>_<preset>.
                int btn_id = getResources().getIdentifier("btn_count_" + type + s, "id", getActivity().getPackageName());
                getView().findViewById(btn_id).setSelected(s.equals(col + "x" + row));
            }
        } else {
            // Counters and limits are refreshed from the stored counts, as setPanelCount does, so
            // the buttons are correct after undo and redo too.
            mEdColumns.setText(String.valueOf(getMainActivity().getPanelColumns()));
            mEdRows.setText(String.valueOf(getMainActivity().getPanelRows()));
            if (App.selectedLedSub != null) {
                mEdSubCount1.setText(String.valueOf(getMainActivity().getSubCountPanel1()));
                mEdSubCount2.setText(String.valueOf(getMainActivity().getSubCountPanel2()));
            }

            // Limit formulas match setPanelCount's, but use the stored counts instead of requested
            // ones.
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

            // When sub panels fill all the room, the add strips are hidden.
            if (MAX_COUNT_SUB_PANEL - getMainActivity().getSubCountPanel1() - getMainActivity().getSubCountPanel2() == 0) {
                mLayoutAddSubPanel1.setVisibility(View.GONE);
                mLayoutAddSubPanel2.setVisibility(View.GONE);
            }

            // MINUS 버튼 설정
            mBtnColumnsMinus.setEnabled(getMainActivity().getPanelColumns() != 1);
            // Minus disabled at one; plus disabled at the limit, mirroring setPanelCount.
            mBtnRowsMinus.setEnabled(getMainActivity().getPanelRows() != 1);

            // PLUS 버튼 설정
            mBtnRowsPlus.setEnabled(getMainActivity().getPanelRows() != MAX_ROWS);
            mBtnColumnsPlus.setEnabled(getMainActivity().getPanelColumns() != MAX_COLUMNS);

            // Sub plus buttons are disabled once both sides together reach the room limit.
            mBtnSubCount1Minus.setEnabled(getMainActivity().getSubCountPanel1() > 0);
            mBtnSubCount1Plus.setEnabled((getMainActivity().getSubCountPanel1() + getMainActivity().getSubCountPanel2()) < MAX_COUNT_SUB_PANEL);

            mBtnSubCount2Minus.setEnabled(getMainActivity().getSubCountPanel2() > 0);
            mBtnSubCount2Plus.setEnabled(!((getMainActivity().getSubCountPanel1() + getMainActivity().getSubCountPanel2()) >= MAX_COUNT_SUB_PANEL));
        }

        // Redraws the panel grid and drops a guide that no longer fits, without prompting.
        showPanelLine(false);

        // The wall shadow is the wall grown by the corner image's size on each side.
        int toWallMarginLeft = getView().findViewById(R.id.iv_wall_shadow_lt).getLayoutParams().width;
        int toWallMarginTop = getView().findViewById(R.id.iv_wall_shadow_lt).getLayoutParams().height;

        //================================================================================================================================
        // STEP 6 : Wall 그림자 사이즈 조정
        //================================================================================================================================
        {
            LayoutParams wallShadowParams = (LayoutParams) mLayoutWallShadow.getLayoutParams();
            // Example: a 1122 × 673 wall with a 12 × 12 corner gives a 1146 × 697 shadow, 12 px up
            // and left of the wall.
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
            // Video-wall mode uses the drawn background and a white wall; LED mode shows its own
            // background and the view above the wall.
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
            // The view above the wall spans from the container's top to the wall's top, across the
            // wall's width.
            LayoutParams linePrams = (LayoutParams) mLayoutLedWallLine.getLayoutParams();
            linePrams.width = mLayoutWallParams.width;
            linePrams.height = mLayoutWallParams.topMargin;
            linePrams.leftMargin = mLayoutWallParams.leftMargin;
            mLayoutLedWallLine.setLayoutParams(linePrams);
        }
    }

    /**
     * Places the six dimension labels around the wall and panel and fills in their text. notReal
     * true means the panel is centered, so the margins are computed symmetrically from rounded
     * sizes; false measures them from the drawn pixels. The results are also copied to the
     * activity for PDF export.
     */
    private void setSizeText(boolean notReal) {
        float wallWidthReal, wallHeightReal, panelWidthReal, panelHeightReal;
        RelativeLayout.LayoutParams lpWall = (RelativeLayout.LayoutParams) mLayoutWall.getLayoutParams();
        RelativeLayout.LayoutParams lpPanel = (RelativeLayout.LayoutParams) mLayoutPanel.getLayoutParams();

        int lBottomOfPanel = lpPanel.topMargin + lpPanel.height;
        int lRightOfPanel = lpPanel.leftMargin + lpPanel.width;

        // set margin of Text H
        RelativeLayout.LayoutParams lpTextPH = (RelativeLayout.LayoutParams) mTvPanelHeight
                .getLayoutParams();
        // The panel-height label sits left of the wall beyond the gradation lines, centered on the
        // panel: 289 − 40 − 60 = 189 px from the left for a 40 px gradation and a 60 px label.
        lpTextPH.setMargins(
                lpWall.leftMargin - (int) GRADATION_FULL_LENTH - lpTextPH.width,
                lpPanel.topMargin + (lpPanel.height - lpTextPH.height) / 2, 0, 0);

        // set margin of Wall T
        RelativeLayout.LayoutParams lpTextWT = (RelativeLayout.LayoutParams) mTvWallTop
                .getLayoutParams();
        // The top-gap label is centered in the gap above the panel; if that would overlap the
        // panel-height label, it is pushed up to sit just above it.
        int lTextWTTopMargin = lpWall.topMargin + (lpPanel.topMargin - lpWall.topMargin - lpTextWT.height) / 2;
        int lBottomOfTextWT = lTextWTTopMargin + lpTextWT.height + getResources().getDimensionPixelSize(R.dimen.gradation_width);
        if (lBottomOfTextWT > lpTextPH.topMargin) {
            lpTextWT.setMargins(lpWall.leftMargin - (int) GRADATION_FULL_LENTH - lpTextWT.width,
                    lpTextPH.topMargin - lpTextWT.height - getResources().getDimensionPixelSize(R.dimen.gradation_width), 0, 0);
        } else {
            lpTextWT.setMargins(
                    lpWall.leftMargin - (int) GRADATION_FULL_LENTH - lpTextWT.width,
                    lTextWTTopMargin, 0, 0);
        }

        // set margin of Wall B
        RelativeLayout.LayoutParams lpTextWB = (RelativeLayout.LayoutParams) mTvWallBottom
                .getLayoutParams();
        // The bottom-gap label is centered in the gap below the panel; if it would overlap the
        // panel-height label, it is pushed down below it.
        int lTextWBTopMargin = lBottomOfPanel + (lpWall.topMargin + lpWall.height - lBottomOfPanel - lpTextWB.height) / 2;
        int lTopOfTextWB = lTextWBTopMargin  - getResources().getDimensionPixelSize(R.dimen.gradation_width);
        if (lTopOfTextWB < lpTextPH.topMargin + lpTextPH.height) {
            lpTextWB.setMargins(
                    lpWall.leftMargin - (int) GRADATION_FULL_LENTH - lpTextWB.width,
                    lpTextPH.topMargin + lpTextPH.height + getResources().getDimensionPixelSize(R.dimen.gradation_width), 0, 0);
        } else {
            lpTextWB.setMargins(
                    lpWall.leftMargin - (int) GRADATION_FULL_LENTH - lpTextWB.width,
                    lTextWBTopMargin, 0, 0);
        }

        // set margin of Text W
        RelativeLayout.LayoutParams lpTextPW = (RelativeLayout.LayoutParams) mTvPanelWidth
                .getLayoutParams();
        // The panel-width label sits above the wall beyond the gradation lines, centered on the
        // panel.
        lpTextPW.setMargins(
                lpPanel.leftMargin + (lpPanel.width - lpTextPW.width) / 2,
                lpWall.topMargin - (int) GRADATION_FULL_LENTH - lpTextPW.height, 0, 0);

        // set margin of Wall L
        RelativeLayout.LayoutParams lpTextWL = (RelativeLayout.LayoutParams) mTvWallLeft.getLayoutParams();
        // The left-gap label is centered in the gap left of the panel; if it would run into the
        // panel-width label, it is moved to end just before that label.
        int lTextWLLeftMargin = lpWall.leftMargin + (lpPanel.leftMargin - lpWall.leftMargin - lpTextWT.width) / 2;
        int lRightOfTextWL = lTextWLLeftMargin + lpTextWL.width + getResources().getDimensionPixelSize(R.dimen.gradation_width);
        if (lRightOfTextWL > lpTextPW.leftMargin) {
            lpTextWL.setMargins(lpTextPW.leftMargin - lpTextWL.width - getResources().getDimensionPixelSize(R.dimen.gradation_width),
                    lpWall.topMargin - (int) GRADATION_FULL_LENTH - lpTextWT.height, 0, 0);
        } else {
            lpTextWL.setMargins(lTextWLLeftMargin,
                    lpWall.topMargin - (int) GRADATION_FULL_LENTH - lpTextWT.height, 0, 0);
        }

        // set margin of Wall R
        RelativeLayout.LayoutParams lpTextWR = (RelativeLayout.LayoutParams) mTvWallRight.getLayoutParams();
        // The right-gap label is centered right of the panel, or moved to start after the
        // panel-width label if they would touch.
        int lTextWRLeftMargin = lRightOfPanel + (lpWall.leftMargin + lpWall.width - lRightOfPanel - lpTextWR.width) / 2;
        int lLeftOfTextWR = lTextWRLeftMargin - getResources().getDimensionPixelSize(R.dimen.gradation_width);
        if (lLeftOfTextWR < lpTextPW.leftMargin + lpTextPW.width) {
            lpTextWR.setMargins(lpTextPW.leftMargin + lpTextPW.width + getResources().getDimensionPixelSize(R.dimen.gradation_width),
                    lpWall.topMargin - (int) GRADATION_FULL_LENTH - lpTextWB.height, 0, 0);
        } else {
            lpTextWR.setMargins(lTextWRLeftMargin,
                    lpWall.topMargin - (int) GRADATION_FULL_LENTH - lpTextWB.height, 0, 0);
        }

        // set Text value
        wallWidthReal = getMainActivity().getRealWallWidth(); // meter
        // Wall sizes come from the activity in meters.
        wallHeightReal = getMainActivity().getRealWallHeight(); // meter

        if (App.selectedLedSub == null) {
            // Multiplying and dividing by 10000 leaves the value in meters: 0.96 × 3 = 2.88.
            panelWidthReal = getMainActivity().getRealPanelWidth() * 10000 * getMainActivity().getPanelColumns() / 10000; // meter
            panelHeightReal = getMainActivity().getRealPanelHeight() * 10000 * getMainActivity().getPanelRows() / 10000; // meter
        } else {
            if(getMainActivity().isVertical()) {
                // Vertical sub panels add their total length to the height; horizontal ones add it
                // to the width.
                panelWidthReal = getMainActivity().getRealPanelWidth() * 10000 * getMainActivity().getPanelColumns() / 10000; // meter
                panelHeightReal = (getMainActivity().getRealPanelHeight() * 10000 * getMainActivity().getPanelRows() + getMainActivity().getRealSubPanelWidth() * 10000 * (getMainActivity().getSubCountPanel1() + getMainActivity().getSubCountPanel2())) / 10000; // meter
            } else {
                panelWidthReal = (getMainActivity().getRealPanelWidth() * 10000 * getMainActivity().getPanelColumns() + getMainActivity().getRealSubPanelWidth() * 10000 * (getMainActivity().getSubCountPanel1() + getMainActivity().getSubCountPanel2())) / 10000; // meter
                panelHeightReal = getMainActivity().getRealPanelHeight() * 10000 * getMainActivity().getPanelRows() / 10000; // meter
            }
        }

        String mode = "m";

        // In feet, the wall sizes are rounded to two decimals here; the panel sizes are rounded
        // only when they are formatted.
        if (getMainActivity().isFeet()) {
            wallWidthReal = (float) Math.round((Util.convertMeterToFeet(wallWidthReal)) * 100) / 100; // ft
            wallHeightReal = (float) Math.round((Util.convertMeterToFeet(wallHeightReal)) * 100) / 100; // ft
            panelWidthReal = Util.convertMeterToFeet(panelWidthReal); // ft
            panelHeightReal = Util.convertMeterToFeet(panelHeightReal); // ft
            mode = "ft";
        }

        String rightPos = "";
        String leftPos = "";
        String topPos = "";
        String bottomPos = "";
        float fLeft = 0.0f;
        float fRight = 0.0f;
        float fTop = 0.0f;
        float fBottom = 0.0f;

        // Centered: each margin is half of wall minus panel, with the panel rounded to
        // centimeters. A 5 m wall and a 2.88 m panel give (5000 − 2880) ÷ 2000 = 1.06 on both
        // sides.
        if (notReal) {
            float dHL;
            float dVL;

            dHL = (wallWidthReal * 1000 - Math.round(panelWidthReal * 100) * 10.0f) / 2000;
            dVL = (wallHeightReal * 1000 - Math.round(panelHeightReal * 100) * 10.0f) / 2000;

            // These use String.valueOf, not formatD, so the text is the float's own string form.
            leftPos = String.valueOf(dHL);
            rightPos = String.valueOf(dHL);
            topPos = String.valueOf(dVL);
            bottomPos = String.valueOf(dVL);

            fLeft = dHL;
            fRight = dHL;
            fTop = dVL;
            fBottom = dVL;

        } else {
            // Not centered: pixel gaps convert to real units: 100 px × 5 m ÷ 1122 px = 0.4456,
            // shown as "0.45". The opposite side is the wall minus the panel minus this side.
            fLeft = (float) (lpPanel.leftMargin - lpWall.leftMargin) * wallWidthReal / lpWall.width;
            fRight = wallWidthReal - panelWidthReal - fLeft;
            fTop = (float) (lpPanel.topMargin - lpWall.topMargin) * wallHeightReal / lpWall.height;
            fBottom = wallHeightReal - panelHeightReal - fTop;

            leftPos = formatD(fLeft);
            rightPos = formatD(fRight);
            topPos = formatD(fTop);
            bottomPos = formatD(fBottom);
        }

        // The sizes carry the unit suffix, "m" or "ft".
        mTvPanelWidth.setText(formatD(panelWidthReal) + mode);
        mTvPanelHeight.setText(formatD(panelHeightReal) + mode);

        // A side label is hidden when its gap is zero or negative, as when the panel touches that
        // edge.
        if (fLeft > 0) {
            mTvWallLeft.setText(leftPos + mode);
            mTvWallLeft.setVisibility(View.VISIBLE);
        } else {
            mTvWallLeft.setVisibility(View.INVISIBLE);
        }
        if (fTop > 0) {
            mTvWallTop.setText(topPos + mode);
            mTvWallTop.setVisibility(View.VISIBLE);
        } else {
            mTvWallTop.setVisibility(View.INVISIBLE);
        }

        if (fBottom > 0) {
            mTvWallBottom.setText(bottomPos + mode);
            mTvWallBottom.setVisibility(View.VISIBLE);
        } else {
            mTvWallBottom.setVisibility(View.INVISIBLE);
        }

        if (fRight > 0) {
            mTvWallRight.setText(rightPos + mode);
            mTvWallRight.setVisibility(View.VISIBLE);
        } else {
            mTvWallRight.setVisibility(View.INVISIBLE);
        }

        // The shown values are kept in the activity for the PDF export, without the unit.
        getMainActivity().pdfWidth = formatD(panelWidthReal);
        getMainActivity().pdfHeight = formatD(panelHeightReal);
        getMainActivity().pdfLeft = leftPos;
        getMainActivity().pdfRight = rightPos;
        getMainActivity().pdfTop = topPos;
        getMainActivity().pdfBottom = bottomPos;
    }

    /**
     * Shows a bundled sample when the uploaded path matches an entry in sample_contents, otherwise
     * loads it as a file. Unless isUpdate is set, nothing is done when the path equals previousUri.
     */
    private void setContents(String previousUri, boolean isUpdate) {

        // The path is always read from the activity; previousUri is only for comparison.
        String contentUri = getMainActivity().getUploadedContentPath();

        // Nothing is redrawn and no history is added when the content did not change and no reload
        // was forced.
        if (isUpdate == false && contentUri.equals(previousUri)) {
            return;
        }

        // sample_contents and sample_resources are parallel arrays: the index of the matching path
        // picks the resource for that sample.
        for (int i = 0; i < getResources().getStringArray(R.array.sample_contents).length; i++) {

            if (contentUri.equals(getResources().getStringArray(R.array.sample_contents)[i])) {

                TypedArray imgs = getResources().obtainTypedArray(R.array.sample_resources);

                // An entry whose integer value is -2 selects the bundled raw video instead of an
                // image.
                if (getResources().getIntArray(R.array.sample_resources)[i] == -2) {
                    // The metadata retriever gets the same source as the player, so screenshots
                    // can grab the current frame.
                    mMediaMetadataRetriever.setDataSource(getActivity(), Uri.parse("android.resource://" + getActivity().getPackageName() + "/" + R.raw.a_test));

                    mVideoPanel.setVideoURI(Uri.parse("android.resource://" + getActivity().getPackageName() + "/" + R.raw.a_test));
                    mVideoPanel.setVisibility(View.VISIBLE);
                    mImagePanel.setVisibility(View.INVISIBLE);

                } else {
                    // Still content: video is paused and hidden before the image is set.
                    mVideoPanel.pause();
                    mVideoPanel.setVisibility(View.INVISIBLE);

                    // A resource id of 0 means there is no image: the image is cleared and a flat
                    // background color is shown instead.
                    if (imgs.getResourceId(i, 0) > 0) {
                        mImagePanel.setImageResource(imgs.getResourceId(i, 0));

                    } else {
                        mImagePanel.setImageResource(0);
                        mImagePanel.setBackgroundColor(Color.parseColor("#DDECFF"));
                    }

                    mImagePanel.setVisibility(View.VISIBLE);
                }
                // Each TypedArray is recycled after use.
                imgs.recycle();

                if (isUpdate) {
                    addHistory();
                }

                // Records which sample is showing for the content list dialog.
                mPosSelectedContent = i;

                return;
            }
        }

        // Not one of the samples: the path is treated as a file on the device.
        setContentFile(contentUri, isUpdate);
    }

    /**
     * Shows a file as content. A missing file falls back to the first sample with a toast. Files
     * whose MIME type contains "video" play in the video panel; anything else is decoded as a
     * bitmap. isUpdate stores the path and records history.
     */
    public void setContentFile(String filePath, boolean isUpdate) {
        final Bitmap bitmap;
        final File file = new File(filePath);

        if (!file.exists()) {

            // The first sample is the fallback content.
            String contentUri = getResources().getStringArray(R.array.sample_contents)[0];

            getMainActivity().setUploadedContentPath(contentUri);

            // An empty previousUri never equals the sample path, so this call always shows the
            // sample.
            setContents("", false);

            AppUtil.ToastShort(getActivity(), "The file can not be found.");
            return;
        }

        // The extension is read from the file URI: ".../clip.mp4" gives "mp4", which maps to
        // "video/mp4".
        final Uri fileUri = Uri.fromFile(file);

        String ext = MimeTypeMap.getFileExtensionFromUrl(fileUri.toString());
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);

        // A null MIME type (unknown extension) falls into the image branch.
        if (mime != null && mime.contains("video")) {
            mMediaMetadataRetriever.setDataSource(getActivity(), fileUri);

            mVideoPanel.setVideoURI(fileUri);
            mVideoPanel.setVisibility(View.VISIBLE);
            mImagePanel.setVisibility(View.INVISIBLE);
        } else {
            mVideoPanel.pause();
            mVideoPanel.setVisibility(View.INVISIBLE);

            // decodeFile returns null for a file it cannot decode, which leaves the image panel
            // empty.
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());

            mImagePanel.setImageBitmap(bitmap);
            mImagePanel.setVisibility(View.VISIBLE);
        }

        // With isUpdate the path is stored and a history entry added; without it, the path is
        // assumed to be stored already.
        if (isUpdate) {
            getMainActivity().setUploadedContentPath(filePath);

            addHistory();
        }
        // A file is not a sample, so no list entry is preselected.
        mPosSelectedContent = -1;
    }

    /**
     * Starts only a visible video that is not already playing, so calling it again does no harm.
     */
    public void startVideo() {
        if (mVideoPanel != null && mVideoPanel.getVisibility() == View.VISIBLE && !mVideoPanel.isPlaying()) {
            mVideoPanel.start();
        }
    }

    /**
     * Pauses a visible video that is playing; a video that is hidden or already paused is left as
     * is.
     */
    public void stopVideo() {
        if (mVideoPanel != null && mVideoPanel.getVisibility() == View.VISIBLE && mVideoPanel.isPlaying()) {
            mVideoPanel.pause();
        }
    }

    /**
     * Captures the screen area as a JPEG. isGalleryOrGrid true saves to the shared gallery; false
     * saves a thumbnail named fileName in the user's private thumb_<email> directory, which
     * saveFile relies on. It returns the saved path, or "" after showing an error dialog.
     */
    public String saveScreen(boolean isGalleryOrGrid, String fileName) {
        // The image panel's and strips' visibility is saved first, because the capture changes
        // them and every exit path restores them.
        int viImg = mImagePanel.getVisibility();
        String errMsg = "";
        int visDrawPanel1 = mLayoutAddSubPanel1.getVisibility();
        int visDrawPanel2 = mLayoutAddSubPanel2.getVisibility();
        try {

            // While video is showing, its current frame is put in the image panel for the capture,
            // using the first sample's image if no frame can be read.
            if (viImg != View.VISIBLE) {
                mImagePanel.setVisibility(View.VISIBLE);
                mLayoutScreen.invalidate();

                // The player position in milliseconds times 1000 gives the microseconds
                // getFrameAtTime expects; the multiply is done in long.
                int currentPosition = mVideoPanel.getCurrentPosition(); // in millisecond
                Bitmap bitmap = mMediaMetadataRetriever.getFrameAtTime(currentPosition * 1000L); //unit in microsecond
                if (bitmap == null) {
                    TypedArray imgs = getResources().obtainTypedArray(R.array.sample_resources);
                    mImagePanel.setImageResource(imgs.getResourceId(0, 0));
                    imgs.recycle();
                } else {
                    mImagePanel.setImageBitmap(bitmap);
                }
            }

            // The add strips are hidden so they do not appear in the image.
            mLayoutAddSubPanel1.setVisibility(View.INVISIBLE);
            mLayoutAddSubPanel2.setVisibility(View.INVISIBLE);

            // A default name from the current time, in the fourteen-digit yyyyMMddHHmmss pattern.
            if (TextUtils.isEmpty(fileName)) {
                fileName = "Screenshot_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis()));
            }

            // From Android Q on, gallery saves go through MediaStore; older versions and private
            // thumbnails use files directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && isGalleryOrGrid) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/Screenshots/SamsungConfigurator");
                // IS_PENDING 1 keeps the entry hidden from other apps until the write finishes and
                // it is cleared below.
                values.put(MediaStore.MediaColumns.IS_PENDING, 1);

                ContentResolver resolver = getActivity().getContentResolver();
                Uri uri = resolver.insert(MediaStore.Images.Media.getContentUri("external_primary"), values);
                // Opened for writing through the content resolver, which returns a descriptor for
                // the new entry.
                ParcelFileDescriptor pfd = resolver.openFileDescriptor(uri, "w", null);

                if (pfd != null) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();

                    if (!isGalleryOrGrid) {
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mLayoutPanel.getLayoutParams();
                        RelativeLayout.LayoutParams lpWall = (RelativeLayout.LayoutParams) mLayoutWall.getLayoutParams();
                        float sub_panel_width = getMainActivity().getRealSubPanelWidth() * lpWall.width / getMainActivity().getRealWallWidth();
                        mDrawPanel.setScreenSet(lp, getMainActivity().getPanelColumns(), getMainActivity().getPanelRows(), getMainActivity().isVertical(), sub_panel_width, getMainActivity().getSubCountPanel1(), getMainActivity().getSubCountPanel2(), getMainActivity().isVideoWall());
                        mDrawPanel.invalidate();
                    }

                    // Draws the laid-out screen area straight into a bitmap of its size.
                    Bitmap bitmap = Bitmap.createBitmap(mLayoutScreen.getWidth(), mLayoutScreen.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas c = new Canvas(bitmap);
                    mLayoutScreen.draw(c);

                    if (!isGalleryOrGrid) {
                        showPanelLine(false);
                    }

                    Display display = getActivity().getWindowManager().getDefaultDisplay();
                    Point size = new Point();
                    display.getSize(size);

                    // Crops to the screen's aspect ratio: a 1700 × 1100 area on a 2000 px-wide
                    // screen gives a height of 1100 × 1700 ÷ 2000 = 935, so the centered 1700 ×
                    // 935 part is kept.
                    bitmap = cropCenterBitmap(bitmap, mLayoutScreen.getWidth(), mLayoutScreen.getHeight() * mLayoutScreen.getWidth() / size.x);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 95, baos);
                    byte[] bytes = baos.toByteArray();

                    // The JPEG bytes are compressed into memory first, then written through the
                    // descriptor.
                    FileOutputStream fos = new FileOutputStream(pfd.getFileDescriptor());
                    fos.write(bytes);
                    fos.close();
                    pfd.close();

                    // Clearing IS_PENDING makes the image visible in the gallery.
                    values.clear();
                    values.put(MediaStore.MediaColumns.IS_PENDING, 0);
                    resolver.update(uri, values, null, null);

                    if (viImg != View.VISIBLE) {
                        mImagePanel.setVisibility(View.INVISIBLE);
                    }

                    mLayoutAddSubPanel1.setVisibility(visDrawPanel1);
                    mLayoutAddSubPanel2.setVisibility(visDrawPanel2);

                    // The returned path comes from the entry's DATA column.
                    Cursor cursor = getActivity().getContentResolver().query(uri, null, null, null, null);
                    cursor.moveToNext();
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    cursor.close();

                    return path;

                } else {
                    errMsg = "Failed to save the file";
                }

            } else {
                File file;
                // Before Q, gallery images go to a folder in external storage, created if missing;
                // if it cannot be created, the state is restored and "" returned.
                if (isGalleryOrGrid) {
                    File sampleDir = new File(Environment.getExternalStorageDirectory() + "/" + "SamsungConfigurator");
                    if (!sampleDir.exists()) {
                        if (!sampleDir.mkdir()) {
                            errMsg = "Could not create folder.";
                            mLayoutAddSubPanel1.setVisibility(visDrawPanel1);
                            mLayoutAddSubPanel2.setVisibility(visDrawPanel2);
                            CustomDialog cd = new CustomDialog(getActivity(), errMsg, getView(), null);
                            cd.show();
                            return "";
                        }
                    }
                    file = new File(sampleDir, fileName + ".jpg");
                } else {
                    // Private thumbnail named after the save file, so deleting a save can find it.
                    File photoDir = getActivity().getDir("thumb_" + PreferenceUtil.instance(getActivity()).getUserEmail(), Context.MODE_PRIVATE);
                    file = new File(photoDir, fileName + ".jpg");
                }
                // Any older file with the same name is replaced.
                if (file.exists()) file.delete();
                FileOutputStream fos = new FileOutputStream(file);
                // The legacy path captures through the drawing cache, turned off again after the
                // bitmap is built.
                mLayoutScreen.setDrawingCacheEnabled(true);

                if (!isGalleryOrGrid) {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mLayoutPanel.getLayoutParams();
                    RelativeLayout.LayoutParams lpWall = (RelativeLayout.LayoutParams) mLayoutWall.getLayoutParams();
                    float sub_panel_width = getMainActivity().getRealSubPanelWidth() * lpWall.width / getMainActivity().getRealWallWidth();
                    mDrawPanel.setScreenSet(lp, getMainActivity().getPanelColumns(), getMainActivity().getPanelRows(), getMainActivity().isVertical(), sub_panel_width, getMainActivity().getSubCountPanel1(), getMainActivity().getSubCountPanel2(), getMainActivity().isVideoWall());
                    mDrawPanel.invalidate();
                }

                // Built from the drawing cache before the cache is turned off.
                Bitmap bitmap = Bitmap.createBitmap(mLayoutScreen.getDrawingCache());
                if (!isGalleryOrGrid) {
                    showPanelLine(false);
                }

                mLayoutScreen.setDrawingCacheEnabled(false);

                Display display = getActivity().getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);

                // Same aspect crop as the MediaStore path.
                bitmap = cropCenterBitmap(bitmap, mLayoutScreen.getWidth(), mLayoutScreen.getHeight() * mLayoutScreen.getWidth() / size.x);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, fos);
                fos.close();

                if (viImg != View.VISIBLE) {
                    mImagePanel.setVisibility(View.INVISIBLE);
                }

                // Legacy gallery files are announced to the media scanner so they appear in the
                // gallery.
                if (isGalleryOrGrid) {
                    sendBroadcastGalleryApp(file);
                }

                mLayoutAddSubPanel1.setVisibility(visDrawPanel1);
                mLayoutAddSubPanel2.setVisibility(visDrawPanel2);
                return file.getAbsolutePath();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            errMsg = e.getLocalizedMessage();

        } catch (IOException e) {
            e.printStackTrace();
            errMsg = e.getLocalizedMessage();
        }

        // Error path: the saved visibility is restored and the error shown before "" is returned.
        if (viImg != View.VISIBLE) {
            mImagePanel.setVisibility(View.INVISIBLE);
        }
        mLayoutAddSubPanel1.setVisibility(visDrawPanel1);
        mLayoutAddSubPanel2.setVisibility(visDrawPanel2);

        CustomDialog cd = new CustomDialog(getActivity(), errMsg, getView(), null);
        cd.show();

        return "";
    }

    /**
     * Crops src to w × h around its center, keeping whatever fits. It returns src when it is
     * smaller in both directions, and recycles src when a new bitmap is made, so callers must use
     * only the returned bitmap.
     */
    private Bitmap cropCenterBitmap(Bitmap src, int w, int h) {
        if (src == null)
            return null;
        int width = src.getWidth();
        int height = src.getHeight();

        // Smaller in both directions: returned as is. If only one direction is smaller, the crop
        // still runs and is clamped below.
        if (width < w && height < h) {
            return src;
        }

        int x = 0;
        int y = 0;

        // Centers the crop: cutting 1800 × 1000 to 1700 × 935 gives x = 50 and y = 32.
        if (width > w) {
            x = (width - w) / 2;
        }
        if (height > h) {
            y = (height - h) / 2;
        }

        // Clamped to the source, so a side smaller than requested stays whole.
        w = width > w ? w : width;
        h = height > h ? h : height;

        Bitmap result = Bitmap.createBitmap(src, x, y, w, h);
        // createBitmap may return the source itself; it is recycled only when a new bitmap was
        // made.
        if (src != result) {
            src.recycle();
        }
        return result;
    }

    /**
     * Captures the screen area to a private temp/temp.jpg, overwritten on each call, and returns
     * the file, or null after showing the error. It stages the video frame and add strips the same
     * way saveScreen does.
     */
    public File getScreenShotFile() {
        int nImageViewVisibility = mImagePanel.getVisibility();
        // Both add-sub panels are hidden for the capture; their earlier visibility is saved
        // here and restored after the JPEG is written, or after an error.
        int addSubPanel1Visibility = mLayoutAddSubPanel1.getVisibility();
        int addSubPanel2Visibility = mLayoutAddSubPanel2.getVisibility();

        try {
            if (nImageViewVisibility != View.VISIBLE) {
                mImagePanel.setVisibility(View.VISIBLE);
                mLayoutScreen.invalidate();

                int currentPosition = mVideoPanel.getCurrentPosition();
                // Converts the player's millisecond position to the microseconds getFrameAtTime
                // expects, so 2,500 ms becomes 2,500,000. The multiply runs in long, so it cannot
                // overflow.
                long currentTime = currentPosition * 1000L;

                Bitmap bitmap = mMediaMetadataRetriever.getFrameAtTime(currentTime);
                if (bitmap == null) {
                    TypedArray typedArray = getResources().obtainTypedArray(R.array.sample_resources);
                    mImagePanel.setImageResource(typedArray.getResourceId(0, 0));
                    typedArray.recycle();
                } else
                    mImagePanel.setImageBitmap(bitmap);
            }

            mLayoutAddSubPanel1.setVisibility(View.INVISIBLE);
            mLayoutAddSubPanel2.setVisibility(View.INVISIBLE);

            File file = null;
            // The private "temp" directory, created by getDir if needed.
            File dir = getActivity().getDir("temp", Context.MODE_PRIVATE); //Creating an internal dir;

            String fileName = "temp.jpg";
            file = new File(dir, fileName);
            if (file.exists())
                file.delete();

            FileOutputStream out = new FileOutputStream(file);

            mLayoutScreen.setDrawingCacheEnabled(true);

            RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) mLayoutPanel.getLayoutParams();
            RelativeLayout.LayoutParams layoutWall = (RelativeLayout.LayoutParams) mLayoutWall.getLayoutParams();

            // Sub-panel width in pixels, scaled here by the panel layout's width over the real
            // wall width.
            float realMinSize = getMainActivity().getRealSubPanelWidth() * layout.width / getMainActivity().getRealWallWidth();
            mDrawPanel.setScreenSet(layout, getMainActivity().getPanelColumns(), getMainActivity().getPanelRows(), getMainActivity().isVertical(), realMinSize, getMainActivity().getSubCountPanel1(), getMainActivity().getSubCountPanel2(), getMainActivity().isVideoWall());
            mDrawPanel.invalidate();

            // Built from the drawing cache before the cache is turned off.
            Bitmap bitmap = Bitmap.createBitmap(mLayoutScreen.getDrawingCache());

            // The capture used the shorter setScreenSet call without guide values; showPanelLine
            // redraws the panel with its full state afterwards.
            showPanelLine(false);
            mLayoutScreen.setDrawingCacheEnabled(false);

            Bitmap bottomImage = null;

            Display display = getActivity().getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int realWidth = size.x;

            // Same aspect crop as in saveScreen.
            bottomImage = cropCenterBitmap(bitmap, mLayoutScreen.getWidth(), (mLayoutScreen.getHeight() * mLayoutScreen.getWidth()) / realWidth);
            bottomImage.compress(Bitmap.CompressFormat.JPEG, 95, out);
            out.close();

            // Restores what was hidden or shown for the capture.
            if (nImageViewVisibility != View.VISIBLE)
                mImagePanel.setVisibility(View.INVISIBLE);

            mLayoutAddSubPanel1.setVisibility(addSubPanel1Visibility);
            mLayoutAddSubPanel2.setVisibility(addSubPanel2Visibility);

            // The caller gets the temp file; the next call overwrites it.
            return file;
        } catch (IOException e) {
            e.printStackTrace();

            // Same restore as on success, then the error message is shown.
            if (nImageViewVisibility != View.VISIBLE)
                mImagePanel.setVisibility(View.INVISIBLE);
            mLayoutAddSubPanel1.setVisibility(addSubPanel1Visibility);
            mLayoutAddSubPanel2.setVisibility(addSubPanel2Visibility);

            CustomDialog customDialog = new CustomDialog(getActivity(), e.getMessage(), getView(), null);
            customDialog.show();

            return null;
        }
    }

    /**
     * Saves the current configuration. It writes a thumbnail, then a colon-separated record in the
     * user's private save_<email> directory, both under the given name plus a millisecond stamp,
     * then posts a summary to the server if online. It returns "" on success or an error message.
     */
    private String saveFile(String fileName) {
        String email = PreferenceUtil.instance(getActivity()).getUserEmail();

        String re = "";

        // The millisecond suffix keeps repeated titles from overwriting each other.
        fileName = fileName + "_" + System.currentTimeMillis();

        // The thumbnail is written first; if it fails, nothing else is saved.
        String strImage = saveScreen(false, fileName);
        if (TextUtils.isEmpty(strImage))
            return "File write failed";

        // The record file shares the thumbnail's name, without ".jpg".
        File dir = getActivity().getDir("save_" + PreferenceUtil.instance(getActivity()).getUserEmail(), Context.MODE_PRIVATE); //Creating an internal dir;

        File file = new File(dir, fileName);
        if (file.exists())
            file.delete();

        // Field order: type V/L, unit F/M, wall width, wall height, model SEQ, columns, rows,
        // position X, position Y, orientation V/H, content path, product name, accessory options,
        // sub flag Y/N, sub SEQ, sub count 1, sub count 2: seventeen fields split by ":".
        String string = "";
        //Config type
        string += getMainActivity().isVideoWall() ? "V" : "L";

        //Wall Unit
        string += ":";
        string += getMainActivity().isFeet() ? "F" : "M";

        string += ":";
        // Floats are written with Java's default text, so 5f becomes "5.0".
        string += getMainActivity().getRealWallWidth();
        //Wall Width

        string += ":";
        string += getMainActivity().getRealWallHeight();
        //Wall Height

        //Panel Info

        string += ":";
        // The main model's sequence id, from the video-wall or LED selection.
        string += getMainActivity().isVideoWall() ? App.selectedVideoWall.SEQ : App.selectedLed.SEQ;
        string += ":";
        string += getMainActivity().getPanelColumns();
        string += ":";
        string += getMainActivity().getPanelRows();
        //Panel

        string += ":";
        // Position in meters, as the activity stores it.
        string += getMainActivity().getRealPanelPosX();
        string += ":";
        string += getMainActivity().getRealPanelPosY();
        //Panel Position

        string += ":";
        string += getMainActivity().isVertical() ? "V" : "H";
        //Panel Orientation

        //미디어
        string += ":";
        // The content path is stored as is, so a reload can show the same sample or file.
        string += getMainActivity().getUploadedContentPath();
        //Panel 이름

        string += ":";
        string += getMainActivity().isVideoWall() ? App.selectedVideoWall.PRODUCT_NAME : App.selectedLed.PRODUCT_NAME;

        string += ":";
        string += getMainActivity().getAccessoryOptions();

        //sub panel
        string += ":";
        // The sub fields are present even without a sub model: flag N and an empty SEQ.
        if (App.selectedLedSub == null)
            string += "N";
        else
            string += "Y";

        string += ":";
        string += App.selectedLedSub == null ? "" : App.selectedLedSub.SEQ;

        string += ":";
        string += getMainActivity().getSubCountPanel1();
        string += ":";
        string += getMainActivity().getSubCountPanel2();

        // The record is written whole; a write failure becomes the returned message and stops the
        // upload.
        try {
            file.createNewFile();

            FileOutputStream fileOutputStream = new FileOutputStream(file);
            OutputStreamWriter out = new OutputStreamWriter(fileOutputStream);
            out.append(string);
            out.close();

            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (IOException e) {
            re = "File write failed : " + e.toString();
        }

        // The server copy is sent only after a successful local save and while online; the
        // response is not used.
        if (TextUtils.isEmpty(re)) {
            if (Util.isNetworkStat(getActivity())) {
                // Summary fields for the server; units, orientation and model match the saved
                // record.
                Map<String, String> params = new HashMap<>();
                params.put("email", PreferenceUtil.instance(getActivity()).getUserEmail());
                params.put("os", "A");
                params.put("device", Util.isTablet(getActivity()) ? "T" : "M");
                params.put("configType", getMainActivity().isVideoWall() ? "V" : "L");
                params.put("unit", getMainActivity().isFeet() ? "F" : "M");
                params.put("width", String.valueOf(formatD(getMainActivity().getRealWallWidth())));
                params.put("height", String.valueOf(formatD(getMainActivity().getRealWallHeight())));
                params.put("columns", String.valueOf(getMainActivity().getPanelColumns()));
                params.put("rows", String.valueOf(getMainActivity().getPanelRows()));
                params.put("orient", getMainActivity().isVertical() ? "V" : "H");
                params.put("modelSeq", getMainActivity().isVideoWall() ? App.selectedVideoWall.SEQ : App.selectedLed.SEQ);
                params.put("modelName", getMainActivity().isVideoWall() ? App.selectedVideoWall.PRODUCT_NAME : App.selectedLed.PRODUCT_NAME);

                // Weight and power are multiplied by the number of main panels; sub panels are not
                // counted.
                int nCountPanel = getMainActivity().getPanelColumns() * getMainActivity().getPanelRows();

                // Sizes rounded to centimeters: 2.88 × 1.62 m stays 2.88 × 1.62.
                float mRealWallDepth = getMainActivity().getPanelDepth();
                float mRealWallWidth = (getMainActivity().getRealPanelWidth() * 10000 * getMainActivity().getPanelColumns() / 10000);
                float mRealWallHeight = (getMainActivity().getRealPanelHeight() * 10000 * getMainActivity().getPanelRows() / 10000);

                mRealWallDepth = Math.round(mRealWallDepth * 100) / (float) 100;
                mRealWallWidth = Math.round(mRealWallWidth * 100) / (float) 100;
                mRealWallHeight = Math.round(mRealWallHeight * 100) / (float) 100;

                // Diagonal rounded to centimeters: sqrt(2.88² + 1.62²) = 3.3044, which becomes
                // 3.3. It is then converted to inches and truncated to two decimals.
                float mRealWallDiagonal = Math.round(Math.sqrt(Math.pow(mRealWallWidth, 2) +
                        Math.pow(mRealWallHeight, 2)) * 100) / (float) 100;

                // inches, truncated to two decimals
                mRealWallDiagonal = (float) (Math.floor(Util.convertMetersToInch(mRealWallDiagonal) * 100.0) / 100.0);

                params.put("diagonal", formatD(mRealWallDiagonal) + " inch");

                // Width, height and depth go to feet when that unit is active; the diagonal stays
                // in inches.
                if (getMainActivity().isFeet()) {
                    mRealWallWidth = Util.convertMeterToFeet(mRealWallWidth);
                    mRealWallHeight = Util.convertMeterToFeet(mRealWallHeight);
                    mRealWallDepth = Util.convertMeterToFeet(mRealWallDepth);
                }

                // Depth is included only for video walls with a positive depth, such as "2.88 x
                // 1.62 x 0.09 m"; LED gives "2.88 x 1.62 m".
                params.put("dimensions", formatD(mRealWallWidth) + " x " + formatD(mRealWallHeight) + ((mRealWallDepth > 0 && getMainActivity().isVideoWall()) ? (" x " + formatD(mRealWallDepth)) : "") + (getMainActivity().isFeet() ? " ft" : " m"));

                String mechanicalSpecWeightSet = getMainActivity().isVideoWall() ? App.selectedVideoWall.MECHANICAL_SPEC_WEIGHT_SET : App.selectedLed.WEIGHT;

                // Only digits and dots are kept: "28.5 kg" becomes "28.5", and 9 panels give
                // "256.5 kg". Anything that does not parse sends an empty weight.
                mechanicalSpecWeightSet = mechanicalSpecWeightSet.replaceAll("[^.0-9]", "");
                try {
                    float weight = Float.parseFloat(mechanicalSpecWeightSet);
                    params.put("weight", formatD(weight * nCountPanel) + " kg");
                } catch (NumberFormatException e) {
                    params.put("weight", "");
                }

                // Video-wall power is a plain number per panel, multiplied by the count; anything
                // that does not parse sends "N/A".
                if (getMainActivity().isVideoWall()) {
                    try {
                        params.put("powerMax", formatD(Float.valueOf(App.selectedVideoWall.POWER_MAX) * nCountPanel));
                        params.put("powerTypical", formatD(Float.valueOf(App.selectedVideoWall.POWER_TYPICAL) * nCountPanel));
                    } catch (NumberFormatException e) {
                        params.put("powerMax", "N/A");
                        params.put("powerTypical", "N/A");
                    }
                } else {
                    // LED power has two values with their own units, each multiplied by the count,
                    // or "N/A" when the model says so or a value does not parse.
                    if ("N/A".equalsIgnoreCase(App.selectedLed.POWER_CONSUMPTION_MAX)) {
                        params.put("powerMax", "N/A");
                    } else {
                        try {
                            float powerConsumptionMax1 = Float.valueOf(App.selectedLed.POWER_CONSUMPTION_MAX1) * nCountPanel;
                            float powerConsumptionMax2 = Float.valueOf(App.selectedLed.POWER_CONSUMPTION_MAX2) * nCountPanel;
                            params.put("powerMax", formatD(powerConsumptionMax1) + " " + App.selectedLed.POWER_CONSUMPTION_MAX1_UNIT + " / " + formatD(powerConsumptionMax2) + " " + App.selectedLed.POWER_CONSUMPTION_MAX2_UNIT);
                        } catch (NumberFormatException e) {
                            params.put("powerMax", "N/A");
                        }
                    }

                    if ("N/A".equalsIgnoreCase(App.selectedLed.POWER_CONSUMPTION_TYPICAL)) {
                        params.put("powerTypical", "N/A");
                    } else {
                        try {
                            float powerConsumptionTypical1 = Float.valueOf(App.selectedLed.POWER_CONSUMPTION_TYPICAL1) * nCountPanel;
                            float powerConsumptionTypical2 = Float.valueOf(App.selectedLed.POWER_CONSUMPTION_TYPICAL2) * nCountPanel;
                            params.put("powerTypical", formatD(powerConsumptionTypical1) + " " + App.selectedLed.POWER_CONSUMPTION_TYPICAL1_UNIT + " / " + formatD(powerConsumptionTypical2) + " " + App.selectedLed.POWER_CONSUMPTION_TYPICAL2_UNIT);
                        } catch (NumberFormatException e) {
                            params.put("powerTypical", "N/A");
                        }
                    }
                }

                // AQuery sends the parameter map to the save endpoint with the app's user agent.
                mAQuery.ajax(App.URL_API_SAVE_CONFIGURATION, params, JSONObject.class, new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject json, AjaxStatus status) {
                        super.callback(url, json, status);
                    }
                }.header("User-Agent", App.USER_AGENT_STRING));
            }
        }

        return re;
    }

    /**
     * Highlights a panel chosen outside this fragment and re-applies the current counts with
     * isClick false, so the position is kept and no history entry is added.
     */
    public void setSelectedPanel(int selectedPanel) {
        mSelectedPanel = selectedPanel;
        setPanelCount(getMainActivity().getPanelColumns(), getMainActivity().getPanelRows(), false);
    }

    /**
     * Asks the media scanner to index a file written outside MediaStore, so it appears in the
     * gallery.
     */
    private void sendBroadcastGalleryApp(File file) {
        Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanFileIntent.setData(Uri.fromFile(file));
        getActivity().sendBroadcast(scanFileIntent);
    }

    /**
     * Shared two-decimal formatter; see df.
     */
    public String formatD(float number) {
        return df.format(number);
    }

    /**
     * Releases the frame retriever with the view; initLayout creates a new one when the view is
     * rebuilt.
     */
    @Override
    public void onDestroyView() {
        try {
            mMediaMetadataRetriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        super.onDestroyView();

    }

    /**
     * Touch handler on the panel. A tap opens the panel's floating menu; other events drag the
     * panel inside the wall, updating the strips, gradation and labels live, and storing the real
     * position and a history entry on release.
     */
    private final class DragTouchListener implements View.OnTouchListener {

        /**
         * Reads the panel and wall params on every event; the panel's are changed in place while
         * dragging.
         */
        public boolean onTouch(View view, MotionEvent event) {
            final RelativeLayout.LayoutParams panelParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
            final RelativeLayout.LayoutParams adjustParams = (RelativeLayout.LayoutParams) mLayoutWall.getLayoutParams();
            // True only for a completed single tap, per SingleTapConfirm; that event is not
            // treated as a drag.
            boolean result = mGestureDetector.onTouchEvent(event);
            if(result){
                // gesture recognized: show the floating menu around the panel
                if ( !isShowingFloatMenu) {
                    // Set before launching so more taps do nothing until onActivityResult clears
                    // the flag.
                    isShowingFloatMenu = true;

                    // Panel shadow = panel plus the corner image size on each side, the same as in
                    // onActivityResult.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLayoutPanelShadow.getLayoutParams();
                    int shadowMarginX = getView().findViewById(R.id.iv_panel_shadow_lt).getLayoutParams().width;
                    int shadowMarginY = getView().findViewById(R.id.iv_panel_shadow_lt).getLayoutParams().height;
                    params.width      = panelParams.width + shadowMarginX*2;
                    params.height     = panelParams.height + shadowMarginY*2;
                    params.leftMargin = panelParams.leftMargin - shadowMarginX;
                    params.topMargin  = panelParams.topMargin - shadowMarginY;

                    mLayoutPanelShadow.setLayoutParams(params);
                    mLayoutPanelShadow.setVisibility(View.VISIBLE);

                    Intent intent = new Intent(getActivity(), FloatingMenuActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intent.putExtra("TYPE", getMainActivity().isVideoWall() ? FloatingMenuActivity.TYPE_FLOATING_MENU_PANEL_VIDEOWALL : FloatingMenuActivity.TYPE_FLOATING_MENU_PANEL_LED);
                    // The menu is centered on the panel, measured from the left edge with the menu
                    // width included.
                    intent.putExtra("X", mLayoutMenu.getLayoutParams().width + panelParams.leftMargin + (int)(panelParams.width/2.0f));
                    intent.putExtra("Y", panelParams.topMargin + (int)(panelParams.height/2.0f));
                    intent.putExtra("WALL_X"   , getResources().getDimensionPixelSize(R.dimen.width_left_menu) + adjustParams.leftMargin);
                    intent.putExtra("WALL_Y"   , adjustParams.topMargin);
                    intent.putExtra("WALL_W"   , adjustParams.width);
                    intent.putExtra("WALL_H"   , adjustParams.height);
                    intent.putExtra("PANEL_X"  , getResources().getDimensionPixelSize(R.dimen.width_left_menu) + panelParams.leftMargin);
                    intent.putExtra("PANEL_Y"  , panelParams.topMargin);
                    intent.putExtra("PANEL_W"  , panelParams.width);
                    intent.putExtra("PANEL_H"  , panelParams.height);
                    intent.putExtra("IS_VIDEOWALL", getMainActivity().isVideoWall());
                    // The request code matches the video-wall or LED panel menu, for
                    // onActivityResult.
                    startActivityForResult(intent, getMainActivity().isVideoWall() ? REQUEST_CODE_FLOATING_PANEL_VIDEOWALL : REQUEST_CODE_FLOATING_PANEL_LED);
                }
                // adjust real pixel pos
                getMainActivity().setRealPanelPosX(((float) panelParams.leftMargin - adjustParams.leftMargin ) * getMainActivity().getRealWallWidth() / adjustParams.width);
                // Pixels convert back to meters inside the wall: (526 − 289) × 5 m ÷ 1122 px =
                // 1.056 m. This runs on every tap, even when a menu is already open.
                getMainActivity().setRealPanelPosY(((float) panelParams.topMargin  - adjustParams.topMargin  ) * getMainActivity().getRealWallHeight()/ adjustParams.height);
            }
            else
            {
	            // Raw screen coordinates, so moving the panel itself does not change the reference
	            // frame.
	            final int X = (int) event.getRawX();
	            final int Y = (int) event.getRawY();
	            switch (event.getAction() & MotionEvent.ACTION_MASK) {
	                case MotionEvent.ACTION_DOWN:
	                {
	                    // Grip offset: a touch at x 600 on a panel whose left is 526 keeps the
	                    // panel 74 px left of the finger while dragging.
	                    mDeltaX = X - panelParams.leftMargin;
	                    mDeltaY = Y - panelParams.topMargin;
	                    break;
	                }
	                // Release after a drag: the final pixel position becomes meters in the
	                // activity, then a history entry is added.
	                case MotionEvent.ACTION_UP:
	                {
	                    // Logged under the _ChooseModel category for the current mode.
	                    App.getInstance().sendAnalyticsEvent((getMainActivity().isVideoWall()?"Videowall":"LED")+"_ChooseModel" ,"MouseDrag@btn" , "");

		                getMainActivity().setRealPanelPosX( ((float) panelParams.leftMargin - adjustParams.leftMargin) * getMainActivity().getRealWallWidth() / adjustParams.width);
		                getMainActivity().setRealPanelPosY(((float) panelParams.topMargin  - adjustParams.topMargin )* getMainActivity().getRealWallHeight()/adjustParams.height);
		                // No break follows, so control continues into the pointer cases, which
		                // only break.
		                addHistory();
	                }
	                case MotionEvent.ACTION_POINTER_DOWN:
	                case MotionEvent.ACTION_POINTER_UP:
	                    break;
	                case MotionEvent.ACTION_MOVE:
	                {
	                    // The panel follows the finger by the grip offset, then is clamped inside
	                    // the wall.
	                    panelParams.leftMargin = X - mDeltaX;
	                    panelParams.topMargin  = Y - mDeltaY;
	
	                    // Left edge kept between the wall's left edge and the wall's right edge
	                    // minus the panel width: with a wall at 289, 1122 wide, and a 646 px
	                    // panel, between 289 and 765.
	                    if(panelParams.leftMargin < adjustParams.leftMargin)
	                        panelParams.leftMargin = adjustParams.leftMargin;
	                    else if(panelParams.leftMargin > adjustParams.leftMargin + adjustParams.width - panelParams.width)
	                        panelParams.leftMargin = adjustParams.leftMargin + adjustParams.width - panelParams.width;
	
	                    // The same clamp vertically.
	                    if(panelParams.topMargin < adjustParams.topMargin)
	                        panelParams.topMargin = adjustParams.topMargin;
	                    else if(panelParams.topMargin > adjustParams.topMargin + adjustParams.height - panelParams.height)
	                        panelParams.topMargin = adjustParams.topMargin + adjustParams.height - panelParams.height;
	
	                    // Strips stay hidden without a sub model or when sub panels fill all the
	                    // room; otherwise they are resized to the new free space, as in
	                    // renewDisplay.
	                    if(App.selectedLedSub == null) {
	                        mLayoutAddSubPanel1.setVisibility(View.GONE );
	                        mLayoutAddSubPanel2.setVisibility(View.GONE );
	                    }
	                    else if( MAX_COUNT_SUB_PANEL - getMainActivity().getSubCountPanel1() - getMainActivity().getSubCountPanel2() == 0 ){
	                        mLayoutAddSubPanel1.setVisibility(View.GONE );
	                        mLayoutAddSubPanel2.setVisibility(View.GONE );
	                    }
	                    else
	                    {
	                        mLayoutAddSubPanel1.setVisibility(View.VISIBLE);
	                        mLayoutAddSubPanel2.setVisibility(View.VISIBLE);
	
	                        RelativeLayout.LayoutParams leftlayout  = (RelativeLayout.LayoutParams) mLayoutAddSubPanel1.getLayoutParams();
	                        RelativeLayout.LayoutParams rightlayout = (RelativeLayout.LayoutParams) mLayoutAddSubPanel2.getLayoutParams();
	                        if (getMainActivity().isVertical()) {
	                            leftlayout.leftMargin = panelParams.leftMargin;
	                            leftlayout.topMargin  = adjustParams.topMargin;
	                            leftlayout.width      = panelParams.width;
	                            leftlayout.height     = panelParams.topMargin - adjustParams.topMargin;
	
	                            rightlayout.leftMargin = panelParams.leftMargin;
	                            rightlayout.topMargin  = panelParams.topMargin + panelParams.height;
	                            rightlayout.width      = panelParams.width;
	                            rightlayout.height     = adjustParams.height + adjustParams.topMargin - panelParams.topMargin - panelParams.height;
	
	                        }
	                        else {
	                            leftlayout.leftMargin = adjustParams.leftMargin;
	                            leftlayout.topMargin  = panelParams.topMargin;
	                            leftlayout.width      = panelParams.leftMargin - leftlayout.leftMargin;
	                            leftlayout.height     = panelParams.height;
	
	                            rightlayout.leftMargin = panelParams.leftMargin + panelParams.width;
	                            rightlayout.topMargin  = panelParams.topMargin;
	                            rightlayout.width      = adjustParams.width + adjustParams.leftMargin - panelParams.leftMargin - panelParams.width;
	                            rightlayout.height     = panelParams.height;
	                        }
	
	                        mLayoutAddSubPanel1.setLayoutParams(leftlayout);
	                        mLayoutAddSubPanel2.setLayoutParams(rightlayout);
	
	                        mIvAddSubPanel1.setVisibility( (mIvAddSubPanel1.getDrawable().getIntrinsicWidth() <= leftlayout.width && mIvAddSubPanel1.getDrawable().getIntrinsicHeight() <= leftlayout.height) ? View.VISIBLE : View.INVISIBLE);
	                        mIvAddSubPanel2.setVisibility( (mIvAddSubPanel2.getDrawable().getIntrinsicWidth() <= rightlayout.width && mIvAddSubPanel2.getDrawable().getIntrinsicHeight() <= rightlayout.height)? View.VISIBLE : View.INVISIBLE);
	                    }
	
	                    // Applying the params moves the panel on screen.
	                    view.setLayoutParams(panelParams);
	
	                    // The gradation follows the panel while it moves; with a sub model it also
	                    // measures the selected side's sub panels.
	                    if( App.selectedLedSub == null)
	                        mDrawSizeLineView.setGradation( adjustParams, panelParams);
	                    else {
	                        // -1 when the selected side has no sub panels or no sub side is
	                        // selected.
	                        float sub_gradation = -1;
                            if(mSelectedPanel == MainActivity.SELECTED_PANEL_SUB_1 && getMainActivity().getSubCountPanel1() > 0) {
                                sub_gradation = getMainActivity().getRealSubPanelWidth() * getMainActivity().getSubCountPanel1();
                            } else if(mSelectedPanel == MainActivity.SELECTED_PANEL_SUB_2 && getMainActivity().getSubCountPanel2() > 0) {
                                sub_gradation = getMainActivity().getRealSubPanelWidth() * getMainActivity().getSubCountPanel2();
                            }
	                        mDrawSizeLineView.setGradation( adjustParams, panelParams, getMainActivity().isVertical(), mSelectedPanel,
	                                                    sub_gradation * (adjustParams.width / getMainActivity().getRealWallWidth()));
	                    }
	                    // postInvalidate asks for a redraw of the gradation view.
	                    mDrawSizeLineView.postInvalidate();
	
	                    // Labels are measured from pixels during the drag; the real position is
	                    // stored only on release.
	                    setSizeText(false);
	                }
	            }
            }	            
            // Every event is consumed, so the panel keeps receiving the rest of the gesture.
            return true;
        }
    }

    // plus / minus buttons for panel columns, rows and sub panel counts
    private final class PlusMinusClickListener implements View.OnClickListener {
        /**
         * Adjusts one counter by ±1 and re-validates. Each plus case sets amount to 1 and falls
         * through into its minus case, so both share one body, with amount staying -1 for minus.
         */
        @Override
        public void onClick(View view) {
            int amount = -1;
            int width = 0;
            int height = 0;

            // Clearing focus on the column and row fields fires their focus listeners first, so a
            // typed value is applied before this button's change.
            getMainActivity().hideKeyboard();
            mEdColumns.clearFocus();
            mEdRows.clearFocus();

            switch (view.getId()) {
                // Columns: a new count of 0 or above the limit is stored here, then corrected by
                // setPanelCount below.
                case R.id.btn_columns_plus:
                    amount = 1;
                case R.id.btn_columns_minus:
                	if (amount>0){
                		App.getInstance().sendAnalyticsEvent((getMainActivity().isVideoWall()?"Videowall":"LED")+"_DisplayLayout" ,"Columns_plus@btn" , "");
                		}
                	else{
                		App.getInstance().sendAnalyticsEvent((getMainActivity().isVideoWall()?"Videowall":"LED")+"_DisplayLayout" ,"Columns_minus@btn" , "");
                		}
                	
                    // Marks the main grid as selected, so setPanelCount clamps columns and rows.
                    mSelectedPanel = MainActivity.SELECTED_PANEL_MAIN;
                    width = getMainActivity().getPanelColumns() + amount;
                    getMainActivity().setPanelColumns(width);
                    break;

                case R.id.btn_rows_plus:
                    amount = 1;
                case R.id.btn_rows_minus:
                	if (amount>0){
                		App.getInstance().sendAnalyticsEvent((getMainActivity().isVideoWall()?"Videowall":"LED")+"_DisplayLayout" ,"Rows_plus@btn" , "");
                		}
                	else{
                		App.getInstance().sendAnalyticsEvent((getMainActivity().isVideoWall()?"Videowall":"LED")+"_DisplayLayout" ,"Rows_minus@btn" , "");
                		}
                    mSelectedPanel = MainActivity.SELECTED_PANEL_MAIN;
                    height = getMainActivity().getPanelRows() + amount;
                    getMainActivity().setPanelRows(height);
                    break;

                case R.id.btn_sub_count1_plus:
                    amount = 1;
                case R.id.btn_sub_count1_minus:
                	if (amount>0){
                		App.getInstance().sendAnalyticsEvent((getMainActivity().isVideoWall()?"Videowall":"LED")+"_DisplayLayout" ,(getMainActivity().isVertical()?"Top":"Left")+"_plus@btn" , "");
                		}
                	else{
                		App.getInstance().sendAnalyticsEvent((getMainActivity().isVideoWall()?"Videowall":"LED")+"_DisplayLayout" ,(getMainActivity().isVertical()?"Top":"Left")+"_minus@btn" , "");
                		}
                    // Sub sides mark themselves as selected, so setPanelCount caps their count at
                    // the room left.
                    mSelectedPanel = MainActivity.SELECTED_PANEL_SUB_1;
                    width = getMainActivity().getSubCountPanel1() + amount;
                    getMainActivity().setSubCountPanel1(width);
                    break;

                case R.id.btn_sub_count2_plus:
                    amount = 1;
                case R.id.btn_sub_count2_minus:
                	if (amount>0){
                		App.getInstance().sendAnalyticsEvent((getMainActivity().isVideoWall()?"Videowall":"LED")+"_DisplayLayout" ,(getMainActivity().isVertical()?"Bottom":"Right")+"Rows_plus@btn" , "");
                		}
                	else{
                		App.getInstance().sendAnalyticsEvent((getMainActivity().isVideoWall()?"Videowall":"LED")+"_DisplayLayout" ,(getMainActivity().isVertical()?"Bottom":"Right")+"Rows_minus@btn" , "");
                		}
                    mSelectedPanel = MainActivity.SELECTED_PANEL_SUB_2;
                    height = getMainActivity().getSubCountPanel2() + amount;
                    getMainActivity().setSubCountPanel2(height);
                    break;
            }

            // Re-applies with the current counts and isClick true: clamping, a possible message,
            // position reset, redraw and a history entry.
            setPanelCount(getMainActivity().getPanelColumns(), getMainActivity().getPanelRows(), true);
        }
    }
}
