// Stand-in for the Alibaba error library's ErrorCode: a code, a message, hints and the detail of one occurrence.
package com.alibaba.sdk.android.error;

import java.util.Arrays;

public class ErrorCode {
    private final String code;
    private final String msg;
    private final String[] hints;
    private final String detail;

    public ErrorCode(String code, String msg, String[] hints) {
        this(code, msg, hints, null);
    }

    private ErrorCode(String code, String msg, String[] hints, String detail) {
        this.code = code;
        this.msg = msg;
        this.hints = hints;
        this.detail = detail;
    }

    public ErrorCode create(String detail) {
        return new ErrorCode(code, msg, hints, detail);
    }

    public String getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "code: " + code + ", msg: " + msg + ", hints: " + Arrays.toString(hints) + ", detail: " + detail;
    }
}
