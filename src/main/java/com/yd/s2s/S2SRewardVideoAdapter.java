/*
 * Reward-video variant of S2SAdapter that keeps one received ad and plays its video in
 * S2SVideoActivity. onAdsReceived stores the ad and marks it ready. show clears that flag, hands
 * this adapter to the activity through a static field, and starts the activity. The activity then
 * calls back getVideoUrl, onVideoShow, onVideoClick, onVideoCompleted and onVideoClose. Each of
 * these reports to CommReportHelper and forwards to the listener fetched by suffix.
 */
package com.yd.s2s;

import android.content.Context;
import android.content.Intent;

import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.interfaces.AdViewVideoListener;
import com.yd.common.helper.CommJumpHelper;
import com.yd.common.helper.CommReportHelper;
import com.yd.common.pojo.AdInfoPoJo;
import com.yd.common.util.CommonUtil;

import java.util.List;

/**
 * 自投激励视频，在S2SVideoActivity中播放
 */
public class S2SRewardVideoAdapter extends S2SAdapter {

    private AdInfoPoJo ad;
    private boolean ready;

    public S2SRewardVideoAdapter() {
        super("_video", 5);
    }

    public static void load(AdViewAdRegistry registry) {
        registry.registerClass("s2s_5", S2SRewardVideoAdapter.class);
    }

    private AdViewVideoListener listener() {
        return (AdViewVideoListener) getListener(suffix);
    }

    @Override
    protected void onAdsReceived(List<AdInfoPoJo> ads) {
        // Only the first ad is kept. An empty list makes get(0) throw before ready is set.
        ad = ads.get(0);
        ready = true;
        listener().onVideoPrepared();
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void show() {
        Context context = contextRef.get();
        if (!ready || context == null) {
            return;
        }
        // Cleared before launching, so a second show call for the same ad returns early instead of
        // starting another activity.
        ready = false;
        // The activity reads this static field once in onCreate and nulls it, so it has to be set
        // before startActivity.
        S2SVideoActivity.adapter = this;
        Intent intent = new Intent(context, S2SVideoActivity.class);
        // NEW_TASK lets startActivity work when the stored context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    String getVideoUrl() {
        return ad.video_url;
    }

    void onVideoShow() {
        CommReportHelper.getInstance().reportDisplay(ad);
        CommReportHelper.getInstance().reportVideoStart(ad, 0);
        listener().onAdShow();
    }

    void onVideoClick() {
        // Clicks rejected by CommonUtil.isValidClick are dropped entirely: no listener call, no
        // click report, no jump.
        if (!CommonUtil.isValidClick()) {
            return;
        }
        listener().onAdClick(ad.click_url);
        CommReportHelper.getInstance().reportClick(ad);
        CommJumpHelper.getInstance().jump(contextRef.get(), ad, key);
    }

    /**
     * duration arrives in seconds, as computed by S2SVideoActivity. Finishing playback both
     * completes the video and grants the reward.
     */
    void onVideoCompleted(int duration) {
        CommReportHelper.getInstance().reportVideoEnd(ad, duration);
        listener().onVideoCompleted();
        listener().onVideoReward();
    }

    /**
     * A skip is reported only when playback did not finish. The close report and onAdClose follow
     * in every case.
     */
    void onVideoClose(boolean completed, int position) {
        if (!completed) {
            CommReportHelper.getInstance().reportVideoSkip(ad, position);
        }
        CommReportHelper.getInstance().reportVideoClose(ad, position);
        listener().onAdClose();
    }
}
