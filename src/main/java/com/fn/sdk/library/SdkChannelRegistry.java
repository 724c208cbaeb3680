/*
 * Maps server channel numbers to the package name of the ad SDK behind them. Only CSJ is
 * registered, and getSdk returns null for any other number.
 */
package com.fn.sdk.library;

import java.util.HashMap;
import java.util.Map;

/**
 * 本包所带的渠道 SDK（按服务端的渠道标识）
 */
public class SdkChannelRegistry {

    public static final String CSJ = "csj";

    /**
     * Shared instance read by ChannelRequestTask; its map is filled once in the constructor.
     */
    public static final SdkChannelRegistry sdkChannelNumberContainer = new SdkChannelRegistry();

    public final Map<String, SdkChannel> channels = new HashMap<>();

    public SdkChannelRegistry() {
        channels.put(CSJ, new SdkChannel("com.bytedance.sdk.openadsdk"));
    }

    public SdkChannel getSdk(String channelNumber) {
        return channels.get(channelNumber);
    }

    public static class SdkChannel {
        public final String sdkPackage;

        public SdkChannel(String sdkPackage) {
            this.sdkPackage = sdkPackage;
        }
    }
}
