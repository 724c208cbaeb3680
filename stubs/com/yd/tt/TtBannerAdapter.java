// Stand-in for yd's CSJ banner adapter: a placeholder ad, see com.yd.stub.NetworkAdapter
package com.yd.tt;

import android.content.Context;

import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.stub.NetworkAdapter;

public class TtBannerAdapter extends NetworkAdapter {

    public TtBannerAdapter() {
        super("_banner");
    }

    public static void load(AdViewAdRegistry registry, Context context) {
        registry.registerClass("tt_1", TtBannerAdapter.class);
    }
}
