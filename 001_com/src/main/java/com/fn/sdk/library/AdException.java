package com.fn.sdk.library;

public class AdException extends Exception {

    public int code;

    public AdException(int code, String message) {
        super(code + ": " + message);
        this.code = code;
    }
}
