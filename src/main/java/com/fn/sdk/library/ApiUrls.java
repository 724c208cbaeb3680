/*
 * Builds endpoint URLs by plain concatenation of baseUrl and a path, adding no separator.
 */
package com.fn.sdk.library;

/**
 * 接口地址
 */
public class ApiUrls {

    /** 广告服务地址，由宿主设置 */
    public static String baseUrl = "";

    public static String getApiUrl(String path) {
        return baseUrl + path;
    }
}
