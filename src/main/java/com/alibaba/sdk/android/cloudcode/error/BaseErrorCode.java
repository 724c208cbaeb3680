/*
 * An ErrorCode subtype that only passes code, message and hints to ErrorCode.
 */
package com.alibaba.sdk.android.cloudcode.error;

import com.alibaba.sdk.android.error.ErrorCode;

public class BaseErrorCode extends ErrorCode {
    public BaseErrorCode(String code, String msg, String[] hints) {
        super(code, msg, hints);
    }
}
