/*
 * Callbacks for a splash ad: loaded, clicked, exposed, closed or failed.
 */
package com.fn.sdk.api.splash;

public interface FnSplashAdListener {
    void onLoaded();

    void onClick();

    void onExposure();

    void onClose();

    void onError(int code, String msg);
}
