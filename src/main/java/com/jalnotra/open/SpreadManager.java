/*
 * Contract for a splash ad loaded into a parent container by app and position id, with a listener,
 * notify type, background color or drawable, and onResume, onPause and destroy hooks for the host
 * lifecycle.
 */
package com.jalnotra.open;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import com.jalnotra.open.interfaces.AdViewSpreadListener;

/**
 * 开屏广告管理
 *
 */
public interface SpreadManager {

    void loadSpreadAd(Context context, String appId, String posId, ViewGroup parent);

    void setSpreadListener(AdViewSpreadListener adListener);

    void setSpreadNotifyType(int notifyType);

    void setBackgroundColor(int color);

    void setBackgroundDrawable(Drawable drawable);

    void onResume();

    void onPause();

    void destroy();
}
