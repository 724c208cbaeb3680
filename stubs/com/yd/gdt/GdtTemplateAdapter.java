// Stand-in for yd's GDT template adapter: a placeholder ad, see com.yd.stub.NetworkAdapter
package com.yd.gdt;

import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.stub.NetworkAdapter;

public class GdtTemplateAdapter extends NetworkAdapter {

    public GdtTemplateAdapter() {
        super("_native");
    }

    public static void load(AdViewAdRegistry registry) {
        registry.registerClass("gdt_10", GdtTemplateAdapter.class);
    }
}
