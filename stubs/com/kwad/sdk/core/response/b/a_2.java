// Stand-in for the kwad SDK's ad info helper.
package com.kwad.sdk.core.response.b;

import com.kwad.sdk.core.response.model.AdInfo;

public class a_2 {
    // whether the ad is a video ad
    public static boolean F(AdInfo adInfo) {
        return adInfo != null && adInfo.videoUrl != null && !adInfo.videoUrl.isEmpty();
    }
}
