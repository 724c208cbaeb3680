/*
 * Raw-body HTTP callback; AdHttpUtils invokes it on the main thread.
 */
package com.yd.config.http;

public interface HttpCallbackBytesListener {
    void onSuccess(byte[] result);

    void onError(Exception e);
}
