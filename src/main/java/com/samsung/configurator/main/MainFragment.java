package com.samsung.configurator.main;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;
import androidx.fragment.app.Fragment;

import com.androidquery.AQuery;
import com.samsung.configurator.R;
import java.text.DecimalFormat;

public class MainFragment extends Fragment {
    /**
     * Upper bound on the number of cabinets the wall may hold.
     */
    private final int MAX_CABINET = 50000;
    private final int REQUEST_CODE_FLOATING_WALL = 101;
    private final int REQUEST_CODE_FLOATING_PANEL_VIDEOWALL = 102;
    private final int REQUEST_CODE_FLOATING_PANEL_LED = 103;

    private float REAL_HEIGHT_BUIDING = 30f;
    /**
     * Together with REAL_HEIGHT_BUIDING in metres, this gives the real-world scale used to size
     * the figure images against the wall.
     */
    private float REAL_HEIGHT_WOMAN = 1.7f;// 1.7m
    private float STANDARD_HEIGHT_WOMAN = 1f;
    private float STANDARD_HEIGHT_BUILDING = 1f;

    private float GRADATION_FULL_LENTH;

    private AQuery mAQuery;

    private RelativeLayout.LayoutParams mParmamStandardWall;

    // layout child menu.
    private LinearLayout mLayoutMenuChooseModel;
    private LinearLayout mLayoutMenuDisplayLayout;
    private LinearLayout mLayoutMenuUpload;
    private LinearLayout mLayoutPanelShadow;
    private LinearLayout mLayoutWallShadow;

    private ImageView mIvUpdated;

    private RelativeLayout mLayoutAddSubPanel1;
    private RelativeLayout mLayoutAddSubPanel2;
    private ImageView mIvAddSubPanel1;
    private ImageView mIvAddSubPanel2;

    private ImageButton mBtnTab219;
    private ImageButton mBtnTab169;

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

    private AdapterModel mAdapterModel;
    private ListView mListChooseModel;

    // layout for video wall.
    private RelativeLayout mLayoutScreen;
    private RelativeLayout mLayoutPanel;
    private VideoView mVideoPanel;
    private ImageView mImagePanel;
    private TextView mTvImageHeight;
    private RelativeLayout mLayoutWall;
    private TextView mTvPanelWidth;
    private ImageView mIvBuilding;
    private ImageView mIvWoman;
    private DrawVideoWallBackgroundView mVideoWallBg; // draw backgound of
                                                      // video wall.
    private TextView mTvWallTop;
    private TextView mTvWallBottom;
    private TextView mTvWallRight;
    private TextView mTvWallLeft;
    private DrawPanelView mDrawPanel;
    private TextView mTvPanelHeight;
    private DrawSizeLineView mDrawSizeLineView;

    private LinearLayout mLayoutLedWallLine;
    private LinearLayout mLedBg;

    private MediaMetadataRetriever mMediaMetadataRetriever;

    private float mDisplayWidth;
    private float mDisplayHeight;
    private float mScreenWidth;
    private float mScreenHeight;

    private boolean mIsSelectIndoor = false;
    private int mMenu = -1;

    private int MAX_COLUMNS = 1;
    private int MAX_ROWS = 1;
    private int MAX_COUNT_SUB_PANEL = 0;

    private int mPosXClickWAll = 0;
    private int mPosYClickWAll = 0;
    private int WIDTH_IMAGE_WOMAN = 0;
    private int HEIGHT_IMAGE_WOMAN = 0;
    private int WIDTH_IMAGE_BUILDING = 0;
    private int HEIGHT_IMAGE_BUILDING = 0;

    private int mPosSelectedContent = -1;

    private RelativeLayout mLayoutMenu;
    private boolean isShowingFloatMenu = false;

    private int colHd = 0;
    private int rowHd = 0;

    private int mSelectedPanel = 0;

    private int mDeltaX = 0;
    private int mDeltaY = 0;

    private GestureDetector mGestureDetector;

    /**
     * Formats to at most two decimals and drops trailing zeros, so 2.50 prints as 2.5 and 3.0
     * prints as 3.
     */
    DecimalFormat df = new DecimalFormat("#.##");

    /**
     * The view is only inflated here; it is not attached to the container, and the fragment
     * manager adds it later.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Work that needs the activity, such as resources and the window manager, is done here
        // because getActivity() is set by this point.
        super.onActivityCreated(savedInstanceState);

        mAQuery = new AQuery(getActivity());
        // getDimension returns pixels for the current density, not the raw dp value, so this
        // length changes with the device.
        GRADATION_FULL_LENTH = (getResources().getDimension(R.dimen.gradation_full_lenth));
        mGestureDetector = new GestureDetector(getActivity(), new SingleTapConfirm());

        // Screen size is read once here, so mScreenWidth and mScreenHeight keep the size the
        // activity was created with until the fragment is rebuilt.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // area left for the wall, without the left menu and the bottom tab
        mScreenWidth = size.x - getResources().getDimensionPixelSize(R.dimen.width_left_menu);
        mScreenHeight = size.y - getResources().getDimensionPixelSize(R.dimen.height_bottom_tab);

        // Intrinsic sizes are in pixels for the current density and are -1 for a drawable with no
        // fixed size, so the image sizes below depend on the resource being a bitmap.
        Drawable d = getResources().getDrawable(R.drawable.image_woman, null);
        WIDTH_IMAGE_WOMAN = d.getIntrinsicWidth();
        HEIGHT_IMAGE_WOMAN = d.getIntrinsicHeight();

        d = getResources().getDrawable(R.drawable.image_building, null);
        WIDTH_IMAGE_BUILDING = d.getIntrinsicWidth();
        HEIGHT_IMAGE_BUILDING = d.getIntrinsicHeight();

        // initLayout runs last because it may rely on the screen area, the image sizes and mAQuery
        // set above.
        initLayout();
    }

    /**
     * Returning true from onSingleTapUp makes the detector report a completed single tap, so a
     * touch handler can tell a tap apart from a drag or scroll.
     */
    private class SingleTapConfirm extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            return true;
        }
    }
}
