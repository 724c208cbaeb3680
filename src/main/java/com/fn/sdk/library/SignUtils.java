/*
 * Signs request parameters. Non-null entries are copied into a key-sorted map with a millisecond
 * timestamp, the sorted pairs are joined as key=value& text, and the MD5 hex of that text is added
 * as sign.
 */
package com.fn.sdk.library;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * 请求参数签名
 */
public class SignUtils {

    public static Map<String, String> getSignParam(Map<String, String> params) {
        Map<String, String> signParam = new TreeMap<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                signParam.put(entry.getKey(), entry.getValue());
            }
        }
        signParam.put("timestamp", String.valueOf(System.currentTimeMillis()));
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : signParam.entrySet()) {
            // Every pair ends with "&", including the last, and nothing is encoded. {ads_id=7,
            // app_id=a, timestamp=1} gives "ads_id=7&app_id=a&timestamp=1&".
            text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        signParam.put("sign", md5(text.toString()));
        return signParam;
    }

    public static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                // %02x keeps leading zeros, so each byte becomes two lowercase hex digits.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            return "";
        }
    }
}
