/*
 * Callbacks across an interstitial ad's life, from cached to closed or error.
 */
package com.fn.sdk.api.interstitial;

public interface FnInterstitialAdListener {
    void onCached();

    void onOpen();

    void onExposure();

    void onClick();

    void onClose();

    void onError(int code, String msg);
}
