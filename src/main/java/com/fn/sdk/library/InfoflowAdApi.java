/*
 * Sends infoflow ad requests and infoflow event reports to the backend under the "/infoflow"
 * paths. Each method puts its values in a string map, signs it through SignUtils.getSignParam and
 * posts it with HttpRequests.post. Report calls give no listener, so their results are not
 * returned to the caller. request passes its listener through once FnConfig shows an initialized
 * SDK, and otherwise fails at once with code 102. report picks the report method from its type
 * code.
 */
package com.fn.sdk.library;

import android.content.Context;
import android.util.Log;

import com.fn.sdk.config.FnConfig;
import com.fn.sdk.httpapi.databean.feed.FeedRequestResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Infoflow广告SDK接口
 */
public class InfoflowAdApi {

    /**
     * Selectors for report(); a value outside 1 to 4 causes no request.
     */
    public static final int REPORT_EXPOSURE = 1;
    public static final int REPORT_ERROR = 2;
    public static final int REPORT_CLICK = 3;
    public static final int REPORT_REQUEST = 4;

    public static void sendError(String orderId, int errorCode, String errorInfo) {
        String url = ApiUrls.getApiUrl("/infoflow/error");
        Map<String, String> param = new HashMap<>();
        // The error code is converted to its decimal string, so 107 is sent as "107".
        param.put("code", String.valueOf(errorCode));
        param.put("order_id", orderId);
        param.put("err_info", errorInfo);
        HttpRequests.post(url, SignUtils.getSignParam(param), null);
    }

    public static void reportSuccess(AdChannel adChannel) {
        String url = ApiUrls.getApiUrl("/infoflow/success");
        Map<String, String> param;
        if (adChannel == null) {
            // With no channel, the report is still posted, with only the signing output as
            // parameters.
            param = new HashMap<>();
        } else {
            param = adChannel.getMapParams();
            // order_id joins whatever entries getMapParams returned.
            param.put("order_id", adChannel.getOrderId());
        }
        HttpRequests.post(url, SignUtils.getSignParam(param), null);
    }

    public static void reportRequest(AdChannel adChannel) {
        String url = ApiUrls.getApiUrl("/infoflow/request");
        Map<String, String> param;
        if (adChannel == null) {
            param = new HashMap<>();
        } else {
            param = adChannel.getMapParams();
            param.put("order_id", adChannel.getOrderId());
        }
        HttpRequests.post(url, SignUtils.getSignParam(param), null);
    }

    public static void reportClick(AdChannel adChannel) {
        String url = ApiUrls.getApiUrl("/infoflow/click");
        Map<String, String> param;
        if (adChannel == null) {
            param = new HashMap<>();
        } else {
            param = adChannel.getMapParams();
            param.put("order_id", adChannel.getOrderId());
 
        }
        HttpRequests.post(url, SignUtils.getSignParam(param), null);
    }

    /**
     * 报告一些事件
     * @param type 报告类型
     * @param reportObj 报告对象
     */
    public static void report(int type, AdReport reportObj) {
        // The known types read reportObj, so it must not be null for them; an unknown type leaves
        // it untouched.
        switch (type) {
            case REPORT_ERROR:
                sendError(reportObj.getOrderId(), reportObj.getCode(), reportObj.getMessage());
                break;
            case REPORT_REQUEST:
                reportRequest(reportObj.getAdBean());
                break;
            case REPORT_EXPOSURE:
                reportSuccess(reportObj.getAdBean());
                break;
            case REPORT_CLICK:
                reportClick(reportObj.getAdBean());
                break;
        }
    }

    /**
     *
     * 请求广告
     * @param activity 上下文
     * @param adsId    广告id
     */
    public static void request(Context activity, String adsId, ResultListener<FeedRequestResponse> listener) {
        // The request goes out only when a config exists and its initialized flag is set.
        if (FnConfig.config() != null && FnConfig.config().getIsInitializeSkd()){
            String appId = FnConfig.config().getAppId();
            String url = ApiUrls.getApiUrl("/infoflow");
            Map<String, String> param = new HashMap<>();
            param.put("app_id", appId);
            param.put("ads_id", adsId);
            // Parses the server reply as FeedRequestResponse for the listener.
            HttpRequests.post(url, SignUtils.getSignParam(param), listener);
        } else {
            Log.e("init error", "sdk 未正常初始化");
            if (listener != null) {
                // The listener gets 102 with the same message as the log; a null listener is
                // skipped.
                listener.onError(102, "sdk 未正常初始化");
            }
        }
    }

}
