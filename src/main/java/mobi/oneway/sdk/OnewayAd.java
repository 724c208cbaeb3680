/*
 * Exposes the ad SDK's public calls by handing each ad type's init, load, readiness check,
 * listener and show calls to a static manager for that type. The constructors pass the app key and
 * unit ids to the base class and set the availability flags for every type except splash. The init
 * methods, feed loading and splash showing first configure the SDK with the base class's appId if
 * it is not yet configured. The load, ready, listener and other show calls skip that step.
 * Overloads without a unit id pass null to the manager.
 */
package mobi.oneway.sdk;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import java.util.Map;

import mobi.oneway.export.Ad.OnewaySdk;
import mobi.oneway.export.AdListener.OWInteractiveAdListener;
import mobi.oneway.export.AdListener.OWInterstitialAdListener;
import mobi.oneway.export.AdListener.OWInterstitialImageAdListener;
import mobi.oneway.export.AdListener.OWRewardedAdListener;
import mobi.oneway.export.AdListener.OWSplashAdListener;
import mobi.oneway.export.AdListener.feed.OWFeedAdListener;
import mobi.oneway.export.enums.AdType;
import mobi.oneway.export.plugin.BaseAd;
import mobi.oneway.sdk.ads.feed.FeedAdLoader;
import mobi.oneway.sdk.ads.interactive.InteractiveAdManager;
import mobi.oneway.sdk.ads.interstitial.OWInterstitialAd;
import mobi.oneway.sdk.ads.interstitialImage.OWInterstitialImageAd;
import mobi.oneway.sdk.ads.reward.OWRewardedAd;
import mobi.oneway.sdk.ads.splash.OWSplashAd;
import mobi.oneway.sdk.setting.AdController;
import mobi.oneway.sdk.common.util.Logger;

/**
 * <p>
 * oneway广告接口类，包含开屏广告、插屏广告、插屏图片广告、激励视频广告、信息流广告、互动广告等类型的广告接口。
 * 初始化广告、加载信息流广告和展示开屏广告的接口会在SDK尚未配置时自动进行配置。
 * </p>
 */
public class OnewayAd extends BaseAd {

    /**
     * Turns on the availability flags for rewarded, interstitial, interstitial image, feed and
     * interactive ads; the splash flag is left as the base class sets it.
     */
    public OnewayAd(String appKey, String splashId, String rewardAdId, String interstitialImageAdId, String fullscreenVideoAdId, String interactiveAdId, String feedAdId) {
        super(appKey, splashId, rewardAdId, interstitialImageAdId, fullscreenVideoAdId, interactiveAdId, feedAdId);
        hasRewardAd = true;
        hasInterstitialAd = true;
        hasInterstitialImageAd = true;
        hasFeedAd = true;
        hasInteractiveAd = true;
    }

    /**
     * Looks up each unit id by its AdType name, so a missing key gives null for that slot. For
     * example, a map with only "splash" and "rewarded" leaves the other four ids null. A null map
     * throws NullPointerException here.
     */
    public OnewayAd(String appKey, Map<String, String> adUnitId) {
        this(appKey, adUnitId.get(AdType.splash.name()), adUnitId.get(AdType.rewarded.name()), adUnitId.get(AdType.interstitialImage.name()),
                adUnitId.get(AdType.interstitial.name()), adUnitId.get(AdType.interactive.name()), adUnitId.get(AdType.feed.name()));
    }

    public void destoryAd(AdType type, String unitId) {
        // Hands off to AdController with null as the third argument.
        AdController.destroy(type, unitId, null);
    }

    public long getCrc() {
        // Always returns 0, whatever ads are loaded.
        return 0;
    }

    public void initInteractiveAd(Activity act, String unitId, OWInteractiveAdListener listener) {
        // Configures only when needed, so calling several init methods, in any order, configures
        // the SDK at most once through this class; the Activity serves as the Context.
        if (!OnewaySdk.isConfigured()) {
            OnewaySdk.configure(act, appId);
        }
        InteractiveAdManager.init(act, unitId, listener);
    }

