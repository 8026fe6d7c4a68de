/*
 * Static UI and app helpers for Android screens. It builds and shows toasts and alert dialogs,
 * swallowing any exception while a dialog is built or shown. It reads the installed version name
 * and compares dotted version strings. A double back-press exit shares the last toast and a press
 * timestamp with showGuide. A static list collects activities so that clearDummyAcitivy can finish
 * them together.
 */
package com.samsung.configurator.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import java.util.ArrayList;

public class AppUtil {
    /**
     * Holds the last toast shown by any method here, so onBackPressed can cancel the exit hint it
     * showed on the earlier press.
     */
    private static Toast toast;
    /**
     * Time in milliseconds of the press that opened the current two-second exit window, with 0
     * before any press.
     */
    private static long backKeyPressedTime = 0;
    /**
     * Activities registered through addDummyActivity, kept until they are removed or cleared, and
     * finished by clearDummyAcitivy.
     */
    private static ArrayList<Activity> arrAcivity = new ArrayList<Activity>();


    public static void ToastShort(Context context, String msg) {
        toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void ToastLong(Context context, String msg) {
        toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * One-button dialog. Any exception while building or showing it is dropped, so the dialog may
     * silently not appear.
     */
    public static void Alert(Context context, String title, String msg, DialogInterface.OnClickListener listener) {
        try {
            AlertDialog.Builder alertDlg = new AlertDialog.Builder(context);
            if (!TextUtils.isEmpty(title))
                alertDlg.setTitle(title);
            if (!TextUtils.isEmpty(msg))
                alertDlg.setMessage(msg);
            alertDlg.setNegativeButton("확인", listener);
            Dialog dlg = alertDlg.create();
            if (dlg != null) {
                dlg.show();
            }
        } catch (Exception e) {
        }
    }

    public static void Alert(Context context, String title, String msg, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        // Delegates with fixed labels for the two buttons.
        Alert(context, title, msg, "예", "아니오", positiveListener, negativeListener);
    }

    public static void Alert(Context context, String title, String msg, String positiveLabel, String negativeLabel, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        try {
            AlertDialog.Builder alertDlg = new AlertDialog.Builder(context);
            if (!TextUtils.isEmpty(title))
                alertDlg.setTitle(title);
            if (!TextUtils.isEmpty(msg))
                alertDlg.setMessage(msg);
            alertDlg.setNegativeButton(positiveLabel, positiveListener);
            alertDlg.setPositiveButton(negativeLabel, negativeListener);
            Dialog dlg = alertDlg.create();
            if (dlg != null) {
                dlg.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Both buttons get the same listener, so the listener must look at its which argument to tell
     * the two choices apart.
     */
    public static void AlertPush(Context context, String title, String msg, DialogInterface.OnClickListener positiveListener) {
        try {
            AlertDialog.Builder alertDlg = new AlertDialog.Builder(context);
            if (!TextUtils.isEmpty(title))
                alertDlg.setTitle(title);
            if (!TextUtils.isEmpty(msg))
                alertDlg.setMessage(msg);
            alertDlg.setNegativeButton("예", positiveListener);
            alertDlg.setPositiveButton("아니오", positiveListener);
            Dialog dlg = alertDlg.create();
            if (dlg != null) {
                dlg.show();
            }
        } catch (Exception e) {
        }
    }

    public static void Alert(Context context, String title, String msg) {

        try {
            AlertDialog.Builder alertDlg = new AlertDialog.Builder(context);
            if (!TextUtils.isEmpty(title))
                alertDlg.setTitle(title);
            if (!TextUtils.isEmpty(msg))
                alertDlg.setMessage(msg);
            // With a null listener the button only dismisses the dialog.
            alertDlg.setNegativeButton("확인", null);
            Dialog dlg = alertDlg.create();
            dlg.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            if (dlg != null) {
                dlg.show();
            }
        } catch (Exception e) {
        }
    }

    public static void networkAlert(Context context) {
        Alert(context, "Alert", "Failed to communicate with the server");
    }

    public interface NetworkListener {
        void callback(String response);
    }


    /**
     * Returns the empty string when the lookup throws NameNotFoundException, after logging it.
     */
    public static String getAppVersion(Context context) {

        PackageInfo packageInfo;
        String currentVersion = "";
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            currentVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("TEST", e.getMessage());
        }
        return currentVersion;


    }

    public static void onBackPressed(Activity activity) {
        // A press more than 2000 ms after the stored time opens a new window and only shows the
        // hint. With a first press at t=10000, a press at 11500 is inside the window (≤ 12000) and
        // finishes the activity, while a press at 12500 starts a new window.
        if (System.currentTimeMillis() > backKeyPressedTime + 2000) {
            backKeyPressedTime = System.currentTimeMillis();
            showGuide(activity);
            return;
        }
        if (System.currentTimeMillis() <= backKeyPressedTime + 2000) {
            activity.finish();
            toast.cancel();
        }
    }

    public static void showGuide(Activity activity) {
        ToastShort(activity, "Press 'back' button again to exit.");
    }


    public static boolean isLastVersion(String curVer, String newVer) {
        if (!TextUtils.isEmpty(curVer) && !TextUtils.isEmpty(newVer)) {

            // The dots are changed to ':' before split because split takes a regex and a bare "."
            // would match every character. Any ':' already in the input also splits.
            String[] cur = curVer.replace(".", ":").split(":");
            String[] last = newVer.replace(".", ":").split(":");

            // missing parts count as 0
            for (int i = 0; i < Math.max(cur.length, last.length); i++) {
                int curInt = 0;
                int lastInt = 0;

                if (i < cur.length)
                    curInt = Integer.valueOf(cur[i]);
                if (i < last.length)
                    lastInt = Integer.valueOf(last[i]);

                if (curInt > lastInt) {
                    return true;
                } else if (curInt < lastInt) {
                    return false;
                }
            }
            // Returns true when curVer ≥ newVer. For example, "1.2.10" against "1.2.9" returns
            // true at the third part, and "1.2" against "1.2.0" compares equal and also returns
            // true.
            return true;
        }


        // Either string null or empty gives false.
        return false;
    }

    public static int getStatusBarHeight(Activity act) {
        int resId = act.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the platform defines no status_bar_height dimension.
        return resId > 0 ? act.getResources().getDimensionPixelSize(resId) : 0;
    }


    public static void addDummyActivity(Activity act) {
        // Null and already-listed activities are ignored, so each activity appears at most once.
        if (act != null && !arrAcivity.contains(act)) {
            arrAcivity.add(act);
        }
    }

    public static void removeDummyAcitivy(Activity act) {
        if (act != null) {
            arrAcivity.remove(act);
        }
        System.gc();
    }

    public static void clearDummyAcitivy() {
        // Each listed activity is finished before the list is emptied, so none stays referenced
        // here afterwards.
        for (Activity act : arrAcivity) {
            if (act != null) {
                act.finish();
            }
        }
        arrAcivity.clear();
        System.gc();
    }
}
