/*
 * Callbacks across a rewarded ad's life, from loading through the reward and completion to close
 * or error.
 */
package com.fn.sdk.api.reward;

public interface FnRewardAdListener {
    void onLoaded();

    void onCached();

    void onShow();

    void onExpose();

    void onReward();

    void onClick();

    void onComplete();

    void onClose();

    void onError(int code, String msg);
}
