/*
 * Writes errors and crashes to the error log with their full stack traces, prefixed "error" or
 * "crash" so the two can be told apart.
 */
package com.alibaba.sdk.android.cloudcode.util;

import com.alibaba.sdk.android.cloudcode.CloudCodeLog;
import com.alibaba.sdk.android.logger.ILog;

public class ErrorReporter {
    private static ILog logger = CloudCodeLog.getLogger(ErrorReporter.class);

    public static void report(Throwable e) {
        logger.e("error " + ErrorUtils.getStackTrace(e));
    }

    public static void reportCrash(Throwable e) {
        logger.e("crash " + ErrorUtils.getStackTrace(e));
    }
}
