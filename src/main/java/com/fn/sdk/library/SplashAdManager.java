/*
 * Loads splash ads into a host container through one lazily created shared instance. handler()
 * records the activity, container, ad position and caller listener, then requestAd() fetches a
 * strategy from SplashAdApi. handleResponse() turns it into AdChannel objects that StrategyManager
 * runs inside the container. eventListener reports request, exposure, click and error events to
 * the server and posts codes to handler, where 1 closes, 2 clicks, 3 exposes, 4 loads and 5
 * errors. On close, the instance drops its references to the host objects.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.fn.sdk.api.splash.FnSplashAdListener;
import com.fn.sdk.httpapi.databean.splash.SplashRequestResponse;

import java.util.ArrayList;
import java.util.List;

public class SplashAdManager extends AdManagerBase<FnSplashAdListener> {

    /**
     * Created on the first getInstance() call. The Handler below binds to that thread's Looper,
     * which must exist, and caller callbacks run there.
     */
    public static SplashAdManager instance;
    public Activity activity;
    /**
     * Held only until the close message arrives, then cleared together with the activity and
     * listener.
     */
    public ViewGroup container;
    public String adPosId;
    public FnSplashAdListener listener;
    /**
     * Empty until a response arrives. Errors raised before that skip the server report.
     */
    public String orderId = "";

    public static SplashAdManager getInstance() {
        if (instance == null) {
            instance = new SplashAdManager();
        }
        return instance;
    }

    @Override
    public void handler(Activity activity, ViewGroup view, String adCode, FnSplashAdListener listener) {
        this.activity = activity;
        this.container = view;
        this.adPosId = adCode;
        this.listener = listener;
        requestAd();
    }

    public final void handleResponse(SplashRequestResponse data, String sign, Activity activity, ViewGroup view, SplashEventListener adListener) {
        // A null body becomes error 107 for the caller.
        if (data == null) {
            if (adListener != null) {
                adListener.onError(107, "ad load error");
            }
            return;
        }
        // Stored before the strategy check, so a 110 error carries this order in its server
        // report.
        orderId = data.getOrderId();
        List<AdChannel> adChannelList = new ArrayList<>();
        // With no strategy string or an empty array, nothing is loaded and 110 is raised.
        if (data.getStrategyStr() != null && data.getStrategyArr() != null && data.getStrategyArr().size() > 0) {
            int length = data.getStrategyArr().size();
            for (int i = 0; i < length; i++) {
                SplashRequestResponse.StrategyArrDTO strategy = data.getStrategyArr().get(i);
                // Each strategy entry gives one channel that uses the channel identifier for both
                // of its first two arguments, plus the order id and a 5000 ms timeout.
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
            // StrategyManager, with the "splashAd" action and the stored container.
            StrategyConfig strategyConfig = new StrategyConfig();
            strategyConfig.setStrategyWay(data.getStrategyIdentifier());
            strategyConfig.setStrategyExecNum(data.getParallelNumber());
            StrategyManager.getInstance()
                    .setStrategy(strategyConfig)
                    .setParam(activity, view, adChannelList, "splashAd", adListener)
                    .exec();
        } else {
            if (adListener != null) {
                adListener.onError(110, "strategy data empty");
            }
        }
    }

    public final void requestAd() {
        // Unlike the other ad types, the stored container is passed on, so the splash is shown in
        // the view the caller supplied.
        SplashAdApi.request(activity, adPosId, new ResultListener<SplashRequestResponse>() {
            @Override
            public void onError(int code, String msg) {
                eventListener.onError(code, msg);
            }

            @Override
            public void onTimeOut(int code, String msg) {
                eventListener.onTimeOut(code, msg);
            }

            @Override
            public void onSuccess(SplashRequestResponse data, String sign) {
                handleResponse(data, sign, activity, container, eventListener);
            }
        });
    }

    /**
     * The codes posted here must match the switch below: close 1, click 2, exposure 3, loaded 4,
     * error 5.
     */
    public final SplashEventListener eventListener = new SplashEventListener() {
        @Override
        public void onRequest(AdChannel channel) {
            SplashAdApi.report(SplashAdApi.REPORT_REQUEST, new AdReport(channel));
        }

        @Override
        public void onLoaded(AdChannel channel) {
            sendMessage(handler, 4, channel);
        }

        @Override
        public void onExposure(AdChannel channel) {
            SplashAdApi.report(SplashAdApi.REPORT_EXPOSURE, new AdReport(channel));
            sendMessage(handler, 3, channel);
        }

        @Override
        public void onClick(AdChannel channel) {
            SplashAdApi.report(SplashAdApi.REPORT_CLICK, new AdReport(channel));
            sendMessage(handler, 2, channel);
        }

        @Override
        public void onClose(AdChannel channel) {
            sendMessage(handler, 1, channel);
        }

        @Override
        public void onError(int code, String msg) {
            // Without an order id, the failure reaches only the caller.
            if (!TextUtils.isEmpty(orderId)) {
                SplashAdApi.report(SplashAdApi.REPORT_ERROR, new AdReport(orderId, code, msg));
            }
            sendMessage(handler, 5, new AdError(code, msg));
        }

        @Override
        public void onTimeOut(int code, String msg) {
            sendMessage(handler, 5, new AdError(code, msg));
        }
    };

    /**
     * The listener is read when each message is handled. Once a close has cleared it, any later
     * message is dropped.
     */
    public final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 4:
                    if (listener != null) {
                        listener.onLoaded();
                    }
                    break;
                case 2:
                    if (listener != null) {
                        listener.onClick();
                    }
                    break;
                case 3:
                    if (listener != null) {
                        listener.onExposure();
                    }
                    break;
                case 1:
                    // 开屏已结束：单例不再持有宿主的 activity、容器和监听
                    FnSplashAdListener closed = listener;
                    activity = null;
                    container = null;
                    listener = null;
                    if (closed != null) {
                        closed.onClose();
                    }
                    break;
                case 5:
                    // Code 5 always carries an AdError built by one of the two error paths.
                    AdError error = (AdError) msg.obj;
                    if (listener != null) {
                        listener.onError(error.getCode(), error.getMessage());
                    }
                    break;
                default:
                    // Any code outside 1 to 5 is passed to the caller as error -1.
                    if (listener != null) {
                        listener.onError(-1, "unKnow api handler");
                    }
            }
            return false;
        }
    });
}
