/*
 * Banner events: display, close, click, receive, and failure with a message.
 */
package com.jalnotra.open.interfaces;

/**
 * 横幅广告回调
 *
 */
public interface AdViewBannerListener {

    void onAdDisplayed();

    void onAdClosed();

    void onAdClicked();

    void onAdReceived();

    void onAdFailedReceived(String errMsg);
}
