/*
 * Host side of AdController: for each new banner, or null on close, the controller calls
 * addAdView, then bindAdViewEventListener, then updatedAd.
 */
package com.alibaba.sdk.android.cloudcode.controller;

import android.view.View;

import com.alibaba.sdk.android.cloudcode.AdSlotType;

public interface AdViewCallback {
    AdSlotType slotType();

    void addAdView(View adView);

    void bindAdViewEventListener(View adView);

    void updatedAd();
}
