/*
 * Tracks one splash ad, forwarding SDK callbacks to an OWSplashAdListener and running a countdown
 * that raises a SHOW_ERROR "timeout" if the ad neither becomes ready nor shows in time.
 * execCountdownTask schedules a CountdownTask. onAdShow, and onAdReady on version code 249 or
 * later, stop the countdown and mark the global SplashState ready. onAdClose and onSdkError cancel
 * it, mark SplashState closed, and detach the web view and video player views. Below version code
 * 249 the listener is dropped after its first close or error callback, so later events reach no
 * listener.
 */
package mobi.oneway.sdk.splash;

import mobi.oneway.export.AdListener.AdMonitor;
import mobi.oneway.export.AdListener.OWSplashAdListener;
import mobi.oneway.export.enums.OnewayAdCloseType;
import mobi.oneway.export.enums.OnewaySdkError;
import mobi.oneway.sdk.common.event.ReportEvent;
import mobi.oneway.sdk.common.event.ReportScope;
import mobi.oneway.sdk.common.util.TaskScheduler;
import mobi.oneway.sdk.common.util.ViewUtils;
import mobi.oneway.sdk.common.util.Logger;
import mobi.oneway.sdk.common.webview.OWebView;
import mobi.oneway.sdk.port.Player;
import mobi.oneway.sdk.utils.VersionUtils;
import mobi.oneway.sdk.config.SplashConfig;
import mobi.oneway.sdk.config.splash.SplashState;
import mobi.oneway.sdk.webview.WebViewApp;

/**
 * Forwards splash ad events to the listener and reports a timeout error
 * if the ad is not ready or shown before the countdown ends.
 */
public class SplashMonitor implements AdMonitor {

    private OWSplashAdListener listener;
    private long timeoutMillis;

    /**
     * Created once and reused; set to null when the timeout fires, which onAdReady uses to skip a
     * late ready callback.
     */
    private CountdownTask timeoutTask;
    /**
     * Starts at inited and moves to loading in onFetchAd.
     */
    private SplashState.Status state = SplashState.Status.inited;
    /**
     * Set by onSdkError, including the error raised on timeout.
     */
    private boolean errored = false;

    public SplashMonitor(OWSplashAdListener listener, long timeoutMillis) {
        this.listener = listener;
        this.timeoutMillis = timeoutMillis;
    }

    private void stopCountdown() {
        // Marks SplashState ready even when no countdown was ever started.
        SplashState.setReady(true);
        if (timeoutTask != null) {
            timeoutTask.cancel();
        }
    }

    private void setState(SplashState.Status state) {
        this.state = state;
    }

    private void setErrored(boolean errored) {
        this.errored = errored;
    }

    public void execCountdownTask() {
        // The same task is reused, and its cancelled flag is never reset, so once cancelled a
        // rescheduled run does nothing.
        if (timeoutTask == null) {
            timeoutTask = new CountdownTask(this);
        }
        TaskScheduler.schedule(timeoutTask, timeoutMillis);
    }

    public SplashState.Status getState() {
        return state;
    }

    public boolean isErrored() {
        return errored;
    }

    @Override
    public void onAdClick(String url) {
        Logger.info("On Splash ad click.");
        if (listener != null) {
            listener.onAdClick();
        }
    }

    @Override
    public void onAdClose(String reason, OnewayAdCloseType closeType) {
        Logger.info("On splash ad close: " + closeType);
        // Cancelling before cleanup keeps a pending countdown from reporting a timeout after the
        // ad has closed.
        if (timeoutTask != null) {
            timeoutTask.cancel();
        }
        SplashState.setClosed(true);

        ViewUtils.removeView(WebViewApp.getInstance().getWebView());
        ViewUtils.removeView(Player.getVideoPlayerView());
        WebViewApp.getInstance().getWebView().setViewListener(null);

        if (listener != null) {
            listener.onAdFinish();
            // Below version code 249 the listener is cleared so any later callback through this
            // monitor is ignored.
            if (VersionUtils.getVersionCode() < 249) {
                listener = null;
            }
        }
    }

    @Override
    public void onAdFinish(String closeType, OnewayAdCloseType onewayAdCloseType, String searchId) {

    }

    @Override
    public void onAdReady() {
        // Below version code 249 a ready event is ignored and the countdown keeps running until
        // the ad shows or times out.
        if (VersionUtils.getVersionCode() >= 249) {
            stopCountdown();
            if (listener != null) {
                // A null task means no countdown was started or the timeout already fired; for
                // example, if the timeout runs at 3000 ms and ready arrives at 3500 ms, the
                // listener never gets onAdReady.
                if (timeoutTask != null) {
                    listener.onAdReady();
                }
            }
        }
    }

    @Override
    public void onAdShow(String url) {
        Logger.info("On splash ad show.");
        // Showing stops the countdown on every version, unlike onAdReady.
        stopCountdown();
        if (listener != null) {
            listener.onAdShow();
        }
    }

    public void onDetached() {

    }

    public void onFetchAd() {
        this.state = SplashState.Status.loading;
    }

    @Override
    public void onSdkError(OnewaySdkError e, String message) {
        Logger.error("Splash ad error occurred. " + e + " : " + message);
        setErrored(true);
        // Cancelling stops a pending countdown from raising a second error; when called from
        // onTimeout the task is already null.
        if (timeoutTask != null) {
            timeoutTask.cancel();
        }
        SplashState.setClosed(true);

        WebViewApp webViewApp = WebViewApp.getInstance();
        // The web view and its app instance are null-checked here before removal and listener
        // clearing.
        if (webViewApp != null) {
            OWebView oWebView = webViewApp.getWebView();

            if (oWebView != null) {
                ViewUtils.removeView(oWebView);
                oWebView.setViewListener(null);
            }
        }
        ViewUtils.removeView(Player.getVideoPlayerView());

        if (listener != null) {
            listener.onAdError(e, message);
            if (VersionUtils.getVersionCode() < 249) {
                listener = null;
            }
        }
    }

    public void onTimeout() {
        // Cleared before reporting so onSdkError finds no task to cancel and a later onAdReady is
        // not forwarded.
        timeoutTask = null;
        onSdkError(OnewaySdkError.SHOW_ERROR, "timeout");

        // The removal event is sent only when SplashConfig is enabled, after the listener has
        // received the error.
        if (SplashConfig.isEnabled()) {
            WebViewApp.sendEvent(ReportScope.UNIT, ReportEvent.ON_SPLASH_REMOVED);
        }
    }

    /** Calls back the monitor's timeout unless cancelled before it runs. */
    private static class CountdownTask implements Runnable {
        /**
         * volatile makes a cancel from another thread visible when the scheduled run checks the
         * flag.
         */
        private volatile boolean cancelled = false;
        private SplashMonitor owner;

        public CountdownTask(SplashMonitor owner) {
            this.owner = owner;
        }

        public boolean isCancelled() {
            return cancelled;
        }

        public void cancel() {
            cancelled = true;
        }

        @Override
        public void run() {
            // A cancelled task exits without calling the owner, so a close, show or error that
            // came first suppresses the timeout.
            if (!isCancelled()) {
                owner.onTimeout();
            }
        }
    }
}
