/*
 * Sends a UTF-8 JSON body by POST to one fixed URL and returns the response body as text, turning
 * a non-200 status or any I/O failure into HttpException. The static timeout and the readAll
 * helper are shared with MaterialDownloader in this package, so changing either one changes
 * material downloads too.
 */
package com.alibaba.sdk.android.cloudcode.request;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpClient {
    /**
     * 连接和读取超时，毫秒
     */
    public static int timeout = 15000;

    private final String url;

    public HttpClient(String url) {
        this.url = url;
    }

    /**
     * POST json，返回响应文本
     */
    public String post(String body) throws HttpException {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            // The output stream is closed before getResponseCode, which is the call that completes
            // the request and waits for the reply.
            out.close();
            int code = conn.getResponseCode();
            // Only exactly 200 succeeds, so a 201 or 204 also throws. The HttpException thrown
            // here is not an IOException, so it skips the catch below and reaches the caller with
            // its status code intact.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new HttpException(code, conn.getResponseMessage());
            }
            return new String(readAll(conn.getInputStream()), "UTF-8");
        } catch (IOException e) {
            // Failures while connecting, writing or reading, timeouts included, arrive here
            // wrapped with their cause. A null body instead throws NullPointerException from
            // getBytes, and that is not caught.
            throw new HttpException(e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Buffers the whole stream in memory in 8192-byte chunks; 20000 bytes, for example, take reads
     * of 8192, 8192 and 3616. The stream is closed whether or not reading fails.
     */
    static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
