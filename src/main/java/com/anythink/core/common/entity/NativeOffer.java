/*
 * A native offer carrying tracking info, the click tracking URLs that ClickTracker sends to, and a
 * native flag.
 */
package com.anythink.core.common.entity;

public class NativeOffer extends BaseOffer {
    public String[] trackingInfo;
    public String[] clickTrackingUrls;
    public int nativeFlag;

    public String[] getTrackingInfo() {
        return trackingInfo;
    }

    public int getNativeFlag() {
        return nativeFlag;
    }
}
