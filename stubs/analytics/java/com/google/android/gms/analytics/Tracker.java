// Stand-in for the unavailable Google Analytics library, built with the app.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    public void enableAdvertisingIdCollection(boolean enabled) {
    }

    public void enableExceptionReporting(boolean enabled) {
    }

    public void setAnonymizeIp(boolean anonymize) {
    }

    public void enableAutoActivityTracking(boolean enabled) {
    }

    /**
     * Discards the hit; the real send dispatches it.
     */
    public void send(Map<String, String> params) {
    }
}
