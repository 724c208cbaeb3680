/*
 * Builds signed form posts to the ad service. Each method resolves a path through ApiUrls, fills a
 * string map, runs it through SignUtils.getSignParam and hands it to HttpRequests.post. Error and
 * event reports are sent with no listener. requestAd first checks that FnConfig reports the SDK as
 * initialized; if it does not, the listener fails with code 102 and nothing is sent.
 */
package com.fn.sdk.library;

import android.util.Log;

import com.fn.sdk.config.FnConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告SDK接口的上报与请求（按接口路径）
 */
public class AdApiBase {

    /**
     * Reads the order id, code and message that the three-argument AdReport constructor fills.
     * Null values are dropped by the signer.
     */
    public static void sendError(String path, AdReport reportObj) {
        String url = ApiUrls.getApiUrl(path);
        Map<String, String> param = new HashMap<>();
        param.put("code", String.valueOf(reportObj.getCode()));
        param.put("order_id", reportObj.getOrderId());
        param.put("err_info", reportObj.getMessage());
        HttpRequests.post(url, SignUtils.getSignParam(param), null);
    }

    public static void reportEvent(String path, AdChannel adChannel) {
        String url = ApiUrls.getApiUrl(path);
        Map<String, String> param;
        // With no channel the post still goes out, carrying only the timestamp and sign that the
        // signer adds.
        if (adChannel == null) {
            param = new HashMap<>();
        } else {
            // getMapParams builds a fresh map on each call, so adding order_id here leaves the
            // channel unchanged.
            param = adChannel.getMapParams();
            param.put("order_id", adChannel.getOrderId());
        }
        HttpRequests.post(url, SignUtils.getSignParam(param), null);
    }

    /**
     *
     * 请求广告
     * @param path  接口路径
     * @param adsId 广告id
     */
    public static <T> void requestAd(String path, String adsId, ResultListener<T> listener) {
        if (FnConfig.config() != null && FnConfig.config().getIsInitializeSkd()){
            String appId = FnConfig.config().getAppId();
            String url = ApiUrls.getApiUrl(path);
            Map<String, String> param = new HashMap<>();
            param.put("app_id", appId);
            param.put("ads_id", adsId);
            HttpRequests.post(url, SignUtils.getSignParam(param), listener);
        } else {
            Log.e("init error", "sdk 未正常初始化");
            if (listener != null) {
                listener.onError(102, "sdk 未正常初始化");
            }
        }
    }
}
