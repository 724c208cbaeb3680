/*
 * Runs one channel of a strategy. The constructor registers the task as the executor's current
 * one, run posts requestChannel to the main thread, and requestChannel picks a task class from the
 * executor's ad action. Results flow back through reporter, and TimeoutTimer calls onTimeOut if no
 * result arrives in time.
 */
package com.fn.sdk.library;

import com.fn.sdk.channel.ChannelAdTask;

/**
 * 把一个渠道交给它的广告任务（在主线程），执行器是任务的结果接收者
 */
public class ChannelRequestTask implements Runnable {

    public static final String TAG = "ChannelRequestTask";

    public final AdExecutorBase executor;
    public final AdChannel channel;
    public final AdExecutorBase reporter;
    public TimeoutTimer timer;

    public ChannelRequestTask(AdExecutorBase executor, AdChannel channel, AdExecutorBase reporter) {
        this.executor = executor;
        this.channel = channel;
        this.reporter = reporter;
        // Registering in the constructor makes a new task replace the previous one at once, so
        // callbacks carrying the old channel's ids are dropped by isCurrent.
        executor.setCurrentTask(this);
    }

    @Override
    public void run() {
        executor.adContext.post(new Runnable() {
            @Override
            public void run() {
                requestChannel();
            }
        });
    }

    public void requestChannel() {
        // getSdk returns null for a channel number missing from the registry; only the
        // interstitial branch reads sdk.
        SdkChannelRegistry.SdkChannel sdk = SdkChannelRegistry.sdkChannelNumberContainer.getSdk(channel.getChannelNumber());
        switch (executor.adAction) {
            case "interstitialAd":
                ExpressAdTask expressAdTask = new ExpressAdTask(executor.activity, TAG, channel.getChannelName(), sdk.sdkPackage, channel.getOrderId(), channel, (InterstitialEventListener) executor.listener);
                expressAdTask.reporter = reporter;
                expressAdTask.init().exec();
                break;
            case "splashAd":
            case "bannerAd":
            case "fLowAd":
            case "rewardAd":
                ChannelAdTask adTask = new ChannelAdTask(executor.activity, executor.view, channel, executor.listener, executor.strategyConfig.getParamCount());
                adTask.reporter = reporter;
                adTask.init().exec();
                break;
            // An unknown action ends the run as error 105 through the reporter, so the strategy
            // can move on to the next channel.
            default:
                reporter.setError(channel.getChannelNumber(), channel.getOrderId(), channel.getThirdAppId(), channel.getThirdAdsId(), 105, ErrorInfo.error(channel.getChannelName(), channel.getChannelNumber(), 105, "no task for " + executor.adAction), false);
        }
    }

    public void onTimeOut() {
        executor.setTimeOut(this);
    }
}
