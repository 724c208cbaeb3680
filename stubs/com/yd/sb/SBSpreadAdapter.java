// Stand-in for yd's Sigmob splash adapter: a placeholder ad, see com.yd.stub.NetworkAdapter
package com.yd.sb;

import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.stub.NetworkAdapter;

public class SBSpreadAdapter extends NetworkAdapter {

    public SBSpreadAdapter() {
        super("_spread");
    }

    public static void load(AdViewAdRegistry registry) {
        registry.registerClass("sb_7", SBSpreadAdapter.class);
    }
}
