// Stand-in for yd's Kuaishou native adapter: a placeholder ad, see com.yd.stub.NetworkAdapter
package com.yd.ks;

import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.stub.NetworkAdapter;

public class KSNativeAdapter extends NetworkAdapter {

    public KSNativeAdapter() {
        super("_native");
    }

    public static void load(AdViewAdRegistry registry) {
        registry.registerClass("ks_3", KSNativeAdapter.class);
    }
}
