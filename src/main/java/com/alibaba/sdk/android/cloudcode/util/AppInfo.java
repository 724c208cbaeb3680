/*
 * Reads selected manifest meta-data, the app's version name, and whether the active network is
 * Wi-Fi. When the data is absent it returns an empty or false result instead of throwing.
 */
package com.alibaba.sdk.android.cloudcode.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AppInfo {

    public static Map<String, Object> getMetaData(Context context, ArrayList<String> keys) {
        Map<String, Object> result = new HashMap<>();
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null) {
                for (String key : keys) {
                    // Every requested key gets an entry. Bundle.get gives null for a key missing
                    // from the meta-data, so the map contains the key even then.
                    result.put(key, metaData.get(key));
                }
            }
        } catch (PackageManager.NameNotFoundException ignore) {
        }
        // Empty when the app has no meta-data or the lookup of its own package fails.
        return result;
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Empty string when the lookup fails; versionName itself may still be null if the
            // manifest sets none.
            return "";
        }
    }

    public static boolean isWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // False when the service is missing, nothing is active, the network is not connected, or
        // the network is of any type other than Wi-Fi.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
