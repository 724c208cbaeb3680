/*
 * Reward ad callbacks from request, load and caching through show, exposure, reward, click and
 * completion to close, each given the channel.
 */
package com.fn.sdk.library;

public interface RewardEventListener extends StrategyListener {
    void onRequest(AdChannel channel);

    void onLoaded(AdChannel channel);

    void onCached(AdChannel channel);

    void onShow(AdChannel channel);

    void onExpose(AdChannel channel);

    void onReward(AdChannel channel);

    void onClick(AdChannel channel);

    void onComplete(AdChannel channel);

    void onClose(AdChannel channel);
}
