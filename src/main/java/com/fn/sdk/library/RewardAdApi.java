/*
 * Maps reward report types to endpoints under /reward and requests a reward ad through AdApiBase.
 * Error reports send the report's order id, code and message, while the other four types post the
 * channel's parameters.
 */
package com.fn.sdk.library;

import android.content.Context;

import com.fn.sdk.httpapi.databean.reward.RewardRequestResponse;

/**
 * Reward广告SDK接口
 */
public class RewardAdApi extends AdApiBase {

    public static final int REPORT_EXPOSURE = 1;
    public static final int REPORT_ERROR = 2;
    public static final int REPORT_REWARD = 3;
    public static final int REPORT_CLICK = 4;
    public static final int REPORT_REQUEST = 5;

    /**
     * 报告一些事件
     * @param type 报告类型
     * @param reportObj 报告对象
     */
    public static void report(int type, AdReport reportObj) {
        // Types outside 1 to 5 match no case, and nothing is sent. Exposure is posted to the
        // success endpoint.
        switch (type) {
            case REPORT_ERROR:
                sendError("/reward/error", reportObj);
                break;
            case REPORT_REQUEST:
                reportEvent("/reward/request", reportObj.getAdBean());
                break;
            case REPORT_EXPOSURE:
                reportEvent("/reward/success", reportObj.getAdBean());
                break;
            case REPORT_REWARD:
                reportEvent("/reward/reward", reportObj.getAdBean());
                break;
            case REPORT_CLICK:
                reportEvent("/reward/click", reportObj.getAdBean());
                break;
        }
    }

    /**
     *
     * 请求广告
     * @param activity 上下文
     * @param adsId    广告id
     */
    public static void request(Context activity, String adsId, ResultListener<RewardRequestResponse> listener) {
        // Posts app_id and ads_id to /reward, or fails the listener with 102 when the SDK is not
        // initialized.
        requestAd("/reward", adsId, listener);
    }

}
