// Stand-in for the CSJ (Pangle) ad SDK's entry point.
package com.bytedance.sdk.openadsdk;

public class TTAdSdk {

    public static TTAdManager getAdManager() {
        return new TTAdManager();
    }
}
