/*
 * Splash callbacks for request, load, exposure, click and close, each given the channel involved.
 */
package com.fn.sdk.library;

public interface SplashEventListener extends StrategyListener {
    void onRequest(AdChannel channel);

    void onLoaded(AdChannel channel);

    void onExposure(AdChannel channel);

    void onClick(AdChannel channel);

    void onClose(AdChannel channel);
}
