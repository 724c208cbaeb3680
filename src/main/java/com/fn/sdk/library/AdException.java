/*
 * Checked exception whose message is the code and text joined by ": ", as in "105: no task".
 */
package com.fn.sdk.library;

public class AdException extends Exception {

    public AdException(int code, String message) {
        super(code + ": " + message);
    }
}
