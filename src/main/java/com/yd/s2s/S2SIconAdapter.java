/*
 * Registers this class under "s2s_8". The constructor passes "_icon" and 8 to S2SAdapter, and the
 * key ends in the same number.
 */
package com.yd.s2s;

import com.yd.base.adapter.AdViewAdRegistry;

public class S2SIconAdapter extends S2SAdapter {

    public S2SIconAdapter() {
        super("_icon", 8);
    }

    public static void load(AdViewAdRegistry registry) {
        registry.registerClass("s2s_8", S2SIconAdapter.class);
    }
}
