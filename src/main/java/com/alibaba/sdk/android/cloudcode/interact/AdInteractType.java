/*
 * Click interaction kinds keyed by an integer code; of() returns UNKNOWN for any unlisted code,
 * such as 2, which AdController logs as a mismatch.
 */
package com.alibaba.sdk.android.cloudcode.interact;

public enum AdInteractType {
    UNKNOWN(0),
    OPEN_URL_IN_APP(1);

    public final int code;

    AdInteractType(int code) {
        this.code = code;
    }

    public static AdInteractType of(int code) {
        for (AdInteractType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
