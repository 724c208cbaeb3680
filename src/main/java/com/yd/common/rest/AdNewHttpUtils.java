/*
 * Posts a parameter map through the AdHttpUtils pool, with the body format set by two overridable
 * hooks, contentType and encode. Here they produce a UTF-8 URL-encoded form; CrashHttpUtils
 * overrides both to send JSON. An encoding failure reaches the listener synchronously on the
 * calling thread, while network results arrive on the main thread.
 */
package com.yd.common.rest;

import com.yd.config.http.HttpCallbackStringListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * 异步POST表单请求，回调在主线程
 */
public class AdNewHttpUtils {

    private static AdNewHttpUtils instance;

    public static AdNewHttpUtils getInstance() {
        if (instance == null) {
            synchronized (AdNewHttpUtils.class) {
                instance = new AdNewHttpUtils();
            }
        }
        return instance;
    }

    public void doPost(String url, Map<String, Object> params, HttpCallbackStringListener listener) {
        try {
            byte[] body = encode(params).getBytes(StandardCharsets.UTF_8);
            AdHttpUtils.getInstance().send(url, contentType(), body, AdHttpUtils.toBytesListener(listener));
        } catch (Exception e) {
            listener.onError(e);
        }
    }

    protected String contentType() {
        return "application/x-www-form-urlencoded";
    }

    protected String encode(Map<String, Object> params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        // Pairs are joined with '&' in the map's iteration order, for example {a=1, b=x y} gives
        // "a=1&b=x+y"; a null value is sent as the text "null".
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        return sb.toString();
    }
}
