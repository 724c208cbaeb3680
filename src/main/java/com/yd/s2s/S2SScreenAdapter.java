/*
 * Registers this class under "s2s_99". The constructor passes "_screen" and 99 to S2SAdapter,
 * matching the key's number.
 */
package com.yd.s2s;

import com.yd.base.adapter.AdViewAdRegistry;

public class S2SScreenAdapter extends S2SAdapter {

    public S2SScreenAdapter() {
        super("_screen", 99);
    }

    public static void load(AdViewAdRegistry registry) {
        registry.registerClass("s2s_99", S2SScreenAdapter.class);
    }
}
