/*
 * Base for ad plugins. It keeps the app key as appId and stores each placement id in AdController
 * as the default for its ad type. Later calls that pass a null unit id resolve to these defaults.
 */
package mobi.oneway.export.plugin;

import mobi.oneway.export.enums.AdType;
import mobi.oneway.sdk.setting.AdController;

/**
 * 广告插件基类，保存应用ID和各类广告的广告位ID
 */
public abstract class BaseAd {

    protected String appId;
    protected boolean hasRewardAd;
    protected boolean hasInterstitialAd;
    protected boolean hasInterstitialImageAd;
    protected boolean hasFeedAd;
    protected boolean hasInteractiveAd;

    public BaseAd(String appKey, String splashId, String rewardAdId, String interstitialImageAdId, String fullscreenVideoAdId, String interactiveAdId, String feedAdId) {
        this.appId = appKey;
        AdController.setPlacementId(AdType.splash, splashId);
        AdController.setPlacementId(AdType.rewarded, rewardAdId);
        AdController.setPlacementId(AdType.interstitialImage, interstitialImageAdId);
        // The full-screen video id becomes the default for AdType.interstitial, which
        // OWInterstitialAd uses. The interstitial-image id goes to its own type.
        AdController.setPlacementId(AdType.interstitial, fullscreenVideoAdId);
        AdController.setPlacementId(AdType.interactive, interactiveAdId);
        AdController.setPlacementId(AdType.feed, feedAdId);
    }
}
