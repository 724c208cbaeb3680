/*
 * Holds a response body as text with its Sign header, which is null when the header is absent.
 */
package com.fn.sdk.library;

public class HttpResponse {

    public String jsonStr;
    public String sign;

    public HttpResponse(String jsonStr, String sign) {
        this.jsonStr = jsonStr;
        this.sign = sign;
    }

    public String getJsonStr() {
        return jsonStr;
    }

    public String getSign() {
        return sign;
    }
}
