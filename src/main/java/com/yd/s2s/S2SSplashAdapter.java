/*
 * Registers this class under "s2s_7". The constructor passes "_spread" and 7 to S2SAdapter, and
 * the key ends in that number.
 */
package com.yd.s2s;

import com.yd.base.adapter.AdViewAdRegistry;

public class S2SSplashAdapter extends S2SAdapter {

    public S2SSplashAdapter() {
        super("_spread", 7);
    }

    public static void load(AdViewAdRegistry registry) {
        registry.registerClass("s2s_7", S2SSplashAdapter.class);
    }
}
