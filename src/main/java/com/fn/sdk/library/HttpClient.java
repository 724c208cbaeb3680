/*
 * Runs HTTP requests on a shared cached thread pool and reports each outcome to HttpCallback from
 * that background thread. Every request gets HttpRequests' device parameters as headers. A
 * non-null parameter map turns the request into a form-encoded POST; otherwise it stays a GET. A
 * 2xx body is read as UTF-8 and passed with its Sign header to onSuccess, other statuses go to
 * onResponseError, socket timeouts to onTimeOut with -2, and other I/O failures to onError with
 * -1.
 */
package com.fn.sdk.library;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台线程上的 http 请求，头部带设备参数
 */
public class HttpClient {

    /**
     * Milliseconds, applied separately to connecting and to each blocking read, so a slow response
     * can take longer than this in total.
     */
    public static final int TIME_OUT = 10000;

    public static HttpClient instance;

    /**
     * Threads are created as needed and reused when idle, so concurrent reports do not wait behind
     * one another.
     */
    public final ExecutorService executor = Executors.newCachedThreadPool();

    public static synchronized HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    public void post(String url, Map<String, String> params, HttpCallback callback) {
        request(url, params, callback);
    }

    public void get(String url, HttpCallback callback) {
        request(url, null, callback);
    }

    public void request(final String url, final Map<String, String> params, final HttpCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(TIME_OUT);
                    connection.setReadTimeout(TIME_OUT);
                    for (Map.Entry<String, String> header : HttpRequests.getDeviceParam().entrySet()) {
                        // Device parameters whose value is null are left out rather than sent as
                        // headers.
                        if (header.getValue() != null) {
                            connection.setRequestProperty(header.getKey(), header.getValue());
                        }
                    }
                    // An empty but non-null map still produces a POST, with an empty body.
                    if (params != null) {
                        StringBuilder body = new StringBuilder();
                        for (Map.Entry<String, String> param : params.entrySet()) {
                            // Null values are dropped and each key and value is URL-encoded, so
                            // {a=1, b=x y} becomes "a=1&b=x+y"; "&" is added only when the body
                            // already has content.
                            if (param.getValue() != null) {
                                body.append(body.length() > 0 ? "&" : "")
                                        .append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                                        .append(URLEncoder.encode(param.getValue(), "UTF-8"));
                            }
                        }
                        // Method and doOutput have to be set before getOutputStream, which starts
                        // sending.
                        connection.setRequestMethod("POST");
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        try (OutputStream out = connection.getOutputStream()) {
                            out.write(body.toString().getBytes("UTF-8"));
                        }
                    }
                    int code = connection.getResponseCode();
                    // Any status outside 200 to 299 is reported as a response error, and the body
                    // is not read.
                    if (code < 200 || code >= 300) {
                        callback.onResponseError(code, connection.getResponseMessage());
                        return;
                    }
                    callback.onSuccess(new HttpResponse(read(connection.getInputStream()), connection.getHeaderField("Sign")));
                } catch (SocketTimeoutException e) {
                    callback.onTimeOut(-2, "time out " + e.getMessage());
                } catch (IOException e) {
                    callback.onError(-1, e.getMessage());
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }

    public static String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read blocks until at least one byte or end of stream, so the loop stops at -1.
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    public interface HttpCallback {
        void onError(int code, String msg);

        void onResponseError(int code, String msg);

        void onSuccess(HttpResponse response);

        void onTimeOut(int code, String msg);
    }
}
