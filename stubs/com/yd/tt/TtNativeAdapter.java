// Stand-in for yd's CSJ native adapter: a placeholder ad, see com.yd.stub.NetworkAdapter
package com.yd.tt;

import android.content.Context;

import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.stub.NetworkAdapter;

public class TtNativeAdapter extends NetworkAdapter {

    public TtNativeAdapter() {
        super("_native");
    }

    public static void load(AdViewAdRegistry registry, Context context) {
        registry.registerClass("tt_3", TtNativeAdapter.class);
    }
}
