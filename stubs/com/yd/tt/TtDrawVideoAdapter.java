// Stand-in for yd's CSJ draw video adapter: a placeholder ad, see com.yd.stub.NetworkAdapter
package com.yd.tt;

import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.stub.NetworkAdapter;

public class TtDrawVideoAdapter extends NetworkAdapter {

    public TtDrawVideoAdapter() {
        super("_draw_video");
    }

    public static void load(AdViewAdRegistry registry) {
        registry.registerClass("tt_12", TtDrawVideoAdapter.class);
    }
}
