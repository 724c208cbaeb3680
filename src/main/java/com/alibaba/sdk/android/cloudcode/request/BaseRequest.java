/*
 * Builds, signs, sends and decodes one JSON POST call to the SDK's backend, leaving the URL and
 * business payload to subclasses. request runs execute, which builds the body with
 * buildSignedBody, posts it through HttpClient while reporting start and end to an optional
 * FileIndex callback, and decodes the reply with parseResponse. buildSignedBody fills shared
 * fields and a fresh requestId, flattens them in sorted key order through buildSignText, and signs
 * that text with the runtime signer. Each failure becomes a CloudCodeException whose error code
 * tells which stage failed.
 */
package com.alibaba.sdk.android.cloudcode.request;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import com.alibaba.sdk.android.cloudcode.CloudCodeInitializer;
import com.alibaba.sdk.android.cloudcode.CloudCodeLog;
import com.alibaba.sdk.android.cloudcode.CloudCodeRuntime;
import com.alibaba.sdk.android.cloudcode.error.CloudCodeErrors;
import com.alibaba.sdk.android.cloudcode.error.CloudCodeException;
import com.alibaba.sdk.android.cloudcode.util.AppInfo;
import com.alibaba.sdk.android.cloudcode.util.ErrorUtils;
import com.alibaba.sdk.android.cloudcode.util.FileIndex;
import com.alibaba.sdk.android.logger.ILog;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseRequest {

    /**
     * Regenerated on every body build, so a retry gets a new id. Error messages and callback
     * events read the current value.
     */
    protected String requestId;
    protected FileIndex callback;
    protected Context context;

    private ILog logger = CloudCodeLog.getLogger(this);

    public BaseRequest(Context context) {
        this.context = context;
    }

    public BaseRequest(Context context, FileIndex callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Subclasses supply the endpoint. execute reads it again when building error messages, so it
     * should return the same value each time.
     */
    protected abstract String getUrl();

    /**
     * May return null, in which case the body has no data field. Any exception it throws becomes
     * requestBuildError.
     */
    protected abstract JSONObject getParams() throws JSONException;

    /**
     * Retries at most once. If execute fails with signError, the signer refreshes its key
     * synchronously and the whole request is rebuilt and resent; a second failure of any kind
     * propagates unchanged.
     */
    public JSONObject request() throws CloudCodeException {
        try {
            return execute();
        } catch (CloudCodeException e) {
            //签名错, 等待初始化完成
            if (e.getErrorCode().getCode().equals(CloudCodeErrors.signError.getCode())) {
                // Runs before the retry so the rebuilt body is signed with the refreshed key;
                // without it the retry would sign with the same key.
                CloudCodeRuntime.getSign().release(context);
                return execute();
            }
            throw e;
        }
    }

    private String buildSignedBody(Context ctx) throws CloudCodeException {
        JSONObject params = new JSONObject();
        try {
            requestId = UUID.randomUUID().toString();
            params.put("requestId", requestId);
            params.put("ts", System.currentTimeMillis());
            params.put("channelId", CloudCodeRuntime.getChannelId());
            params.put("mediaId", CloudCodeRuntime.getMediaId());
            try {
                // The IMEI is added only when READ_PHONE_STATE is granted, and any error is
                // swallowed, so a missing identifier never fails the build.
                if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    params.put("imei", ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).getImei());
                }
            } catch (Throwable ignore) {
            }
            params.put("utdid", CloudCodeInitializer.getDeviceId(ctx));
            params.put("oaid", CloudCodeInitializer.getOAID());

            params.put("appVersion", AppInfo.getAppVersion(ctx));
            params.put("sdkVersion", "1.0.4");
            params.put("app", ctx.getPackageName());
            params.put("os", 1);

            // The subclass payload is stored as a JSON string, not a nested object, so it appears
            // in the sign text exactly as sent.
            JSONObject data = getParams();
            if (data != null) {
                params.put("data", data.toString());
            }
        } catch (Throwable e) {
            // Rethrows CloudCodeException unchanged and wraps everything else, so callers see one
            // exception type.
            if (e instanceof CloudCodeException) {
                throw (CloudCodeException) e;
            }
            throw new CloudCodeException(CloudCodeErrors.requestBuildError.create(ErrorUtils.getStackTrace(e)));
        }
        // The signature covers every field put so far; sign is added afterwards, so it is never
        // part of its own input.
        String text2sign = buildSignText(params);
        logger.d("sign text is : " + text2sign);
        //计算签名
        String sign = null;
        try {
            // Any signer error, including signNotReadyError, is reported as signError, which is
            // the case request retries after a refresh.
            sign = CloudCodeRuntime.getSign().process(text2sign);
        } catch (CloudCodeException e) {
            throw new CloudCodeException(CloudCodeErrors.signError.create(e.getErrorCode().toString()));
        }

        if (sign == null) {
            throw new CloudCodeException(CloudCodeErrors.signError.create("empty sign field"));
        }

        try {
            params.put("sign", sign);
        } catch (JSONException e) {
            logger.w("json error", e);
        }
        return params.toString();
    }

    /**
     * Produces key=value pairs joined by "&" in ascending key order. For example, {ts:5, app:"x"}
     * gives "app=x&ts=5". Strings are written without quotes and JSON values as their toString
     * text.
     */
    private String buildSignText(JSONObject obj) {
        List<String> keyList = new ArrayList<>();
        Iterator<String> it = obj.keys();
        while (it.hasNext()) {
            keyList.add(it.next());
        }
        Collections.sort(keyList);
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < keyList.size(); i++) {
            Object valueObj = null;
            try {
                valueObj = obj.get(keyList.get(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String valueStr = null;
            if (valueObj instanceof JSONObject) {
                valueStr = ((JSONObject) valueObj).toString();
            } else if (valueObj instanceof JSONArray) {
                valueStr = ((JSONArray) valueObj).toString();
            } else {
                valueStr = String.valueOf(valueObj);
            }

            result.append(keyList.get(i)).append("=")
                    .append(valueStr);
            // Appends a separator only between pairs, so there is no trailing "&" and an empty
            // object yields "".
            if (i < keyList.size() - 1) {
                result.append("&");
            }
        }
        return result.toString();

    }

    /**
     * A missing or non-string code throws JSONException, which execute reports as
     * responseParseError. On success, a data value that is not a JSON object makes optJSONObject
     * return null, which is then returned as is.
     */
    private JSONObject parseResponse(String response) throws Throwable {
        JSONObject resp = new JSONObject(response);
        String code = resp.getString("code");
        String msg = resp.optString("msg");
        if ("success".equals(code)) {
            if (resp.has("data")) {
                return resp.optJSONObject("data");
            } else {
                return new JSONObject();
            }
        } else if ("VERIFY_FAIL".equals(code)) {
            throw new CloudCodeException(CloudCodeErrors.signError.create("code: " + code + ", msg: " + msg + ", requestId: " + requestId));
        } else {
            throw new CloudCodeException(CloudCodeErrors.serverResponseError.create("code: " + code + ", msg: " + msg + ", requestId: " + requestId));
        }
    }

    private JSONObject execute() throws CloudCodeException {
        HttpClient client = new HttpClient(getUrl());

        // The body is built before onRequestStart so that requestId is already set when the
        // callback receives it.
        String body = buildSignedBody(context);
        String result;
        try {
            // For each post attempt the callback gets exactly one onRequestEnd, with "success", a
            // status code or a stack trace.
            if (callback != null) {
                callback.onRequestStart(requestId);
            }
            result = client.post(body);
            if (callback != null) {
                callback.onRequestEnd(requestId, "success");
            }
        } catch (HttpException e) {
            Throwable cause = e.getException();
            if (cause instanceof SocketTimeoutException) {
                if (callback != null) {
                    callback.onRequestEnd(requestId, ErrorUtils.getStackTrace(cause));
                }
                throw new CloudCodeException(CloudCodeErrors.requestTimeoutError.create("url:" + getUrl() + ", requestId: " + requestId));
            } else if (cause instanceof HttpException) {
                if (callback != null) {
                    callback.onRequestEnd(requestId, "" + e.getCode());
                }
                throw new CloudCodeException(CloudCodeErrors.serverConfigError.create("url:" + getUrl() + ", code:" + e.getCode() + ", error:" + e.getError()
                        + ", requestId: " + requestId));
            }
            if (callback != null) {
                callback.onRequestEnd(requestId, ErrorUtils.getStackTrace(cause));
            }
            throw new CloudCodeException(CloudCodeErrors.unknownRequestError.create("url:" + getUrl() + ", requestId: " + requestId + ", " + ErrorUtils.getStackTrace(cause)));
        }

        // parseResponse is outside the transport try, so a server-side error code is reported
        // after onRequestEnd has already been called with "success".
        try {
            return parseResponse(result);
        } catch (Throwable e) {
            if (e instanceof CloudCodeException) {
                throw (CloudCodeException) e;
            }
            throw new CloudCodeException(CloudCodeErrors.responseParseError.create("requestId: " + requestId + ", " + ErrorUtils.getStackTrace(e)));
        }
    }
}
