/*
 * Carries either a channel, for event reports, or an order id with code and message, for error
 * reports; each constructor fills only its own fields, leaving the rest null or zero.
 */
package com.fn.sdk.library;

/**
 * 上报内容：渠道事件或错误
 */
public class AdReport {

    public AdChannel adBean;
    public String orderId;
    public int code;
    public String message;

    public AdReport(AdChannel adBean) {
        this.adBean = adBean;
    }

    public AdReport(String orderId, int code, String message) {
        this.orderId = orderId;
        this.code = code;
        this.message = message;
    }

    public AdChannel getAdBean() {
        return adBean;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
