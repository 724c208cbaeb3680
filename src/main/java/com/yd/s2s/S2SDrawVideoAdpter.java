/*
 * Registers this class under "s2s_12". The number in the key matches the 12 that the constructor
 * passes to S2SAdapter, along with "_draw_video".
 */
package com.yd.s2s;

import com.yd.base.adapter.AdViewAdRegistry;

public class S2SDrawVideoAdpter extends S2SAdapter {

    public S2SDrawVideoAdpter() {
        super("_draw_video", 12);
    }

    public static void load(AdViewAdRegistry registry) {
        registry.registerClass("s2s_12", S2SDrawVideoAdpter.class);
    }
}
