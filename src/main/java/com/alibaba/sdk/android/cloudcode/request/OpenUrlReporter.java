/*
 * Reports one ad interaction, such as opening a landing page, to the report endpoint of the
 * configured server. The constructor captures every field. getUrl and getParams supply the
 * endpoint and the JSON body as BaseRequest hooks, and report delegates to the inherited request,
 * passing on any CloudCodeException.
 */
package com.alibaba.sdk.android.cloudcode.request;

import android.content.Context;

import com.alibaba.sdk.android.cloudcode.AdSlot;
import com.alibaba.sdk.android.cloudcode.config.ServerConfig;
import com.alibaba.sdk.android.cloudcode.error.CloudCodeException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报广告交互（打开落地页）
 */
public class OpenUrlReporter extends BaseRequest {
    private String adId;
    private String adContentId;
    private String adVersion;
    private AdSlot slot;
    private int eventType;
    private int interactType;
    private int result;
    private String url;

    public OpenUrlReporter(Context context, String adId, String adContentId, String adVersion, AdSlot slot,
                           int eventType, int interactType, int result, String url) {
        super(context);
        this.adId = adId;
        this.adContentId = adContentId;
        this.adVersion = adVersion;
        this.slot = slot;
        this.eventType = eventType;
        this.interactType = interactType;
        this.result = result;
        this.url = url;
    }

    public void report() throws CloudCodeException {
        // The object returned by request is discarded; here only success or an exception matters.
        request();
    }

    @Override
    protected String getUrl() {
        return ServerConfig.getBaseUrl() + "/cloudcode/v1/client/report";
    }

    @Override
    protected JSONObject getParams() throws JSONException {
        // slot and its slotType must be non-null, or this throws NullPointerException. A null
        // string field such as adId or url is left out of the body, because org.json's put removes
        // the key when the value is null.
        return new JSONObject()
                .put("adId", adId)
                .put("adContentId", adContentId)
                .put("adVersion", adVersion)
                .put("slotId", slot.slotId)
                .put("slotType", slot.slotType.key)
                .put("eventType", eventType)
                .put("interactType", interactType)
                .put("result", result)
                .put("url", url);
    }
}
