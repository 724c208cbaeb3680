// Stand-in for yd's Mintegral draw video adapter: a placeholder ad, see com.yd.stub.NetworkAdapter
package com.yd.hl;

import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.stub.NetworkAdapter;

public class HLDrawVideoAdapter extends NetworkAdapter {

    public HLDrawVideoAdapter() {
        super("_draw_video");
    }

    public static void load(AdViewAdRegistry registry) {
        registry.registerClass("hl_12", HLDrawVideoAdapter.class);
    }
}
