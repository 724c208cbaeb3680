// Stand-in for yd's Mintegral template adapter: a placeholder ad, see com.yd.stub.NetworkAdapter
package com.yd.hl;

import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.stub.NetworkAdapter;

public class HLTemplateAdapter extends NetworkAdapter {

    public HLTemplateAdapter() {
        super("_native");
    }

    public static void load(AdViewAdRegistry registry) {
        registry.registerClass("hl_10", HLTemplateAdapter.class);
    }
}
