/*
 * Declares the playback steps a banner is driven through: start, stop, release.
 */
package com.alibaba.sdk.android.cloudcode.style;

public interface BannerLifecycle {
    void startPlayback();

    void stopPlayback();

    void releasePlayback();
}
