/*
 * Wraps HttpClient GET and POST calls so a successful JSON body is parsed into the type argument
 * of the caller's ResultListener. The parsed result is passed on with the response sign. Transport
 * and response errors both go to onError, and timeouts go to onTimeOut. getInterfaceT and
 * getRawClass recover the target class from the callback's generic interface. getDeviceParam
 * builds an app and device key map from FnConfig.deviceInfo.
 */
package com.fn.sdk.library;

import com.fn.sdk.config.FnConfig;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 通用实体请求
 */
public class HttpRequests {


    /**
     * With a null callback the request is still sent, but its outcome is dropped.
     */
    public static <T> void post(final String url, Map<String, String> params, final ResultListener<T> callback) {
        HttpClient.getInstance().post(url, params, new HttpClient.HttpCallback() {
            @Override
            public void onError(int code, String msg) {
                if (callback != null) {
                    callback.onError(code, msg);
                }
            }

            @Override
            public void onResponseError(int code, String msg) {
                if (callback != null) {
                    callback.onError(code, msg);
                }
            }

            @Override
            public void onSuccess(HttpResponse response) {
                try {
                    if (callback != null) {
                        // Works when the callback's class directly implements a parameterized
                        // ResultListener. For example, an anonymous
                        // ResultListener<BannerRequestResponse> yields BannerRequestResponse.
                        Class<T> clazz = (Class<T>) getInterfaceT(callback, 0);
                        T t = JsonParser.getInstance().parseToObject(response.getJsonStr(), clazz);
                        if (callback != null) {
                            callback.onSuccess(t, response.getSign());
                        }
                    }
                } catch (JSONException e) {
                    // Only JSONException is caught here. Exceptions from the type lookup or from
                    // the callback itself leave onSuccess uncaught.
                    e.printStackTrace();
                    if (callback != null) {
                        // A parse failure is reported as error -1 with the exception message.
                        callback.onError(-1, e.getMessage());
                    }
                }
            }

            @Override
            public void onTimeOut(int code, String msg) {
                if (callback != null) {
                    callback.onTimeOut(code, msg);
                }
            }
        });
    }

    public static <T> void get(final String url, final ResultListener<T> callback) {
        HttpClient.getInstance().get(url, new HttpClient.HttpCallback() {
            @Override
            public void onError(int code, String msg) {
                if (callback != null) {
                    callback.onError(code, msg);
                }
            }

            @Override
            public void onResponseError(int code, String msg) {
                if (callback != null) {
                    callback.onError(code, msg);
                }
            }

            @Override
            public void onSuccess(HttpResponse response) {
                try {
                    if (callback != null) {
                        // The same type recovery and parsing as post, so the same rules apply to
                        // the callback's class.
                        Class<T> clazz = (Class<T>) getInterfaceT(callback, 0);
                        T t = JsonParser.getInstance().parseToObject(response.getJsonStr(), clazz);
                        if (callback != null) {
                            callback.onSuccess(t, response.getSign());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onError(-1, e.getMessage());
                    }
                }
            }

            @Override
            public void onTimeOut(int code, String msg) {
                if (callback != null) {
                    callback.onTimeOut(code, msg);
                }
            }
        });
    }

    /**
     * index picks both the implemented interface and its type argument. With 0, that is the first
     * interface and its first type argument.
     */
    public static Class<?> getInterfaceT(Object o, int index) {
        return getRawClass(((ParameterizedType) o.getClass().getGenericInterfaces()[index]).getActualTypeArguments()[index], index);
    }

    public static Class<?> getRawClass(Type type, int paramIndex) {
        if (type instanceof Class) return (Class) type;
        if (type instanceof ParameterizedType)
            return getRawClass(((ParameterizedType) type).getActualTypeArguments()[paramIndex], paramIndex);
        String className = type == null ? "null" : type.getClass().getName();
        // Type variables and wildcards end up here, because neither is a Class nor a
        // ParameterizedType.
        throw new IllegalArgumentException("Expected a Class, ParameterizedType, but <" + type + "> is of type " + className);
    }

    public static Map<String, String> getDeviceParam() {
        Map<String, String> params = new HashMap<>();
        // If no device info is set, an empty map is returned.
        if (FnConfig.deviceInfo != null) {
            params.put("App-Name", FnConfig.deviceInfo.getAppName());
            params.put("App-Package", FnConfig.deviceInfo.getAppPackage());
            params.put("App-Version", FnConfig.deviceInfo.getVersionName());
            params.put("Version-Code", FnConfig.deviceInfo.getVersionCode());
            params.put("M-Brand", FnConfig.deviceInfo.getmBrand());
            params.put("M-Model", FnConfig.deviceInfo.getmModel());
            params.put("System-Version", FnConfig.deviceInfo.getSystemVersion());
            params.put("Device-Id", FnConfig.deviceInfo.getDeviceId());
            params.put("Sdk-Version", FnConfig.deviceInfo.getSdkVersionName());
            // Imei-Id and Brand-Identifier are always empty. Oaid-Id repeats the device id, and
            // Version-Identifier repeats the version code.
            params.put("Imei-Id", "");
            params.put("Oaid-Id", FnConfig.deviceInfo.getDeviceId());
            params.put("Brand-Identifier", "");
            params.put("Version-Identifier", FnConfig.deviceInfo.getVersionCode());
        }
        return params;
    }
}
