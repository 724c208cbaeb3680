// Stand-in for yd's Mintegral rewarded video adapter: a placeholder ad, see com.yd.stub.NetworkAdapter
package com.yd.hl;

import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.stub.NetworkAdapter;

public class HLVideoAdapter extends NetworkAdapter {

    public HLVideoAdapter() {
        super("_video");
    }

    public static void load(AdViewAdRegistry registry) {
        registry.registerClass("hl_5", HLVideoAdapter.class);
    }
}
