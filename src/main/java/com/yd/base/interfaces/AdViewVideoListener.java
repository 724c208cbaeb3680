/*
 * Video-ad lifecycle callbacks; OWVideoAdapter maps its SDK events onto prepared, show, click,
 * completion, reward and close.
 */
package com.yd.base.interfaces;

public interface AdViewVideoListener extends AdViewListener {
    void onAdShow();

    void onAdClose();

    void onVideoPrepared();

    void onVideoReward();

    void onVideoCompleted();

    void onAdClick(String clickUrl);

    void onSkipVideo();
}
