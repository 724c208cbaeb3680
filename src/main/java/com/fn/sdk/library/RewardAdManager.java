/*
 * Loads rewarded video ads through one lazily created shared instance. handler() records the
 * activity, ad position and caller listener, then requestAd() fetches a strategy from RewardAdApi.
 * handleResponse() turns the strategy entries into AdChannel objects, tagged with the user id and
 * extra info when these are set, and hands them to StrategyManager. Channel events come back
 * through eventListener, which reports request, exposure, reward, click and error events to the
 * server. It then posts codes 1 to 9 to handler, which calls the matching method on the caller's
 * listener. The latest order id is shared state that error reports depend on.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.fn.sdk.api.reward.FnRewardAdListener;
import com.fn.sdk.httpapi.databean.reward.RewardRequestResponse;

import java.util.ArrayList;
import java.util.List;

public class RewardAdManager extends AdManagerBase<FnRewardAdListener> {

    /**
     * Built on the first getInstance() call. The Handler field then binds to that thread's Looper,
     * so that thread needs a Looper and receives every caller callback.
     */
    public static RewardAdManager instance;
    public String adPosId;
    public Activity activity;
    /**
     * Starts null. TextUtils.isEmpty treats null as empty, so errors raised before the first
     * response send no server report.
     */
    public String orderId;
    public FnRewardAdListener listener;

    public static RewardAdManager getInstance() {
        if (instance == null) {
            instance = new RewardAdManager();
        }
        return instance;
    }

    /**
     * Replaces all stored fields and starts a new request. The container is not stored, and the
     * response is parsed with a null view.
     */
    @Override
    public void handler(Activity activity, ViewGroup view, String adCode, FnRewardAdListener listener) {
        this.activity = activity;
        this.adPosId = adCode;
        this.listener = listener;
        requestAd();
    }

    public final void handleResponse(RewardRequestResponse data, String sign, Activity activity, ViewGroup view, RewardEventListener adListener) {
        // A null body is turned into error 107 and goes through the same path as other failures.
        if (data == null) {
            if (adListener != null) {
                adListener.onError(107, "ad load error");
            }
            return;
        }
        // Recorded before the strategy is validated, so a following 110 error is still reported
        // with this order id.
        orderId = data.getOrderId();
        List<AdChannel> adChannelList = new ArrayList<>();
        // A missing strategy string or an empty array means there are no channels, and the caller
        // gets 110.
        if (data.getStrategyStr() != null && data.getStrategyArr() != null && data.getStrategyArr().size() > 0) {
            int length = data.getStrategyArr().size();
            for (int i = 0; i < length; i++) {
                RewardRequestResponse.StrategyArrDTO strategy = data.getStrategyArr().get(i);
                // Each entry gives a channel that uses the channel identifier for both of its
                // first two arguments, plus the response order id and a 5000 ms timeout.
                AdChannel adChannel = new AdChannel(
                        strategy.getChannelIdentifier(),
                        strategy.getChannelIdentifier(),
                        "",
                        strategy.getSecretKey(),
                        strategy.getThirdAppId(),
                        strategy.getThirdAdsId(),
                        orderId,
                        5000L);
                // User id and extra info are copied into every channel only when they are
                // non-empty. An empty value leaves the channel's own default in place.
                if (!TextUtils.isEmpty(getUserId())) {
                    adChannel.setUserId(getUserId());
                }
                if (!TextUtils.isEmpty(getExtraInfo())) {
                    adChannel.setExtraInfo(getExtraInfo());
                }
                adChannelList.add(adChannel);
            }
            // The response's strategy identifier and parallel number decide how StrategyManager
            // runs the list, under the action name "rewardAd".
            StrategyConfig strategyConfig = new StrategyConfig();
            strategyConfig.setStrategyWay(data.getStrategyIdentifier());
            strategyConfig.setStrategyExecNum(data.getParallelNumber());
            StrategyManager.getInstance()
                    .setStrategy(strategyConfig)
                    .setParam(activity, view, adChannelList, "rewardAd", adListener)
                    .exec();
        } else {
            if (adListener != null) {
                adListener.onError(110, "strategy data empty");
            }
        }
    }

    public final void requestAd() {
        // Both failure callbacks are routed through eventListener, so the caller gets them as code
        // 9 messages.
        RewardAdApi.request(activity, adPosId, new ResultListener<RewardRequestResponse>() {
            @Override
            public void onError(int code, String msg) {
                eventListener.onError(code, msg);
            }

            @Override
            public void onTimeOut(int code, String msg) {
                eventListener.onTimeOut(code, msg);
            }

            @Override
            public void onSuccess(RewardRequestResponse data, String sign) {
                handleResponse(data, sign, activity, null, eventListener);
            }
        });
    }

    /**
     * Bridges strategy events to server reports and handler messages. The codes sent here (1
     * loaded, 2 cached, 3 show, 4 expose, 5 reward, 6 click, 7 complete, 8 close, 9 error) must
     * stay in step with the switch below.
     */
    public final RewardEventListener eventListener = new RewardEventListener() {
        @Override
        public void onRequest(AdChannel channel) {
            RewardAdApi.report(RewardAdApi.REPORT_REQUEST, new AdReport(channel));
        }

        @Override
        public void onLoaded(AdChannel channel) {
            sendMessage(handler, 1, channel);
        }

        @Override
        public void onCached(AdChannel channel) {
            sendMessage(handler, 2, channel);
        }

        @Override
        public void onShow(AdChannel channel) {
            sendMessage(handler, 3, channel);
        }

        @Override
        public void onExpose(AdChannel channel) {
            RewardAdApi.report(RewardAdApi.REPORT_EXPOSURE, new AdReport(channel));
            sendMessage(handler, 4, channel);
        }

        // The reward is reported to the server before the caller is told, so the report is sent
        // even if no listener is set.
        @Override
        public void onReward(AdChannel channel) {
            RewardAdApi.report(RewardAdApi.REPORT_REWARD, new AdReport(channel));
            sendMessage(handler, 5, channel);
        }

        @Override
        public void onClick(AdChannel channel) {
            RewardAdApi.report(RewardAdApi.REPORT_CLICK, new AdReport(channel));
            sendMessage(handler, 6, channel);
        }

        @Override
        public void onComplete(AdChannel channel) {
            sendMessage(handler, 7, channel);
        }

        @Override
        public void onClose(AdChannel channel) {
            sendMessage(handler, 8, channel);
        }

        @Override
        public void onError(int code, String msg) {
            // The report needs the order id, so failures before any response reach only the
            // caller.
            if (!TextUtils.isEmpty(orderId)) {
                RewardAdApi.report(RewardAdApi.REPORT_ERROR, new AdReport(orderId, code, msg));
            }
            sendMessage(handler, 9, new AdError(code, msg));
        }

        @Override
        public void onTimeOut(int code, String msg) {
            sendMessage(handler, 9, new AdError(code, msg));
        }
    };


    /**
     * Runs on the Looper of the thread that created the instance. The listener field is read when
     * each message is handled, so a null listener silently drops the event.
     */
    public final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            AdError error;
            switch (msg.what) {
                case 1:
                    if (listener != null) {
                        listener.onLoaded();
                    }
                    break;
                case 2:
                    if (listener != null) {
                        listener.onCached();
                    }
                    break;
                case 3:
                    if (listener != null) {
                        listener.onShow();
                    }
                    break;
                case 4:
                    if (listener != null) {
                        listener.onExpose();
                    }
                    break;
                case 5:
                    if (listener != null) {
                        listener.onReward();
                    }
                    break;
                case 6:
                    if (listener != null) {
                        listener.onClick();
                    }
                    break;
                case 7:
                    if (listener != null) {
                        listener.onComplete();
                    }
                    break;
                case 8:
                    if (listener != null) {
                        listener.onClose();
                    }
                    break;
                case 9:
                    // Code 9 messages always hold an AdError, because only the two error paths
                    // post that code.
                    error = (AdError) msg.obj;
                    if (listener != null) {
                        listener.onError(error.getCode(), error.getMessage());
                    }
                    break;
            }
            // Returning false hands the message on to the base Handler, whose default
            // handleMessage does nothing.
            return false;
        }
    });

}
