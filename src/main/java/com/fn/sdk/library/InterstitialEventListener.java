/*
 * Interstitial callbacks from request through caching, opening, exposure and click to close, each
 * given the channel.
 */
package com.fn.sdk.library;

public interface InterstitialEventListener extends StrategyListener {
    void onRequest(AdChannel channel);

    void onCached(AdChannel channel);

    void onOpen(AdChannel channel);

    void onExposure(AdChannel channel);

    void onClick(AdChannel channel);

    void onClose(AdChannel channel);
}
