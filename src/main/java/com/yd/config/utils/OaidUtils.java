/*
 * Provides an init hook whose body is empty, so calling it has no effect.
 */
package com.yd.config.utils;

import android.content.Context;

public class OaidUtils {

    //SDK的请求不读取OAID，无需获取
    public static void init(Context context) {
    }
}
