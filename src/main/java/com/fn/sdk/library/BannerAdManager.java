/*
 * Fetches a banner ad configuration for an ad code and turns its strategy list into channels. It
 * then runs those channels through the shared StrategyManager and passes channel events back to
 * the caller's listener. handler stores the activity, container, code and caller listener in
 * fields and starts the request. internalListener reports events through BannerAdApi and posts
 * each one as a numbered message to messageHandler, which calls the caller's listener. Everything
 * lives on one lazily created instance, so each handler call replaces the previous caller's
 * fields.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.fn.sdk.api.banner.FnBannerAdListener;
import com.fn.sdk.httpapi.databean.banner.BannerRequestResponse;

import java.util.ArrayList;
import java.util.List;

public class BannerAdManager extends AdManagerBase<FnBannerAdListener> {

    public static BannerAdManager instance;

    public String orderId = "";

    public Activity activity;
    public ViewGroup container;

    public String adCode;

    public FnBannerAdListener listener;

    /**
     * Creates the shared instance on the first call and returns that same object afterwards, so
     * all callers share its fields.
     */
    public static BannerAdManager getInstance() {
        if (instance == null) instance = new BannerAdManager();
        return instance;
    }

    @Override
    public void handler(Activity activity, ViewGroup container, String adCode, FnBannerAdListener listener) {
        this.activity = activity;
        this.container = container;

        this.adCode = adCode;

        this.listener = listener;

        // The request reads the activity, code and container fields, so they must be assigned
        // before this call.
        requestBannerAd();
    }

    /**
     * 获取banner广告
     */
    public final void requestBannerAd() {
        BannerAdApi.request(activity, adCode, new ResultListener<BannerRequestResponse>() {
            @Override
            public void onSuccess(BannerRequestResponse result, String sign) {
                // Passes internalListener rather than the caller's listener, so every channel
                // event is reported and queued before it reaches the caller.
                loadBanner(result, sign, activity, container, internalListener);
            }

            @Override
            public void onError(int code, String msg) {
                internalListener.onError(code, msg);
            }

            @Override
            public void onTimeOut(int code, String msg) {
                // A request timeout is turned into onError, so the caller sees the same callback
                // for failures and timeouts.
                internalListener.onError(code, msg);
            }
        });
    }

    /**
     * 处理广告数据内容
     */
    public final void loadBanner(BannerRequestResponse result, String sign, Activity activity, ViewGroup container, BannerAdListener listener) {
        // A null response is reported as error 107 and no strategy runs.
        if (result == null) {
            if (listener != null) listener.onError(107, "ad load error");
            return;
        }
        // orderId is stored before the strategy check, so a later error report can use it; it is
        // not cleared between requests and keeps the last response's id.
        this.orderId = result.getOrderId();
        List<AdChannel> channels = new ArrayList<>();
        // Needs a non-null strategy string and a non-empty strategy array; otherwise the listener
        // gets error 110.
        if (result.getStrategyStr() != null && result.getStrategyArr() != null && result.getStrategyArr().size() > 0) {
            for (int i = 0, size = result.getStrategyArr().size(); i < size; i++) {
                BannerRequestResponse.StrategyArrDTO strategyDTO = result.getStrategyArr().get(i);
                // Each strategy entry becomes one channel, in array order. The channel identifier
                // fills the first two arguments, and the current orderId and a fixed 5000L value
                // are added.
                AdChannel channel = new AdChannel(
                        strategyDTO.getChannelIdentifier(),
                        strategyDTO.getChannelIdentifier(),
                        "",
                        strategyDTO.getSecretKey(),
                        strategyDTO.getThirdAppId(),
                        strategyDTO.getThirdAdsId(),
                        orderId,
                        5000L);
                channels.add(channel);
            }
            StrategyConfig config = new StrategyConfig();
            // The response's strategy identifier and parallel number tell StrategyManager how to
            // run the channel list.
            config.setStrategyWay(result.getStrategyIdentifier());
            config.setStrategyExecNum(result.getParallelNumber());
            StrategyManager.getInstance()
                    .setStrategy(config)
                    .setParam(
                            activity,
                            container,
                            channels,
                            "bannerAd",
                            listener
                    )
                    .exec();
        } else {
            if (listener != null) listener.onError(110, "strategy data empty");
        }
    }

    /**
     * Turns channel events into messages: 1 receive, 2 exposure, 3 closed, 4 clicked, 5 error or
     * timeout. These codes must match the switch in messageHandler.
     */
    public final BannerAdListener internalListener = new BannerAdListener() {
        @Override
        public void onExposure(AdChannel channel) {
            BannerAdApi.report(BannerAdApi.REPORT_EXPOSURE, new AdReport(channel));
            sendMessage(messageHandler, 2, channel);
        }

        @Override
        public void onRequest(AdChannel channel) {
            BannerAdApi.report(BannerAdApi.REPORT_REQUEST, new AdReport(channel));
        }

        @Override
        public void onReceive(AdChannel channel) {
            sendMessage(messageHandler, 1, channel);
        }

        @Override
        public void onError(int code, String msg) {
            // An error is reported to the server only once an orderId is known; failures before
            // any response are only passed on to the caller.
            if (!TextUtils.isEmpty(orderId)) {
                BannerAdApi.report(BannerAdApi.REPORT_ERROR, new AdReport(orderId, code, msg));
            }
            sendMessage(messageHandler, 5, new AdError(code, msg));
        }

        @Override
        public void onClosed(AdChannel channel) {
            sendMessage(messageHandler, 3, channel);
        }

        @Override
        public void onClicked(AdChannel channel) {
            BannerAdApi.report(BannerAdApi.REPORT_CLICK, new AdReport(channel));
            sendMessage(messageHandler, 4, channel);
        }

        @Override
        public void onTimeOut(int code, String msg) {
            // Unlike onError, a timeout is not reported and only reaches the caller as message 5.
            sendMessage(messageHandler, 5, new AdError(code, msg));
        }
    };
    /**
     * The one-argument Handler constructor binds to the Looper of the thread that builds the
     * instance, so listener calls run on that thread.
     */
    public Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The listener is read when the message is delivered, so a newer handler call sends
            // pending messages to the newest caller.
            FnBannerAdListener listener = BannerAdManager.this.listener;
            switch (msg.what) {
                case 1:
                    if (listener != null) listener.onReceive();
                    break;
                case 2:
                    if (listener != null) listener.onExposure();
                    break;
                case 3:
                    if (listener != null) listener.onClosed();
                    break;
                case 4:
                    if (listener != null) listener.onClicked();
                    break;
                case 5:
                    // Only AdError objects are posted with code 5, so this cast holds for every
                    // message this class sends.
                    AdError error = (AdError) msg.obj;
                    if (listener != null) listener.onError(error.getCode(), error.getMessage());
                    break;
                default:
                    if (listener != null) {
                        listener.onError(-1, "unKnow api handler");
                    }
                    break;
            }
            // Returning false lets Handler.handleMessage run afterwards; by default it does
            // nothing.
            return false;
        }
    });
}
