/*
 * Registers this class under "s2s_2". The constructor passes "_interstitial" and 2 to S2SAdapter,
 * so the key's number matches that argument.
 */
package com.yd.s2s;

import com.yd.base.adapter.AdViewAdRegistry;

public class S2SInterstitialAdapter extends S2SAdapter {

    public S2SInterstitialAdapter() {
        super("_interstitial", 2);
    }

    public static void load(AdViewAdRegistry registry) {
        registry.registerClass("s2s_2", S2SInterstitialAdapter.class);
    }
}
