/*
 * Callbacks a banner ad reports: received, exposed, closed, clicked or failed.
 */
package com.fn.sdk.api.banner;

public interface FnBannerAdListener {
    void onReceive();

    void onExposure();

    void onClosed();

    void onClicked();

    void onError(int code, String msg);
}
