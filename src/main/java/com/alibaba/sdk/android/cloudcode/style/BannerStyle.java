/*
 * Declares what a banner layout must offer: a place for the ad view, click and close listeners,
 * and title texts.
 */
package com.alibaba.sdk.android.cloudcode.style;

import android.view.View;

public interface BannerStyle {
    void addAdView(View view);

    void setAdClickListener(View.OnClickListener onClickListener);

    void setAdCloseListener(View.OnClickListener onClickListener);

    void setTexts(String title, String subTitle);
}
