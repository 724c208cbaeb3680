// Stand-in for yd's CSJ template adapter: a placeholder ad, see com.yd.stub.NetworkAdapter
package com.yd.tt;

import android.content.Context;

import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.stub.NetworkAdapter;

public class TtTemplateAdapter extends NetworkAdapter {

    public TtTemplateAdapter() {
        super("_native");
    }

    public static void load(AdViewAdRegistry registry, Context context) {
        registry.registerClass("tt_10", TtTemplateAdapter.class);
    }
}
