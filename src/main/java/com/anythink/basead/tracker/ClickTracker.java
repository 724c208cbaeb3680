/*
 * Sends click tracking requests to the offer's click tracking URLs with a click_type parameter
 * and, when set, a click_id.
 */
package com.anythink.basead.tracker;

import android.text.TextUtils;

import com.anythink.basead.model.ClickExtra;
import com.anythink.core.common.entity.NativeOffer;

import java.util.Map;

public class ClickTracker extends InfoTracker {

    public ClickTracker(int clickType, NativeOffer offer, Map<String, String> params) {
        super(offer.clickTrackingUrls, params);
        // Added after the caller's params are copied, so it overrides any click_type passed in.
        // offer must be non-null.
        this.params.put("click_type", String.valueOf(clickType));
    }

    public void setExtra(ClickExtra extra) {
        // Takes effect only if called before send.
        if (extra != null && !TextUtils.isEmpty(extra.clickId)) {
            params.put("click_id", extra.clickId);
        }
    }
}
