/*
 * Wraps android.util.Log so nothing is written unless isDebug is set; the one-argument forms use
 * the YdSDK tag.
 */
package com.yd.config.utils;

import android.util.Log;

public class LogcatUtil {

    private static final String TAG = "YdSDK";
    /**
     * Off by default, so no SDK logs appear until a caller sets it true.
     */
    public static boolean isDebug = false;

    public static void d(String tag, String msg) {
        if (isDebug) Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (isDebug) Log.e(tag, msg);
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void w(String msg) {
        if (isDebug) Log.w(TAG, msg);
    }

    public static void i(String msg) {
        if (isDebug) Log.i(TAG, msg);
    }
}