    public void initInteractiveAd(Activity act, OWInteractiveAdListener listener) {
        // A null unit id lets InteractiveAdManager decide which unit applies.
        initInteractiveAd(act, null, listener);
    }

    public void initInterstitialAd(Activity act, String unitId, OWInterstitialAdListener listener) {
        if (!OnewaySdk.isConfigured()) {
            OnewaySdk.configure(act, appId);
        }
        OWInterstitialAd.init(act, unitId, listener);
    }

    public void initInterstitialAd(Activity act, OWInterstitialAdListener listener) {
        initInterstitialAd(act, null, listener);
    }

    public void initInterstitialImageAd(Activity act, String unitId, OWInterstitialImageAdListener listener) {
        if (!OnewaySdk.isConfigured()) {
            OnewaySdk.configure(act, appId);
        }
        OWInterstitialImageAd.init(act, unitId, listener);
    }

    public void initInterstitialImageAd(Activity act, OWInterstitialImageAdListener listener) {
        initInterstitialImageAd(act, null, listener);
    }

    public void initRewardAd(Activity act, String unitId, OWRewardedAdListener listener) {
        if (!OnewaySdk.isConfigured()) {
            OnewaySdk.configure(act, appId);
        }
        OWRewardedAd.init(act, unitId, listener);
    }

    public void initRewardAd(Activity act, OWRewardedAdListener listener) {
        initRewardAd(act, null, listener);
    }

    public void initSplashAd(Activity act, String unitId, OWSplashAdListener listener, long timeoutMills) {
        // Same configure-once guard as the other init methods, done before the splash manager
        // receives the timeout.
        if (!OnewaySdk.isConfigured()) {
            OnewaySdk.configure(act, appId);
        }
        OWSplashAd.initSplashAd(act, unitId, listener, timeoutMills);
    }

    public boolean isInteractiveAdReady() {
        return isInteractiveAdReady(null);
    }

    public boolean isInteractiveAdReady(String unitId) {
        return InteractiveAdManager.isReady(unitId);
    }

    public boolean isInterstitialAdReady() {
        return isInterstitialAdReady(null);
    }

    public boolean isInterstitialAdReady(String unitId) {
        return OWInterstitialAd.isReady(unitId);
    }

    public boolean isInterstitialImageAdReady() {
        return isInterstitialImageAdReady(null);
    }

    public boolean isInterstitialImageAdReady(String unitId) {
        return OWInterstitialImageAd.isReady(unitId);
    }

    public boolean isRewardAdReady() {
        return isRewardAdReady(null);
    }

    public boolean isRewardAdReady(String unitId) {
        return OWRewardedAd.isReady(unitId);
    }

    public void loadFeedAd(Activity act, OWFeedAdListener callback) {
        // Passes the Activity's base context rather than the Activity itself, then goes through
        // the null-unit overload, so configuration happens there.
        loadFeedAd(act.getBaseContext(), callback);
    }

    public void loadFeedAd(Context ctx, String unitId, OWFeedAdListener callback) {
        // Feed loading configures with whatever Context it is given, which may be an application
        // or base context rather than an Activity.
        if (!OnewaySdk.isConfigured()) {
            OnewaySdk.configure(ctx, appId);
        }
        FeedAdLoader.load(ctx, unitId, callback);
    }

    public void loadFeedAd(Context ctx, OWFeedAdListener callback) {
        loadFeedAd(ctx, null, callback);
    }

    public void loadInteractiveAd() {
        loadInteractiveAd(null);
    }

    public void loadInteractiveAd(String unitId) {
        // Unlike the init methods, load does not configure the SDK first.
        InteractiveAdManager.load(unitId);
    }

    public void loadInterstitialAd() {
        loadInterstitialAd(null);
    }

    public void loadInterstitialAd(String unitId) {
        OWInterstitialAd.load(unitId);
    }

