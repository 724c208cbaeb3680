/*
 * Error value holding a code and a message; the message-only constructor uses code -1.
 */
package com.yd.config.exception;

public class YdError {

    private int code;
    private String msg;

    public YdError(String msg) {
        this(-1, msg);
    }

    public YdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "YdError{code=" + code + ", msg=" + msg + "}";
    }
}
