/*
 * Maps splash report types to endpoints under /splash and requests a splash ad through AdApiBase.
 * The numbering differs from the reward API: click is 3 and request is 4 here.
 */
package com.fn.sdk.library;

import android.content.Context;

import com.fn.sdk.httpapi.databean.splash.SplashRequestResponse;

/**
 * Splash广告SDK接口
 */
public class SplashAdApi extends AdApiBase {

    public static final int REPORT_EXPOSURE = 1;
    public static final int REPORT_ERROR = 2;
    public static final int REPORT_CLICK = 3;
    public static final int REPORT_REQUEST = 4;

    /**
     * 报告一些事件
     * @param type 报告类型
     * @param reportObj 报告对象
     */
    public static void report(int type, AdReport reportObj) {
        // Unknown types are ignored; an exposure is posted to the success endpoint.
        switch (type) {
            case REPORT_ERROR:
                sendError("/splash/error", reportObj);
                break;
            case REPORT_REQUEST:
                reportEvent("/splash/request", reportObj.getAdBean());
                break;
            case REPORT_EXPOSURE:
                reportEvent("/splash/success", reportObj.getAdBean());
                break;
            case REPORT_CLICK:
                reportEvent("/splash/click", reportObj.getAdBean());
                break;
        }
    }

    /**
     *
     * 请求广告
     * @param activity 上下文
     * @param adsId    广告id
     */
    public static void request(Context activity, String adsId, ResultListener<SplashRequestResponse> listener) {
        // Posts app_id and ads_id to /splash once FnConfig reports the SDK as initialized.
        requestAd("/splash", adsId, listener);
    }

}
