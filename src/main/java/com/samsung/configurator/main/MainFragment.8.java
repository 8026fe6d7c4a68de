package com.samsung.configurator.main;
import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.fragment.app.Fragment;
import com.samsung.configurator.App;
import com.samsung.configurator.R;

public class MainFragment extends Fragment {

    // view
    private DrawSizeLineView mDrawSizeLineView;
    private LinearLayout   mLayoutPanelShadow;
    private EditText       mEdColumns;
    private EditText       mEdRows;
    private ImageView      mIvAddSubPanel1;
    private ImageView      mIvAddSubPanel2;
    private RelativeLayout mLayoutAddSubPanel1;
    private RelativeLayout mLayoutAddSubPanel2;
    private RelativeLayout mLayoutMenu;
    private RelativeLayout mLayoutWall;

    // listener
    private GestureDetector mGestureDetector;
    private boolean         isShowingFloatMenu = false;

    // data
    private int MAX_COUNT_SUB_PANEL;
    private int mDeltaX, mDeltaY;
    // 10: main panel, 20: first sub panel, 21: second sub panel
    private int mSelectedPanel;

    private final class DragTouchListener implements View.OnTouchListener {

        public boolean onTouch(View view, MotionEvent event) {
            final RelativeLayout.LayoutParams panelParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
            final RelativeLayout.LayoutParams adjustParams = (RelativeLayout.LayoutParams) mLayoutWall.getLayoutParams();
            // The gesture detector sees every event first. When it reports a gesture, the drag
            // handling below is skipped for that event.
            boolean result = mGestureDetector.onTouchEvent(event);
            if(result){
                // gesture recognized: show the floating menu around the panel
                if ( !isShowingFloatMenu) {
                    isShowingFloatMenu = true;

                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLayoutPanelShadow.getLayoutParams();
                    int shadowMarginX = getView().findViewById(R.id.iv_panel_shadow_lt).getLayoutParams().width;
                    int shadowMarginY = getView().findViewById(R.id.iv_panel_shadow_lt).getLayoutParams().height;
                    // Expands the shadow by the corner image size on every side. For example, a
                    // 200x100 panel with a 10x10 corner gets a 220x120 shadow shifted 10 px up and
                    // left.
                    params.width      = panelParams.width + shadowMarginX*2;
                    params.height     = panelParams.height + shadowMarginY*2;
                    params.leftMargin = panelParams.leftMargin - shadowMarginX;
                    params.topMargin  = panelParams.topMargin - shadowMarginY;

                    mLayoutPanelShadow.setLayoutParams(params);
                    mLayoutPanelShadow.setVisibility(View.VISIBLE);

                    Intent intent = new Intent(getActivity(), FloatingMenuActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intent.putExtra("TYPE", getMainActivity().isVideoWall() ? 2 : 3);
                    // X and Y are the panel centre in the activity's coordinates. The left menu
                    // width is added because margins here are relative to the area to the right of
                    // that menu.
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
                    // The request code, 102 for video wall and 103 otherwise, mirrors the TYPE
                    // extra, so the result can be told apart by mode.
                    startActivityForResult(intent, getMainActivity().isVideoWall() ? 102 : 103);
                }
                // adjust real pixel pos
                getMainActivity().setRealPanelPosX(((float) panelParams.leftMargin - adjustParams.leftMargin ) * getMainActivity().getRealWallWidth() / adjustParams.width);
                getMainActivity().setRealPanelPosY(((float) panelParams.topMargin  - adjustParams.topMargin  ) * getMainActivity().getRealWallHeight()/ adjustParams.height);
            }
            else
            {
	            final int X = (int) event.getRawX();
	            final int Y = (int) event.getRawY();
	            switch (event.getAction() & MotionEvent.ACTION_MASK) {
	                case MotionEvent.ACTION_DOWN:
	                {
	                    // Stores the offset between the finger and the panel's top-left margin, so
	                    // that on move the panel keeps the same grab point instead of jumping its
	                    // corner to the finger. For example, a touch at raw X 300 on a panel with
	                    // leftMargin 250 gives mDeltaX 50.
	                    mDeltaX = X - panelParams.leftMargin;
	                    mDeltaY = Y - panelParams.topMargin;
	                    break;
	                }
	                case MotionEvent.ACTION_UP:
	                {
	                    App.getInstance().sendAnalyticsEvent((getMainActivity().isVideoWall()?"Videowall":"LED")+"_ChooseModel" ,"MouseDrag@btn" , "");

		                // The same pixel-to-real conversion as in the gesture branch; it runs on
		                // release so the stored real position and the history entry match where
		                // the drag ended.
		                getMainActivity().setRealPanelPosX( ((float) panelParams.leftMargin - adjustParams.leftMargin) * getMainActivity().getRealWallWidth() / adjustParams.width);
		                getMainActivity().setRealPanelPosY(((float) panelParams.topMargin  - adjustParams.topMargin )* getMainActivity().getRealWallHeight()/adjustParams.height);
		                // The history entry is added only once per drag, on release, not on every
		                // move step.
		                addHistory();
	                }
	                // ACTION_UP reaches this point by falling through and stops at this break, so
	                // a release never runs the move and clamp code below.
	                case MotionEvent.ACTION_POINTER_DOWN:
	                case MotionEvent.ACTION_POINTER_UP:
	                    break;
	                case MotionEvent.ACTION_MOVE:
	                {
	                    // The raw screen position minus the stored offset is used, so the result
	                    // does not depend on where the view was laid out when this event was
	                    // delivered.
	                    panelParams.leftMargin = X - mDeltaX;
	                    panelParams.topMargin  = Y - mDeltaY;
	
	                    // Clamps the panel inside the wall rectangle. The upper bound is wall left
	                    // + wall width - panel width. For example, with wall left 40, width 1000
	                    // and panel width 200, leftMargin stays within 40..840.
	                    if(panelParams.leftMargin < adjustParams.leftMargin)
	                        panelParams.leftMargin = adjustParams.leftMargin;
	                    else if(panelParams.leftMargin > adjustParams.leftMargin + adjustParams.width - panelParams.width)
	                        panelParams.leftMargin = adjustParams.leftMargin + adjustParams.width - panelParams.width;
	
	                    if(panelParams.topMargin < adjustParams.topMargin)
	                        panelParams.topMargin = adjustParams.topMargin;
	                    else if(panelParams.topMargin > adjustParams.topMargin + adjustParams.height - panelParams.height)
	                        panelParams.topMargin = adjustParams.topMargin + adjustParams.height - panelParams.height;
	
	                    // The add-sub-panel areas are hidden when no sub panel model is selected,
	                    // or when the sub panels already used on both sides add up to
	                    // MAX_COUNT_SUB_PANEL.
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
	                        // In vertical mode, the two add areas fill the wall above and below
	                        // the panel. Otherwise they fill the wall to its left and right. Each
	                        // area spans only the panel's width or height.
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
	
	                        // The plus icon is shown only if its drawable fits fully inside the
	                        // free area; otherwise it becomes INVISIBLE, which keeps its layout
	                        // space, rather than GONE.
	                        mIvAddSubPanel1.setVisibility( (mIvAddSubPanel1.getDrawable().getIntrinsicWidth() <= leftlayout.width && mIvAddSubPanel1.getDrawable().getIntrinsicHeight() <= leftlayout.height) ? View.VISIBLE : View.INVISIBLE);
	                        mIvAddSubPanel2.setVisibility( (mIvAddSubPanel2.getDrawable().getIntrinsicWidth() <= rightlayout.width && mIvAddSubPanel2.getDrawable().getIntrinsicHeight() <= rightlayout.height)? View.VISIBLE : View.INVISIBLE);
	                    }
	
	                    // The new margins are applied after the sub-panel areas are computed,
	                    // because those areas are derived from the same updated panelParams.
	                    view.setLayoutParams(panelParams);
	
	                    if( App.selectedLedSub == null)
	                        mDrawSizeLineView.setGradation( adjustParams, panelParams);
	                    else {
	                        // A value of -1 means there is no sub-panel gradation to draw: either
	                        // the main panel is selected or the selected side has no sub panels.
	                        float sub_gradation = -1;
                            if(mSelectedPanel == 20 && getMainActivity().getSubCountPanel1() > 0) {
                                sub_gradation = getMainActivity().getRealSubPanelWidth() * getMainActivity().getSubCountPanel1();
                            } else if(mSelectedPanel == 21 && getMainActivity().getSubCountPanel2() > 0) {
                                sub_gradation = getMainActivity().getRealSubPanelWidth() * getMainActivity().getSubCountPanel2();
                            }
	                        mDrawSizeLineView.setGradation( adjustParams, panelParams, getMainActivity().isVertical(), mSelectedPanel,
	                                                    sub_gradation * (adjustParams.width / getMainActivity().getRealWallWidth()));
	                    }
	                    mDrawSizeLineView.postInvalidate();
	
	                    setSizeText(false);
	                }
	            }
            }	            
            // Every event is consumed, so the panel receives the whole touch stream, including
            // move and up, after the down.
            return true;
        }
    }

