/*
 * Writes a debug-level line to the Android log under the given tag.
 */
package com.fn.sdk.library;

import android.util.Log;

public class DebugLog {

    public static void debugLine(String tag, String msg) {
        Log.d(tag, msg);
    }
}
