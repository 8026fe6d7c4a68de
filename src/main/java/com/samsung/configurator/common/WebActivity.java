/*
 * Shows either a product drawing or a generated configuration PDF inside a WebView and lets the
 * user share a link to it. For the PDF type, onCreate gathers the configuration values from the
 * launching Intent and uploads them with the local PDF file. On a "200" reply it loads the
 * returned page and keeps a shareable link in mUrlMake. That page calls back through the
 * JavaScript bridge named "android" with a PDF URL, which is stored in mUrlPDF and opened through
 * the Google Docs viewer. CustomWebViewClient reveals the web layout once the viewer is current,
 * and sharing validates the stored account before sending mUrlPDF, or mUrlMake when that is empty,
 * through a chooser.
 */
package com.samsung.configurator.common;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.samsung.configurator.App;
import com.samsung.configurator.R;
import com.samsung.configurator.util.PreferenceUtil;
import com.samsung.configurator.util.Util;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for its own back and share buttons, so onClick is the single entry point for
 * both.
 */
public class WebActivity extends AppCompatActivity implements
		View.OnClickListener {
	/**
	 * Values of the "TYPE" extra; TYPE_DRAWING is also the default when the extra is absent.
	 */
	public static final int TYPE_DRAWING = 200;
	public static final int TYPE_PDF = 100;

	private int mType = TYPE_DRAWING;
	private WebView mWebView;
	/**
	 * Created when the activity is constructed on the main thread, so runnables posted from the
	 * JavaScript bridge, which WebView calls on a background thread, run on the UI thread.
	 */
	private Handler jsHandler = new Handler();
	private LinearLayout mLayoutWeb;
	/**
	 * Loading view with the spinning icon, shown until the content is ready to be revealed.
	 */
	private LinearLayout mLayoutLoging;
	private String mModelName = "";
	/**
	 * Either the "URL" extra for drawings or the address reported by the page through sendUrlPDF;
	 * sharing prefers it over mUrlMake.
	 */
	private String mUrlPDF = "";
	/**
	 * Share link built from the encoded pdfSeq after a successful upload; stays empty for
	 * drawings.
	 */
	private String mUrlMake = "";
	/**
	 * True only when CONFIG_TYPE is exactly "V", so a missing CONFIG_TYPE is treated as LED; it
	 * picks analytics names and titles.
	 */
	private boolean isVideowall = true;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);

		mLayoutWeb = (LinearLayout) findViewById(R.id.layout_web);
		findViewById(R.id.btn_page_back).setOnClickListener(this);
		findViewById(R.id.btn_share).setOnClickListener(this);

		mLayoutLoging = (LinearLayout) findViewById(R.id.layout_loading);

		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.loading);
		View viewIcon = findViewById(R.id.iv_loading);
		viewIcon.startAnimation(animation);

		mWebView = (WebView) findViewById(R.id.webview);
		WebSettings webSetting = mWebView.getSettings();
		webSetting.setJavaScriptEnabled(true);
		webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
		webSetting.setSupportMultipleWindows(false);
		webSetting.setLoadsImagesAutomatically(true);
		webSetting.setUseWideViewPort(true);
		webSetting.setLoadWithOverviewMode(true);

		// The same marker string is sent as the User-Agent header on both server requests below.
		String userAgent = webSetting.getUserAgentString() + "ExampleConfiguratorApp-A";
		webSetting.setUserAgentString(userAgent);
		 // Pages are always fetched from the network, so a regenerated PDF page is never served
		 // from cache.
		 webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSetting.setDomStorageEnabled(true);
		webSetting
				.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// Remote WebView debugging is turned on only for debuggable builds.
			if (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
				WebView.setWebContentsDebuggingEnabled(true);
			}
		}

		// Exposes JavaScriptInterface to page scripts as the global object "android".
		mWebView.addJavascriptInterface(new JavaScriptInterface(), "android");

		mWebView.setWebViewClient(new CustomWebViewClient() {
			@TargetApi(27)
			@Override
			public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
				new CustomDialog(WebActivity.this, CustomDialog.TYPE_EXPORT_PDF_SHARE, "Sorry, We can't check the file due \nto the low mobile phone specification.\nIf you open the shared URL in your PC environment,\nyou can check the PDF with the set value." , getWindow().getDecorView(), new CustomDialog.OnEventListener() {
					@Override
					public void onResult(Object data) {
						// A "SHARE" result runs the share button's path; any other result closes
						// the activity.
						if("SHARE".equals(data))
							findViewById(R.id.btn_share).performClick();
						else
							finish();
					}
				}).show();
				return true;
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			// Window-open requests are handed the existing WebView through the transport, so a
			// popup replaces the current page instead of opening a new view.
			@Override
			public boolean onCreateWindow(WebView view,
					boolean isDialog, boolean isUserGesture,
					Message resultMsg) {

				// new windows are opened in the same WebView
				WebView newWebView = mWebView;
				WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
				transport.setWebView(newWebView);
				resultMsg.sendToTarget();
				return true;
			}

			@Override
			public void onProgressChanged(WebView view,
					int newProgress) {
			}
		});

		mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_INSET);
		mWebView.setScrollbarFadingEnabled(true);

		Intent intent = getIntent();
		mType = intent.getIntExtra("TYPE", TYPE_DRAWING);
		String configType = getIntent().getStringExtra("CONFIG_TYPE");
		mModelName = getIntent().getStringExtra("MODEL_NAME");

		// configType can be null here; equals on the literal then simply yields false.
		isVideowall = "V".equals(configType);

		// LED PDFs show the web layout at once; videowall PDFs and drawings stay behind the
		// loading view until onPageFinished reveals it.
		if (mType == TYPE_PDF && !isVideowall) {
			mLayoutLoging.setVisibility(View.GONE);
			mLayoutWeb.setVisibility(View.VISIBLE);
		}

		if (mType == TYPE_PDF) {
			if (!isVideowall) {
				App.getInstance().sendAnalyticsScreen(WebActivity.this, "LED_PdfResult_" + mModelName);
			} else {
				App.getInstance().sendAnalyticsScreen(WebActivity.this, "Videowall_");
			}
			((TextView) findViewById(R.id.tv_title)).setText((isVideowall ? "Videowall" : "LED") + " Configuration");

			String unit = getIntent().getStringExtra("UNIT");
			String width = getIntent().getStringExtra("WIDTH");
			String height = getIntent().getStringExtra("HEIGHT");
			String modelSeq = getIntent().getStringExtra("MODEL_SEQ");
			String cols = getIntent().getStringExtra("COLUMNS");
			String rows = getIntent().getStringExtra("ROWS");
			String translateX = getIntent().getStringExtra("LEFT");
			String effWidth = getIntent().getStringExtra("PANEL_WIDTH");
			String marginRight = getIntent().getStringExtra("RIGHT");
			String translateY = getIntent().getStringExtra("TOP");
			String effHeight = getIntent().getStringExtra("PANEL_HEIGHT");
			String marginBottom = getIntent().getStringExtra("BOTTOM");
			String orient = getIntent().getStringExtra("ORIENT");
			boolean isDel = getIntent().getBooleanExtra("DEL_FILE", false);
			String filePath = getIntent().getStringExtra("PATH_FILE");
			String accessoryOptions = getIntent()
					.getStringExtra("ACCESSORY_OPTIONS");

			// first char: Y/N, then one char per accessory option 01..04
			String accOptionYN = "N", accOption01 = "N", accOption02 = "N", accOption03 = "N";
			String accOption03Etc = "", accOption04 = "N";
			// Example "Y1020": accOptionYN "Y", accOption01 "1", accOption02 "0", the fourth
			// character "2" gives accOption03 "Y" with accOption03Etc "2", and accOption04 "0".
			// Only a leading "Y" reads the rest, which then needs at least five characters.
			if (!TextUtils.isEmpty(accessoryOptions))
				accOptionYN = accessoryOptions.substring(0, 1);

			if ("Y".equals(accOptionYN)) {
				accOption01 = accessoryOptions.substring(1, 2);
				accOption02 = accessoryOptions.substring(2, 3);

				// A "0" in the fourth position switches option 3 off; any other character switches
				// it on and is passed on as accOption03Etc.
				if ("0".equals(accessoryOptions.substring(3, 4)))
					accOption03 = "N";
				else {
					accOption03 = "Y";
					accOption03Etc = accessoryOptions.substring(3, 4);
				}

				accOption04 = accessoryOptions.substring(4, 5);
			}

			int subCnt1 = getIntent().getIntExtra("SUB_CNT_1", 0);
			int subCnt2 = getIntent().getIntExtra("SUB_CNT_2", 0);
			String installType = getIntent().getStringExtra("INSTALL_TYPE");
			String pdfTitle = "", projectId = "", customerName = "", address = "", projectDesc = "", confOnlyYN = "", modelInfoYN = "";

			// EXTRA: pdfTitle, projectId, customerName, address, projectDesc, confOnlyYN, modelInfoYN
			if (intent.getStringArrayExtra("EXTRA") != null) {
				pdfTitle = intent.getStringArrayExtra("EXTRA")[0];

				if (intent.getStringArrayExtra("EXTRA").length > 6) {
					projectId = intent.getStringArrayExtra("EXTRA")[1];
					customerName = intent.getStringArrayExtra("EXTRA")[2];
					address = intent.getStringArrayExtra("EXTRA")[3];
					projectDesc = intent.getStringArrayExtra("EXTRA")[4];
					confOnlyYN = intent.getStringArrayExtra("EXTRA")[5];
					modelInfoYN = intent.getStringArrayExtra("EXTRA")[6];
				}
			}
			
			// 로고 정보를 매개변수로 넘긴다.
			String logoFilePath = getIntent().getStringExtra("LOGO_FILE_PATH");
			// 서브 모드, 서브 모델 정보 추가 전송
			String subMode = getIntent().getStringExtra("SUB_MODE");
			// A missing sub mode is sent as "N".
			if (TextUtils.isEmpty(subMode))
				subMode = "N";

			String subModelSeq = getIntent().getStringExtra("SUB_PRODUCT_SEQ");
			// The sub model sequence is only sent while sub mode is not "N".
			if ("N".equals(subMode) || TextUtils.isEmpty(subModelSeq))
				subModelSeq = "";

			// The upload runs only when the file exists; otherwise nothing is loaded and the
			// loading view stays up.
			File pdfFile = new File(filePath);
			if (pdfFile.exists()) {
				AQuery aq = new AQuery(this);
				Map<String, Object> params = new HashMap<>();
				params.put("os","A");
				// Device type is "T" for tablets and "M" otherwise, as judged by Util.isTablet.
				params.put("device", Util.isTablet(this) ? "T" : "M");
				params.put("configType",configType);
				params.put("unit",unit);
				params.put("width",width);
				params.put("widthLeft",translateX);
				params.put("widthMid",effWidth);
				params.put("widthRight",marginRight);
				params.put("height",height);
				params.put("heightTop",translateY);
				params.put("heightMid",effHeight);
				params.put("heightBottom",marginBottom);
				params.put("modelSeq",modelSeq);
				params.put("modelName",mModelName);
				params.put("columns",cols);
				params.put("rows",rows);
				// top and left repeat the values already sent as heightTop and widthLeft.
				params.put("top",translateY);
				params.put("left",translateX);
				params.put("orient",orient);
				params.put("attachFile", pdfFile);
				params.put("accOptionYN", accOptionYN);
				params.put("accOption01", accOption01);
				params.put("accOption02", accOption02);
				params.put("accOption03", accOption03);
				params.put("accOption03Etc", accOption03Etc);
				params.put("accOption04", accOption04);
				params.put("pdfTitle", pdfTitle);
				params.put("projectId", projectId);
				params.put("customerName", customerName);
				params.put("address", address);
				params.put("projectDesc", projectDesc);
				params.put("confOnlyYN", confOnlyYN);
				params.put("modelInfoYN", modelInfoYN);

				params.put("subMode", subMode);

				params.put("leftCols", subCnt1);
				params.put("rightCols", subCnt2);
				params.put("subModelSeq", subModelSeq);
				params.put("installType", installType);

				// The logo goes out as attachFile2 only when its path is non-empty and the file
				// exists.
				if (!TextUtils.isEmpty(logoFilePath)) {
					File logoFile = new File(logoFilePath);
					if (logoFile.exists())
						params.put("attachFile2", logoFile);
				}

				// Sends params with the PDF and optional logo File values to the upload endpoint
				// and parses the reply as a JSONObject.
				aq.ajax(App.URL_API_EXPORT_PDF_UPLOAD, params,
						JSONObject.class, new AjaxCallback<JSONObject>() {

							@Override
							public void callback(String url, JSONObject obj, AjaxStatus status) {
								super.callback(url, obj, status);

								// Success needs both HTTP 200 and a body "code" of "200"; every
								// other outcome shows a dialog whose result closes the activity.
								if (status.getCode() == HttpURLConnection.HTTP_OK) {
									if (obj != null) {
										try {
											if ("200".equals(obj
													.getString("code"))) {
												// The local PDF is removed after a successful upload
												// only when DEL_FILE was true.
												if (isDel) {
													if (pdfFile != null
															&& pdfFile
																	.exists())
														pdfFile.delete();
												}
												String pdfSeq = obj
														.getString("pdfSeq");

												// The share link carries pdfSeq plus a fixed suffix,
												// Base64-encoded without line breaks and followed by
												// "&pcYN=Y", while the WebView below loads the plain
												// pdfSeq.
												String encResult = "";
												try {
													encResult = Base64
															.encodeToString(
																	(pdfSeq + "KEY_SSDS")
																			.getBytes(),
																	Base64.NO_WRAP);
												} catch (Exception e) {
													e.printStackTrace();
												}

												mUrlMake = App.URL_WEBPAGE_EXPORT_PDF
														+ encResult+"&pcYN=Y";

												// The loaded page is expected to report the PDF
												// address back through sendUrlPDF.
												mWebView.loadUrl(App.URL_WEBPAGE_EXPORT_PDF
														+ pdfSeq);
											} else {
												// Shows the server's own "msg" text for a rejected
												// upload.
												String msg = obj
														.getString("msg");
												new CustomDialog(WebActivity.this, msg, getWindow().getDecorView(), new CustomDialog.OnEventListener() {
													@Override
													public void onResult(Object data) {
														finish();
													}
												}).show();
											}

										} catch (JSONException e) {
											e.printStackTrace();
											new CustomDialog(WebActivity.this, e.getMessage(), getWindow().getDecorView(), new CustomDialog.OnEventListener() {
												@Override
												public void onResult(Object data) {
													finish();
												}
											}).show();
										}
									} else {
										new CustomDialog(WebActivity.this, "result is null.", getWindow().getDecorView(), new CustomDialog.OnEventListener() {
											@Override
											public void onResult(Object data) {
												finish();
											}
										}).show();
									}
								} else {
									// Reports the HTTP status code and message when the request
									// itself did not return 200.
									new CustomDialog(WebActivity.this,"Server error is [" + status.getCode() + "] "+ status.getMessage(), getWindow().getDecorView(), new CustomDialog.OnEventListener() {
										@Override
										public void onResult(Object data) {
											finish();
										}
									}).show();
								}
							}

						}.header("User-Agent", "ExampleConfiguratorApp-A"));
			}
		} else {
			if (!isVideowall) {
				App.getInstance().sendAnalyticsScreen(WebActivity.this, "LED_Drawing_" + mModelName);
			} else {
				App.getInstance().sendAnalyticsScreen(WebActivity.this, "Videowall_");
			}
			((TextView) findViewById(R.id.tv_title)).setText(mModelName + " Drawing");
			// Drawings are opened directly through the Google Docs viewer with the "URL" extra
			// appended unencoded.
			mUrlPDF = getIntent().getStringExtra("URL");
			mWebView.loadUrl("https://docs.google.com/gview?embedded=true&url="
					+ mUrlPDF);
		}
	}

	/**
	 * Reveals the web layout once the viewer is the current page, retries until it is, and turns
	 * the viewer's own viewer address into a share action.
	 */
	private class CustomWebViewClient extends WebViewClient {

		/**
		 * Returning false makes WebView load every navigation itself, for both overloads below.
		 */
		private boolean handleUri(final Uri uri) {
			return false;
		}

		@SuppressWarnings("deprecation")
		@Override
		public boolean shouldOverrideUrlLoading(final WebView view,
				final String url) {
			return handleUri(Uri.parse(url));
		}

		@TargetApi(Build.VERSION_CODES.N)
		@Override
		public boolean shouldOverrideUrlLoading(final WebView view,
				final WebResourceRequest request) {
			return handleUri(request.getUrl());
		}

		@Override
		public void onPageStarted(final WebView view, final String url,
				final Bitmap favicon) {
			super.onPageStarted(view, url, favicon);

			// Navigating to the viewer's viewerng address stops that load and runs the share
			// button's path instead.
			if (url.startsWith("https://docs.google.com/viewerng/viewer?url=")) {
				view.stopLoading();
				findViewById(R.id.btn_share).performClick();
				return;
			}
		}

		@Override
		public void onPageFinished(final WebView view, final String url) {
			super.onPageFinished(view, url);

			// url is the page that just finished, while view.getUrl() is the current address; the
			// layout is revealed only when both are viewer addresses, otherwise the same url is
			// reloaded after 1000 ms.
			if (url.startsWith("https://docs.google.com")) {
				if (view.getUrl().startsWith("https://docs.google.com")) {
					mLayoutLoging.setVisibility(View.GONE);
					mLayoutWeb.setVisibility(View.VISIBLE);
				} else {
					// retry until the viewer page itself is shown
					view.postDelayed(new Runnable() {
						@Override
						public void run() {
							mWebView.loadUrl(url);
						}
					}, 1000);
				}
			}
		}

		@Override
		public void onReceivedError(WebView view, WebResourceRequest request,
				WebResourceError error) {
			// Errors from the newer callback are forwarded to the older overload, which only
			// applies default handling.
			onReceivedError(view, error.getErrorCode(), error.getDescription()
					.toString(), request.getUrl().toString());
		}

		@Override
		public void onReceivedError(final WebView view, final int errorCode,
				final String description, final String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_page_back:
			// Event category combines the two flags, e.g. an LED PDF gives "LED_PdfResult" and a
			// videowall drawing "Videowall_Drawing".
			App.getInstance().sendAnalyticsEvent((isVideowall ? "Videowall" : "LED") + (mType == TYPE_PDF ? "_PdfResult" : "_Drawing"), "Back@btn", mModelName);
			finish();
			break;
		case R.id.btn_share:
			App.getInstance().sendAnalyticsEvent((isVideowall ? "Videowall" : "LED") + (mType == TYPE_PDF ? "_PdfResult" : "_Drawing"), "Share@btn", mModelName);
			mWebView.destroyDrawingCache();

			// With a stored email the account is first checked with the server; without one the
			// user is led through the sign-in dialogs.
			if (!TextUtils.isEmpty(PreferenceUtil.instance(WebActivity.this)
					.getUserEmail())) {

				AQuery aq = new AQuery(getApplicationContext());
				String email = PreferenceUtil
						.instance(getApplicationContext()).getUserEmail();
				// The email is URL-encoded and appended to the validation endpoint.
				aq.ajax(App.URL_API_VALIDATE_ACCOUNT
						+ Uri.encode(email), JSONObject.class,
						new AjaxCallback<JSONObject>() {

							@Override
							public void callback(String url, JSONObject obj,
									AjaxStatus status) {

								super.callback(url, obj, status);

								if (status.getCode() == HttpURLConnection.HTTP_OK) {
									if (obj != null) {
										try {
											// account no longer exists: remove local data and log out
											if ("404".equals(obj
													.getString("code"))) {
												// getDir opens, and creates if needed, the private
												// save and thumbnail folders named after the email.
												File dirSave = getDir("save_"
														+ email, MODE_PRIVATE);

												File dirThumb = getDir("thumb_"
														+ email, MODE_PRIVATE);

												File[] files = dirSave
														.listFiles();

												// Each saved file is deleted together with its
												// "<name>.jpg" thumbnail from the thumbnail folder.
												for (File f : files) {
													String name = f.getName();

													File fTmp = new File(
															dirThumb + "/"
																	+ name
																	+ ".jpg");

													if (f.exists())
														f.delete();

													if (fTmp.exists())
														fTmp.delete();
												}

												// Clearing the email makes the click below re-enter
												// onClick through the sign-in path.
												PreferenceUtil
														.instance(
																WebActivity.this
																		.getApplicationContext())
														.setUserEmail("");

												findViewById(R.id.btn_share)
														.callOnClick();
											} else {
												// Any code other than "404" means the account is
												// valid, so the link is shared.
												String urlForShare = "";

												if (TextUtils
														.isEmpty(mUrlPDF)) {
													urlForShare = mUrlMake;
												} else {
													urlForShare = mUrlPDF;
												}

												// Nothing is shared while both links are still
												// empty, e.g. before the upload reply arrives.
												if (!TextUtils
														.isEmpty(urlForShare)) {
													Intent sendIntent = new Intent(
															Intent.ACTION_SEND);

													sendIntent
															.setType("text/plain");

													sendIntent.putExtra(
															Intent.EXTRA_SUBJECT,
															mModelName);

													sendIntent
															.putExtra(
																	Intent.EXTRA_TEXT,
																	urlForShare);

													Intent shareIntent = Intent
															.createChooser(
																	sendIntent,
																	"Share");

													startActivity(shareIntent);
												}
											}
										} catch (JSONException e) {
										}
									}
								}
							}
						}.header("User-Agent",
						"ExampleConfiguratorApp-A"));
			} else {
				// First a sign-in-required dialog, then the sign-in dialog; the inner listener
				// shares the same link for any result data.
				new CustomDialog(WebActivity.this,CustomDialog.TYPE_SIGNIN_REQUIRED,findViewById(android.R.id.content),new CustomDialog.OnEventListener() {
					@Override
					public void onResult(Object data) {
						App.getInstance().sendAnalyticsScreen(WebActivity.this, "Login");

						new CustomDialog(WebActivity.this, CustomDialog.TYPE_SIGNIN, findViewById(android.R.id.content), new CustomDialog.OnEventListener() {
							@Override
							public void onResult(Object data) {
								String urlForShare="";
								if (TextUtils.isEmpty(mUrlPDF)){
									urlForShare=mUrlMake;
								}else{
									urlForShare=mUrlPDF;
								}

								if (!TextUtils.isEmpty(urlForShare)){
									Intent sendIntent = new Intent(Intent.ACTION_SEND);
									sendIntent.setType("text/plain");
									sendIntent.putExtra(Intent.EXTRA_SUBJECT, mModelName);
									sendIntent.putExtra(Intent.EXTRA_TEXT, urlForShare);
									Intent shareIntent = Intent.createChooser(sendIntent, "Share");
									startActivity(shareIntent);
								}
							}
						}).show();

					}
				}).show();

			}
			break;
		}
	}

	/**
	 * Methods callable from page scripts; each posts its work to jsHandler so that WebView and
	 * views are touched only on the UI thread.
	 */
	private class JavaScriptInterface {

		@JavascriptInterface
		public void sendUrlPDF(final String url, final long size) {
			jsHandler.post(new Runnable() {
				@Override
				public void run() {
					Log.d("TEST", "sendUrlPDF::" + url + "(" + size + ")");
					mUrlPDF = url;

					// A reported size below 20000000 loads the preview through the Google Docs
					// viewer; anything larger offers sharing instead, and closes on any other
					// dialog result.
					if (size < 20000000) {
						mWebView.loadUrl("https://docs.google.com/gview?embedded=true&url="
								+ mUrlPDF);
					} else {
						new CustomDialog(WebActivity.this, CustomDialog.TYPE_EXPORT_PDF_SHARE, "Sorry, the file is too large to display a preview.\nPlease send the file to your email and check it." , getWindow().getDecorView(), new CustomDialog.OnEventListener() {
							@Override
							public void onResult(Object data) {
								if("SHARE".equals(data))
									findViewById(R.id.btn_share).performClick();
								else
									finish();
							}
						}).show();
					}
				}
			});
		}

		@JavascriptInterface
		public void clearHistory() {
			jsHandler.post(new Runnable() {
				@Override
				public void run() {
					mWebView.clearHistory();
				}
			});
		}
	}
}
