/*
 * copy pumps bytes in 4096-byte chunks until read returns -1. readString buffers the whole stream
 * in memory before decoding it. toReader wraps a stream in a reader. A null encoding means the
 * platform default charset in both readString and toReader.
 */
package mobi.oneway.export.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

public class StreamUtils {

    public static String readString(InputStream in, String encoding) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        copy(in, bos);
        return encoding == null ? bos.toString() : bos.toString(encoding);
    }

    public static Reader toReader(InputStream in, String encoding) throws UnsupportedEncodingException {
        return encoding == null ? new InputStreamReader(in) : new InputStreamReader(in, encoding);
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        // A 10000-byte stream is copied in three writes: 4096, 4096 and 1808 bytes.
        byte[] buf = new byte[4096];
        int len;
        while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
        // Neither stream is closed here; that stays with the caller.
        out.flush();
    }
}
