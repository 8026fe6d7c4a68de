/*
 * Holds process-wide state as static fields: endpoint strings built from one root, the fetched
 * product lists for video walls and LED displays, the current selections, export texts and a
 * screenshot ratio. It also owns one analytics tracker, created lazily. onCreate stores the
 * instance for getInstance and gets the GoogleAnalytics handle, which getDefaultTracker needs
 * before its first call. Both send helpers go through that shared tracker.
 */
package com.samsung.configurator;

import android.app.Activity;
import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.samsung.configurator.common.LedObject;
import com.samsung.configurator.common.VideoWallObject;

import java.util.ArrayList;

public class App extends Application {

    /**
     * Every endpoint constant below is built from URL_ROOT when the class loads, so changing this
     * root changes all of them together.
     */
    public static final String URL_ROOT = "https://displays.example";
    public static final String URL_ROOT_TEST = "http://staging.example";
    public static final String URL_ROOT_REAL = "https://displays.example";
    /**
     * This string ends in "seq=", and the account endpoint below ends in "email=", so callers
     * append the value straight after it.
     */
    public static final String URL_WEBPAGE_EXPORT_PDF = URL_ROOT + "/api/pdf/info?method=configurator&newYN=" + "Y" + "&seq=";
    public static final String URL_API_EXPORT_PDF_UPLOAD = URL_ROOT + "/api/pdf/upload?method=configurator";
    public static final String URL_API_REQUEST_QUOTE = URL_ROOT + "/api/inquiry/insert?method=configurator";
    public static final String URL_API_GET_DATA = URL_ROOT + "/configurator/product?method=list";
    public static final String URL_API_GET_VERSION = URL_ROOT + "/api/getVersionInfo?method=configurator&os=A";
    public static final String URL_API_SAVE_CONFIGURATION = URL_ROOT + "/api/config/save?method=configurator";
    public static final String URL_API_LOGIN = URL_ROOT + "/member/sign-in?method=configurator";
    public static final String URL_API_VALIDATE_ACCOUNT = URL_ROOT + "/member/validate-account?method=configurator&email=";

    public static final String USER_AGENT_STRING = "SamsungDSConfiguratorApp-A";

    /**
     * These mutable statics are shared by every screen in the process and start empty.
     */
    public static String DEFAULT_PRODUCT_VIDEOWALL = "";
    public static String DEFAULT_PRODUCT_LED_INDOOR = "";
    public static String DEFAULT_PRODUCT_LED_OUTDOOR = "";

    /**
     * The lists start empty and live as long as the process does.
     */
    public static ArrayList<VideoWallObject> arrayVideoWall = new ArrayList<VideoWallObject>();
    public static ArrayList<LedObject> arrayLed = new ArrayList<LedObject>();
    public static ArrayList<LedObject> arrayLedIndoor = new ArrayList<LedObject>();
    public static ArrayList<LedObject> arrayLedOutdoor = new ArrayList<LedObject>();

    /**
     * These are null until a product has been chosen, so readers must check for null.
     */
    public static VideoWallObject selectedVideoWall = null;
    public static LedObject selectedLed = null;
    public static LedObject selectedLedSub = null;

    public static String TEXT_EXPORT_PDF_1 = "";
    public static String TEXT_EXPORT_PDF_2 = "";
    public static String TEXT_EXPORT_PDF_3 = "";

    public static float SCREEN_SHOT_RATIO = 1.f;

    /**
     * Set in onCreate, so getInstance returns null if called before the application is created.
     */
    private static App application;
    private GoogleAnalytics mAnalytics;
    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();

        application = this;
        mAnalytics = GoogleAnalytics.getInstance(this);
    }

    public static App getInstance() {
        return application;
    }

    /**
     * Synchronized so that two threads calling this for the first time create one tracker, not
     * two. Automatic activity tracking is turned off, so screens are reported only through
     * sendAnalyticsScreen.
     */
    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = mAnalytics.newTracker(R.xml.global_tracker);
            mTracker.enableAdvertisingIdCollection(true);
            mTracker.enableExceptionReporting(true);
            mTracker.setAnonymizeIp(true);
            mTracker.enableAutoActivityTracking(false);
        }
        return mTracker;
    }

    public void sendAnalyticsScreen(Activity activity, String name) {
        sendAnalyticsScreen(activity, name, null);
    }

    /**
     * Screens are sent as event hits in category "SCREEN", not as screen views. A null data value
     * sends no label.
     */
    public void sendAnalyticsScreen(Activity activity, String name, String data) {
        Tracker tracker = getDefaultTracker();
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("SCREEN")
                .setAction(name)
                .setLabel(data)
                .build());
    }

    /**
     * The action joins both names with "::": for example, screen "Home" and action "Tap" give
     * "Home::Tap".
     */
    public void sendAnalyticsEvent(String screen, String action, String data) {
        Tracker tracker = getDefaultTracker();
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("EVENT")
                .setAction(screen + "::" + action)
                .setLabel(data)
                .build());
    }
}
