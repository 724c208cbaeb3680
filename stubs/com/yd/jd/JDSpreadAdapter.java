// Stand-in for yd's JD splash adapter: a placeholder ad, see com.yd.stub.NetworkAdapter
package com.yd.jd;

import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.stub.NetworkAdapter;

public class JDSpreadAdapter extends NetworkAdapter {

    public JDSpreadAdapter() {
        super("_spread");
    }

    public static void load(AdViewAdRegistry registry) {
        registry.registerClass("jd_7", JDSpreadAdapter.class);
    }
}
