/*
 * Computes SHA-256 digests of a file's contents, a string's UTF-8 bytes or a byte array, and
 * renders each 32-byte result as a 64-character lowercase hex string through the shared toHex
 * helper.
 */
package mobi.oneway.export.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtils {

    public static String sha256File(File file) throws IOException, NoSuchAlgorithmException {
        BufferedInputStream bis = null;
        try {
            bis = new BufferedInputStream(new FileInputStream(file));
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            byte[] buf = new byte[1024];
            int len;
            // Reads in chunks of up to 1024 bytes so a large file never has to fit in memory; only
            // the len bytes actually read are hashed.
            while ((len = bis.read(buf)) != -1) {
                sha.update(buf, 0, len);
            }
            return toHex(sha.digest());
        } finally {
            CloseUtils.closeQuietly(bis);
        }
    }

    public static String sha256(String s) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        return sha256Bytes(s.getBytes("utf-8"));
    }

    public static String sha256Bytes(byte[] b) throws NoSuchAlgorithmException {
        MessageDigest md256 = MessageDigest.getInstance("SHA-256");
        md256.update(b, 0, b.length);
        return toHex(md256.digest());
    }

    private static String toHex(byte[] bytes) {
        String ret = "";
        for (byte b : bytes) {
            int data = 0xff & b;
            // Values 0 to 15 get a leading zero because toHexString drops it: byte 0x0a becomes
            // "0a", not "a", keeping two characters per byte.
            if (data <= 0x0f) {
                ret = ret + "0";
            }
            ret += Integer.toHexString(data);
        }
        return ret;
    }
}
