// Stand-in for yd's CSJ interstitial adapter: a placeholder ad, see com.yd.stub.NetworkAdapter
package com.yd.tt;

import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.stub.NetworkAdapter;

public class TtInterstitialAdapter extends NetworkAdapter {

    public TtInterstitialAdapter() {
        super("_interstitial");
    }

    public static void load(AdViewAdRegistry registry) {
        registry.registerClass("tt_2", TtInterstitialAdapter.class);
    }
}
