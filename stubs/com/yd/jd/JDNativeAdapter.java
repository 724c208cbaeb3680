// Stand-in for yd's JD native adapter: a placeholder ad, see com.yd.stub.NetworkAdapter
package com.yd.jd;

import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.stub.NetworkAdapter;

public class JDNativeAdapter extends NetworkAdapter {

    public JDNativeAdapter() {
        super("_native");
    }

    public static void load(AdViewAdRegistry registry) {
        registry.registerClass("jd_3", JDNativeAdapter.class);
    }
}
