// Stand-in for yd's Kuaishou content page adapter: a placeholder ad, see com.yd.stub.NetworkAdapter
package com.yd.ks;

import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.stub.NetworkAdapter;

public class KSVideoContentAdpter extends NetworkAdapter {

    public KSVideoContentAdpter() {
        super("_video_content");
    }

    public static void load(AdViewAdRegistry registry) {
        registry.registerClass("ks_content", KSVideoContentAdpter.class);
    }
}
