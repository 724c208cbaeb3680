// Stand-in for yd's CSJ splash adapter: a placeholder ad, see com.yd.stub.NetworkAdapter
package com.yd.tt;

import android.content.Context;

import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.stub.NetworkAdapter;

public class TtSpreadAdapter extends NetworkAdapter {

    public TtSpreadAdapter() {
        super("_spread");
    }

    public static void load(AdViewAdRegistry registry, Context context) {
        registry.registerClass("tt_7", TtSpreadAdapter.class);
    }
}
