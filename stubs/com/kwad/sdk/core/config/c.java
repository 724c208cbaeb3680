// Stand-in for the kwad SDK's server config.
package com.kwad.sdk.core.config;

public class c {
    // whether a click anywhere on the ad counts
    public static boolean clickAnywhere;

    public static boolean af() {
        return clickAnywhere;
    }
}
