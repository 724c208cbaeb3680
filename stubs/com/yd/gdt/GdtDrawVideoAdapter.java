// Stand-in for yd's GDT draw video adapter: a placeholder ad, see com.yd.stub.NetworkAdapter
package com.yd.gdt;

import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.stub.NetworkAdapter;

public class GdtDrawVideoAdapter extends NetworkAdapter {

    public GdtDrawVideoAdapter() {
        super("_draw_video");
    }

    public static void load(AdViewAdRegistry registry) {
        registry.registerClass("gdt_12", GdtDrawVideoAdapter.class);
    }
}
