// Stand-in for yd's Tuia interstitial adapter: a placeholder ad, see com.yd.stub.NetworkAdapter
package com.yd.ta;

import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.stub.NetworkAdapter;

public class TaInterstitialAdapter extends NetworkAdapter {

    public TaInterstitialAdapter() {
        super("_interstitial");
    }

    public static void load(AdViewAdRegistry registry) {
        registry.registerClass("ta_2", TaInterstitialAdapter.class);
    }
}
