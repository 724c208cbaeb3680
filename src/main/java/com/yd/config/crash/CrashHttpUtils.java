/*
 * Variant of AdNewHttpUtils whose hooks send the params as a JSON object with a JSON content type,
 * over the same post path.
 */
package com.yd.config.crash;

import com.yd.common.rest.AdNewHttpUtils;

import org.json.JSONObject;

import java.util.Map;

/**
 * 崩溃日志上传，参数以json提交
 */
public class CrashHttpUtils extends AdNewHttpUtils {

    private static CrashHttpUtils instance;

    public static CrashHttpUtils getInstance() {
        if (instance == null) {
            synchronized (CrashHttpUtils.class) {
                instance = new CrashHttpUtils();
            }
        }
        return instance;
    }

    @Override
    protected String contentType() {
        return "application/json";
    }

    @Override
    protected String encode(Map<String, Object> params) {
        // org.json converts the map, for example {code=1} becomes {"code":1}.
        return new JSONObject(params).toString();
    }
}
