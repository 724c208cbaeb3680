/*
 * Reads and writes strings in the private "yd_sdk" SharedPreferences file, resolved through
 * ConfigLib's context on every call.
 */
package com.yd.config.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.yd.config.ConfigLib;

public class SPUtil {

    private static SPUtil instance;

    public static SPUtil getInstance() {
        if (instance == null) {
            synchronized (SPUtil.class) {
                instance = new SPUtil();
            }
        }
        return instance;
    }

    private SharedPreferences sp() {
        return ConfigLib.getInstance().getContext().getSharedPreferences("yd_sdk", Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        // apply writes to disk asynchronously, but getString sees the new value at once from
        // memory.
        sp().edit().putString(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }
}
