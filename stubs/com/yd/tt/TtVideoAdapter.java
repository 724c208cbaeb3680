// Stand-in for yd's CSJ rewarded video adapter: a placeholder ad, see com.yd.stub.NetworkAdapter
package com.yd.tt;

import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.stub.NetworkAdapter;

public class TtVideoAdapter extends NetworkAdapter {

    public TtVideoAdapter() {
        super("_video");
    }

    public static void load(AdViewAdRegistry registry) {
        registry.registerClass("tt_5", TtVideoAdapter.class);
    }
}
