/*
 * Holds process-wide splash state in static fields: the default timeout, a weak reference to the
 * current container, and the ready and closed flags. OWSplashAd resets the flags at init, and
 * SplashShowTask reads the closed flag before showing. notifyError is the shared error path; it
 * removes the ad views before telling the monitor.
 */
package mobi.oneway.sdk.config.splash;

import android.view.ViewGroup;

import java.lang.ref.WeakReference;

import mobi.oneway.export.AdListener.AdMonitor;
import mobi.oneway.export.enums.OnewaySdkError;
import mobi.oneway.sdk.common.util.TaskScheduler;
import mobi.oneway.sdk.common.util.ViewUtils;
import mobi.oneway.sdk.port.Player;
import mobi.oneway.sdk.webview.WebViewApp;

/**
 * 开屏SDK状态控制
 *
 */
public class SplashState {


    public enum Status {
        inited,
        loading,
        showing,
        closed
    }

    /**
     * Weak, so holding it does not keep the host's view hierarchy alive. getContainer returns null
     * if it was never set or has been collected.
     */
    private static WeakReference<ViewGroup> container;

    // the default splash timeout millis
    private static long timeoutMs = 3500;

    /**
     * Volatile, so a close set on one thread is seen by a show task that checks it on another.
     */
    private static volatile boolean closed = false;

    private static boolean ready = false;


    /**
     * 设置开屏默认超时时间
     *
     * @param time time
     */
    public static void setTimeout(long time) {
        timeoutMs = time;
    }

    /**
     * 设置当前显示的容器
     *
     * @param container container
     */
    public static void setContainer(ViewGroup container) {
        SplashState.container = new WeakReference<>(container);
    }


    /**
     * 通知监听器错误信息
     *
     * @param monitor monitor
     * @param code    code
     * @param message message
     */
    public static void notifyError(final AdMonitor monitor, final OnewaySdkError code, final String message) {
        // All of the work is posted through TaskScheduler. The monitor hears the error only after
        // the WebView and the player view are removed, and a null monitor still gets that cleanup.
        TaskScheduler.post(new Runnable() {
            @Override
            public void run() {
                // 如果WebView存在，则移除
                WebViewApp h5 = WebViewApp.getInstance();
                if (h5 != null) {
                    ViewUtils.removeView(h5.getWebView());
                }

                // 移除播放器视图
                ViewUtils.removeView(Player.getVideoPlayerView());

                if (monitor != null) {
                    monitor.onSdkError(code,message);
                }
            }
        });
    }

    public static void setReady(boolean state) {
        ready = state;
    }

    /**
     * 判断SplashContainer是否Attached
     */
    public static boolean isContainerAttached() {
        // Passes null to ViewUtils.isAttached when no container was set or it has been collected.
        return ViewUtils.isAttached(getContainer());
    }

    /**
     * 是否 已经关闭标记
     *
     * @param state 状态
     */
    public static void setClosed(boolean state) {
        closed = state;
    }


    // ---------------------------------- getter -----------------------------------

    public static boolean isReady() {
        return ready;
    }

    public static boolean isClosed() {
        return closed;
    }


    public static ViewGroup getContainer() {
        return container == null ? null : container.get();
    }

    public static long getTimeout() {
        return timeoutMs;
    }
}
