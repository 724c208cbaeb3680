/*
 * Turns a throwable's printed stack trace, causes included, into one string, or an empty string
 * for null.
 */
package com.alibaba.sdk.android.cloudcode.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ErrorUtils {
    public static String getStackTrace(Throwable e) {
        if (e == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
