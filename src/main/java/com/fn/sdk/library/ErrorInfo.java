/*
 * Name A, number csj, code 141 and "time out" give "[A:csj] 141 time out".
 */
package com.fn.sdk.library;

public class ErrorInfo {

    public static String error(String channelName, String channelNumber, int code, String msg) {
        return String.format("[%s:%s] %d %s", channelName, channelNumber, code, msg);
    }
}
