// Stand-in for yd's Sigmob rewarded video adapter: a placeholder ad, see com.yd.stub.NetworkAdapter
package com.yd.sb;

import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.stub.NetworkAdapter;

public class SBVideoAdapter extends NetworkAdapter {

    public SBVideoAdapter() {
        super("_video");
    }

    public static void load(AdViewAdRegistry registry) {
        registry.registerClass("sb_5", SBVideoAdapter.class);
    }
}
