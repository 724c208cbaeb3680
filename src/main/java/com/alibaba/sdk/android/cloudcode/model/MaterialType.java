/*
 * Media kinds keyed by a type string; of() falls back to IMAGE for an unmatched or null key, so
 * unknown types are decoded as still images.
 */
package com.alibaba.sdk.android.cloudcode.model;

public enum MaterialType {
    IMAGE("image"),
    GIF("gif"),
    VIDEO("video");

    public final String key;

    MaterialType(String key) {
        this.key = key;
    }

    public static MaterialType of(String key) {
        for (MaterialType type : values()) {
            if (type.key.equals(key)) {
                return type;
            }
        }
        return IMAGE;
    }
}
