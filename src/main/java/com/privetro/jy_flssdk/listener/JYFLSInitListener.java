/*
 * Init-result callback with two overloads; the second also carries a string map.
 */
package com.privetro.jy_flssdk.listener;

import java.util.Map;

/**
 * 初始化结果回调
 */
public interface JYFLSInitListener {
    void getInitStatus(int code, String msg);

    void getInitStatus(int code, String msg, Map<String, String> map);
}
