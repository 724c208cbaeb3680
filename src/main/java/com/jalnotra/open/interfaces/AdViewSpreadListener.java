/*
 * Splash events: display, click, receive, render success, preparing to close, and failure with a
 * message.
 */
package com.jalnotra.open.interfaces;

/**
 * 开屏广告回调
 *
 */
public interface AdViewSpreadListener {

    void onAdDisplayed();

    void onAdClicked();

    void onAdReceived();

    void onAdFailedReceived(String errMsg);

    void onRenderSuccess();

    void onAdSpreadPrepareClosed();
}
