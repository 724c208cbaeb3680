// Stand-in for the Sigmob ad SDK's rewarded-video request.
package com.sigmob.windad.rewardedVideo;

import java.util.Map;

public class WindRewardAdRequest {

    public final String placementId;

    /**
     * This stub keeps only placementId and drops userId and options.
     */
    public WindRewardAdRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
    }
}
