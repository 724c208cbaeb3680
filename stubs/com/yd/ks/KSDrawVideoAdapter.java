// Stand-in for yd's Kuaishou draw video adapter: a placeholder ad, see com.yd.stub.NetworkAdapter
package com.yd.ks;

import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.stub.NetworkAdapter;

public class KSDrawVideoAdapter extends NetworkAdapter {

    public KSDrawVideoAdapter() {
        super("_draw_video");
    }

    public static void load(AdViewAdRegistry registry) {
        registry.registerClass("ks_12", KSDrawVideoAdapter.class);
    }
}
