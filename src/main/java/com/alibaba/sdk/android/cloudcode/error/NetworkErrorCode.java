/*
 * A separate ErrorCode subtype with the same constructor, so callers can tell error kinds apart by
 * class.
 */
package com.alibaba.sdk.android.cloudcode.error;

import com.alibaba.sdk.android.error.ErrorCode;

public class NetworkErrorCode extends ErrorCode {
    public NetworkErrorCode(String code, String msg, String[] hints) {
        super(code, msg, hints);
    }
}
