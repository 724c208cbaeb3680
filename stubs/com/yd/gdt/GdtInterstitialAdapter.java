// Stand-in for yd's GDT interstitial adapter: a placeholder ad, see com.yd.stub.NetworkAdapter
package com.yd.gdt;

import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.stub.NetworkAdapter;

public class GdtInterstitialAdapter extends NetworkAdapter {

    public GdtInterstitialAdapter() {
        super("_interstitial");
    }

    public static void load(AdViewAdRegistry registry) {
        registry.registerClass("gdt_2", GdtInterstitialAdapter.class);
    }
}
