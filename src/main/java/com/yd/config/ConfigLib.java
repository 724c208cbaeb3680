/*
 * Holds the application Context that DeviceUtil and SPUtil read; initConfig must run first, or
 * their calls meet a null context.
 */
package com.yd.config;

import android.content.Context;

public class ConfigLib {

    private static volatile ConfigLib instance;
    private Context context;

    public static ConfigLib getInstance() {
        if (instance == null) {
            synchronized (ConfigLib.class) {
                if (instance == null) {
                    instance = new ConfigLib();
                }
            }
        }
        return instance;
    }

    public void initConfig(Context context) {
        // Keeps the application context rather than the caller's, so an Activity passed in is not
        // retained.
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
