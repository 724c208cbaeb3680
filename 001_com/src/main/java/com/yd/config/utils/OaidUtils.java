package com.yd.config.utils;

import android.content.Context;

public class OaidUtils {

    //no request of this SDK reads the OAID, so there is nothing to fetch
    public static void init(Context context) {
    }
}
