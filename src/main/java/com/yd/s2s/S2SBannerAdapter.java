/*
 * Registers this class with the registry under key "s2s_1". The constructor passes "_banner" and 1
 * to S2SAdapter.
 */
package com.yd.s2s;

import com.yd.base.adapter.AdViewAdRegistry;

public class S2SBannerAdapter extends S2SAdapter {

    public S2SBannerAdapter() {
        super("_banner", 1);
    }

    public static void load(AdViewAdRegistry registry) {
        registry.registerClass("s2s_1", S2SBannerAdapter.class);
    }
}
