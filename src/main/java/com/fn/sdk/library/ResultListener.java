/*
 * Callback for a typed request: parsed result with its sign, an error, or a timeout.
 */
package com.fn.sdk.library;

/** 通用返回监听 */
public interface ResultListener<T> {
    void onSuccess(T result, String sign);

    void onError(int code, String msg);

    void onTimeOut(int code, String msg);
}
