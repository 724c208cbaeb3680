/*
 * Callbacks that track when requests start and end and how long downloads take.
 */
package com.alibaba.sdk.android.cloudcode.util;

/**
 * 请求和下载的监控
 */
public interface FileIndex {
    void onRequestStart(String requestId);

    void onRequestEnd(String requestId, String result);

    void recordDownloadTime(String url, long elapse);
}
