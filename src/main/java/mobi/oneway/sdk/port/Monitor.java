/*
 * Entry points the web template calls to report ad events for a placement. Each one wraps the
 * event and dispatch posts it to the main thread, where the monitor is looked up in AdController;
 * if none is registered at that moment, the event is logged and dropped.
 */
package mobi.oneway.sdk.port;

import mobi.oneway.export.AdListener.AdMonitor;
import mobi.oneway.export.enums.OnewayAdCloseType;
import mobi.oneway.export.enums.OnewaySdkError;
import mobi.oneway.sdk.common.util.Logger;
import mobi.oneway.sdk.common.util.TaskScheduler;
import mobi.oneway.sdk.setting.AdController;

/**
 * 广告事件接口：Web模板把广告位的事件发给{@link AdController}中注册的监听，在主线程回调
 */
public class Monitor {

    private interface Event {
        void fire(AdMonitor monitor);
    }

    /**
     * The lookup happens inside the posted task, so a monitor registered or destroyed before the
     * task runs decides who receives the event.
     */
    private static void dispatch(final String placementId, final Event event) {
        TaskScheduler.post(new Runnable() {
            @Override
            public void run() {
                AdMonitor monitor = AdController.getMonitor(placementId);
                if (monitor == null) {
                    Logger.warning("No monitor for placement " + placementId);
                    return;
                }
                event.fire(monitor);
            }
        });
    }

    public static void onAdReady(String placementId) {
        dispatch(placementId, m -> m.onAdReady());
    }

    public static void onAdShow(String placementId, final String url) {
        dispatch(placementId, m -> m.onAdShow(url));
    }

    public static void onAdClick(String placementId, final String url) {
        dispatch(placementId, m -> m.onAdClick(url));
    }

    // 枚举在桥接线程中转换，无效值作为调用错误回传给Web模板
    public static void onAdClose(String placementId, final String reason, String closeType) {
        final OnewayAdCloseType type = OnewayAdCloseType.valueOf(closeType);
        dispatch(placementId, m -> m.onAdClose(reason, type));
    }

    public static void onSdkError(String placementId, String error, final String message) {
        // As in onAdClose, an unknown error name throws here on the calling thread before anything
        // is posted.
        final OnewaySdkError code = OnewaySdkError.valueOf(error);
        dispatch(placementId, m -> m.onSdkError(code, message));
    }
}
