/*
 * Writes info-level log lines under one fixed tag.
 */
package com.jalnotra.utils;

import android.util.Log;

/**
 * 日志工具
 *
 */
public class LogUtil {

    private static final String TAG = "jalnotra";

    public static void logInfo(String msg) {
        Log.i(TAG, msg);
    }
}
