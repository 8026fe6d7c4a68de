/*
 * Shows a transient popup menu placed at a point given by the caller and reports the chosen action
 * through the activity result. The TYPE extra selects one of three layouts and which buttons get
 * listeners. Menu buttons return RESULT_OK with a "MENU" extra naming a MainActivity target. A tap
 * on the background returns RESULT_CANCELED, adding TYPE "P" or "W" and the tap point when it hit
 * the panel or the wall. Every click finishes the activity, and onPause turns off the transition
 * animation.
 */
package com.samsung.configurator.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.samsung.configurator.App;
import com.samsung.configurator.R;

public class FloatingMenuActivity extends AppCompatActivity implements View.OnClickListener
{
	/**
	 * These values are matched against the TYPE extra in onCreate.
	 */
	public static final int TYPE_FLOATING_MENU_WALL = 1;
	public static final int TYPE_FLOATING_MENU_PANEL_VIDEOWALL = 2;
	public static final int TYPE_FLOATING_MENU_PANEL_LED = 3;

	/**
	 * Raw screen coordinates of the last ACTION_UP on the background, written by the touch
	 * listener and read by onClick.
	 */
	private int mPosClickX, mPosClickY;
	private int mType = 0;
	/**
	 * Wall and panel rectangles in screen pixels; each is -1 when its extra is absent.
	 */
	private int wallX, wallY, wallW, wallH;
	private int panelX, panelY, panelW, panelH;
	/**
	 * Chooses the "LED" or "Videowall" prefix for analytics events.
	 */
	private boolean isVideowall = true;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		mType = getIntent().getIntExtra("TYPE", 0);
		int x = getIntent().getIntExtra("X", -1);
		int y = getIntent().getIntExtra("Y", -1);

		wallX = getIntent().getIntExtra("WALL_X", -1);
		wallY = getIntent().getIntExtra("WALL_Y", -1);
		wallW = getIntent().getIntExtra("WALL_W", -1);
		wallH = getIntent().getIntExtra("WALL_H", -1);

		panelX = getIntent().getIntExtra("PANEL_X", -1);
		panelY = getIntent().getIntExtra("PANEL_Y", -1);
		panelW = getIntent().getIntExtra("PANEL_W", -1);
		panelH = getIntent().getIntExtra("PANEL_H", -1);

		isVideowall = getIntent().getBooleanExtra("IS_VIDEOWALL", true);

		if(mType == TYPE_FLOATING_MENU_WALL) {
			setContentView(R.layout.activity_floating_wall);
			findViewById(R.id.btn_wall_size).setOnClickListener(this);
		}else if(mType == TYPE_FLOATING_MENU_PANEL_VIDEOWALL) {
			setContentView(R.layout.activity_floating_panel_videowall);
			findViewById(R.id.btn_floating_model).setOnClickListener(this);
			findViewById(R.id.btn_floating_layout).setOnClickListener(this);
			findViewById(R.id.btn_floating_orientation).setOnClickListener(this);
			findViewById(R.id.btn_floating_upload).setOnClickListener(this);
		}else if(mType == TYPE_FLOATING_MENU_PANEL_LED) {
			setContentView(R.layout.activity_floating_panel_led);
			findViewById(R.id.btn_floating_model).setOnClickListener(this);
			findViewById(R.id.btn_floating_layout).setOnClickListener(this);
			findViewById(R.id.btn_floating_upload).setOnClickListener(this);
		}else{
			// An unknown type sets no layout and no listeners, and the activity is not finished
			// here.
			return;
		}

