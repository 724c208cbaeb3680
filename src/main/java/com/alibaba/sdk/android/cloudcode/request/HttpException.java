/*
 * Carries either a network failure as its cause or an HTTP status with its reason text, and
 * getException picks which of the two to surface.
 */
package com.alibaba.sdk.android.cloudcode.request;

public class HttpException extends Exception {
    private int code;
    private String error;

    /**
     * 网络异常
     */
    public HttpException(Throwable cause) {
        // In this form code stays 0 and error stays null.
        super(cause);
    }

    /**
     * http 状态码错误
     */
    public HttpException(int code, String error) {
        // A 404 with the reason "Not Found" gives the message "http 404: Not Found".
        super("http " + code + ": " + error);
        this.code = code;
        this.error = error;
    }

    /**
     * @return 网络异常，http 状态码错误时为自身
     */
    public Throwable getException() {
        return getCause() != null ? getCause() : this;
    }

    public int getCode() {
        return code;
    }

    public String getError() {
        return error;
    }
}
