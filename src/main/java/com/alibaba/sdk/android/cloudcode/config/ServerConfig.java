/*
 * Process-wide static endpoint settings. DemoActivity overwrites baseUrl before loading, and
 * ConfigFetcher reads getBaseUrl() each time it builds a request URL.
 */
package com.alibaba.sdk.android.cloudcode.config;

/**
 * 服务端配置
 */
public class ServerConfig {
    /**
     * 服务地址，默认是本机的替身服务
     */
    public static String baseUrl = "http://127.0.0.1:8080";

    /**
     * start 请求的预置 AES 密钥（Base64），服务端持有同一个
     */
    public static String aesKey = "Y2kqaUZfa2LqVQeuvI6eKZ==";

    public static String getBaseUrl() {
        return baseUrl;
    }
}
