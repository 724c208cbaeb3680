/*
 * Fetches the server settings object, including the server time, from the settings endpoint and
 * returns the parsed JSON to the caller unchanged.
 */
package com.alibaba.sdk.android.cloudcode.request;

import android.content.Context;

import com.alibaba.sdk.android.cloudcode.config.ServerConfig;
import com.alibaba.sdk.android.cloudcode.error.CloudCodeException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取服务端设置，包括服务端时间 ts（毫秒）
 */
public class SettingsStore extends BaseRequest {

    public SettingsStore(Context context) {
        super(context);
    }

    public JSONObject fetchSettings() throws CloudCodeException {
        return request();
    }

    @Override
    protected String getUrl() {
        return ServerConfig.getBaseUrl() + "/cloudcode/v1/client/settings";
    }

    @Override
    protected JSONObject getParams() throws JSONException {
        // This request sends no fields of its own, so null is returned rather than a JSON object.
        return null;
    }
}