    public void loadInterstitialImageAd() {
        loadInterstitialImageAd(null);
    }

    public void loadInterstitialImageAd(String unitId) {
        OWInterstitialImageAd.load(unitId);
    }

    public void loadRewardAd() {
        loadRewardAd(null);
    }

    public void loadRewardAd(String unitId) {
        OWRewardedAd.load(unitId);
    }

    /**
     * Loads a splash ad without showing it and without configuring the SDK; showSplashAdOnly shows
     * into a container as a separate call.
     */
    public void loadSplashAdOnly(String unitId) {
        OWSplashAd.loadSplashAdOnly(unitId);
    }

    public void setAdConfig(String adConfig) {
    }

    public void setDebugMode(boolean debugMode) {
        // Switches the shared Logger's debug output, so it affects logging across the SDK, not
        // only this instance.
        Logger.setDebug(debugMode);
    }

    public void setInteractiveAdListener(String unitId, OWInteractiveAdListener listener) {
        InteractiveAdManager.setListener(unitId, listener);
    }

    public void setInteractiveAdListener(OWInteractiveAdListener listener) {
        setInteractiveAdListener(null, listener);
    }

    public void setInterstitialAdListener(String unitId, OWInterstitialAdListener listener) {
        OWInterstitialAd.setListener(unitId, listener);
    }

    public void setInterstitialAdListener(OWInterstitialAdListener listener) {
        setInterstitialAdListener(null, listener);
    }

    public void setInterstitialImageAdListener(String unitId, OWInterstitialImageAdListener listener) {
        OWInterstitialImageAd.setListener(unitId, listener);
    }

    public void setInterstitialImageAdListener(OWInterstitialImageAdListener listener) {
        setInterstitialImageAdListener(null, listener);
    }

    public void setRewardAdListener(String unitId, OWRewardedAdListener listener) {
        OWRewardedAd.setListener(unitId, listener);
    }

    public void setRewardAdListener(OWRewardedAdListener listener) {
        setRewardAdListener(null, listener);
    }

    public void showInteractiveAd(Activity act, String extra) {
        showInteractiveAd(act, null, extra);
    }

    public void showInteractiveAd(Activity act, String unitId, String extra) {
        // The extra string goes to the manager unchanged.
        InteractiveAdManager.show(act, unitId, extra);
    }

    public void showInterstitialAd(Activity act, String extra) {
        showInterstitialAd(act, null, extra);
    }

    public void showInterstitialAd(Activity act, String unitId, String extra) {
        OWInterstitialAd.show(act, unitId, extra);
    }

    public void showInterstitialImageAd(Activity act, String extra) {
        showInterstitialImageAd(act, null, extra);
    }

    public void showInterstitialImageAd(Activity act, String unitId, String extra) {
        OWInterstitialImageAd.show(act, unitId, extra);
    }

    public void showRewardAd(Activity act, String extra) {
        showRewardAd(act, null, extra);
    }

    public void showRewardAd(Activity act, String unitId, String extra) {
        OWRewardedAd.show(act, unitId, extra);
    }

    public void showSplashAd(Activity act, ViewGroup adContainer, OWSplashAdListener listener, long timeoutMills) {
        // Delegates with a null unit id, so the configure check in the full overload still runs.
        showSplashAd(act, null, adContainer, listener, timeoutMills);
    }

    public void showSplashAd(Activity act, String unitId, ViewGroup adContainer, OWSplashAdListener listener, long timeoutMills) {
        // Splash showing may be the first SDK call of the app, so it configures first, just as the
        // splash init does.
        if (!OnewaySdk.isConfigured()) {
            OnewaySdk.configure(act, appId);
        }
        OWSplashAd.show(act, unitId, adContainer, listener, timeoutMills);
    }

    public void showSplashAdOnly(String unitId, ViewGroup adContainer) {
        // Shows into the given container without configuring the SDK or taking a listener or
        // timeout.
        OWSplashAd.showSplashAdOnly(unitId, adContainer);
    }
}
