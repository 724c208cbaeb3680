// Stand-in for yd's CSJ (TT) SDK init holder (the CSJ SDK is not here): nothing to initialise
package com.yd.tt.config;

import android.content.Context;

public class TTAdManagerHolder {

    public static TTAdManagerHolder newInstance() {
        return new TTAdManagerHolder();
    }

    public void init(Context context, String appId) {
    }
}
