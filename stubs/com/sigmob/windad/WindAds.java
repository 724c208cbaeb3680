// Stand-in for the Sigmob ad SDK's entry point: started with an app's options.
package com.sigmob.windad;

import android.app.Activity;

public class WindAds {

    private static final WindAds sharedAds = new WindAds();

    public static WindAds sharedAds() {
        return sharedAds;
    }

    /**
     * Starts no SDK here; true just means options was not null.
     */
    public boolean startWithOptions(Activity activity, WindAdOptions options) {
        return options != null;
    }
}
