/*
 * Callback from the self-render helper: a built view, a click URL, native ad data, or a failure.
 */
package com.yd.common.listener;

import android.view.View;

import com.yd.common.pojo.AdInfoPoJo;
import com.yd.config.exception.YdError;

import java.util.List;

public interface OnYqAdListener {
    void onAdViewReceived(View view);

    void onAdClick(String clickUrl);

    void onNativeAdReceived(List<AdInfoPoJo> list);

    void onAdFailed(YdError error);
}
