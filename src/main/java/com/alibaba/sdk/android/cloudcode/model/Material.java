/*
 * One media item: URL and type are fixed when it is created, while localPath stays null until
 * setLocalPath. AdController prefers localPath for video and uses only localPath for images and
 * GIFs.
 */
package com.alibaba.sdk.android.cloudcode.model;

/**
 * 广告素材
 */
public class Material {
    private final String url;
    private final MaterialType type;
    private String localPath;

    public Material(String url, MaterialType type) {
        this.url = url;
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public MaterialType getType() {
        return type;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
