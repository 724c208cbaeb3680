/*
 * Interstitial events: ready, display, close, click, receive, and failure with a message.
 */
package com.jalnotra.open.interfaces;

/**
 * 插屏广告回调
 *
 */
public interface AdViewInstlListener {

    void onAdReady();

    void onAdDisplayed();

    void onAdClosed();

    void onAdClicked();

    void onAdReceived();

    void onAdFailedReceived(String errMsg);
}
