/*
 * Encrypts a string with AES in ECB mode with PKCS5 padding under the static key. The result is
 * returned as URL-safe Base64 without line breaks, so it can go into a query string unescaped.
 */
package com.yd.config.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密，结果为URL安全的Base64
 */
public class AdNewAESUtils {

    //与上报服务器约定的密钥（16字节）
    public static String key = "yd_sdk_aes_key16";

    private static AdNewAESUtils instance;

    public static AdNewAESUtils getInstance() {
        if (instance == null) {
            synchronized (AdNewAESUtils.class) {
                instance = new AdNewAESUtils();
            }
        }
        return instance;
    }

    public String encryptSafeUrlData(String data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The key bytes are the UTF-8 form of key; a length AES rejects makes init throw,
            // which lands in the catch.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.URL_SAFE | Base64.NO_WRAP);
        } catch (Exception e) {
            LogcatUtil.e("encrypt failed: " + e.getMessage());
            // Any failure, including null data, returns an empty string; a successful call never
            // does, since padding always adds at least one block.
            return "";
        }
    }
}
