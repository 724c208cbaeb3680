// Stand-in for yd's Kuaishou splash adapter: a placeholder ad, see com.yd.stub.NetworkAdapter
package com.yd.ks;

import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.stub.NetworkAdapter;

public class KSSpreadAdapter extends NetworkAdapter {

    public KSSpreadAdapter() {
        super("_spread");
    }

    public static void load(AdViewAdRegistry registry) {
        registry.registerClass("ks_7", KSSpreadAdapter.class);
    }
}
