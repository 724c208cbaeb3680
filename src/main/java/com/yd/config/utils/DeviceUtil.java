/*
 * Static readers of device, network and app facts, all built on the Context that ConfigLib holds,
 * so ConfigLib.initConfig must have run first. The IMEI and IMSI readers fall back to an empty
 * string when the telephony call throws, which covers a missing phone-state permission. The
 * version readers likewise fall back to "" or 0. getNetworkType reduces the active connection to a
 * one-character code.
 */
package com.yd.config.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.yd.config.ConfigLib;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class DeviceUtil {

    /**
     * Looked up on every call, so the helpers follow whatever initConfig last stored.
     */
    private static Context context() {
        return ConfigLib.getInstance().getContext();
    }

    private static TelephonyManager telephony() {
        return (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static PackageInfo packageInfo() throws Exception {
        return context().getPackageManager().getPackageInfo(context().getPackageName(), 0);
    }

    public static int getMobileWidth() {
        // Current width in pixels, which changes with screen orientation.
        return context().getResources().getDisplayMetrics().widthPixels;
    }

    public static String getImei() {
        try {
            // getDeviceId throws without the phone-state permission; that exception becomes an
            // empty string here.
            return telephony().getDeviceId();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getIMSI() {
        try {
            return telephony().getSubscriberId();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAndroidID() {
        // Read from secure settings on each call without a try block.
        return Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceMANUFACTURER() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getIpAddress() {
        try {
            // Returns the first non-loopback IPv4 address in interface order; IPv6 addresses are
            // skipped, and finding none gives "".
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            LogcatUtil.e("ip address: " + e.getMessage());
        }
        return "";
    }

    //运营商 MCC+MNC
    public static String getOperators() {
        // A throw here reaches the caller; there is no empty-string fallback as in the readers
        // above.
        return telephony().getSimOperator();
    }

    public static String getAppName() {
        // loadLabel returns a CharSequence, which String.valueOf turns into a String.
        return String.valueOf(context().getApplicationInfo().loadLabel(context().getPackageManager()));
    }

    public static String getVersionName() {
        try {
            // A failed package lookup reports an empty name.
            return packageInfo().versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static int getVersionCode() {
        // The int form of the version; a failed lookup reports 0.
        try {
            return packageInfo().versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getMyPackageName() {
        return context().getPackageName();
    }

    /**
     * 网络类型：0 无网络 1 wifi 2 2G 3 3G 4 4G 5 5G 6 其他
     */
    public static String getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager and a missing active network both lead to "0".
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that exists but is not connected also reports "0".
        if (info == null || !info.isConnected()) {
            return "0";
        }
        // Wi-Fi is decided before the subtype check, so its subtype is never examined.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "1";
        }
        // Mobile subtypes: the five listed 2G kinds give "2", LTE gives "4", NR "5" and UNKNOWN
        // "6"; any other subtype, such as UMTS or HSPA, falls to "3".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5";
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return "6";
            // The default also catches subtypes not named above, including ones added in newer
            // platform releases.
            default:
                return "3";
        }
    }
}
