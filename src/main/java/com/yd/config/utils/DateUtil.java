/*
 * Current local time as 14 digits, yyyyMMddHHmmss; Locale.US keeps the digits ASCII.
 */
package com.yd.config.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    public static String getCurrentTimeBySecond() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }
}
