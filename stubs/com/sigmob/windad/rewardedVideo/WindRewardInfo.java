// Stand-in for the Sigmob ad SDK's reward info, handed over when the video closes.
package com.sigmob.windad.rewardedVideo;

public class WindRewardInfo {
}
