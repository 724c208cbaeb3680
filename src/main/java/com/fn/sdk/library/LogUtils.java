/*
 * Logs any object at error level; String.valueOf turns null into "null".
 */
package com.fn.sdk.library;

import android.util.Log;

public class LogUtils {

    public static void error(String tag, Object msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
