/*
 * Shared engine for one full-screen ad type, used by the static facades for rewarded,
 * interstitial, interstitial-image and interactive ads. A null unit id resolves to the type's
 * default placement from AdController. Per-placement state lives in a UnitMonitor registered with
 * AdController, not in this object. Loading is queued through SplashConfig. Showing attaches the
 * web template's WebView full screen to the activity and calls the type's show method through it.
 * The monitor tracks readiness from the template's events and detaches the WebView when the ad
 * closes or fails.
 */
package mobi.oneway.sdk.ads;

import android.app.Activity;
import android.view.ViewGroup;

import mobi.oneway.export.AdListener.AdMonitor;
import mobi.oneway.export.AdListener.OWSplashAdListener;
import mobi.oneway.export.enums.AdType;
import mobi.oneway.export.enums.OnewayAdCloseType;
import mobi.oneway.export.enums.OnewaySdkError;
import mobi.oneway.sdk.common.util.Logger;
import mobi.oneway.sdk.common.util.ViewUtils;
import mobi.oneway.sdk.common.webview.OWebView;
import mobi.oneway.sdk.config.SplashConfig;
import mobi.oneway.sdk.config.SplashLoadTask;
import mobi.oneway.sdk.setting.AdController;
import mobi.oneway.sdk.setting.SdkContext;
import mobi.oneway.sdk.webview.WebViewApp;

/**
 * 一类全屏广告（激励视频、插屏、互动）的广告位：监听、就绪状态、加载和展示都交给Web模板。
 * 未指定广告位时使用该类型的默认广告位。
 */
public class AdUnits<L extends OWSplashAdListener> {

    private final AdType type;

    public AdUnits(AdType type) {
        this.type = type;
    }

    private String resolve(String unitId) {
        // Example: for the rewarded type, a null id becomes the rewarded default that BaseAd
        // stored.
        return unitId != null ? unitId : AdController.getPlacementId(type);
    }

    private UnitMonitor monitor(String unitId) {
        AdMonitor monitor = AdController.getMonitor(resolve(unitId));
        // A monitor of another kind registered for the same id is treated as absent.
        return monitor instanceof AdUnits.UnitMonitor ? (UnitMonitor) monitor : null;
    }

    public void init(Activity activity, String unitId, L listener) {
        SdkContext.setActivity(activity);
        setListener(unitId, listener);
    }

    public void setListener(String unitId, L listener) {
        UnitMonitor monitor = monitor(unitId);
        if (monitor == null) {
            // This is the first registration for this placement. Later calls only swap the
            // listener, so an existing ready flag survives.
            AdController.register(type, resolve(unitId), new UnitMonitor(listener));
        } else {
            monitor.listener = listener;
        }
    }

    public boolean isReady(String unitId) {
        UnitMonitor monitor = monitor(unitId);
        // False until the template reports onAdReady, and false again after show or an error.
        return monitor != null && monitor.ready;
    }

    public void load(String unitId) {
        // unitId goes to SplashLoadTask as given, possibly null, without resolving it here.
        SplashConfig.submit(new SplashLoadTask(type, unitId));
    }

    /**
     * 把Web模板的WebView全屏显示在activity中并请求展示广告
     */
    public void show(Activity activity, String unitId, String extra) {
        UnitMonitor monitor = monitor(unitId);
        WebViewApp app = WebViewApp.getInstance();
        // Without a WebView, the listener receives NOT_INITIALIZED and nothing is attached or
        // shown.
        if (app == null || app.getWebView() == null) {
            if (monitor != null) {
                monitor.onSdkError(OnewaySdkError.NOT_INITIALIZED, "Sdk is not configured.");
            }
            return;
        }
        if (monitor != null) {
            // Showing uses up readiness, so isReady returns false until the next onAdReady.
            monitor.ready = false;
        }
        SdkContext.setActivity(activity);
        OWebView webView = app.getWebView();
        // Detaches the shared WebView from any earlier parent first, because Android refuses to
        // add a View that already has a parent.
        ViewUtils.removeView(webView);
        activity.addContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The call goes to the template class named after the type, for example "rewarded", with
        // the resolved placement and the caller's extra.
        app.callStaticMethod(type.name(), "show", null, resolve(unitId), extra);
    }

    /**
     * 广告位事件转给监听，关闭或出错时移除WebView
     */
    private class UnitMonitor implements AdMonitor {
        /**
         * Volatile, so a listener swapped through setListener and the ready flag are seen across
         * threads.
         */
        volatile L listener;
        volatile boolean ready;

        UnitMonitor(L listener) {
            this.listener = listener;
        }

        @Override
        public void onAdReady() {
            ready = true;
            if (listener != null) {
                listener.onAdReady();
            }
        }

        @Override
        public void onAdShow(String url) {
            if (listener != null) {
                listener.onAdShow();
            }
        }

        @Override
        public void onAdClick(String url) {
            if (listener != null) {
                listener.onAdClick();
            }
        }

        /**
         * Close removes the WebView and reports onAdFinish. The close type is only logged, so
         * listeners cannot tell a completed ad from a skipped one.
         */
        @Override
        public void onAdClose(String reason, OnewayAdCloseType closeType) {
            Logger.info("On " + type + " ad close: " + closeType);
            ViewUtils.removeView(WebViewApp.getInstance().getWebView());
            if (listener != null) {
                listener.onAdFinish();
            }
        }

        /**
         * Ignored; the listener's finish call comes from onAdClose.
         */
        @Override
        public void onAdFinish(String closeType, OnewayAdCloseType onewayAdCloseType, String searchId) {
        }

        @Override
        public void onSdkError(OnewaySdkError error, String message) {
            Logger.error(type + " ad error: " + error + " : " + message);
            // An error clears readiness, so isReady stops reporting an ad that failed.
            ready = false;
            WebViewApp app = WebViewApp.getInstance();
            if (app != null) {
                ViewUtils.removeView(app.getWebView());
            }
            if (listener != null) {
                listener.onAdError(error, message);
            }
        }
    }
}
