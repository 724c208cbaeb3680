// Stand-in for yd's GDT screen adapter: a placeholder ad, see com.yd.stub.NetworkAdapter
package com.yd.gdt;

import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.stub.NetworkAdapter;

public class GdtScreenAdapter extends NetworkAdapter {

    public GdtScreenAdapter() {
        super("_screen");
    }

    public static void load(AdViewAdRegistry registry) {
        registry.registerClass("gdt_99", GdtScreenAdapter.class);
    }
}
