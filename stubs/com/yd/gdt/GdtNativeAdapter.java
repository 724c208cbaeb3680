// Stand-in for yd's GDT native adapter: a placeholder ad, see com.yd.stub.NetworkAdapter
package com.yd.gdt;

import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.stub.NetworkAdapter;

public class GdtNativeAdapter extends NetworkAdapter {

    public GdtNativeAdapter() {
        super("_native");
    }

    public static void load(AdViewAdRegistry registry) {
        registry.registerClass("gdt_3", GdtNativeAdapter.class);
    }
}
