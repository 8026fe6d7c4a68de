/*
 * Runs the main configurator screen: a bottom tab bar swaps fragments in the content area, and the
 * activity holds the shared layout state that those fragments read and write through its getters
 * and setters. That state covers wall size in meters, the selected product, panel size, grid,
 * position, orientation and sub panels. setPage routes every tab and action type: Specification,
 * ExportToPdf and MyConfig are added on top through the back stack, while the other fragments
 * replace the content. addHistoryAction, undoAction and redoAction keep colon-separated snapshots
 * of the state. PDF export, screenshot saving and file picking run from here through dialogs,
 * runtime permissions and activity results.
 */
package com.samsung.configurator.main;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.samsung.configurator.App;
import com.samsung.configurator.R;
import com.samsung.configurator.common.CustomDialog;
import com.samsung.configurator.common.LedObject;
import com.samsung.configurator.common.VideoWallObject;
import com.samsung.configurator.common.WebActivity;
import com.samsung.configurator.help.HelpActivity;
import com.samsung.configurator.util.PreferenceUtil;
import com.samsung.configurator.util.RealPathUtil;
import com.samsung.configurator.util.Util;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * Request codes shared by checkPermission, onRequestPermissionsResult and onActivityResult.
	 * They reuse numbers that also appear among the page types below, but the two sets are never
	 * compared with each other.
	 */
	public static final int REQUEST_UPLOAD_CONTENT = 10;
	public static final int REQUEST_UPLOAD_LOGO = 30;
	public static final int REQUEST_SAVE_SCREENSHOT = 50;

	/**
	 * Page and action types for setPage and setTabMenu. 21 to 23 are MainFragment pages, 24 to 27
	 * are one-shot MainFragment actions that leave the tab highlight unchanged, and 30, 31 and 50
	 * are overlays pushed onto the back stack.
	 */
	public static final int FRAGMENT_WALL = 10;
	
	public static final int FRAGMENT_MODEL = 21;
	public static final int FRAGMENT_DISPLAY = 22;
	public static final int FRAGMENT_UPLOAD = 23;
	public static final int ACTION_ORIENTATION = 24;
	public static final int ACTION_SCREENSHOT = 25;
	public static final int ACTION_EXPORT_PDF = 26;
	public static final int ACTION_SAVE = 27;

	public static final int FRAGMENT_SPECIFICATION = 30;
	public static final int FRAGMENT_EXPORT_PDF = 31;
	public static final int FRAGMENT_HELP = 40;
	public static final int FRAGMENT_MY = 50;
	
	/**
	 * Panel selector forwarded to MainFragment.setSelectedPanel, and only while a sub LED product
	 * is selected.
	 */
	public static final int SELECTED_PANEL_NONE = 0;
	public static final int SELECTED_PANEL_MAIN = 10;
	public static final int SELECTED_PANEL_SUB_1 = 20;
	public static final int SELECTED_PANEL_SUB_2 = 21;
	
	private ImageButton mTabMenuHome;
	private ImageButton mTabMenuWall;
	private ImageButton mTabMenuModel;
	private ImageButton mTabMenuDisplay;
	private ImageButton mTabMenuUpload;
	private ImageButton mTabMenuScreenshot;
	private ImageButton mTabMenuExpertPDF;
	private ImageButton mTabMenuSave;
	private ImageButton mTabMenuHelp;
	private ImageButton mTabMenuMy;

	private Handler mHandler;
	
	/**
	 * Undo/redo list of colon-separated snapshots built by addHistoryAction; mPosAction is the
	 * index of the snapshot currently applied.
	 */
	private ArrayList<String> mArrayHistoryAction = new ArrayList<String>();
	private int mPosAction = 0;
	
	/**
	 * Wall size caps chosen by setWallMaxSize: 500 m for an outdoor LED product, 60 m for anything
	 * else.
	 */
	public static final float WALL_MAX_SIZE_OUTDOOR = 500.f;		// meter
	public static final float WALL_MAX_SIZE_ETC = 60.f;		// meter

	private float mWallMaxSize = WALL_MAX_SIZE_OUTDOOR;		// meter
	private boolean mIsVideoWall = true;
	private boolean mIsFeet = false;
	/**
	 * Default wall of 5 x 3 m; onCreate switches to 20 x 12 m for an outdoor LED product.
	 */
	private float mWidthRealWall = 5.f;		// meter
	private float mHeightRealWall = 3.f;	// meter
	/**
	 * Offset in meters of the panel block from the wall's top-left corner, set by
	 * resetPanelPositon or restored by setHistory.
	 */
	private float mPositionRealPanelX = 0.f;
	private float mPositionRealPanelY = 0.f;
	private ImageView mIvUpdated;
	
	/**
	 * Panel size in meters as parsed by renewPanel, stored unrotated; the getters swap the two
	 * values while the orientation is vertical.
	 */
	private float mWidthRealPanel = 1.f;
	private float mHeightRealPanel = 1.f;
	/**
	 * Width in meters of one sub panel, added along one axis of the main block by
	 * resetPanelPositon.
	 */
	private float mWidthRealPanelSub = 0.5f;
	
	private float mDepthPanel = 0.f;
	
	private int mCountPanelRows = 1;
	private int mCountPanelColumns = 1;
	
	/**
	 * When true, getRealPanelWidth returns the stored height and getRealPanelHeight returns the
	 * stored width.
	 */
	private boolean mIsOrientationPanerVetical = false;
	
	private String mUploadedContentPath = "";
	
	/**
	 * Grid sizes written as "AxB" strings; the 16:9 list runs from 1x1 to 8x8 and the 21:9 list
	 * has three entries.
	 */
	public static final String[] SIZE_IWR_16_9 = {"1x1", "2x2", "3x3", "4x4", "5x5", "6x6", "7x7", "8x8"};
	public static final String[] SIZE_IWR_21_9 = {"6x4", "7x5", "8x6"};
	
	/**
	 * Dimension strings copied as-is into the live PDF intent by showWebViewPDF; nothing in this
	 * class assigns them.
	 */
	public String pdfLeft = "";
	public String pdfWidth = "";
	public String pdfRight = "";
	public String pdfTop = "";
	public String pdfHeight = "";
	public String pdfBottom = "";
	private String mGuide = "";
	private String mAccessoryOptions = "";
	private String mInstallType = "";
	/**
	 * Counts of sub panels in two groups; resetPanelPositon and the history record use their sum
	 * or each value on its own.
	 */
	private int mSubCountPanel1 = 0;
	private int mSubCountPanel2 = 0;
	private boolean mIsSelect169 = true;
	/**
	 * Logo path chosen through the logo picker; cleared at the start of every showExportPDF and
	 * every logo pick, then sent as LOGO_FILE_PATH.
	 */
	private String mLogoFilePath;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		App.getInstance().sendAnalyticsScreen(MainActivity.this, "GNB");
		
		// Must run before setSelectedProduct, because that method calls showUpdated, which needs
		// mIvUpdated.
		initLayout();
		
		// The mode has to be set before the product lookup, since setSelectedProduct searches
		// either the video wall list or the LED list depending on it.
		setVideoWall(getIntent().getBooleanExtra("IS_VIDEO_WALL", true));
		
		String seq = getIntent().getStringExtra("PRODUCT_SEQ");
		setSelectedProduct(seq);
		
		// A video wall session starts with no sub LED product, so layout and history records use
		// the "N" case.
		if (isVideoWall())
			App.selectedLedSub = null;
		
		// An outdoor LED product gets a 20 x 12 m starting wall; every other case keeps 5 x 3 m.
		float tempWidth = 5.f, tempHeight = 3.f;
		if (!isVideoWall() && "OUTDOOR".equalsIgnoreCase(App.selectedLed.CATEGORY)) {
			tempWidth = 20.f;
			tempHeight = 12.f;
		}
		setRealWallWidth(tempWidth);
		setRealWallHeight(tempHeight);
		
		renewPanel();
		
		// Centers a 1 x 1 block: with a 5 x 3 m wall and a 1.2114 x 0.6822 m panel, the position
		// becomes (1.8943, 1.1589).
		resetPanelPositon();
		
		// The first bundled sample from the resource array is preselected as the displayed
		// content.
		String[] tempArr = getResources().getStringArray(R.array.sample_contents);
		setUploadedContentPath(tempArr[0]);
		
		// No fragment exists yet, so setPage gives the WallFragment the IS_FIRST argument.
		setPage(FRAGMENT_WALL);
		
		final View root = findViewById(R.id.contents);
		// Watches layout changes of the content view to hide the bottom menu while the window
		// shrinks.
		root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				findViewById(R.id.contents).getWindowVisibleDisplayFrame(r);
				// Height of the whole root view, compared against the first height seen, which is
				// kept in mScreenHeight.
				int screenHeight = findViewById(R.id.contents).getRootView().getHeight();

				// Hide the bottom menu while the root view is shorter than its first measured height (e.g. keyboard shown)
				LinearLayout layoutBottomMenu = (LinearLayout)findViewById(R.id.layout_bottom_menu);
				// The first event stores the baseline height. A later, smaller height hides the
				// menu, and an equal or larger one shows it again.
				if (mScreenHeight > screenHeight)
					layoutBottomMenu.setVisibility(View.GONE);
				else {
					if (mScreenHeight == 0)
						mScreenHeight = screenHeight;
					layoutBottomMenu.setVisibility(View.VISIBLE);
				}
			}
		});
		
		// Deferred PDF export: setResultExportPdf arms isExportPDF, and the next back-stack
		// change, such as the export overlay being popped, opens the PDF view once and disarms the
		// flag.
		getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {

			@Override
			public void onBackStackChanged() {
				if (isExportPDF) {
					isExportPDF = false;
					showWebViewPDF(mTempSaveData, mTempSaveName, mTempSaveExtra);
				}
			}
		});
		
	}
	
	private void initLayout() {
		mTabMenuHome = (ImageButton)findViewById(R.id.ib_tab_menu_home);
		mTabMenuHome.setOnClickListener(this);
		mTabMenuWall = (ImageButton)findViewById(R.id.ib_tab_menu_wallsize);
		mTabMenuWall.setOnClickListener(this);
		mTabMenuModel = (ImageButton)findViewById(R.id.ib_tab_menu_choose_model);
		mTabMenuModel.setOnClickListener(this);
		mTabMenuDisplay = (ImageButton)findViewById(R.id.ib_tab_menu_display_layout);
		mTabMenuDisplay.setOnClickListener(this);
		mTabMenuUpload = (ImageButton)findViewById(R.id.ib_tab_menu_upload);
		mTabMenuUpload.setOnClickListener(this);
		mTabMenuScreenshot = (ImageButton)findViewById(R.id.ib_tab_menu_screenshot);
		mTabMenuScreenshot.setOnClickListener(this);
		mTabMenuExpertPDF = (ImageButton)findViewById(R.id.ib_tab_menu_pdf);
		mTabMenuExpertPDF.setOnClickListener(this);
		mTabMenuSave = (ImageButton)findViewById(R.id.ib_tab_menu_save);
		mTabMenuSave.setOnClickListener(this);
		mTabMenuHelp = (ImageButton)findViewById(R.id.ib_tab_menu_helf);
		mTabMenuHelp.setOnClickListener(this);
		mTabMenuMy = (ImageButton)findViewById(R.id.ib_tab_menu_my);
		mTabMenuMy.setOnClickListener(this);
		mIvUpdated = (ImageView) findViewById(R.id.iv_updated);
	}
	
	private String mTempSaveData;
	private String mTempSaveName;
	private String[] mTempSaveExtra;
	public boolean isFragmentFromMyConfiguration = false;
	private boolean isExportPDF = false;
	private int mBeforeType = -1;
	
	public void setPage(final int pageType) {
		setPage(pageType, null, SELECTED_PANEL_NONE);
	}
	
	public void setPage(final int pageType, String data) {
		setPage(pageType, data, SELECTED_PANEL_NONE);
	}
	
	public void setPage(final int type, String data, int panelType) {
		// Closes any open keyboard before switching pages so it does not stay over the new
		// fragment.
		hideKeyboard();
		
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// The fragment currently in the content area decides both the cleanup below and which
		// constructor branch runs.
		Fragment fragment = fragmentManager.findFragmentById(R.id.contents);
		
		// An open overlay is removed and its back-stack entry popped before switching. A MyConfig
		// overlay is kept when the target is the PDF export, so the export stacks on top of it.
		if (fragment != null &&
				(fragment instanceof SpecificationFragment 
				|| fragment instanceof ExportToPdfFragment
				|| (fragment instanceof MyConfigFragment 
						&& type != FRAGMENT_EXPORT_PDF))) {
			
			// When the export was opened from My configuration, two overlays are stacked, so an
			// extra pop clears the lower one as well.
			if(isFragmentFromMyConfiguration){
				fragmentTransaction.remove(fragment);
	        	fragmentManager.popBackStack();
	        	isFragmentFromMyConfiguration = false;
			}
			
			fragmentTransaction.remove(fragment);
			fragmentManager.popBackStack();
		}
		
		Fragment newFragment = null;

		switch (type) {
		
		case FRAGMENT_WALL:
		{
			App.getInstance().sendAnalyticsScreen(MainActivity.this, (isVideoWall()?"Videowall_":"LED_") + "DefineWallSize");
			// IS_FIRST is set only when the current fragment is none of the four listed types, for
			// example on the first call from onCreate where there is no fragment.
			if (fragment != null && (fragment instanceof MainFragment 
					|| fragment instanceof SpecificationFragment
					|| fragment instanceof ExportToPdfFragment
					|| fragment instanceof MyConfigFragment)) {
				newFragment = new WallFragment();
			}
			else {
				newFragment = new WallFragment();
				
				Bundle b = new Bundle();
				b.putBoolean("IS_FIRST", true);
				newFragment.setArguments(b);
			}
		}
		break;
		
		case FRAGMENT_SPECIFICATION:
		{
			// Before an overlay covers MainFragment, it gets the sub-panel selection and its video
			// is stopped. setTabMenu restarts the video when a MainFragment page is shown again.
			if (fragment != null && fragment instanceof MainFragment) {
				if (App.selectedLedSub != null)
					((MainFragment)fragment).setSelectedPanel(panelType);
				((MainFragment)fragment).stopVideo();
			}
				
			newFragment = new SpecificationFragment();
		}
		break;
		
		case FRAGMENT_EXPORT_PDF:
		{	
			if (fragment != null && fragment instanceof MainFragment) {
				if (App.selectedLedSub != null)
					((MainFragment)fragment).setSelectedPanel(panelType);
				((MainFragment)fragment).stopVideo();
			}
			
			newFragment = new ExportToPdfFragment();
		}
		break;
		
		case FRAGMENT_MY:
		{
			if (fragment != null && fragment instanceof MainFragment) {
				if (App.selectedLedSub != null)
					((MainFragment)fragment).setSelectedPanel(panelType);
				((MainFragment)fragment).stopVideo();
			}
			
			// Login gate: with no stored email, a sign-in dialog is shown when online and an error
			// message is shown when offline. The early return skips setTabMenu, so the tab
			// highlight does not move.
			if(TextUtils.isEmpty(PreferenceUtil.instance(this).getUserEmail())){
				if(Util.isNetworkStat(this)){
					App.getInstance().sendAnalyticsScreen(MainActivity.this, "Login");

					// A successful sign-in calls setPage(FRAGMENT_MY) again, which now passes the
					// email check.
					new CustomDialog(MainActivity.this, CustomDialog.TYPE_SIGNIN, fragment!=null?fragment.getView():null , new CustomDialog.OnEventListener() {
						@Override
						public void onResult(Object obj) {
							setPage(FRAGMENT_MY);
						}
					}).show();
				}else{
					new CustomDialog(MainActivity.this, "A network error has occurred.\nPlease try again or check your network.", fragment.getView(), null).show();
				}
				return;
			}
			
			newFragment = new MyConfigFragment();
		}
		break;
		
		case FRAGMENT_MODEL:
		case FRAGMENT_DISPLAY:
		case FRAGMENT_UPLOAD:
		case ACTION_SCREENSHOT:
		case ACTION_EXPORT_PDF:
		case ACTION_SAVE:
		case ACTION_ORIENTATION:
		{
			// Found by the class-name tag it was committed with. Any overlay has already been
			// removed above.
			fragment = fragmentManager.findFragmentByTag(MainFragment.class.getSimpleName());
			// A non-null data forces a new MainFragment, for example when a saved configuration is
			// loaded. Otherwise the existing one only switches its menu.
			if (data != null || fragment == null || !(fragment instanceof MainFragment)) {
				newFragment = new MainFragment();
				
				((MainFragment)newFragment).setMenu(type);
			}
			else {
				if (App.selectedLedSub != null)
					((MainFragment)fragment).setSelectedPanel(panelType);
				
				((MainFragment)fragment).setMenu(type);
			}
		}
		break;
		
		}
		
		if (newFragment != null) {
			
			// An overlay receives the last non-overlay page type and the data. It is added and
			// placed on the back stack so that back reveals the page underneath. Other fragments
			// replace the content without a back-stack entry.
			if (newFragment instanceof SpecificationFragment 
					|| newFragment instanceof ExportToPdfFragment
					|| newFragment instanceof MyConfigFragment) {
				Bundle b = new Bundle();
				b.putInt("TYPE", mBeforeType);
				b.putString("DATA", data);
				
				newFragment.setArguments(b);
				fragmentTransaction.add(R.id.contents, newFragment, newFragment.getClass().getSimpleName());
				fragmentTransaction.addToBackStack(newFragment.getClass().getSimpleName());
			}
			else
				fragmentTransaction.replace(R.id.contents, newFragment, newFragment.getClass().getSimpleName());
			
			fragmentTransaction.commit();
		}
		
		// Runs even when no fragment was committed, so action types still reach setTabMenu, where
		// they change nothing.
		setTabMenu(type);
	}
	
	@Override
	public void onClick(View v) {
		
		// Tapping the tab that is already highlighted does nothing; setTabMenu controls the
		// selected state.
		if(v.isSelected())
			return;
		
		hideKeyboard();
		
		switch (v.getId()) {
		case R.id.ib_tab_menu_home:
			App.getInstance().sendAnalyticsEvent("GNB", "Home@btn", "");

			FragmentManager fragmentManager = getSupportFragmentManager();
			Fragment fragment = fragmentManager.findFragmentById(R.id.contents);

			// Leaving for home asks for confirmation and then finishes this activity.
			new CustomDialog(MainActivity.this, CustomDialog.TYPE_MOVE_HOME_YES_NO, fragment.getView(), new CustomDialog.OnEventListener() {

				@Override
				public void onResult(Object obj) {
					MainActivity.this.finish();
				}
			}).show();
			break;

		case R.id.ib_tab_menu_wallsize:
			App.getInstance().sendAnalyticsEvent("GNB", "DefineWallSize@btn", "");
			setPage(FRAGMENT_WALL);
			break;
			
		case R.id.ib_tab_menu_choose_model:
			App.getInstance().sendAnalyticsEvent("GNB", "ChooseModel@btn", "");
			setPage(FRAGMENT_MODEL);
			break;

		case R.id.ib_tab_menu_display_layout:
			App.getInstance().sendAnalyticsEvent("GNB", "DisplayLayout@btn", "");
			setPage(FRAGMENT_DISPLAY);
			break;

		case R.id.ib_tab_menu_helf:
			App.getInstance().sendAnalyticsEvent("GNB", "HelpGuide@btn", "");
			Intent intent = new Intent(MainActivity.this, HelpActivity.class);
			startActivity(intent);
			break;

		case R.id.ib_tab_menu_my:
			App.getInstance().sendAnalyticsEvent("GNB", "MyConfiguration@btn", "");
			AQuery aq = new AQuery(getApplicationContext());
			
			// Online, the stored account is checked with the server before My configuration opens.
			// Offline, the check is skipped.
			if(Util.isNetworkStat(this)){
				// The email is URI-encoded so characters such as "+" or "@" survive as query text.
				String API_VALIDATE_ACCOUNT = App.URL_API_VALIDATE_ACCOUNT
					                        + Uri.encode(PreferenceUtil.instance(getApplicationContext()).getUserEmail());
				aq.ajax(API_VALIDATE_ACCOUNT, JSONObject.class, new AjaxCallback<JSONObject>() {
					
					@Override
					public void callback(String url, JSONObject result, AjaxStatus status) {
						super.callback(url, result, status);
						// Only an HTTP 200 with a JSON body is inspected. A body without a "code"
						// key throws a JSONException, which is ignored.
						if(status.getCode() == 200 && result != null){
							try {
								// The account no longer exists: drop its saved configurations and log out
								if("404".equals(result.getString("code"))){
									String userEmail = PreferenceUtil.instance(getApplicationContext()).getUserEmail();
									// Saved configurations live in the private dir "save_<email>",
									// and each one's thumbnail is "<name>.jpg" in "thumb_<email>".
									File dirSave = getDir("save_"+userEmail, Context.MODE_PRIVATE);
									
									for(File file : dirSave.listFiles()){
										String name = file.getName();
										File fileThumb = new File(getDir("thumb_"+userEmail, Context.MODE_PRIVATE) + "/" + name+".jpg");
										
										if(file.exists())file.delete();
										if(fileThumb.exists())fileThumb.delete();
									}
									
									// With the email cleared, the setPage call below shows the
									// sign-in dialog instead of the list.
									PreferenceUtil.instance(getApplicationContext()).setUserEmail("");
								}
							} catch (JSONException e) {}
						} 
						// Runs after every callback outcome, including network failures and
						// non-200 codes.
						setPage(FRAGMENT_MY);
					}
				}.header("User-Agent", App.USER_AGENT_STRING));
			}else{
				setPage(FRAGMENT_MY);
			}
			break;

		case R.id.ib_tab_menu_upload:
			App.getInstance().sendAnalyticsEvent("GNB", "UploadContent@btn", "");
			setPage(FRAGMENT_UPLOAD);
			break;

		case R.id.ib_tab_menu_screenshot:
			App.getInstance().sendAnalyticsEvent("GNB", "Screenshot@btn", "");
			setPage(ACTION_SCREENSHOT);
			break;

		case R.id.ib_tab_menu_pdf:
			App.getInstance().sendAnalyticsEvent("GNB", "ExportPdf@btn", "");
			// A video wall exports through a MainFragment action, while an LED product opens the
			// export overlay directly.
			setPage(isVideoWall() ? ACTION_EXPORT_PDF : FRAGMENT_EXPORT_PDF);
			break;

		case R.id.ib_tab_menu_save:
			App.getInstance().sendAnalyticsEvent("GNB", "Save@btn", "");
			setPage(ACTION_SAVE);
			break;
		}
	}
	
	private int mScreenHeight = 0;
	
	@Override
	protected void onPause() {
		super.onPause();
		
		FragmentManager fragmentManager = getSupportFragmentManager();
		Fragment fragment = fragmentManager.findFragmentById(R.id.contents);
		// Video only plays while the activity is in the foreground; onResume restarts it.
		if (fragment != null && fragment instanceof MainFragment)
			((MainFragment)fragment).stopVideo();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		FragmentManager fragmentManager = getSupportFragmentManager();
		Fragment fragment = fragmentManager.findFragmentById(R.id.contents);
		if (fragment != null && fragment instanceof MainFragment)
			((MainFragment)fragment).startVideo();
	}
	
	@Override
	public void onBackPressed() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		Fragment fragment = fragmentManager.findFragmentById(R.id.contents);
		// Back closes an open overlay first, and only asks to leave when no overlay is shown.
		if (fragment != null && (fragment instanceof SpecificationFragment 
				|| fragment instanceof ExportToPdfFragment
				|| fragment instanceof MyConfigFragment)) {
			fragmentTransaction.remove(fragment).commit();
			fragmentManager.popBackStack();
			// An export opened from My configuration returns the highlight to the My tab.
			// Otherwise the page saved in mBeforeType is highlighted again.
			if(fragment instanceof ExportToPdfFragment && isFragmentFromMyConfiguration){
				isFragmentFromMyConfiguration = false;
				setTabMenu(FRAGMENT_MY);
			}else{
				setTabMenu(mBeforeType);
			}
		}
		else {
			// Confirming runs the default back behavior, which finishes the activity.
			new CustomDialog(MainActivity.this, CustomDialog.TYPE_MOVE_HOME_YES_NO, fragment.getView(), new CustomDialog.OnEventListener() {
				
				@Override
				public void onResult(Object obj) {
					MainActivity.super.onBackPressed();
				}
			}).show();
		}
		
	}

	public void setTabMenu(int type) {
		findViewById(R.id.ib_tab_menu_home).setSelected(false);
		
		switch (type) {
		// One-shot actions keep the current highlight, the enabled states and mBeforeType as they
		// are.
		case ACTION_SCREENSHOT:
		case ACTION_EXPORT_PDF:
		case ACTION_SAVE:
		case ACTION_ORIENTATION:
			break;
			
		default:
		{
			findViewById(R.id.ib_tab_menu_wallsize).setSelected(type == FRAGMENT_WALL);
			findViewById(R.id.ib_tab_menu_choose_model).setSelected(type == FRAGMENT_MODEL);
			findViewById(R.id.ib_tab_menu_display_layout).setSelected(type == FRAGMENT_DISPLAY);
			findViewById(R.id.ib_tab_menu_upload).setSelected(type == FRAGMENT_UPLOAD);
			findViewById(R.id.ib_tab_menu_helf).setSelected(type == FRAGMENT_HELP);
			findViewById(R.id.ib_tab_menu_my).setSelected(type == FRAGMENT_MY);
			
			// Screenshot, PDF and Save are enabled only on the model, display and upload pages.
			// For example, FRAGMENT_WALL disables all three.
			boolean enabled = type == FRAGMENT_MODEL
					|| type == FRAGMENT_DISPLAY
					|| type == FRAGMENT_UPLOAD;
			
			mTabMenuScreenshot.setEnabled(enabled);
			mTabMenuExpertPDF.setEnabled(enabled);
			mTabMenuSave.setEnabled(enabled);
			
			// Restarts MainFragment video that was stopped when an overlay opened.
			if(enabled){
				FragmentManager fragmentManager = getSupportFragmentManager();
				Fragment fragment = fragmentManager.findFragmentByTag(MainFragment.class.getSimpleName());
				if (fragment != null && fragment instanceof MainFragment)
					((MainFragment)fragment).startVideo();
			}
			
			// Remembers the last non-overlay page, so overlays get it as the TYPE argument and
			// back can restore its tab.
			if (!(type == FRAGMENT_SPECIFICATION || type == FRAGMENT_EXPORT_PDF || type == FRAGMENT_MY))
				mBeforeType = type;
		}
			break;
		}
	}
	
	public void renewPanel() {
		// Parses the selected product's dimension text into meters. For example, "1211.4 x 682.2 x
		// 29.9 mm (…)" becomes "1211.4x682.2x29.9" and then 1.2114, 0.6822 and 0.0299 m.
		String dimension = isVideoWall()?App.selectedVideoWall.MECHANICAL_SPEC_DIMENSION_SET:App.selectedLed.DIMENSIONS;
		
		// Text from the first "(" onward is dropped; a "(" at index 0 is left in place.
		if (dimension.indexOf("(") > 0)
			dimension = dimension.substring(0, dimension.indexOf("("));
		
		// Spaces and "mm" are stripped, and "x" and "*" are normalized to "X", so that a single
		// split separates the numbers.
		dimension = dimension.replaceAll(" ", "");
		dimension = dimension.replaceAll("mm", "");
		dimension = dimension.replaceAll("x", "X");
		dimension = dimension.replaceAll("\\*", "X");
		
		String sizes[] = dimension.split("X");
		// Multiplying by 10 and dividing by 10000 is the same as dividing by 1000, which turns
		// millimeters into meters.
		setRealPanelWidth(Float.parseFloat(sizes[0]) * 10.f / 10000.f);
		setRealPanelHeight(Float.parseFloat(sizes[1]) * 10.f / 10000.f);
		// A third number is the depth; with only width and height, the depth is reset to 0.
		if (sizes.length > 2)
			setPanelDepth(Float.parseFloat(sizes[2]) * 10.f / 10000.f);
		else
			setPanelDepth(0.f);
	}
	
	public void setSelectedProduct(String seq) {
		// An empty sequence falls back to the default video wall product or the default outdoor
		// LED product.
		if (TextUtils.isEmpty(seq)) {
			if (isVideoWall())
				seq = App.DEFAULT_PRODUCT_VIDEOWALL;
			else
				seq = App.DEFAULT_PRODUCT_LED_OUTDOOR;
		}
		
		if (isVideoWall()) {
			for (int i = 0; i < App.arrayVideoWall.size(); i++) {
				VideoWallObject tempObject = App.arrayVideoWall.get(i);
				// A linear search by SEQ; when nothing matches, the previous selection stays in
				// place.
				if (tempObject.SEQ.equals(seq)) {
					App.selectedVideoWall = tempObject;
					break;
				}
			}
			
			// The update marker is only shown for LED products and is always hidden for video
			// walls.
			showUpdated(false);
		}
		else {
			for (int i = 0; i < App.arrayLed.size(); i++) {
				LedObject tempObject = App.arrayLed.get(i);
				if (tempObject.SEQ.equals(seq)) {
					App.selectedLed = tempObject;
					break;
				}
			}
			
			if(App.selectedLed != null){
				showUpdated(App.selectedLed.IS_UPDATED);
			}
		}
		
		// Refreshes the panel size for the newly selected product; the position is not reset here.
		renewPanel();
	}
	
	public void showUpdated(boolean show){
		mIvUpdated.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
	}
	
	public void resetPanelPositon() {
		// Centers the block on the wall in both axes: offset = (wall − block) / 2.
		if ( App.selectedLedSub == null ) {
			setRealPanelPosX((getRealWallWidth()-(getRealPanelWidth()*getPanelColumns())) / 2.f);
			setRealPanelPosY((getRealWallHeight()-(getRealPanelHeight()*getPanelRows())) / 2.f);
		}
		else {
			// With a vertical orientation, the sub panels add to the block height, each one
			// counted by the sub-panel width. For example, a 3 m wall with 2 rows of 0.5 m plus 2
			// subs of 0.25 m gives y = (3 − 1.5) / 2 = 0.75.
			if (isVertical()) {
				setRealPanelPosX((getRealWallWidth()-(getRealPanelWidth()*getPanelColumns())) / 2.f);
				setRealPanelPosY((getRealWallHeight()-((getRealPanelHeight()*getPanelRows()) + (getRealSubPanelWidth()*(getSubCountPanel1() + getSubCountPanel2())))) / 2.f);
			}
			else {
				// With a horizontal orientation, the sub panels add to the block width instead.
				// For example, a 5 m wall with 3 columns of 1 m plus 2 subs of 0.5 m gives x = (5
				// − 4) / 2 = 0.5.
				setRealPanelPosX((getRealWallWidth()-((getRealPanelWidth()*getPanelColumns()) + (getRealSubPanelWidth()*(getSubCountPanel1() + getSubCountPanel2())))) / 2.f);
				setRealPanelPosY((getRealWallHeight()-(getRealPanelHeight()*getPanelRows())) / 2.f);
			}
		}
	}
	
	public void setVideoWall(boolean isVideoWall) { mIsVideoWall = isVideoWall; }
	public boolean isVideoWall() { return mIsVideoWall; }
	
	public void setFeet(boolean isFeet) { mIsFeet = isFeet; }
	public boolean isFeet() { return mIsFeet; }
	
	public void setRealWallWidth(float realWallWidth) { mWidthRealWall = realWallWidth; }
	public float getRealWallWidth() { return mWidthRealWall; }
	public void setRealWallHeight(float realWallHeight) { mHeightRealWall = realWallHeight; }
	public float getRealWallHeight() { return mHeightRealWall; }
	
	public void setRealPanelWidth(float realPanelWidth) { mWidthRealPanel = realPanelWidth; }
	/**
	 * Swaps in the stored height while vertical, so every layout calculation works with the
	 * rotated footprint.
	 */
	public float getRealPanelWidth() { return mIsOrientationPanerVetical ? mHeightRealPanel : mWidthRealPanel; }
	public void setRealPanelHeight(float realPanelHeight) { mHeightRealPanel = realPanelHeight; }
	public float getRealPanelHeight() { return mIsOrientationPanerVetical ? mWidthRealPanel : mHeightRealPanel; }
	
	public void setRealSubPanelWidth(float width) { mWidthRealPanelSub = width; }
	public float getRealSubPanelWidth() { return mWidthRealPanelSub; }
	
	public void setPanelDepth(float depth) { mDepthPanel = depth; }
	public float getPanelDepth() { return mDepthPanel; }
	
	public void setRealPanelPosX(float realPanelPosX) { mPositionRealPanelX = realPanelPosX; }
	public float getRealPanelPosX() { return mPositionRealPanelX; }
	public void setRealPanelPosY(float realPanelPosY) { mPositionRealPanelY = realPanelPosY; }
	public float getRealPanelPosY() { return mPositionRealPanelY; }
	
	/**
	 * Counts below 1 are clamped up: 0 or −3 become 1. The same applies to columns.
	 */
	public void setPanelRows(int rows) { mCountPanelRows = (rows < 1) ? 1 : rows; }
	public int getPanelRows() { return mCountPanelRows; }
	public void setPanelColumns(int columns) { mCountPanelColumns = (columns < 1) ? 1 : columns; }
	public int getPanelColumns() { return mCountPanelColumns; }
	
	public void setOrientationPanel(boolean isVertical) { mIsOrientationPanerVetical = isVertical; }
	public boolean isVertical() { return mIsOrientationPanerVetical; }
	
	public void clearHistoryAction() {
		mArrayHistoryAction.clear();
	}
	
	public void setUploadedContentPath(String path) { mUploadedContentPath = path; }
	public String getUploadedContentPath() { return mUploadedContentPath; }

	public void setGuide(String guide) { mGuide = guide; }
	public String getGuide() { return mGuide; }
	
	public void setAccessoryOptions(String options) { mAccessoryOptions = options; }
	public String getAccessoryOptions() { return mAccessoryOptions; }
	
	public void setInstallType(String type) { mInstallType = type; }
	public String getInstallType() { return mInstallType; }
	
	public void setWallMaxSize() {
		// Depends on App.selectedLed being set whenever this is not a video wall.
		mWallMaxSize = (!isVideoWall() && "OUTDOOR".equalsIgnoreCase(App.selectedLed.CATEGORY)) ? WALL_MAX_SIZE_OUTDOOR : WALL_MAX_SIZE_ETC;
	}
	
	public float getWallMaxSize() {
		return mWallMaxSize;
	}
	
	public void setSubCountPanel1(int count) { mSubCountPanel1 = count; }
	public int getSubCountPanel1() { return mSubCountPanel1; }
	public void setSubCountPanel2(int count) { mSubCountPanel2 = count; }
	public int getSubCountPanel2() { return mSubCountPanel2; }
	
	public boolean isSelect169() { return mIsSelect169; }
	public void setSelect169(boolean is169) { mIsSelect169 = is169; }
	
	public void addHistoryAction() {
		// Drops every entry after the current position, so a new action discards the redo branch.
		// For example, [A,B,C] at position 0 becomes [A], then a new snapshot D gives [A,D] at
		// position 1.
		for (int i = mArrayHistoryAction.size() - 1; mPosAction < i; i--)
			mArrayHistoryAction.remove(i);

		// Current layout as a colon-separated record, read back by setHistory
		String data = "";
		// Record fields in order: mode, unit, wall width, wall height, product SEQ, columns, rows,
		// x, y, orientation, content path, sub flag, sub SEQ, sub count 1, sub count 2. setHistory
		// reads them back in this same order.
		data += isVideoWall() ? "V" : "L";
		data += ":";
		data += isFeet() ? "F" : "M";
		data += ":";
		data += getRealWallWidth();
		data += ":";
		data += getRealWallHeight();
		data += ":";
		data += isVideoWall() ? App.selectedVideoWall.SEQ : App.selectedLed.SEQ;
		data += ":";
		data += getPanelColumns();
		data += ":";
		data += getPanelRows();
		data += ":";
		data += getRealPanelPosX();
		data += ":";
		data += getRealPanelPosY();
		data += ":";
		data += isVertical() ? "V" : "H";
		data += ":";
		data += getUploadedContentPath();
		data += ":";
		data += App.selectedLedSub == null ? "N" : "Y";
		data += ":";
		data += App.selectedLedSub == null ? "" : App.selectedLedSub.SEQ;
		data += ":";
		data += getSubCountPanel1();
		data += ":";
		data += getSubCountPanel2();
		
		// A snapshot equal to the last entry is skipped. After the truncation above, that last
		// entry is already at mPosAction.
		if (mArrayHistoryAction.size() > 0 && data.equals(mArrayHistoryAction.get(mArrayHistoryAction.size() - 1))) {
			// same as the latest entry, nothing to add
		}
		else {
			mArrayHistoryAction.add(data);
			mPosAction = mArrayHistoryAction.size() - 1;
		}
	}
	
	public boolean isFirstHistoryAction() { return mPosAction == 0 ? true : false; }
	/**
	 * Also true for a single entry, so redo is unavailable until a second distinct snapshot
	 * exists.
	 */
	public boolean isLastHistoryAction() { return mArrayHistoryAction.size() == 1 || mPosAction == (mArrayHistoryAction.size() - 1) ? true : false; }
	/**
	 * Undo moves back one entry only when the current position is above 0, and redo moves forward
	 * only when it is below the last index.
	 */
	public void undoAction() { if (mArrayHistoryAction.size() > 0 && !isFirstHistoryAction()) setHistory(-1); }
	public void redoAction() { if (mArrayHistoryAction.size() > 0 && !isLastHistoryAction()) setHistory(1); }
	
	private void setHistory(int step) {
		// The position is moved first, and the chosen snapshot is then applied field by field.
		mPosAction += step;
		
		String tempArr[] = mArrayHistoryAction.get(mPosAction).split(":");
		
		// Compares the snapshot's product SEQ against the current selection under the current
		// mode. A different product clears the accessory options and install type.
		if(isVideoWall()){
			if(!tempArr[4].equals(App.selectedVideoWall.SEQ)){
				setAccessoryOptions("");
				setInstallType("");
			}
		}else{
			if(!tempArr[4].equals(App.selectedLed.SEQ)){
				setAccessoryOptions("");
				setInstallType("");
			}
		}
		
		// setVideoWall must come before setSelectedProduct, so the product is searched in the
		// snapshot's list.
		int tempIndex = 0;
		setVideoWall("V".equals(tempArr[tempIndex++]));
		setFeet("F".equals(tempArr[tempIndex++]));
		setRealWallWidth(Float.parseFloat(tempArr[tempIndex++]));
		setRealWallHeight(Float.parseFloat(tempArr[tempIndex++]));
		
		// Also runs renewPanel, so the panel size follows the restored product before the grid and
		// position are applied.
		setSelectedProduct(tempArr[tempIndex++]);
		setPanelColumns(Integer.parseInt(tempArr[tempIndex++]));
		setPanelRows(Integer.parseInt(tempArr[tempIndex++]));
		setRealPanelPosX(Float.parseFloat(tempArr[tempIndex++]));
		setRealPanelPosY(Float.parseFloat(tempArr[tempIndex++]));
		setOrientationPanel(("V".equals(tempArr[tempIndex++])));
		
		setUploadedContentPath(tempArr[tempIndex++]);
		
		// With a sub product, it is looked up in the LED list by the SEQ at index 12, and the
		// sub-panel width comes from the first number of its dimensions, parsed as in renewPanel.
		if ("Y".equals(tempArr[tempIndex++])) {
			for (int i = 0; i < App.arrayLed.size(); i++) {
				LedObject tempObject = App.arrayLed.get(i);
				if (tempArr[12] != null && tempArr[12].equals(tempObject.SEQ)) {
					App.selectedLedSub = tempObject;
					break;
				}
			}
			
			String dimension = App.selectedLedSub.DIMENSIONS;
			if (dimension.indexOf("(") > 0)
				dimension = dimension.substring(0, dimension.indexOf("("));
			
			dimension = dimension.replaceAll(" ", "");
			dimension = dimension.replaceAll("mm", "");
			dimension = dimension.replaceAll("x", "X");
			dimension = dimension.replaceAll("\\*", "X");
			
			String sizes[] = dimension.split("X");
			setRealSubPanelWidth(Float.parseFloat(sizes[0]) * 10.f / 10000.f);
			
			setSubCountPanel1(tempArr[13] == null ? 0 : Integer.parseInt(tempArr[13]));
			setSubCountPanel2(tempArr[14] == null ? 0 : Integer.parseInt(tempArr[14]));
		}
		else {
			// Without a sub product, the selection, width and both counts are zeroed, so
			// resetPanelPositon falls back to the plain centering formula.
			App.selectedLedSub = null;
			setRealSubPanelWidth(0.f);
			setSubCountPanel1(0);
			setSubCountPanel2(0);
		}
	}
	
	public void showExportPDF(final View view, String data, final String fileName) {
		// Wall mode and size come from the saved record when data is given (fields 0, 2 and 3) and
		// from the live state otherwise.
		boolean isVideoWall = false;
		float realWallWidth = 5.f, realWallHeight = 3.f;
		// Each export starts without a logo until one is picked during this export.
		mLogoFilePath = "";
		if (!TextUtils.isEmpty(data)) {
			String[] tempArr = data.split(":");
			isVideoWall = "V".equals(tempArr[0]);
			realWallWidth = Float.parseFloat(tempArr[2]);
			realWallHeight = Float.parseFloat(tempArr[3]);
		} else {
			isVideoWall = isVideoWall();
			realWallWidth = getRealWallWidth();
			realWallHeight = getRealWallHeight();
		}

		if (isVideoWall) {
			App.getInstance().sendAnalyticsScreen(MainActivity.this, "Videowall_ExportPdf");
			// The dialog's result string becomes the single element of the extra array handed to
			// showWebViewPDF.
			new CustomDialog(MainActivity.this, CustomDialog.TYPE_EXPORT_PDF, null, view, new CustomDialog.OnEventListener() {
				@Override
				public void onResult(Object result) {
					String tempArr[] = new String[1];
					tempArr[0] = (String) result;
					showWebViewPDF(data, fileName, tempArr);
				}
			}).show();
		} else {
			// LED exports need a network and a height limit that depends on the width. Width under
			// 2 m allows up to 20 m, width under 3 m up to 40 m. For example, 1.5 x 25 is refused,
			// while 2.5 x 30 passes.
			if (Util.isNetworkStat(this)) {
				if (realWallWidth < 2 && realWallHeight > 20) {
					new CustomDialog(MainActivity.this, "When the width you set is 1 meter,\nthe maximum height should be under 20 meters.", view, null).show();
				} else if (realWallWidth < 3 && realWallHeight > 40) {
					new CustomDialog(MainActivity.this, "When the width you set is 2 meter,\nthe maximum height should be under 40 meters.", view, null).show();
				} else {
					// The record and the file name travel to the export overlay joined by ";;;;".
					setPage(FRAGMENT_EXPORT_PDF, data + ";;;;" + fileName);
				}
			} else {
				new CustomDialog(MainActivity.this, "A network error has occurred.\nPlease try again or check your network.", view, null).show();
			}
		}
	}
	
	public void showWebViewPDF(String data, String fileName, String[] extra) {
		Intent intent = new Intent(getApplicationContext(), WebActivity.class);
		intent.putExtra("TYPE", WebActivity.TYPE_PDF);
		
		// Saved path: fields come from the record, read at index 0 for mode, 1 for unit, 2 and 3
		// for size, 4 for the SEQ, 5 and 6 for the grid, 9 for orientation and 11 for the model
		// name.
		if (!TextUtils.isEmpty(data)) {
			String[] tempArr = data.split(":");
			
			String modelName = tempArr[11];
			boolean isVideoWall = "V".equals(tempArr[0]);
			boolean isFeet = "F".equals(tempArr[1]);
			// The capture is the saved configuration's thumbnail "<fileName>.jpg" in
			// "thumb_<email>". Without it, no PDF view is started.
			File fileCapture = new File(getDir("thumb_"+PreferenceUtil.instance(MainActivity.this).getUserEmail(), Context.MODE_PRIVATE) + "/" + fileName+".jpg");
			if (fileCapture.exists()) {
				intent.putExtra("CONFIG_TYPE", tempArr[0]);
				intent.putExtra("UNIT", tempArr[1]);
				// Stored sizes are in meters and are converted to feet only for display, for
				// example 5 becomes about 16.4 ft.
				intent.putExtra("WIDTH", isFeet ? Util.decimalForm(Util.convertMeterToFeet(Float.parseFloat(tempArr[2]))) : tempArr[2]);
				intent.putExtra("HEIGHT", isFeet ? Util.decimalForm(Util.convertMeterToFeet(Float.parseFloat(tempArr[3]))) : tempArr[3]);
				intent.putExtra("MODEL_SEQ", tempArr[4]);
				intent.putExtra("MODEL_NAME", modelName);
				intent.putExtra("COLUMNS", tempArr[5]);
				intent.putExtra("ROWS", tempArr[6]);
				// Margin and panel dimension fields are sent empty on this path; only the live
				// path fills them from the pdf* fields.
				intent.putExtra("LEFT", "");
				intent.putExtra("PANEL_WIDTH", "");
				intent.putExtra("RIGHT", "");
				intent.putExtra("TOP", "");
				intent.putExtra("PANEL_HEIGHT", "");
				intent.putExtra("BOTTOM", "");
				intent.putExtra("ORIENT", tempArr[9]);
				intent.putExtra("PDF_TITLE", "");
				// The stored thumbnail is marked not to delete, while the live screenshot below is
				// marked with true.
				intent.putExtra("DEL_FILE", false);
				intent.putExtra("PATH_FILE", fileCapture.getAbsolutePath());

				// Accessory options need at least 13 fields, and the four sub-panel fields need at
				// least 17 fields.
				if (tempArr.length > 12) {
					intent.putExtra("ACCESSORY_OPTIONS", tempArr[12]);
					if (tempArr.length > 16) {
						intent.putExtra("SUB_MODE", tempArr[13]);
						intent.putExtra("SUB_PRODUCT_SEQ", tempArr[14]);
						intent.putExtra("SUB_CNT_1", Integer.valueOf(tempArr[15]));
						intent.putExtra("SUB_CNT_2", Integer.valueOf(tempArr[16]));
					}
				}
				
				// A model from a series starting with "VMR" gets install type "R"; everything else
				// sends an empty string.
				String installType = "";
				if (!isVideoWall) {
					String modelSeq = tempArr[4];
					for (LedObject object : App.arrayLed) {
						if (object.SEQ.equals(modelSeq) && object.SERIES_NAME.startsWith("VMR")) {
							installType = "R";
						}
					}
				}

				intent.putExtra("INSTALL_TYPE", installType);
				intent.putExtra("EXTRA", extra);
				intent.putExtra("LOGO_FILE_PATH", mLogoFilePath);
				startActivity(intent);
			}
			
			// The deferred export data is cleared whether or not the PDF view was started.
			mTempSaveData = "";
			mTempSaveName = "";
			mTempSaveExtra = null;
		}
		else {
			// Live path: the capture is MainFragment's screenshot file, and every field comes from
			// the current state.
			FragmentManager fragmentManager = getSupportFragmentManager();
			Fragment fragment = fragmentManager.findFragmentById(R.id.contents);
			if (fragment != null && fragment instanceof MainFragment) {
				File fileCapture = ((MainFragment)fragment).getScreenShotFile();
				if (fileCapture != null && fileCapture.exists()) {
					intent.putExtra("CONFIG_TYPE", isVideoWall() ? "V" : "L");
					intent.putExtra("UNIT", isFeet() ? "F" : "M");
					intent.putExtra("WIDTH", isFeet() ? Util.decimalForm(Util.convertMeterToFeet(getRealWallWidth())) : String.valueOf(getRealWallWidth()));
					intent.putExtra("HEIGHT", isFeet() ? Util.decimalForm(Util.convertMeterToFeet(getRealWallHeight())) : String.valueOf(getRealWallHeight()));
					intent.putExtra("MODEL_SEQ", isVideoWall() ? App.selectedVideoWall.SEQ : App.selectedLed.SEQ);
					intent.putExtra("MODEL_NAME", isVideoWall() ? App.selectedVideoWall.PRODUCT_NAME : App.selectedLed.PRODUCT_NAME);
					intent.putExtra("COLUMNS", String.valueOf(getPanelColumns()));
					intent.putExtra("ROWS", String.valueOf(getPanelRows()));
					intent.putExtra("LEFT", pdfLeft);
					intent.putExtra("PANEL_WIDTH", pdfWidth);
					intent.putExtra("RIGHT", pdfRight);
					intent.putExtra("TOP", pdfTop);
					intent.putExtra("PANEL_HEIGHT", pdfHeight);
					intent.putExtra("BOTTOM", pdfBottom);
					intent.putExtra("ORIENT", isVertical() ? "V" : "H");
					intent.putExtra("PDF_TITLE", "");
					
					intent.putExtra("DEL_FILE", true);
					intent.putExtra("PATH_FILE", fileCapture.getAbsolutePath());
					
					if (!TextUtils.isEmpty(getAccessoryOptions()))
						intent.putExtra("ACCESSORY_OPTIONS", getAccessoryOptions());
					
					intent.putExtra("EXTRA", extra);
					intent.putExtra("LOGO_FILE_PATH", mLogoFilePath);
					
					// With no sub product, explicit "N" and zero values are sent so the receiver
					// always gets all four sub fields.
					if (App.selectedLedSub == null) {
						intent.putExtra("SUB_MODE", "N");
						intent.putExtra("SUB_PRODUCT_SEQ", "");
						intent.putExtra("SUB_CNT_1", 0);
						intent.putExtra("SUB_CNT_2", 0);
					}
					else {
						intent.putExtra("SUB_MODE", "Y");
						intent.putExtra("SUB_PRODUCT_SEQ", App.selectedLedSub.SEQ);
						intent.putExtra("SUB_CNT_1", getSubCountPanel1());
						intent.putExtra("SUB_CNT_2", getSubCountPanel2());
					}
					
					// A "VMR" series LED product defaults to install type "R" when none was
					// chosen, and that value is stored in mInstallType as well.
					if (!isVideoWall() && App.selectedLed.SERIES_NAME.startsWith("VMR")) {
						if (TextUtils.isEmpty(getInstallType())) {
							setInstallType("R");
						}
					}
					
					intent.putExtra("INSTALL_TYPE", getInstallType());
					
					startActivity(intent);
				}
			}
		}
	}
	
	/**
	 * Stores the export arguments and arms isExportPDF. The back-stack listener from onCreate then
	 * calls showWebViewPDF on the next back-stack change.
	 */
	public void setResultExportPdf(String data, String fileName, String[] extra){
		isExportPDF = true;
		mTempSaveData = data;
		mTempSaveName = fileName;
		mTempSaveExtra = extra;
	}
	
	public void hideKeyboard() {
		// With no focused view there is no window token to close the keyboard against, so nothing
		// is done.
		View view = this.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	/**
	 * Checks storage permissions at run time for the three request codes. It asks again after an
	 * explanatory dialog when the system suggests a rationale, and runs the action directly when
	 * permission is already held.
	 */
	public void checkPermission(final int requestPermissonCode) {
		int hasReadPermission = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
		int hasWritePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Used as the anchor view for dialogs. For screenshots it is cast to MainFragment, which
		// saves the image.
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.contents);

		switch (requestPermissonCode) {

		case REQUEST_UPLOAD_CONTENT:
			if (hasReadPermission == PackageManager.PERMISSION_DENIED) {
				// The rationale dialog's confirm result triggers the permission request with the
				// same request code.
				if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
					new CustomDialog(this, "If you want to display photos or videos,\nplease accept the Read External Storage permission.", fragment.getView(), new CustomDialog.OnEventListener() {

						@Override
						public void onResult(Object obj) {
							requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, requestPermissonCode);
						}
					}).show();
				} else {
					requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, requestPermissonCode);
				}
			} else {
				showFileChooserContents();
			}
			
			break;
			
		case REQUEST_UPLOAD_LOGO:
			if (hasReadPermission == PackageManager.PERMISSION_DENIED) {
				if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
					new CustomDialog(this, "If you want to upload logo image file,\nplease accept the Read External Storage permission.", fragment.getView(), new CustomDialog.OnEventListener() {

						@Override
						public void onResult(Object obj) {
							requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, requestPermissonCode);
						}
					}).show();
				} else {
					requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, requestPermissonCode);
				}
			} else {
				showFileChooserLogo();
			}
			break;
			
		case REQUEST_SAVE_SCREENSHOT:
			if (hasWritePermission == PackageManager.PERMISSION_DENIED) {
				if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					new CustomDialog(this, "If you want to save screenshot file,\nplease accept the Write External Storage permission.", fragment.getView(), new CustomDialog.OnEventListener() {

						@Override
						public void onResult(Object obj) {
							requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestPermissonCode);
						}
					}).show();
				} else {
					// Below API level 29 the write permission is requested. From level 29 on, the
					// screenshot is saved directly without that request.
					if (Build.VERSION.SDK_INT < 29) {
						requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestPermissonCode);
					} else {
						// saveScreen returns the written path; an empty path means nothing is
						// previewed.
						String filePath = ((MainFragment)fragment).saveScreen(true, "");
						if (!TextUtils.isEmpty(filePath)) {
							Intent intent = new Intent(this, PreviewActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
							intent.putExtra("TYPE", isVideoWall() ? "Videowall" : "LED");
							intent.putExtra("FILE", filePath);
							startActivity(intent);
						}
					}
				}
			} else {
				String filePath = ((MainFragment)fragment).saveScreen(true, "");
				if (!TextUtils.isEmpty(filePath)) {
					Intent intent = new Intent(this, PreviewActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					intent.putExtra("TYPE", isVideoWall() ? "Videowall" : "LED");
					intent.putExtra("FILE", filePath);
					startActivity(intent);
				}
			}
			break;
		}
	}

	@Override
	public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.contents);
		switch (requestCode) {

		case REQUEST_UPLOAD_CONTENT:
			// An empty result array, as when the request is interrupted, does nothing at all.
			if (grantResults.length > 0) {
				for (int granted : grantResults) {
					// Any single denial shows the matching message and stops; the action only runs
					// when all requested permissions are granted.
					if (granted != PackageManager.PERMISSION_GRANTED) {
						new CustomDialog(this, "Unable to import file because\nyou do not have Read External Storage permission.", fragment.getView(), null).show();
						return;
					}
				}
				
				showFileChooserContents();
			}
			break;
			
		case REQUEST_UPLOAD_LOGO:
			if (grantResults.length > 0) {
				for (int granted : grantResults) {
					if (granted != PackageManager.PERMISSION_GRANTED) {
						new CustomDialog(this, "Unable to upload logo file because\nyou do not have Read External Storage permission.", fragment.getView(), null).show();
						return;
					}
				}
				
				showFileChooserLogo();
			}

			break;
			
		case REQUEST_SAVE_SCREENSHOT:
			if (grantResults.length > 0) {
				for (int granted : grantResults) {
					if (granted != PackageManager.PERMISSION_GRANTED) {
						new CustomDialog(this, "Unable to save file because\nyou do not have Write External Storage permission.", fragment.getView(), null).show();
						return;
					}
				}
				
				String filePath = ((MainFragment)fragment).saveScreen(true, "");
				if (!TextUtils.isEmpty(filePath)) {
					Intent intent = new Intent(this, PreviewActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					intent.putExtra("TYPE", isVideoWall() ? "Videowall" : "LED");
					intent.putExtra("FILE", filePath);
					startActivity(intent);
				}
			}
			
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the two pick request codes are handled, and only for RESULT_OK; cancelled or failed
		// picks fall through without any effect.
		super.onActivityResult(requestCode, resultCode, data);
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.contents);
		
		switch (requestCode) {

		case REQUEST_UPLOAD_CONTENT:
		case REQUEST_UPLOAD_LOGO:
		{
			switch (resultCode) {
			case RESULT_OK:
				Uri uri = null;
				try {
					// A missing intent leaves uri null, which then produces the "file can not be
					// found" dialog.
					if (data == null)
						uri = null;
					else
						uri = data.getData();
				} catch (Exception e) {
					new CustomDialog(this, e.getMessage(), fragment.getView(), null).show();
					return;
				}

			    if (uri == null) {
					new CustomDialog(this, "The file can not be found.", fragment.getView(), null).show();
					return;
			    }
				
				// The content URI is resolved to a file path with a helper chosen by API level:
				// below 11, from 11 to 18, or 19 and above.
				final String realPath;
				if (Build.VERSION.SDK_INT < 11)
					realPath = RealPathUtil.getRealPathFromURI_BelowAPI11(MainActivity.this, uri);
				else if (Build.VERSION.SDK_INT < 19)
					realPath = RealPathUtil.getRealPathFromURI_API11to18(MainActivity.this, uri);
				else
					realPath = RealPathUtil.getRealPathFromURI_API19(MainActivity.this, uri);

				if (realPath == null) {
					new CustomDialog(this, "The file can not be found.", fragment.getView(), null).show();
					return;
				}

				// A picked content file goes to MainFragment for display. A picked logo is only
				// remembered for the next PDF intent.
				if (requestCode == REQUEST_UPLOAD_CONTENT)
					((MainFragment)fragment).setContentFile(realPath, true);
				else {
					mLogoFilePath = realPath;
				}
				
				break;
			}
		}
		break;
		}
	}

	private void showFileChooserContents() {
	    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
	    intent.addCategory(Intent.CATEGORY_OPENABLE);
	    intent.setType("*/*");
	    intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/jpeg", "image/jpg", "image/png", "video/mp4"});
	    startActivityForResult(Intent.createChooser(intent, "Select File"), REQUEST_UPLOAD_CONTENT);
	}
	
	private void showFileChooserLogo() {
		// Cleared before picking, so a cancelled pick leaves no logo and not the previous one.
		mLogoFilePath = "";
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
	    intent.addCategory(Intent.CATEGORY_OPENABLE);
	    intent.setType("*/*");
	    intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/jpeg", "image/jpg", "image/png"});
	    startActivityForResult(Intent.createChooser(intent, "Select Image"), REQUEST_UPLOAD_LOGO);
	}
}