		findViewById(R.id.layout_back).setOnClickListener(this);
		// The listener returns false so the click still fires. It sees ACTION_UP before the click
		// is performed, so onClick reads that gesture's coordinates.
		findViewById(R.id.layout_back).setOnTouchListener(new View.OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				int x = (int) event.getRawX();
				int y = (int) event.getRawY();
				int action = event.getAction();
				// Masking drops the pointer index bits so multi-touch actions compare correctly.
				int actionCode = action & MotionEvent.ACTION_MASK;
				if (actionCode == MotionEvent.ACTION_UP) {
					mPosClickX = x;
					mPosClickY = y;
				}
				return false;
			}
		});

		// The coordinates are the menu's centre. Example: width 300 and x 500 give leftMargin 350.
		// The halves only work with fixed pixel sizes in the layout.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) findViewById(R.id.layout_contents).getLayoutParams();
		if (x >= 0 && y >= 0)
		{
			layoutParams.leftMargin = x - (layoutParams.width / 2);
			layoutParams.topMargin = y - (layoutParams.height / 2);
		}
		else if (x >= 0)
		{
			// With only x given, the menu is centred vertically and the margin sets the horizontal
			// position.
			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			layoutParams.leftMargin = x - (layoutParams.width / 2);
		}
		else if (y >= 0)
		{
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			layoutParams.topMargin = y - (layoutParams.height / 2);
		}
		else
		{
			// With neither coordinate given, the menu is simply centred.
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		}
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.btn_wall_size:
				App.getInstance().sendAnalyticsEvent((!isVideowall ? "LED" : "Videowall") + "_ProductMenu", "Product_DefineWallSize@btn", "");

				Intent wall = new Intent();
				wall.putExtra("MENU", MainActivity.FRAGMENT_WALL);
				setResult(RESULT_OK, wall);


				break;
			case R.id.btn_floating_model:
				App.getInstance().sendAnalyticsEvent((!isVideowall ? "LED" : "Videowall") + "_ProductMenu", "Product_Choose@btn", "");

				Intent model = new Intent();
				model.putExtra("MENU", MainActivity.FRAGMENT_MODEL);
				setResult(RESULT_OK, model);
				break;

			case R.id.btn_floating_layout:
				App.getInstance().sendAnalyticsEvent((!isVideowall ? "LED" : "Videowall") + "_ProductMenu", "Product_Display@btn", "");

				Intent layout = new Intent();
				layout.putExtra("MENU", MainActivity.FRAGMENT_DISPLAY);
				setResult(RESULT_OK, layout);
				break;
			case R.id.btn_floating_orientation:
				// The orientation action is logged only for the video wall, but the result is sent
				// in both cases.
				if(isVideowall) {
					App.getInstance().sendAnalyticsEvent("Videowall_ProductMenu", "Product_Orientation@btn", "");
				}

				Intent orientation = new Intent();
				orientation.putExtra("MENU", MainActivity.ACTION_ORIENTATION);
				setResult(RESULT_OK, orientation);
				break;
			case R.id.btn_floating_upload:
				App.getInstance().sendAnalyticsEvent((!isVideowall ? "LED" : "Videowall") + "_ProductMenu", "Product_Upload@btn", "");

				Intent upload = new Intent();
				upload.putExtra("MENU", MainActivity.FRAGMENT_UPLOAD);
				setResult(RESULT_OK, upload);
				break;
			case R.id.layout_back:
				// A tap outside the menu reports whether it landed on the panel or on the wall
				if (wallX > 0 && wallY > 0 && wallW > 0 && wallH > 0 && panelX > 0 && panelY > 0 && panelW > 0 && panelH > 0) {
					if (mPosClickX > wallX && mPosClickX < wallX + wallW && mPosClickY > wallY && mPosClickY < wallY + wallH) {
						if (mPosClickX > panelX && mPosClickX < panelX + panelW && mPosClickY > panelY && mPosClickY < panelY + panelH) {
							Intent result = new Intent();
							result.putExtra("TYPE", "P");
							result.putExtra("X", mPosClickX);
							result.putExtra("Y", mPosClickY);
							setResult(RESULT_CANCELED, result);
						} else {
							Intent result = new Intent();
							result.putExtra("TYPE", "W");
							result.putExtra("X", mPosClickX);
							result.putExtra("Y", mPosClickY);
							setResult(RESULT_CANCELED, result);
						}
					}
				}
				break;
			default:
				break;
		}
		// Reached for every click, including unmatched ids, so any tap closes the menu.
		finish();
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		// Zero animations make the popup close without an exit transition.
		overridePendingTransition(0, 0);
	}
}
