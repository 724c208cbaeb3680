package mobi.oneway.sdk.config;

import java.lang.reflect.Method;

import mobi.oneway.export.enums.AdType;
import mobi.oneway.sdk.common.util.TaskScheduler;
import mobi.oneway.sdk.config.splash.SplashState;
import mobi.oneway.sdk.setting.SdkConstants;
import mobi.oneway.sdk.webview.WebViewApp;

/**
 * 等待开屏广告就绪
 */
public class SplashChecker {

    private static final long POLL_MS = 20;

    public static boolean waitForReady(String placementId) {
        return waitForReady(placementId, null, null, false);
    }

    /**
     * @param target   target of the callback answered by the web app, may be null
     * @param callback method called with the web app's answer, may be null
     * @param request  whether to ask the web app to show the splash ad of the placement
     * @return false if the splash ad is neither ready nor closed within {@link SdkConstants#getTimeoutMs()}
     */
    public static boolean waitForReady(final String placementId, final Object target, final Method callback, boolean request) {
        // The show request is posted, so polling starts before the web app has answered.
        if (request) {
            TaskScheduler.post(new Runnable() {
                @Override
                public void run() {
                    WebViewApp.getInstance().callMethod(AdType.splash.name(), "show", target, callback, placementId);
                }
            });
        }
        try {
            // Polls every 20 ms. With the default 5000 ms timeout, that is at most 250 sleeps. It
            // stops early once the ad is ready or closed.
            for (long waited = 0; waited < SdkConstants.getTimeoutMs() && !SplashState.isReady() && !SplashState.isClosed(); waited += POLL_MS) {
                Thread.sleep(POLL_MS);
            }
        } catch (InterruptedException e) {
            // Restore the interrupt flag. The result then reflects the state at the moment of
            // interruption.
            Thread.currentThread().interrupt();
        }
        // 已关闭时错误已经通知过
        return SplashState.isReady() || SplashState.isClosed();
    }
}
