/*
 * Base callback set that the rewarded, interstitial, interstitial-image and interactive listeners
 * extend without adding methods.
 */
package mobi.oneway.export.AdListener;

import mobi.oneway.export.enums.OnewaySdkError;

/**
 * 开屏广告回调
 */
public interface OWSplashAdListener {

    void onAdReady();

    void onAdShow();

    void onAdClick();

    void onAdFinish();

    void onAdError(OnewaySdkError error, String message);
}
