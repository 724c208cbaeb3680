/*
 * Contract for an interstitial ad: load by app and position id, set a listener and display mode,
 * show it on an activity, and destroy it.
 */
package com.jalnotra.open;

import android.app.Activity;
import android.content.Context;

import com.jalnotra.open.interfaces.AdViewInstlListener;

/**
 * 插屏广告管理
 *
 */
public interface InstlManager {

    void loadInstlAd(Context context, String appId, String posId, boolean mIsVideoLand);

    void setInstlListener(AdViewInstlListener adListener);

    void setDisplayMode(int mode);

    void destroy();

    void showInstl(Activity act);
}
