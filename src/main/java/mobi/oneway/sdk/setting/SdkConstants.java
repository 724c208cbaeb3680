/*
 * Holds SDK-wide constants and a few static settings: the config server list and path, the splash
 * show timeout, a local config override, and the lazily created cache directory where the web app
 * file lives.
 */
package mobi.oneway.sdk.setting;

import android.content.Context;

import java.io.File;

import mobi.oneway.export.util.FileUtils;
import mobi.oneway.sdk.utils.VersionUtils;

/**
 * Sdk常量配置
 *
 */
public class SdkConstants {

    public static final String CACHE_DIR_PREFIX = "OnewaySdkCache-";
    public static final String STORAGE_DIR_PREFIX = "OnewaySdkStorage-";
    public static final String ENCODING = "UTF-8";

    private static final String WEB_APP_FILE = "OnewaySdkWebApp.html";

    // 单位毫秒
    private static int timeoutMs = 5000;

    /**
     * Volatile, so the double-checked creation in getCacheDir publishes the directory to other
     * threads.
     */
    private static volatile File cacheDir;
    private static final String CACHE_DIR_NAME = "OnewaySdkCache";

    /**
     * 本地配置优先
     */
    public static String configOverride = null;

    public static final String[] SERVER_URLS = new String[] {
            "https://ads.adsdk.example",
            "https://ads2.adsdk.example",
            "https://ads3.adsdk.example",
            "https://203.0.113.10"
    };
    /**
     * Built once, at class initialization, from the SDK version name.
     */
    public static final String CONFIG_URL_PATH = "/webview/" + VersionUtils.getVersionName() + "/release/config.json";


    /***
     * 获取SDK缓存目录
     */
    public static File getCacheDir() {
        return getCacheDir(SdkContext.getContext());
    }

    public static File getCacheDir(Context ctx) {
        // With a null context nothing is created, and the current value, possibly null, is
        // returned; a later call that has a context can still create it.
        if (cacheDir == null && ctx != null) {
            // Locks on the interned name constant, which every caller shares.
            synchronized (CACHE_DIR_NAME) {
                if (cacheDir == null) { //double-check
                    cacheDir = FileUtils.createDir(ctx, CACHE_DIR_NAME, true);
                }
            }
        }
        return cacheDir;
    }


    /**
     * @param timeoutMs 超时时间设置
     */
    public static void setTimeoutMs(int timeoutMs) {
        // Sets how long SplashShowTask waits for its layout to be added.
        SdkConstants.timeoutMs = timeoutMs;
    }


    /**
     * 获得WebApp文件的绝对路径
     */
    public static String getWebAppFile() {
        File cacheDir = getCacheDir();
        // Null when no cache directory could be obtained.
        return cacheDir == null ? null : cacheDir.getAbsolutePath() + "/" + WEB_APP_FILE;
    }

    public static int getTimeoutMs() {
        return timeoutMs;
    }

}
