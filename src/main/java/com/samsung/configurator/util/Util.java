/*
 * Static helpers for connectivity, screen size class, metric and imperial conversion, and number
 * formatting.
 */
package com.samsung.configurator.util;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.DecimalFormat;

public class Util {

    public static boolean isNetworkStat(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network.
        return info != null && info.isConnected();
    }

    public static boolean isTablet(Context context) {
        // Masks out the size bucket, so both large and xlarge screens count as tablets.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static float convertMeterToFeet(float meter) {
        // There are 0.3048 m in a foot, so 3.048 m gives 10 ft.
        return meter / 0.3048f;
    }

    public static float convertFeetToMeters(float feet) {
        return feet * 0.3048f;
    }

    public static float convertMetersToInch(float meter) {
        return meter / 0.0254f;
    }

    public static String decimalForm(float value) {
        // Keeps at most two fractional digits and drops trailing zeros, so 2.5 prints as "2.5" and
        // 3.0 as "3".
        return new DecimalFormat("#.##").format(value);
    }

    public static float convertDpToPixel(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
