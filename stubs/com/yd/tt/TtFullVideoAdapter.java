// Stand-in for yd's CSJ full-screen video adapter: a placeholder ad, see com.yd.stub.NetworkAdapter
package com.yd.tt;

import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.stub.NetworkAdapter;

public class TtFullVideoAdapter extends NetworkAdapter {

    public TtFullVideoAdapter() {
        super("_video");
    }

    public static void load(AdViewAdRegistry registry) {
        registry.registerClass("tt_6", TtFullVideoAdapter.class);
    }
}