    // plus / minus buttons for panel columns, rows and sub panel counts
    private final class VolumeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            int amount = -1;
            int width = 0;
            int height = 0;

            // The keyboard is hidden and both text fields lose focus first, so any pending column
            // or row edit does not compete with the button change.
            getMainActivity().hideKeyboard();
            mEdColumns.clearFocus();
            mEdRows.clearFocus();

            switch (view.getId()) {
                // The plus case sets amount to 1 and deliberately falls through into the minus
                // case, so one block handles both buttons; amount stays -1 when the minus button
                // is pressed.
                case R.id.btn_columns_plus:
                    amount = 1;
                case R.id.btn_columns_minus:
                	if (amount>0){
                		App.getInstance().sendAnalyticsEvent((getMainActivity().isVideoWall()?"Videowall":"LED")+"_DisplayLayout" ,"Columns_plus@btn" , "");
                		}
                	else{
                		App.getInstance().sendAnalyticsEvent((getMainActivity().isVideoWall()?"Videowall":"LED")+"_DisplayLayout" ,"Columns_minus@btn" , "");
                		}
                	
                    // 10 marks the main panel; 20 and 21 mark the first and second sub panel. This
                    // value tells the size lines which gradation to draw.
                    mSelectedPanel = 10;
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
                    mSelectedPanel = 10;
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
                    mSelectedPanel = 20;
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
                    mSelectedPanel = 21;
                    height = getMainActivity().getSubCountPanel2() + amount;
                    getMainActivity().setSubCountPanel2(height);
                    break;
            }

            // Re-layout always uses the stored columns and rows, even when only a sub count
            // changed, so every button goes through the same refresh path.
            setPanelCount(getMainActivity().getPanelColumns(), getMainActivity().getPanelRows(), true);
        }
    }
}
