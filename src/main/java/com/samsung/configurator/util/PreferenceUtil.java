/*
 * Typed getters and setters for a few stored settings: email, a clear flag kept as a string, a
 * permission-screen flag and a copy-finished flag. Each one calls the put or get of the base class
 * under its key constant. Access goes through one lazily created shared instance.
 */
package com.samsung.configurator.util;

import android.content.Context;

public class PreferenceUtil extends BasePreferenceUtil {

    private static final String USER_EMAIL = "email";
    private static final String IS_CLEAR = "isClear";
    private static final String IS_SHOW_PERMISSION = "permission";
    private static final String IS_FINISH_COPY = "isFinishCopy";

    private static PreferenceUtil _instance;

    /**
     * synchronized keeps two threads from creating separate instances. Only the first call's
     * context reaches the constructor, and later calls ignore their argument.
     */
    public static synchronized PreferenceUtil instance(Context context) {
        if (_instance == null) {
            _instance = new PreferenceUtil(context);
        }
        return _instance;
    }

    protected PreferenceUtil(Context context) {
        super(context);
    }

    public void setUserEmail(String email) {
        put(USER_EMAIL, email);
    }

    public String getUserEmail() {
        return get(USER_EMAIL);
    }

    public void setIsClear(String isClear) {
        put(IS_CLEAR, isClear);
    }

    public String getIsClear() {
        return get(IS_CLEAR);
    }

    public void setShowPermission(boolean isShow){
        put(IS_SHOW_PERMISSION, isShow);
    }

    public boolean isShowPermission(){
        // Returns true when the setting has never been stored.
        return get(IS_SHOW_PERMISSION, true);
    }

    public void setFinishCopy(boolean isFinish){
        put(IS_FINISH_COPY, isFinish);
    }

    public boolean isFinishCopy(){
        // Returns false until setFinishCopy has stored a value.
        return get(IS_FINISH_COPY, false);
    }
}
