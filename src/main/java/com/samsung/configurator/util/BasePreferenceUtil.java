/*
 * Base for preference helpers: it opens one private SharedPreferences file named after the
 * package, and subclasses read and write it through protected string and boolean put/get pairs.
 */
package com.samsung.configurator.util;

import android.content.Context;
import android.content.SharedPreferences;

public class BasePreferenceUtil {

    private SharedPreferences mPreferences;

    protected BasePreferenceUtil(Context context) {
        mPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    protected void put(String key, String value) {
        // apply() updates the in-memory values at once and writes them to disk in the background.
        mPreferences.edit().putString(key, value).apply();
    }

    protected void put(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    protected String get(String key) {
        return mPreferences.getString(key, "");
    }

    protected boolean get(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public void clear() {
        mPreferences.edit().clear().apply();
    }
}
