/*
 * Performs the start call: builds a JSON body of request and device fields, encrypts it with the
 * AES key into a data field next to requestId, channelId and mediaId, posts it to the start URL,
 * and decrypts the data of a success response into a JSONObject. Build, transport and parse
 * failures all surface as CloudCodeException with a CloudCodeErrors category and the requestId.
 */
package com.alibaba.sdk.android.cloudcode.request;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import com.alibaba.sdk.android.cloudcode.CloudCodeInitializer;
import com.alibaba.sdk.android.cloudcode.CloudCodeRuntime;
import com.alibaba.sdk.android.cloudcode.config.ServerConfig;
import com.alibaba.sdk.android.cloudcode.error.CloudCodeErrors;
import com.alibaba.sdk.android.cloudcode.error.CloudCodeException;
import com.alibaba.sdk.android.cloudcode.util.AesCipher;
import com.alibaba.sdk.android.cloudcode.util.AppInfo;
import com.alibaba.sdk.android.cloudcode.util.ErrorUtils;

import java.net.SocketTimeoutException;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 执行start操作
 */
public class StartRequest extends BaseRequest {

	/**
	 * Base64-encoded AES key shared by encryptParams and parseResponse, so the request and the
	 * response use the same key.
	 */
	private String aesKey;

	public StartRequest(Context context, String aesKey) {
		super(context);
		this.aesKey = aesKey;
	}

	/**
	 * 构建请求字串
	 */
	private String buildRequestBody(Context context) throws CloudCodeException {
		JSONObject body = new JSONObject();
		try {

			// A fresh UUID on every build, kept on the object so that later errors in execute and
			// parseResponse can quote it.
			requestId = UUID.randomUUID().toString();

			body.put("requestId", requestId); // 请求ID
			body.put("ts", System.currentTimeMillis()); // 当前时间戳
			body.put("channelId", CloudCodeRuntime.getChannelId()); // 开发者对应的渠道id
			body.put("mediaId", CloudCodeRuntime.getMediaId()); // 开发者对应的渠道id对应的应用id
			// Any Throwable here, such as a SecurityException or getImei being absent below API
			// 26, only leaves imei out of the body and does not fail the build.
			try {
				// 如果获取到了READ_PHONE_STATE权限，则使用imei， 否则不传
				if (ContextCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE") ==
						PackageManager.PERMISSION_GRANTED) {
					TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService((Context.TELEPHONY_SERVICE));
					body.put("imei", telephonyManager.getImei());
				}
			} catch (Throwable throwable) {
				// ignore
			}
			body.put("utdid", CloudCodeInitializer.getDeviceId(context)); // utdid
			body.put("oaid", CloudCodeInitializer.getOAID()); // oaid
			body.put("appVersion", AppInfo.getAppVersion(context)); // 客户端版本
			body.put("sdkVersion", "1.0.4"); // sdk版本
			body.put("app", context.getPackageName()); // app包名
			body.put("os", 1); // 1为android
		} catch (Throwable e) {
			// A CloudCodeException passes through unchanged; any other failure while filling the
			// body becomes a requestBuildError with its stack trace.
			if (e instanceof CloudCodeException) {
				throw (CloudCodeException) e;
			}
			throw new CloudCodeException(CloudCodeErrors.requestBuildError.create(ErrorUtils.getStackTrace(e)));
		}
		String bodyText = encryptParams(body);
		JSONObject request = new JSONObject();

		try {
			// Only these three fields are readable outside the encrypted data; getString throws
			// JSONException if one is absent, for example when put was given null and stored no
			// key.
			request.put("requestId", body.getString("requestId"));
			request.put("channelId", body.getString("channelId"));
			request.put("mediaId", body.getString("mediaId"));
			request.put("data", bodyText);
		} catch (JSONException e) {
			// should not occur
			throw new CloudCodeException(CloudCodeErrors.requestBuildError.create(ErrorUtils.getStackTrace(e)));
		}

		return request.toString();
	}

	/**
	 * 加密请求参数
	 */
	private String encryptParams(JSONObject params) {
		return AesCipher.encrypt(params.toString(), aesKey);
	}

	/**
	 * 解析http返回结果
	 */
	private JSONObject parseResponse(String responseText) throws Throwable {
		// Result by code: "success" with data gives the decrypted JSON, "success" without data
		// gives an empty object, "VERIFY_FAIL" gives signError, and any other code gives
		// serverResponseError. A response without a code field makes getString throw, and execute
		// turns that into responseParseError.
		JSONObject response = new JSONObject(responseText);
		String code = response.getString("code");
		String msg = response.optString("msg");
		if ("success".equals(code)) {
			if (response.has("data")) {
				String dataText = response.getString("data");
				dataText = AesCipher.decrypt(dataText, aesKey);
				return new JSONObject(dataText);
			} else {
				return new JSONObject();
			}
		} else if ("VERIFY_FAIL".equals(code)) {
			throw new CloudCodeException(CloudCodeErrors.signError.create("code: " + code + ", msg: " + msg + ", requestId: " + requestId));
		} else {
			throw new CloudCodeException(CloudCodeErrors.serverResponseError.create("code: " + code + ", msg: " + msg + ", requestId: " + requestId));
		}

	}

	/**
	 * 执行请求
	 */
	private JSONObject execute() throws CloudCodeException {
		// The body is built before the post, so requestId is already set when a transport error
		// below quotes it.
		HttpClient httpClient = new HttpClient(getUrl());
		String requestBody = buildRequestBody(context);

		String responseText;
		try {
			responseText = httpClient.post(requestBody);
		} catch (HttpException e) {
			// The cause inside the HttpException picks the category: SocketTimeoutException gives
			// requestTimeoutError, a nested HttpException gives serverConfigError with the status
			// code and error, and anything else gives unknownRequestError with its stack trace.
			Throwable innerException = e.getException();
			if (innerException instanceof SocketTimeoutException) {
				throw new CloudCodeException(CloudCodeErrors.requestTimeoutError.create("url:" + getUrl() + ", requestId: " + requestId));
			} else if (innerException instanceof HttpException) {
				throw new CloudCodeException(CloudCodeErrors.serverConfigError.create("url:" + getUrl() + ", code:" + e.getCode() + ", error:" + e.getError() + ", requestId: " + requestId));
			} else {
				throw new CloudCodeException(CloudCodeErrors.unknownRequestError.create("url:" + getUrl() + ", requestId: " + requestId + ", " + ErrorUtils.getStackTrace(innerException)));
			}
		}

		try {
			return parseResponse(responseText);
		} catch (Throwable e) {
			if (e instanceof CloudCodeException) {
				throw (CloudCodeException) e;
			}
			throw new CloudCodeException(CloudCodeErrors.responseParseError.create("requestId: " + requestId + ", " + ErrorUtils.getStackTrace(e)));
		}
	}

	@Override
	protected String getUrl() {
		return ServerConfig.getBaseUrl() + "/cloudcode/v1/client/start";
	}

	@Override
	protected JSONObject getParams() throws JSONException {
		return null;
	}

	@Override
	public JSONObject request() throws CloudCodeException {
		// Each call runs execute once, building a new body with a new requestId; there is no
		// retry.
		try {
			return execute();
		} catch (CloudCodeException e) {
			throw e;
		}
	}
}
