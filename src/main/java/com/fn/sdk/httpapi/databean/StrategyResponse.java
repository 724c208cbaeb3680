/*
 * Holds the strategy reply for an ad request: an order id, the strategy text and identifier, a
 * parallel count, and a list of channel entries. Each channel entry has a channel identifier, a
 * secret key, and third-party app and ad ids. Fields are public with matching getters, and the
 * per-type response classes add nothing.
 */
package com.fn.sdk.httpapi.databean;

import java.util.List;

/**
 * 广告请求的策略应答
 */
public class StrategyResponse {

    public String orderId;
    public String strategyStr;
    public String strategyIdentifier;
    /**
     * 0 unless set.
     */
    public int parallelNumber;
    public List<StrategyArrDTO> strategyArr;

    public String getOrderId() {
        return orderId;
    }

    public String getStrategyStr() {
        return strategyStr;
    }

    public String getStrategyIdentifier() {
        return strategyIdentifier;
    }

    public int getParallelNumber() {
        return parallelNumber;
    }

    public List<StrategyArrDTO> getStrategyArr() {
        return strategyArr;
    }

    public static class StrategyArrDTO {
        public String channelIdentifier;
        public String secretKey;
        public String thirdAppId;
        public String thirdAdsId;

        public String getChannelIdentifier() {
            return channelIdentifier;
        }

        public String getSecretKey() {
            return secretKey;
        }

        public String getThirdAppId() {
            return thirdAppId;
        }

        public String getThirdAdsId() {
            return thirdAdsId;
        }
    }
}
