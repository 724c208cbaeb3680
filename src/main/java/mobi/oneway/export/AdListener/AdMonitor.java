/*
 * Receives ad-unit events from the web template. AdUnits.UnitMonitor is an implementation that
 * forwards them to the public listeners and removes the WebView on close or error.
 */
package mobi.oneway.export.AdListener;

import mobi.oneway.export.enums.OnewayAdCloseType;
import mobi.oneway.export.enums.OnewaySdkError;

/**
 * 广告位事件监听，接收Web模板发来的广告事件
 */
public interface AdMonitor {

    void onAdClick(String url);

    void onAdShow(String url);

    void onAdReady();

    void onAdClose(String reason, OnewayAdCloseType closeType);

    void onAdFinish(String closeType, OnewayAdCloseType onewayAdCloseType, String searchId);

    void onSdkError(OnewaySdkError error, String message);
}
