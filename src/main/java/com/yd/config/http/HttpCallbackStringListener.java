/*
 * Text HTTP callback, fed UTF-8 decoded bodies through AdHttpUtils.toBytesListener.
 */
package com.yd.config.http;

public interface HttpCallbackStringListener {
    void onSuccess(String result);

    void onError(Exception e);
}
