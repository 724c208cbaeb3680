/*
 * Fetches an information-flow ad configuration for an ad code and runs its strategy channels
 * through StrategyManager. It passes loaded ad data and events back to the caller's listener.
 * handler stores the caller's activity, container, code and listener in fields and starts the
 * request. The response becomes a channel list, plus the requested ad count from setParamCount.
 * internalListener reports events through InfoflowAdApi and posts numbered messages to
 * messageHandler, which unpacks them for the caller. One shared instance holds all of this, so its
 * paramCount stays set across later requests until it is changed.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.fn.sdk.api.flow.FnFlowAdListener;
import com.fn.sdk.api.flow.model.FnFlowData;
import com.fn.sdk.httpapi.databean.feed.FeedRequestResponse;

import java.util.ArrayList;
import java.util.List;

public class FlowAdManager extends AdManagerBase<FnFlowAdListener> {

    public static FlowAdManager instance;

    public String orderId = "";

    public Activity activity;
    public ViewGroup container;

    public String adCode;

    public FnFlowAdListener listener;

    /**
     * The number of ads asked of the strategy; it defaults to 1 and is not reset after a request.
     */
    public int paramCount = 1;

    public static FlowAdManager getInstance() {
        if (instance == null) instance = new FlowAdManager();
        return instance;
    }

    /**
     * Returns this so it can be chained before handler, for example
     * getInstance().setParamCount(3).handler(...), so that the next load asks for 3 ads.
     */
    public FlowAdManager setParamCount(int count) {
        this.paramCount = count;
        return this;
    }

    @Override
    public void handler(Activity activity, ViewGroup container, String adCode, FnFlowAdListener listener) {
        this.activity = activity;
        this.container = container;

        this.adCode = adCode;

        this.listener = listener;

        // requestFeedAd reads the fields set just above, so they must be assigned first.
        requestFeedAd();
    }

    /**
     * 请求信息流广告
     */
    public final void requestFeedAd() {
        InfoflowAdApi.request(activity, adCode, new ResultListener<FeedRequestResponse>() {
            @Override
            public void onSuccess(FeedRequestResponse result, String sign) {
                // internalListener stands between the channels and the caller, so each event is
                // reported and queued first.
                loadFeed(result, sign, activity, container, internalListener);
            }

            @Override
            public void onError(int code, String msg) {
                internalListener.onError(code, msg);
            }

            @Override
            public void onTimeOut(int code, String msg) {
                // A timeout reaches the caller as onError, the same as a request failure.
                internalListener.onError(code, msg);
            }
        });
    }

    /**
     * 处理数据
     */
    public final void loadFeed(FeedRequestResponse result, String sign, Activity activity, ViewGroup container, FlowAdListener listener) {
        // A null response ends with error 107 before any channel is built.
        if (result == null) {
            if (listener != null) listener.onError(107, "ad load error");
            return;
        }

        // Stored before the strategy check, so error reports made afterwards can include this
        // order id.
        this.orderId = result.getOrderId();
        List<AdChannel> channels = new ArrayList<>();
        // Needs a non-null strategy string and at least one strategy entry; otherwise the listener
        // gets error 110.
        if (result.getStrategyStr() != null && result.getStrategyArr() != null && result.getStrategyArr().size() > 0) {
            for (int i = 0, size = result.getStrategyArr().size(); i < size; i++) {
                FeedRequestResponse.StrategyArrDTO strategyDTO = result.getStrategyArr().get(i);
                // One channel per strategy entry, in array order, each carrying this response's
                // orderId and a fixed 5000L value.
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
            config.setStrategyWay(result.getStrategyIdentifier());
            config.setStrategyExecNum(result.getParallelNumber());
            // Unlike the banner flow, the requested ad count is added to the strategy config here.
            config.setParamCount(paramCount);
            StrategyManager.getInstance()
                    .setStrategy(config)
                    .setParam(
                            activity,
                            container,
                            channels,
                            "fLowAd",
                            listener
                    )
                    .exec();
        } else {
            if (listener != null) listener.onError(110, "strategy data empty");
        }
    }

    /**
     * Maps channel events to messages: 1 loaded, 2 exposure, 3 close, 4 click, 5 error or timeout.
     * Loaded and close events wrap their data with the channel in a FlowResult.
     */
    public final FlowAdListener internalListener = new FlowAdListener() {
        @Override
        public void onExposure(FnFlowData flowData, AdChannel channel) {
            InfoflowAdApi.report(InfoflowAdApi.REPORT_EXPOSURE, new AdReport(channel));
            sendMessage(messageHandler, 2, channel);
        }

        @Override
        public void onRequest(AdChannel channel) {
            InfoflowAdApi.report(InfoflowAdApi.REPORT_REQUEST, new AdReport(channel));
        }

        @Override
        public void onLoaded(List<FnFlowData> flowData, AdChannel channel) {
            sendMessage(messageHandler, 1, new FlowResult(flowData, channel));
        }

        @Override
        public void onError(int code, String msg) {
            // An error is reported only once an orderId is set; otherwise it is only passed on to
            // the caller.
            if (!TextUtils.isEmpty(orderId)) {
                InfoflowAdApi.report(InfoflowAdApi.REPORT_ERROR, new AdReport(orderId, code, msg));
            }
            sendMessage(messageHandler, 5, new AdError(code, msg));
        }

        @Override
        public void onClose(FnFlowData flowData, AdChannel channel) {
            sendMessage(messageHandler, 3, new FlowResult(flowData, channel));
        }

        @Override
        public void onClick(FnFlowData flowData, AdChannel channel) {
            InfoflowAdApi.report(InfoflowAdApi.REPORT_CLICK, new AdReport(channel));
            // Only the channel is posted, so the caller's onClick gets no ad data.
            sendMessage(messageHandler, 4, channel);
        }

        @Override
        public void onTimeOut(int code, String msg) {
            // A timeout is not reported, only passed on as message 5.
            sendMessage(messageHandler, 5, new AdError(code, msg));
        }
    };
    /**
     * Built with the Looper of the thread that creates the instance, so listener callbacks run on
     * that thread.
     */
    public Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Read at delivery time, so queued messages go to whichever listener was set most
            // recently.
            FnFlowAdListener listener = FlowAdManager.this.listener;
            switch (msg.what) {
                case 1:
                    FlowResult loadFlow = (FlowResult) msg.obj;
                    // Messages with code 1 always carry a FlowResult, so the caller receives the
                    // loaded list taken from it.
                    if (listener != null) listener.onLoaded(loadFlow.getFeedDataList());
                    break;
                case 2:
                    if (listener != null) {
                        listener.onExposure();
                    }
                    break;
                case 3:
                    FlowResult closeFlow = (FlowResult) msg.obj;
                    if (listener != null) {
                        // Gives the caller the single closed ad taken from the FlowResult.
                        listener.onClose(closeFlow.getFnFlowData());
                    }
                    break;
                case 4:
                    if (listener != null) {
                        listener.onClick();
                    }
                    break;
                case 5:
                    AdError error = (AdError) msg.obj;
                    if (listener != null) listener.onError(error.getCode(), error.getMessage());
                    break;
                default:
                    if (listener != null) {
                        listener.onError(-1, "unKnow api handler");
                    }
                    break;
            }
            // false means not consumed, so Handler.handleMessage also runs; by default it does
            // nothing.
            return false;
        }
    });
}
