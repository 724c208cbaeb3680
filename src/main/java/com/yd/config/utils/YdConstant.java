/*
 * Shared constants: the SDK version, a mutable server base URL prepended to request paths, and a
 * crash directory under the app's files dir.
 */
package com.yd.config.utils;

import android.content.Context;

import java.io.File;

public class YdConstant {

    public static final String SDK_VERSION = "1.0";

    //yd服务器：渠道配置与自投广告
    public static String SERVER_URL = "http://api.yd.example";

    public static class Crash {
        public static String getPath(Context context) {
            return context.getFilesDir().getPath() + File.separator + "yd_crash";
        }
    }
}
