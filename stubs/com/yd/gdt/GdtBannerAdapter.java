// Stand-in for yd's GDT banner adapter: a placeholder ad, see com.yd.stub.NetworkAdapter
package com.yd.gdt;

import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.stub.NetworkAdapter;

public class GdtBannerAdapter extends NetworkAdapter {

    public GdtBannerAdapter() {
        super("_banner");
    }

    public static void load(AdViewAdRegistry registry) {
        registry.registerClass("gdt_1", GdtBannerAdapter.class);
    }
}
