/*
 * Home screen that loads product data and routes the user to the video wall, LED or product guide
 * screens. On creation, if App has no selected LED, it reads the JSON cached in the app-private
 * file "product_data" and fills App's static product lists, notice texts and default product
 * sequence values. A parse failure shows a dialog that closes the app. Intro frame animations play
 * for 2400 ms, then a posted runnable swaps in the static title and menu buttons. Each menu screen
 * is started for result, and returning from one shows the static layout directly.
 */
package com.samsung.configurator.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.samsung.configurator.App;
import com.samsung.configurator.R;
import com.samsung.configurator.common.CustomDialog;
import com.samsung.configurator.common.LedObject;
import com.samsung.configurator.common.VideoWallObject;
import com.samsung.configurator.main.MainActivity;
import com.samsung.configurator.productinfo.ProductGuideActivity;
import com.samsung.configurator.util.AnimatedImageView;
import com.samsung.configurator.util.AppUtil;
import com.samsung.configurator.util.PreferenceUtil;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends AppCompatActivity implements View.OnClickListener {
	
	/**
	 * Public flag that is true from onCreate until onDestroy, so other code can tell whether this
	 * screen currently exists.
	 */
	public static boolean	IS_LIVE		= false;
	/**
	 * The single request code used for all three menu launches; onActivityResult reacts only to
	 * this value.
	 */
	private static final int    REQUEST_CODE_BACK               = 1;
	
	private ImageView			mIvTitle;
	private AnimatedImageView    mIvAniTitle;
	private AnimatedImageView    mIvAniButton;
	private ImageButton          mIbMenuVideoWall;
	private ImageButton          mIbMenuLED;
	private ImageButton          mIbMenuProduct;
	private LinearLayout		mLayoutButtons;
	private RelativeLayout		mLayoutButtonsAni;
	
	/**
	 * Created on the main thread in onCreate and used only to post mRunable after the intro delay.
	 */
	private Handler				mHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);

		// Product data is parsed only while no LED is selected, so an existing selection keeps the
		// lists already in App.
		if (App.selectedLed == null) {
			makeData();
		}
		
		App.getInstance().sendAnalyticsScreen(this, "Home");

		IS_LIVE = true;

		// On KitKat and later the bars become translucent, and from Lollipop their colours are
		// also made fully transparent so the layout draws behind them.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			getWindow().setStatusBarColor(Color.TRANSPARENT);
			getWindow().setNavigationBarColor(Color.TRANSPARENT);
		}
		
		mHandler		= new Handler();
		
		mIvAniTitle			= findViewById(R.id.iv_ani_title);		
		mIvTitle			= findViewById(R.id.iv_title);
		mLayoutButtons		= findViewById(R.id.layout_buttons);
		mLayoutButtonsAni	= findViewById(R.id.layout_buttons_ani);
		
		mIbMenuVideoWall	= findViewById(R.id.iv_menu_videowall);
		mIbMenuVideoWall.setOnClickListener(this);
		
		mIbMenuLED		= findViewById(R.id.iv_menu_led);
		mIbMenuLED.setOnClickListener(this);
		
		mIbMenuProduct		= findViewById(R.id.iv_menu_product);
		mIbMenuProduct.setOnClickListener(this);
		
		// The container views and their image buttons share this listener; onClick lists both ids
		// in each case, so tapping either one acts the same.
		findViewById(R.id.menu_videowall).setOnClickListener(this);
		findViewById(R.id.menu_led).setOnClickListener(this);
		findViewById(R.id.menu_product).setOnClickListener(this);
		
		mIvAniTitle.setImageResource(R.drawable.anim_home_title);
		mIvAniButton= findViewById(R.id.iv_animation);
		mIvAniButton.setImageResource(R.drawable.anim_home_button);
		
		// Shown before the intro animation starts; it returns without a dialog outside Korea or
		// when the preference says not to show it.
		showPermissinDialog();

		// Start in the animated state; mRunable reverses these five visibilities after the delay
		// below.
		mIvTitle.setVisibility(View.INVISIBLE);
		mLayoutButtons.setVisibility(View.INVISIBLE);
		mIvAniTitle.setVisibility(View.VISIBLE);
		mIvAniButton.setVisibility(View.VISIBLE);
		mLayoutButtonsAni.setVisibility(View.VISIBLE);
		
		mIvAniTitle.getAnimationDrawable().start();
		mIvAniButton.getAnimationDrawable().start();
		// 2400 ms is how long the intro animation stays visible before the static title and
		// buttons replace it.
		mHandler.postDelayed(mRunable, 2400);
	}
	
	private void showPermissinDialog() {		
		// The country is read from the resources' configuration locale, so only a "KR" region
		// shows the dialog.
		if (!"KR".equals(getApplicationContext().getResources().getConfiguration().locale.getCountry())) {			
			return;
		}

		if (!PreferenceUtil.instance(getApplicationContext()).isShowPermission()) {			
			return;
		}			
		
		new CustomDialog(HomeActivity.this, CustomDialog.TYPE_PERMISSION, getWindow().getDecorView(), null).show();
	}
	
	// swaps the intro animation for the static title and buttons
	private Runnable mRunable	= new Runnable() {
		@Override
		public void run() {
			mIvTitle.setVisibility(View.VISIBLE);
			mLayoutButtons.setVisibility(View.VISIBLE);
			mIvAniTitle.setVisibility(View.INVISIBLE);
			mIvAniButton.setVisibility(View.INVISIBLE);
			mLayoutButtonsAni.setVisibility(View.INVISIBLE);
		}
	};
	
	@Override
	protected void onPause() {
		super.onPause();
		System.gc();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// This applies the same visibilities as mRunable, so coming back from any menu screen
		// shows the static title and buttons rather than the intro.
		if (requestCode == REQUEST_CODE_BACK) {
			mIvTitle.setVisibility(View.VISIBLE);
			mLayoutButtons.setVisibility(View.VISIBLE);
			mIvAniTitle.setVisibility(View.INVISIBLE);
			mIvAniButton.setVisibility(View.INVISIBLE);
			mLayoutButtonsAni.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		
		// The sub-selection is cleared on every click before the view id is checked, even for ids
		// that match no case.
		App.selectedLedSub = null;
		switch (v.getId()) {
		    
		    case R.id.iv_menu_videowall:
		    case R.id.menu_videowall:
		    	App.getInstance().sendAnalyticsEvent("Home", "Videowall@btn", "");
		    	
		        intent = new Intent(this, MainActivity.class);
		        // With CLEAR_TOP and SINGLE_TOP, an existing MainActivity in the task is brought
		        // forward with activities above it removed, instead of stacking a second copy.
		        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		        // This extra tells MainActivity which mode to open: true for video wall, false for
		        // LED.
		        intent.putExtra("IS_VIDEO_WALL", true);
		        startActivityForResult(intent, REQUEST_CODE_BACK);
		        break;

			case R.id.iv_menu_led:
			case R.id.menu_led:
				App.getInstance().sendAnalyticsEvent("Home", "LED@btn", "");
		        	
		        intent = new Intent(this, MainActivity.class);
		        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		        intent.putExtra("IS_VIDEO_WALL", false);
		        startActivityForResult(intent, REQUEST_CODE_BACK);
		        break;                
		    
		    case R.id.iv_menu_product:
		    case R.id.menu_product:
		    	App.getInstance().sendAnalyticsEvent("Home", "Product@btn", "");
		    	
		        intent = new Intent(this, ProductGuideActivity.class);
		        startActivityForResult(intent, REQUEST_CODE_BACK);
		        break;
		}
	}

	@Override
	protected void onDestroy() {
		IS_LIVE = false;
		System.gc();
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		// Back handling is handed entirely to AppUtil instead of finishing this screen directly.
		AppUtil.onBackPressed(this);
	}

	private void makeData() {
		// An empty string comes back when the file is missing or unreadable; new JSONObject("")
		// then throws JSONException and leads to the failure dialog.
		String strReadedJson	= readFile();
		
		try {
			JSONObject jsonObj					= new JSONObject(strReadedJson);
			JSONObject jsonNoticeObject			= jsonObj.getJSONObject("notice");
			JSONArray jsonNoticeArray			= jsonNoticeObject.getJSONArray("led");
			
			// With fewer than three notice entries, the three PDF texts keep whatever values they
			// already had.
			if (jsonNoticeArray != null && jsonNoticeArray.length() >= 3) {
				App.TEXT_EXPORT_PDF_1	= jsonNoticeArray.getString(0);
				App.TEXT_EXPORT_PDF_2	= jsonNoticeArray.getString(1);
				App.TEXT_EXPORT_PDF_3	= jsonNoticeArray.getString(2);
			}
			
			JSONObject jsonListObject			= jsonObj.getJSONObject("list");
			JSONArray jsonVideowallArray		= jsonListObject.getJSONArray("videowall");
			
			// Each list is cleared before refilling so that running this again does not duplicate
			// entries.
			App.arrayVideoWall.clear();
			for (int i = 0; i < jsonVideowallArray.length(); i++) {
				JSONObject jsonObjectItem	= jsonVideowallArray.getJSONObject(i);
				VideoWallObject videoWall	= new VideoWallObject(jsonObjectItem);
				App.arrayVideoWall.add(videoWall);
				// If several items are flagged "Y", the last one wins.
				if ("Y".equals(videoWall.TOOL_DEFAULT_YN)) {
					App.DEFAULT_PRODUCT_VIDEOWALL	= videoWall.SEQ;
				}
			}
			
			// Fallback to the first item: for SEQ values "10" and "11" with no "Y" flag, the
			// default becomes "10". A non-empty default left from earlier is not replaced.
			if (App.arrayVideoWall.size() > 0 && TextUtils.isEmpty(App.DEFAULT_PRODUCT_VIDEOWALL)) {
				App.DEFAULT_PRODUCT_VIDEOWALL		= App.arrayVideoWall.get(0).SEQ;
			}
			
			JSONArray jsonLedArray		= jsonListObject.getJSONArray("led");
			
			App.arrayLed.clear();
			App.arrayLedOutdoor.clear();
			App.arrayLedIndoor.clear();
			for (int i = 0; i < jsonLedArray.length(); i++) {
				JSONObject jsonObjectItem	= jsonLedArray.getJSONObject(i);
				LedObject led		= new LedObject(jsonObjectItem);
				App.arrayLed.add(led);
				
				
				// The match ignores case, so "outdoor" also counts, and any other category,
				// including null, goes to the indoor list.
				if ("OUTDOOR".equalsIgnoreCase(led.CATEGORY)) {
					App.arrayLedOutdoor.add(led);
					
					if ("Y".equals(led.TOOL_DEFAULT_YN)) {
						App.DEFAULT_PRODUCT_LED_OUTDOOR		= led.SEQ;
					}
				} else {
					App.arrayLedIndoor.add(led);
					
					if ("Y".equals(led.TOOL_DEFAULT_YN)) {
						App.DEFAULT_PRODUCT_LED_INDOOR		= led.SEQ;
					}
				}
			}
			// Each LED group gets the same first-item fallback as video walls, applied separately
			// so the indoor and outdoor defaults never mix.
			if (App.arrayLedIndoor.size() > 0 && TextUtils.isEmpty(App.DEFAULT_PRODUCT_LED_INDOOR)) {
				App.DEFAULT_PRODUCT_LED_INDOOR		= App.arrayLedIndoor.get(0).SEQ;
			}
			
			if (App.arrayLedOutdoor.size() > 0 && TextUtils.isEmpty(App.DEFAULT_PRODUCT_LED_OUTDOOR)) {
				App.DEFAULT_PRODUCT_LED_OUTDOOR		= App.arrayLedOutdoor.get(0).SEQ;
			}
		} catch(JSONException e) {
			e.printStackTrace();
			// The only way out of this dialog is its result callback, which calls finishAffinity
			// and closes every activity in the task.
			new CustomDialog(this, "Failed to communicate with the server.", getWindow().getDecorView(), new CustomDialog.OnEventListener() {
				@Override
				public void onResult(Object data) {
					finishAffinity();
				}
			}).show();
		}
	}
	
	/**
	 * Reads the whole app-private "product_data" file as one string, or returns "" when it cannot
	 * be opened or read.
	 */
	private String readFile() {
		String strRead		= "";
		
		try {
			InputStream inputsrteam	= openFileInput("product_data");
			if (inputsrteam != null) {
				InputStreamReader inputStreamReader = new InputStreamReader(inputsrteam);
				BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
				StringBuilder stringBuilder = new StringBuilder();
				
				String line;
				while((line = bufferedReader.readLine()) != null) {
					// Line breaks are dropped while joining, which still yields valid JSON because
					// newlines there are only whitespace between tokens.
					stringBuilder.append(line);
				}
				
				inputsrteam.close();
				
				return stringBuilder.toString();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}		
		
		return strRead;
	}
}
