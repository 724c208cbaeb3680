// Stand-in for yd's GDT splash adapter: a placeholder ad, see com.yd.stub.NetworkAdapter
package com.yd.gdt;

import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.stub.NetworkAdapter;

public class GdtSpreadAdapter extends NetworkAdapter {

    public GdtSpreadAdapter() {
        super("_spread");
    }

    public static void load(AdViewAdRegistry registry) {
        registry.registerClass("gdt_7", GdtSpreadAdapter.class);
    }
}
