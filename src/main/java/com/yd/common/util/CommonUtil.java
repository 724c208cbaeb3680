/*
 * Process-wide user fields and a click debounce shared across the SDK.
 */
package com.yd.common.util;

public class CommonUtil {

    public static String channelId = "";
    public static String nickname = "";
    public static String vuid = "";

    private static long lastClickTime;

    public static void setVuid(String vuid) {
        // setVuid stores null as an empty string.
        CommonUtil.vuid = vuid == null ? "" : vuid;
    }

    //过滤重复点击
    public static synchronized boolean isValidClick() {
        long now = System.currentTimeMillis();
        // A click within 500 ms of the last accepted one is rejected; abs also rejects it when the
        // clock has moved back by less than 500 ms.
        if (Math.abs(now - lastClickTime) < 500) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
