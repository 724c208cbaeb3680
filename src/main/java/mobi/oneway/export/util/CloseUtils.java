/*
 * Closes each given resource in order and skips nulls. A failure is printed instead of thrown, so
 * the remaining resources still get closed.
 */
package mobi.oneway.export.util;

import java.io.Closeable;

public class CloseUtils {

    public static void closeQuietly(Closeable... closeables) {
        for (Closeable c : closeables) {
            if (c == null) {
                continue;
            }
            try {
                c.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
