/*
 * Loads interstitial ads through one lazily created shared instance. handler() stores the
 * activity, ad position and caller listener, then requestAd() asks InterstitialAdApi for a
 * strategy. A successful response becomes a list of AdChannel objects that StrategyManager runs,
 * feeding events back into eventListener. eventListener sends request, exposure, click and error
 * reports to the server, then posts numbered messages to handler, whose callback calls the
 * caller's listener. The order id of the latest response is shared state that the error reports
 * use.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.fn.sdk.api.interstitial.FnInterstitialAdListener;
import com.fn.sdk.httpapi.databean.interstitial.InterstitialRequestResponse;

import java.util.ArrayList;
import java.util.List;

public class InterstitialAdManager extends AdManagerBase<FnInterstitialAdListener> {

    /**
     * Created on the first getInstance() call. The Handler field below binds to the Looper of the
     * thread that makes that call, so caller callbacks run on that thread, and that thread must
     * have a Looper or construction throws.
     */
    public static InterstitialAdManager instance;
    public Activity activity;
    public String adPosId;
    public FnInterstitialAdListener listener;
    /**
     * Starts empty, so an error raised before any response skips the server report. Each response
     * overwrites it, so error reports use the most recent order.
     */
    public String orderId = "";

    public static InterstitialAdManager getInstance() {
        if (instance == null) {
            instance = new InterstitialAdManager();
        }
        return instance;
    }

    /**
     * The view is not stored, so interstitials are parsed with a null container. Each call
     * replaces the fields, so events still arriving from an earlier request reach the newest
     * listener.
     */
    @Override
    public void handler(Activity activity, ViewGroup view, String adCode, FnInterstitialAdListener listener) {
        this.activity = activity;
        this.adPosId = adCode;
        this.listener = listener;
        requestAd();
    }

    /**
     * 广告请求响应处理
     */
    public final void handleResponse(InterstitialRequestResponse data, String sign, Activity activity, ViewGroup view, InterstitialEventListener adListener) {
        // A successful call with no body becomes error 107 through the event listener, so the
        // caller hears of it like any other load failure.
        if (data == null) {
            if (adListener != null) {
                adListener.onError(107, "ad load error");
            }
            return;
        }
        // Set before the strategy check, so the 110 error below is still reported to the server
        // under this order.
        orderId = data.getOrderId();
        List<AdChannel> adChannelList = new ArrayList<>();
        // Both the raw strategy string and a non-empty array are required; otherwise no channel is
        // tried and 110 is raised.
        if (data.getStrategyStr() != null && data.getStrategyArr() != null && data.getStrategyArr().size() > 0) {
            int length = data.getStrategyArr().size();
            for (int i = 0; i < length; i++) {
                InterstitialRequestResponse.StrategyArrDTO strategy = data.getStrategyArr().get(i);
                // The channel identifier fills both of the first two arguments, and every channel
                // gets the order id and a 5000 ms timeout. For example, three strategy entries
                // give three channels in the server's order.
                AdChannel adChannel = new AdChannel(
                        strategy.getChannelIdentifier(),
                        strategy.getChannelIdentifier(),
                        "",
                        strategy.getSecretKey(),
                        strategy.getThirdAppId(),
                        strategy.getThirdAdsId(),
                        orderId,
                        5000L);
                adChannelList.add(adChannel);
            }
            // The strategy identifier and parallel number from the response configure
            // StrategyManager, and "interstitialAd" is passed as the ad action.
            StrategyConfig strategyConfig = new StrategyConfig();
            strategyConfig.setStrategyWay(data.getStrategyIdentifier());
            strategyConfig.setStrategyExecNum(data.getParallelNumber());
            StrategyManager.getInstance()
                    .setStrategy(strategyConfig)
                    .setParam(activity, view, adChannelList, "interstitialAd", adListener)
                    .exec();
        } else {
            if (adListener != null) {
                adListener.onError(110, "strategy data empty");
            }
        }
    }

    public final void requestAd() {
        // Transport errors and timeouts go straight to eventListener, so the caller sees them the
        // same way as strategy failures.
        InterstitialAdApi.request(activity, adPosId, new ResultListener<InterstitialRequestResponse>() {
            @Override
            public void onError(int code, String msg) {
                eventListener.onError(code, msg);
            }

            @Override
            public void onTimeOut(int code, String msg) {
                eventListener.onTimeOut(code, msg);
            }

            @Override
            public void onSuccess(InterstitialRequestResponse data, String sign) {
                handleResponse(data, sign, activity, null, eventListener);
            }
        });
    }

    /**
     * Turns channel events from the strategy run into server reports and handler messages. Codes 1
     * to 6 must match the switch in the handler.
     */
    public final InterstitialEventListener eventListener = new InterstitialEventListener() {
        @Override
        public void onRequest(AdChannel channel) {
            InterstitialAdApi.report(InterstitialAdApi.REPORT_REQUEST, new AdReport(channel));
        }

        @Override
        public void onCached(AdChannel channel) {
            sendMessage(handler, 1, channel);
        }

        @Override
        public void onOpen(AdChannel channel) {
            sendMessage(handler, 2, channel);
        }

        @Override
        public void onExposure(AdChannel channel) {
            InterstitialAdApi.report(InterstitialAdApi.REPORT_EXPOSURE, new AdReport(channel));
            sendMessage(handler, 3, channel);
        }

        @Override
        public void onClick(AdChannel channel) {
            InterstitialAdApi.report(InterstitialAdApi.REPORT_CLICK, new AdReport(channel));
            sendMessage(handler, 4, channel);
        }

        @Override
        public void onClose(AdChannel channel) {
            sendMessage(handler, 5, channel);
        }

        @Override
        public void onError(int code, String msg) {
            // Without an order id, the report is skipped and only the caller is told.
            if (!TextUtils.isEmpty(orderId)) {
                InterstitialAdApi.report(InterstitialAdApi.REPORT_ERROR, new AdReport(orderId, code, msg));
            }
            sendMessage(handler, 6, new AdError(code, msg));
        }

        @Override
        public void onTimeOut(int code, String msg) {
            sendMessage(handler, 6, new AdError(code, msg));
        }
    };

    /**
     * The listener is read when a message is handled, and the event is dropped if it is null.
     * Returning false passes the message on to the plain Handler, whose own handleMessage does
     * nothing.
     */
    public final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (listener != null) {
                        listener.onCached();
                    }
                    break;
                case 2:
                    if (listener != null) {
                        listener.onOpen();
                    }
                    break;
                case 3:
                    if (listener != null) {
                        listener.onExposure();
                    }
                    break;
                case 4:
                    if (listener != null) {
                        listener.onClick();
                    }
                    break;
                case 5:
                    if (listener != null) {
                        listener.onClose();
                    }
                    break;
                case 6:
                    // Code 6 always carries an AdError in obj, because both error paths in
                    // eventListener build one.
                    AdError error = (AdError) msg.obj;
                    if (listener != null) {
                        listener.onError(error.getCode(), error.getMessage());
                    }
                    break;
            }
            return false;
        }
    });
}
