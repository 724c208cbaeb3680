/*
 * Queues a feed request through SplashConfig. When the task runs, it calls
 * SplashConfig.checkConfig, then posts a call to the web template's feed class that loads the
 * placement and names onAnswer as the reflective callback. Every outcome, success or failure,
 * reaches the listener through TaskScheduler.post. A failed check or missing callback method
 * becomes NOT_INITIALIZED. A non-OK or malformed answer becomes SHOW_ERROR.
 */
package mobi.oneway.sdk.ads.feed;

import android.content.Context;

import org.json.JSONArray;

import mobi.oneway.export.AdListener.feed.OWFeedAdListener;
import mobi.oneway.export.enums.AdType;
import mobi.oneway.export.enums.OnewaySdkError;
import mobi.oneway.sdk.common.base.BaseTask;
import mobi.oneway.sdk.common.bridge.CallbackType;
import mobi.oneway.sdk.common.util.TaskScheduler;
import mobi.oneway.sdk.config.SplashConfig;
import mobi.oneway.sdk.setting.AdController;
import mobi.oneway.sdk.webview.WebViewApp;

/**
 * 信息流广告：配置完成后向Web模板请求广告位的广告，应答（广告的JSON数组）交给监听
 */
public class FeedAdLoader extends BaseTask {

    private final String placementId;
    private final OWFeedAdListener listener;

    private FeedAdLoader(String placementId, OWFeedAdListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public static void load(Context context, String unitId, OWFeedAdListener listener) {
        // A null unit id falls back to the default feed placement at submit time, not when the
        // task runs.
        SplashConfig.submit(new FeedAdLoader(unitId != null ? unitId : AdController.getPlacementId(AdType.feed), listener));
    }

    @Override
    protected void doTask() throws Exception {
        // Any exception here skips the load and reaches onError through BaseTask.run.
        SplashConfig.checkConfig();
        TaskScheduler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // onAnswer is found by reflection by name and parameter types, so renaming it
                    // or changing its signature sends this path to onError.
                    WebViewApp.getInstance().callMethod(AdType.feed.name(), "load", FeedAdLoader.this,
                            FeedAdLoader.class.getMethod("onAnswer", CallbackType.class, Object[].class), placementId);
                } catch (NoSuchMethodException e) {
                    onError(e);
                }
            }
        });
    }

    @Override
    protected void onError(final Throwable t) {
        TaskScheduler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(OnewaySdkError.NOT_INITIALIZED, t.getMessage());
            }
        });
    }

    /**
     * Web模板的应答：OK时第一个值为广告数组，ERROR时为错误信息
     */
    public void onAnswer(final CallbackType type, final Object[] values) {
        TaskScheduler.post(new Runnable() {
            @Override
            public void run() {
                // Only an OK answer whose first value is a JSONArray succeeds. An OK answer
                // carrying, for example, a string becomes an error with that string as its
                // message.
                if (type == CallbackType.OK && values.length > 0 && values[0] instanceof JSONArray) {
                    listener.onAdLoad((JSONArray) values[0]);
                } else {
                    listener.onError(OnewaySdkError.SHOW_ERROR, values.length > 0 ? String.valueOf(values[0]) : type.name());
                }
            }
        });
    }
}
