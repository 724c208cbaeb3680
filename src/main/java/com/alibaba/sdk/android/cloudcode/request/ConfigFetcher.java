package com.alibaba.sdk.android.cloudcode.request;

import android.content.Context;

import com.alibaba.sdk.android.cloudcode.config.ServerConfig;
import com.alibaba.sdk.android.cloudcode.error.CloudCodeException;
import com.alibaba.sdk.android.cloudcode.util.FileIndex;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取广告位的广告配置
 */
public class ConfigFetcher extends BaseRequest {
    private String slotId;
    private String slotType;

    public ConfigFetcher(Context context, String slotId, String slotType, FileIndex callback) {
        super(context, callback);
        this.slotId = slotId;
        this.slotType = slotType;
    }

    public JSONObject fetch() throws CloudCodeException {
        return request();
    }

    @Override
    protected String getUrl() {
        return ServerConfig.getBaseUrl() + "/cloudcode/v1/client/config";
    }

    @Override
    protected JSONObject getParams() throws JSONException {
        // JSONObject.put with a null value removes the name, so a null slotId or slotType is left
        // out of the parameters entirely.
        return new JSONObject().put("slotId", slotId).put("slotType", slotType);
    }
}
