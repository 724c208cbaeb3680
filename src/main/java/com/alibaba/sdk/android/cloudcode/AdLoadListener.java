/*
 * Callbacks an app gets for one ad view: load success or failure, show, click and close;
 * AdController posts load results to a main-looper Handler before calling them.
 */
package com.alibaba.sdk.android.cloudcode;

import com.alibaba.sdk.android.error.ErrorCode;

/**
 * 广告加载和展示回调，在主线程回调
 */
public interface AdLoadListener {
    void onAdLoaded();

    void onAdFailed(ErrorCode error);

    void onAdShow();

    void onAdClicked();

    void onAdClosed();
}
