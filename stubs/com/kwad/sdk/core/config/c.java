// Stand-in for the kwad SDK's server config.
package com.kwad.sdk.core.config;

public class c {
    // whether a click anywhere on the ad counts: no server config here, so it doesn't
    public static boolean af() {
        return false;
    }
}
