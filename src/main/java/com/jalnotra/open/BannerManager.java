/*
 * Contract for a banner ad: load by app and position id with a refresh interval, expose the banner
 * view, and control refresh, stopping, the close button and the listener.
 */
package com.jalnotra.open;

import android.content.Context;
import android.view.View;

import com.jalnotra.open.interfaces.AdViewBannerListener;

/**
 * 横幅广告管理
 *
 */
public interface BannerManager {

    View getBannerLayout();

    void loadBannerAd(Context context, String appId, String posId, int refreshTime);

    void setBannerListener(AdViewBannerListener adListener);

    void setBannerStopRequest();

    void setRefreshTime(int second);

    void setShowCloseBtn(boolean show);
}
