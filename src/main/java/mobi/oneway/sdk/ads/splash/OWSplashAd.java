package mobi.oneway.sdk.ads.splash;

import android.app.Activity;
import android.view.ViewGroup;

import mobi.oneway.export.AdListener.OWSplashAdListener;
import mobi.oneway.export.enums.AdType;
import mobi.oneway.export.enums.OnewaySdkError;
import mobi.oneway.sdk.config.SplashConfig;
import mobi.oneway.sdk.config.SplashLoadTask;
import mobi.oneway.sdk.config.splash.SplashShowTask;
import mobi.oneway.sdk.config.splash.SplashState;
import mobi.oneway.sdk.setting.AdController;
import mobi.oneway.sdk.splash.SplashMonitor;

/**
 * 开屏广告 API
 */
public class OWSplashAd {
    /**
     * 初始化监听器和开屏状态
     *
     * @param activity   the parent Activity
     * @param placementId   the placement ID for splash
     * @param listener   callbacks for ad
     * @param timeoutMs  the splash ad timeout millis, the default is used when not positive
     */
    public static void initSplashAd(Activity activity, String placementId, OWSplashAdListener listener,long timeoutMs) {

        // A timeout of zero or less means the default timeout from SplashState is used.
        SplashMonitor monitor = new SplashMonitor(listener, timeoutMs <= 0 ? SplashState.getTimeout() : timeoutMs);
        AdController.register(AdType.splash, placementId, monitor);

        // Resets the shared splash flags so that a new splash starts neither ready nor closed.
        SplashState.setReady(false);
        SplashState.setClosed(false);
    }

    /**
     * Returns false for a null container. It reports INVALID_ARGUMENT to the placement's monitor,
     * but only when a monitor is registered.
     */
    private static boolean isContainerValid(String placementId, ViewGroup container) {
        SplashMonitor monitor = (SplashMonitor) AdController.getMonitor(placementId);
        boolean valid = true;
        if (container == null) {
            if (monitor != null) {
                monitor.onSdkError(OnewaySdkError.INVALID_ARGUMENT, "Param container is null.");
            }
            valid = false;
        }
        return valid;
    }

    /**
     *
     * @param placementId the placement ID for splash
     */
    public static void loadSplashAdOnly(String placementId) {
        // Without an earlier initSplashAd there is no monitor. The load is still submitted, but no
        // countdown starts.
        SplashConfig.submit(new SplashLoadTask(AdType.splash, placementId));
        SplashMonitor monitor = (SplashMonitor) AdController.getMonitor(placementId);
        if (monitor != null) {
            monitor.execCountdownTask();
        }
    }

    /**
     * 开屏请求并且显示
     *
     * @param activity         the parent Activity
     * @param placementId      the placement ID for splash
     * @param container        the container view for splash
     * @param listener         ad listener for splash
     * @param timeoutMs        the timeout millis, the default is used when not positive
     */

    public static void show(Activity activity, String placementId,
                            ViewGroup container, OWSplashAdListener listener, long timeoutMs) {
        // Initialising first registers the monitor, so a null container can still be reported
        // through the listener.
        initSplashAd(activity, placementId, listener, timeoutMs);
        // 参数校验
        if (isContainerValid(placementId, container)) {
            SplashMonitor monitor = (SplashMonitor)AdController.getMonitor(placementId);
            if (monitor != null) {
                // The countdown starts before the show task is queued, so the timeout covers both
                // the request and the display.
                monitor.execCountdownTask();
            }
            SplashConfig.submit(new SplashShowTask(placementId, container));
        }
    }

    /**
     * 展示开屏广告
     *
     * @param placementId 开屏广告ID.
     * @param container the container view for splash
     */
    public static void showSplashAdOnly(String placementId,ViewGroup container){
        // This starts no countdown of its own; only loadSplashAdOnly and show start one.
        if (isContainerValid(placementId, container)){
            SplashConfig.submit(new SplashShowTask(placementId, container));
        }
    }



}
