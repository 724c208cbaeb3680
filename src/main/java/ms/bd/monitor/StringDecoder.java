/*
 * Decodes the data bytes as UTF-8 text; command, flags, arg1 and key are ignored.
 */
package ms.bd.monitor;

import java.nio.charset.StandardCharsets;

/**
 * 字符串解码：返回给定字节的 UTF-8 文本
 *
 */
public final class StringDecoder {

    public static Object decode(int command, int flags, long arg1, String key, byte[] data) {
        return new String(data, StandardCharsets.UTF_8);
    }
}
