/*
 * Stores the SDK's app id and a snapshot of device and app details in static fields that init
 * fills. config returns null until init has run. Each later init replaces both the configuration
 * and the device snapshot.
 */
package com.fn.sdk.config;

import android.content.Context;
import android.os.Build;

import com.fn.sdk.library.AppInfo;
import com.fn.sdk.library.DeviceIdHelper;

/**
 * SDK 配置：宿主先调用 init
 */
public class FnConfig {

    public static FnConfig config;
    public static DeviceInfo deviceInfo;

    public String appId;
    /**
     * True only for objects built by init; a FnConfig created directly keeps false.
     */
    public boolean isInitializeSkd;

    public static FnConfig config() {
        return config;
    }

    public static void init(Context context, String appId) {
        // Device details are gathered first, so if collecting them throws, config keeps its
        // earlier value.
        deviceInfo = new DeviceInfo(context);
        FnConfig fnConfig = new FnConfig();
        fnConfig.appId = appId;
        fnConfig.isInitializeSkd = true;
        // Assigned last, so config never points at an object whose appId and flag are still unset.
        config = fnConfig;
    }

    public boolean getIsInitializeSkd() {
        return isInitializeSkd;
    }

    public String getAppId() {
        return appId;
    }

    public static class DeviceInfo {
        public String appName;
        public String appPackage;
        public String versionName;
        public String versionCode;
        /**
         * Brand, model, OS release and SDK version come from field initializers, which run before
         * the constructor body.
         */
        public String mBrand = Build.BRAND;
        public String mModel = Build.MODEL;
        public String systemVersion = Build.VERSION.RELEASE;
        public String deviceId;
        public String sdkVersionName = AppInfo.getSdkVersionName();

        public DeviceInfo(Context context) {
            appName = AppInfo.getAppName(context);
            appPackage = AppInfo.getPackageName(context);
            versionName = AppInfo.getVersionName(context);
            // Converted to a string, so a version code of 12 is stored as "12".
            versionCode = String.valueOf(AppInfo.getVersionCode(context));
            deviceId = new DeviceIdHelper().getId(context);
        }

        public String getAppName() {
            return appName;
        }

        public String getAppPackage() {
            return appPackage;
        }

        public String getVersionName() {
            return versionName;
        }

        public String getVersionCode() {
            return versionCode;
        }

        public String getmBrand() {
            return mBrand;
        }

        public String getmModel() {
            return mModel;
        }

        public String getSystemVersion() {
            return systemVersion;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public String getSdkVersionName() {
            return sdkVersionName;
        }
    }
}
