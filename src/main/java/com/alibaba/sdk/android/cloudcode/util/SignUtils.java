/*
 * Signs text with an RSA private key using SHA-256 and returns the signature as single-line
 * Base64.
 */
package com.alibaba.sdk.android.cloudcode.util;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public class SignUtils {
    /**
     * SHA256withRSA 签名
     *
     * @param text 待签名文本
     * @param key  Base64 编码的 PKCS8 RSA 私钥
     * @return Base64 编码的签名
     */
    public static String sign(String text, String key) throws Exception {
        PrivateKey privateKey = KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(key, Base64.NO_WRAP)));
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(privateKey);
        signature.update(text.getBytes("UTF-8"));
        // NO_WRAP keeps the output free of line breaks, so it fits in a single header or JSON
        // string value.
        return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
    }
}
