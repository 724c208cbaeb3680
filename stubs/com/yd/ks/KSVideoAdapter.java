// Stand-in for yd's Kuaishou rewarded video adapter: a placeholder ad, see com.yd.stub.NetworkAdapter
package com.yd.ks;

import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.stub.NetworkAdapter;

public class KSVideoAdapter extends NetworkAdapter {

    public KSVideoAdapter() {
        super("_video");
    }

    public static void load(AdViewAdRegistry registry) {
        registry.registerClass("ks_5", KSVideoAdapter.class);
    }
}
