/*
 * Registers this class under "s2s_3". The constructor passes "_native" and 3 to S2SAdapter, and
 * the key ends in that number.
 */
package com.yd.s2s;

import com.yd.base.adapter.AdViewAdRegistry;

public class S2SNativeAdapter extends S2SAdapter {

    public S2SNativeAdapter() {
        super("_native", 3);
    }

    public static void load(AdViewAdRegistry registry) {
        registry.registerClass("s2s_3", S2SNativeAdapter.class);
    }
}
