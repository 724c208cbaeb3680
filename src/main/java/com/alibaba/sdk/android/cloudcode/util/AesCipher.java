/*
 * Encrypts and decrypts UTF-8 text with AES/ECB/PKCS5Padding and carries the ciphertext as Base64
 * without line wraps; the key is also passed as Base64. Any exception, such as a decoded key that
 * is not 16, 24 or 32 bytes long, makes either method return an empty string.
 */
package com.alibaba.sdk.android.cloudcode.util;

import android.util.Base64;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

	private static byte[] cachedKey = null;

	public static String encrypt(String text, String aesKey) {
		try {
			byte[] keyBytes = Base64.decode(aesKey, Base64.NO_WRAP);
			SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception ignore) {
			return "";
		}
	}

	public static String decrypt(String text, String aesKey) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			byte[] keyBytes = Base64.decode(aesKey, Base64.NO_WRAP);
			Key key = new SecretKeySpec(keyBytes, "AES");
			cipher.init(Cipher.DECRYPT_MODE, key);
			// Reverses encrypt: Base64-decode the text, decrypt it, then read the bytes as UTF-8.
			return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
		} catch (Exception ignore) {
			return "";
		}
	}
}
