// Stand-in for the unavailable Google Analytics library, built with the app.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    public static GoogleAnalytics getInstance(Context context) {
        // Returns a new object on each call, unlike the real library, which returns one shared
        // instance.
        return new GoogleAnalytics();
    }

    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
