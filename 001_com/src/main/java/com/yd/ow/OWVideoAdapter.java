package com.yd.ow;

import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewAdapter;

public class OWVideoAdapter extends AdViewAdapter {

    public static void load(AdViewAdRegistry registry) {
        registry.registerClass("ow_5", OWVideoAdapter.class);
    }

    @Override
    public void handle() {
    }
}
