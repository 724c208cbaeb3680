// Stand-in for the Sigmob rewarded-video ad: no ad network here, so a load succeeds at once
// (fails on an empty placement id) and showing plays through start, end and close.
package com.sigmob.windad.rewardedVideo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sigmob.windad.WindAdError;

import java.util.HashMap;

public class WindRewardedVideoAd {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final WindRewardAdRequest request;
    private WindRewardedVideoAdListener listener;
    private boolean loaded;

    public WindRewardedVideoAd(Activity activity, WindRewardAdRequest request) {
        this.request = request;
    }

    public void setWindRewardedVideoAdListener(WindRewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /**
     * Succeeds on the next main-loop turn with no download, unlike the Sigmob SDK, which fetches
     * the ad.
     */
    public void loadAd() {
        final String placementId = request.placementId;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(placementId)) {
                    listener.onVideoAdLoadError(new WindAdError(), placementId);
                    return;
                }
                loaded = true;
                listener.onVideoAdLoadSuccess(placementId);
            }
        });
    }

    /**
     * Ignores activity and options and plays nothing; Sigmob shows the video before these
     * callbacks.
     */
    public void show(Activity activity, HashMap<String, String> options) {
        final String placementId = request.placementId;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!loaded) {
                    listener.onVideoAdPlayError(new WindAdError(), placementId);
                    return;
                }
                loaded = false;
                listener.onVideoAdPlayStart(placementId);
                listener.onVideoAdPlayEnd(placementId);
                listener.onVideoAdClosed(new WindRewardInfo(), placementId);
            }
        });
    }
}
