/*
 * Holds one channel entry of a strategy: its channel identity, third-party app and ad ids, order
 * id and timeout, plus a user id and extra info set after construction. Reports read it through
 * getMapParams, and the executor matches callbacks against its four identifying fields.
 */
package com.fn.sdk.library;

import java.util.HashMap;
import java.util.Map;

/**
 * 一个广告渠道（策略中的一项）
 */
public class AdChannel {

    public String channelNumber;
    public String channelName;
    public String thirdAppId;
    public String thirdAdsId;
    public String orderId;
    public long timeOut;
    public String userId;
    public String extraInfo;

    public AdChannel(String channelNumber, String channelName, String pName, String secretKey, String thirdAppId, String thirdAdsId, String orderId, long timeOut) {
        this.channelNumber = channelNumber;
        this.channelName = channelName;
        this.thirdAppId = thirdAppId;
        this.thirdAdsId = thirdAdsId;
        this.orderId = orderId;
        this.timeOut = timeOut;
    }

    public String getChannelNumber() {
        return channelNumber;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getThirdAppId() {
        return thirdAppId;
    }

    public String getThirdAdsId() {
        return thirdAdsId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    /**
     * 上报参数
     */
    public Map<String, String> getMapParams() {
        // Returns a new map on every call. userId and extraInfo stay null until their setters run,
        // and the signer drops null entries, so unset values are absent from the request. order_id
        // is not put here; reportEvent adds it.
        Map<String, String> params = new HashMap<>();
        params.put("channel_identifier", channelNumber);
        params.put("third_app_id", thirdAppId);
        params.put("third_ads_id", thirdAdsId);
        params.put("user_id", userId);
        params.put("extra_info", extraInfo);
        return params;
    }
}
