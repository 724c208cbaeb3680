/*
 * Slot kinds, each with a string key. of() does a linear search and returns UNKNOWN for any
 * unmatched key, including null, since key.equals(null) is false.
 */
package com.alibaba.sdk.android.cloudcode;

public enum AdSlotType {
    SPLASH("splash"),
    BANNER("banner"),
    UNKNOWN("unknown");

    public final String key;

    AdSlotType(String key) {
        this.key = key;
    }

    public static AdSlotType of(String key) {
        for (AdSlotType type : values()) {
            if (type.key.equals(key)) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
