/*
 * Static logging facade over android.util.Log with one fixed tag. Debug messages are written only
 * after setDebug(true); info, warning, error and exception always log.
 */
package mobi.oneway.sdk.common.util;

import android.util.Log;

public class Logger {

    private static final String TAG = "OnewaySdk";
    /**
     * Volatile so a setDebug call on one thread takes effect for debug calls made on other
     * threads.
     */
    private static volatile boolean debug = false;

    public static void setDebug(boolean debugMode) {
        debug = debugMode;
    }

    public static void debug(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void info(String msg, Throwable t) {
        Log.i(TAG, msg, t);
    }

    public static void warning(String msg) {
        Log.w(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void exception(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }
}
