/*
 * A checked exception carrying an ErrorCode. Its message is String.valueOf of that code, so a null
 * code gives the message "null". AdConfig.parse wraps JSON errors in it.
 */
package com.alibaba.sdk.android.cloudcode.error;

import com.alibaba.sdk.android.error.ErrorCode;

public class CloudCodeException extends Exception {
    private final ErrorCode errorCode;

    public CloudCodeException(ErrorCode errorCode) {
        super(String.valueOf(errorCode));
        this.errorCode = errorCode;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }
}
