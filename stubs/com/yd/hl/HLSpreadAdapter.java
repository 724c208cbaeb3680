// Stand-in for yd's Mintegral splash adapter: a placeholder ad, see com.yd.stub.NetworkAdapter
package com.yd.hl;

import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.stub.NetworkAdapter;

public class HLSpreadAdapter extends NetworkAdapter {

    public HLSpreadAdapter() {
        super("_spread");
    }

    public static void load(AdViewAdRegistry registry) {
        registry.registerClass("hl_7", HLSpreadAdapter.class);
    }
}
