/*
 * Holds configuration state shared by the configuration task and ad tasks, plus a cached thread
 * pool that runs submitted tasks. A one-shot latch is released either by onLoadScheduled, which
 * marks the SDK enabled, or by reportError, which records the failure and tells the splash
 * monitor. checkConfig waits on that latch up to the SDK timeout and then throws unless enabled.
 * loadWebView downloads the web app to a temporary file, checks its hash and only then moves it
 * into place.
 */
package mobi.oneway.sdk.config;

import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import mobi.oneway.export.AdListener.AdMonitor;
import mobi.oneway.export.enums.AdType;
import mobi.oneway.export.enums.OnewaySdkError;
import mobi.oneway.export.util.CloseUtils;
import mobi.oneway.export.util.DigestUtils;
import mobi.oneway.export.util.StreamUtils;
import mobi.oneway.sdk.common.base.BaseTask;
import mobi.oneway.sdk.common.util.Logger;
import mobi.oneway.sdk.config.splash.SplashState;
import mobi.oneway.sdk.setting.AdController;
import mobi.oneway.sdk.setting.SdkConstants;
import mobi.oneway.sdk.setting.WebAppConfig;

/**
 * SDK配置状态：下载Web模板，等待配置完成，在后台线程执行广告任务
 */
public class SplashConfig {

    private static final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Count of one: the first countDown releases all waiters and later calls change nothing;
     * volatile so the latch replaced by reset is seen by other threads.
     */
    private static volatile CountDownLatch done = new CountDownLatch(1);
    private static volatile WebAppConfig config;
    private static volatile boolean enabled = false;
    private static volatile String error;

    /**
     * 新的配置开始
     */
    static void reset() {
        enabled = false;
        error = null;
        done = new CountDownLatch(1);
    }

    public static void submit(BaseTask task) {
        executor.execute(task);
    }

    public static void setConfig(WebAppConfig webAppConfig) {
        config = webAppConfig;
    }

    /**
     * 下载Web模板到{@link SdkConstants#getWebAppFile()}，有hash时校验SHA-256
     */
    public static void loadWebView() throws Exception {
        // setConfig must have been called first, since the URL and hash both come from config.
        HttpURLConnection conn = (HttpURLConnection) new URL(config.getUrl()).openConnection();
        InputStream in = null;
        OutputStream out = null;
        // Writing to a side file means the existing web app file is replaced only by a complete
        // download that passed the hash check.
        File tmp = new File(SdkConstants.getWebAppFile() + ".tmp");
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " from " + config.getUrl());
            }
            in = conn.getInputStream();
            out = new FileOutputStream(tmp);
            StreamUtils.copy(in, out);
        } finally {
            CloseUtils.closeQuietly(in, out);
            conn.disconnect();
        }
        // A null or empty hash skips verification; otherwise the file's SHA-256 string is compared
        // case-insensitively and a mismatch deletes the temporary file.
        if (!TextUtils.isEmpty(config.getHash()) && !config.getHash().equalsIgnoreCase(DigestUtils.sha256File(tmp))) {
            tmp.delete();
            throw new IOException("Web app hash mismatch");
        }
        if (!tmp.renameTo(new File(SdkConstants.getWebAppFile()))) {
            throw new IOException("Can not save web app");
        }
    }

    /**
     * 配置失败：通知开屏广告并释放等待的任务
     */
    public static void reportError(OnewaySdkError code, String message) {
        Logger.error("Sdk config error: " + code + " " + message);
        // Stored as "<code>: <message>" so checkConfig can throw it to waiting tasks.
        error = code + ": " + message;
        AdMonitor monitor = AdController.getMonitor(AdController.getPlacementId(AdType.splash));
        SplashState.notifyError(monitor, code, message);
        done.countDown();
    }

    /**
     * 等待配置完成（最长{@link SdkConstants#getTimeoutMs()}），失败或超时时抛出异常
     */
    public static void checkConfig() throws Exception {
        // The await result is ignored: released or timed out, only enabled decides, and a timeout
        // with no recorded error throws "Sdk config not ready.".
        done.await(SdkConstants.getTimeoutMs(), TimeUnit.MILLISECONDS);
        if (!enabled) {
            throw new IllegalStateException(error != null ? error : "Sdk config not ready.");
        }
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void onLoadScheduled() {
        // Set before countDown so a released waiter sees enabled as true.
        enabled = true;
        done.countDown();
    }
}
