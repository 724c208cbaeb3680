/*
 * Rewarded-video adapter for the Oneway SDK, registered under typeKey "ow_5" by load. handle
 * configures the SDK once with the ration's appId, then inits and loads the ration's placeId
 * against the Activity; isReady and show query the same placeId. The SDK's listener events are
 * relayed to the AdViewVideoListener stored under "_video", and SDK errors go through onAdFailed
 * so the manager can try another channel.
 */
package com.yd.ow;

import android.app.Activity;
import android.content.Context;

import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewAdapter;
import com.yd.base.interfaces.AdViewVideoListener;
import com.yd.common.util.CommonUtil;
import com.yd.config.exception.YdError;

import mobi.oneway.export.Ad.OnewaySdk;
import mobi.oneway.export.AdListener.OWRewardedAdListener;
import mobi.oneway.export.enums.OnewaySdkError;
import mobi.oneway.sdk.ads.reward.OWRewardedAd;

/**
 * 万向（Oneway）激励视频
 */
public class OWVideoAdapter extends AdViewAdapter implements OWRewardedAdListener {

    public static void load(AdViewAdRegistry registry) {
        registry.registerClass("ow_5", OWVideoAdapter.class);
    }

    private AdViewVideoListener listener() {
        return (AdViewVideoListener) getListener("_video");
    }

    @Override
    public void handle() {
        Context context = contextRef.get();
        // The SDK calls need an Activity; a collected or non-Activity context fails over at once.
        if (!(context instanceof Activity)) {
            onAdFailed("_video", new YdError("OW needs an Activity"));
            return;
        }
        // Configured at most once per process, so later adapters keep the first appId.
        if (!OnewaySdk.isConfigured()) {
            OnewaySdk.configure(context, ration.appId);
        }
        OWRewardedAd.init((Activity) context, ration.placeId, this);
        // The load result arrives asynchronously through onAdReady or onAdError on this listener.
        OWRewardedAd.load(ration.placeId);
    }

    @Override
    public boolean isReady() {
        return OWRewardedAd.isReady(ration.placeId);
    }

    @Override
    public void show() {
        Context context = contextRef.get();
        // Showing silently does nothing when the Activity is gone.
        if (context instanceof Activity) {
            OWRewardedAd.show((Activity) context, ration.placeId, CommonUtil.vuid);
        }
    }

    @Override
    public void onAdReady() {
        listener().onVideoPrepared();
    }

    @Override
    public void onAdShow() {
        listener().onAdShow();
    }

    @Override
    public void onAdClick() {
        // The SDK event carries no URL, so an empty string is reported.
        listener().onAdClick("");
    }

    //Oneway在广告关闭时回调onAdFinish，不区分是否播完
    @Override
    public void onAdFinish() {
        // Every finish fires completed, reward and close, in that order.
        listener().onVideoCompleted();
        listener().onVideoReward();
        listener().onAdClose();
    }

    @Override
    public void onAdError(OnewaySdkError error, String message) {
        // The SDK error value and its message are folded into one YdError message.
        onAdFailed("_video", new YdError(error + ": " + message));
    }
}
