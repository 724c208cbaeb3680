// Stand-in for yd's SH JS template adapter: a placeholder ad, see com.yd.stub.NetworkAdapter
package com.yd.txsh.js;

import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.stub.NetworkAdapter;

public class SHJSTemplateAdapter extends NetworkAdapter {

    public SHJSTemplateAdapter() {
        super("_native");
    }

    public static void load(AdViewAdRegistry registry) {
        registry.registerClass("txsh_10", SHJSTemplateAdapter.class);
    }
}
