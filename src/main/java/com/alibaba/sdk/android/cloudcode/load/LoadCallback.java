/*
 * The result interface for an ad load; AdController implements it and posts both outcomes to the
 * main thread.
 */
package com.alibaba.sdk.android.cloudcode.load;

import com.alibaba.sdk.android.error.ErrorCode;

public interface LoadCallback {
    void onSuccess(AdConfig config);

    void onFailure(ErrorCode error);
}
