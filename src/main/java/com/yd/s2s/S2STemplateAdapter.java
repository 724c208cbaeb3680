/*
 * Registers this class under "s2s_10". It shares the "_native" suffix with S2SNativeAdapter but
 * passes 10 to S2SAdapter.
 */
package com.yd.s2s;

import com.yd.base.adapter.AdViewAdRegistry;

public class S2STemplateAdapter extends S2SAdapter {

    public S2STemplateAdapter() {
        super("_native", 10);
    }

    public static void load(AdViewAdRegistry registry) {
        registry.registerClass("s2s_10", S2STemplateAdapter.class);
    }
}
