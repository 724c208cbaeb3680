/*
 * Banner lifecycle callbacks, each given the channel involved, added to the strategy error and
 * timeout callbacks.
 */
package com.fn.sdk.library;

public interface BannerAdListener extends StrategyListener {
    void onExposure(AdChannel channel);

    void onRequest(AdChannel channel);

    void onReceive(AdChannel channel);

    void onClosed(AdChannel channel);

    void onClicked(AdChannel channel);
}
