/*
 * Returns the MD5 digest of a string's UTF-8 bytes as 32 lowercase hex characters, or null if
 * anything fails, including a null input.
 */
package com.alibaba.sdk.android.cloudcode.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
	public static String md5(String string) {
		try {
			MessageDigest instance = MessageDigest.getInstance("MD5");
			byte[] digest = instance.digest(string.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < digest.length; i++) {
				// Masking gives 0 to 255, OR with 0x100 forces three hex digits, and substring
				// drops the leading 1: byte 0x0A becomes 0x10A, then "10a", then "0a".
				sb.append(Integer.toHexString((0x000000FF & digest[i]) | 0x00000100).substring(1, 3));
			}
			return sb.toString();

		} catch (NoSuchAlgorithmException ignore) {
		} catch (UnsupportedEncodingException e) {
		} catch (Throwable e) {

		}
		return null;
	}
}
