// Stand-in for yd's GDT rewarded video adapter: a placeholder ad, see com.yd.stub.NetworkAdapter
package com.yd.gdt;

import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.stub.NetworkAdapter;

public class GdtVideoAdapter extends NetworkAdapter {

    public GdtVideoAdapter() {
        super("_video");
    }

    public static void load(AdViewAdRegistry registry) {
        registry.registerClass("gdt_5", GdtVideoAdapter.class);
    }
}
