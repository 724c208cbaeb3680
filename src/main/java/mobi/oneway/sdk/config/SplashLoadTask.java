/*
 * Task that waits for configuration, then asks the web template to load ads for one placement.
 * doTask blocks in checkConfig, tells a SplashMonitor that fetching began, and posts the load call
 * to the main thread; onError reports failures to the placement's monitor as NOT_INITIALIZED with
 * the throwable's message.
 */
package mobi.oneway.sdk.config;

import mobi.oneway.export.AdListener.AdMonitor;
import mobi.oneway.export.enums.AdType;
import mobi.oneway.export.enums.OnewaySdkError;
import mobi.oneway.sdk.common.base.BaseTask;
import mobi.oneway.sdk.common.util.TaskScheduler;
import mobi.oneway.sdk.config.splash.SplashState;
import mobi.oneway.sdk.setting.AdController;
import mobi.oneway.sdk.splash.SplashMonitor;
import mobi.oneway.sdk.webview.WebViewApp;

/**
 * 配置完成后请求Web模板加载广告位的广告
 */
public class SplashLoadTask extends BaseTask {

    private final AdType type;
    private final String placementId;

    public SplashLoadTask(AdType type, String placementId) {
        this.type = type;
        // A null placement falls back to the type's default at construction time, so later default
        // changes do not affect this task.
        this.placementId = placementId != null ? placementId : AdController.getPlacementId(type);
    }

    @Override
    protected void doTask() throws Exception {
        SplashConfig.checkConfig();
        AdMonitor monitor = AdController.getMonitor(placementId);
        if (monitor instanceof SplashMonitor) {
            ((SplashMonitor) monitor).onFetchAd();
        }
        // 在主线程调用，排在WebView创建之后
        TaskScheduler.post(new Runnable() {
            @Override
            public void run() {
                // The type's enum name is used as the web-side object name.
                WebViewApp.getInstance().callStaticMethod(type.name(), "load", null, placementId);
            }
        });
    }

    @Override
    protected void onError(Throwable t) {
        SplashState.notifyError(AdController.getMonitor(placementId), OnewaySdkError.NOT_INITIALIZED, t.getMessage());
    }
}
