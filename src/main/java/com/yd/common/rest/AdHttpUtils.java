/*
 * Runs HTTP requests on a cached thread pool and hands each result back on the main looper. doGet
 * with a string listener wraps that listener through toBytesListener, which decodes the body as
 * UTF-8. AdNewHttpUtils reuses send and toBytesListener for form and JSON posts. request treats a
 * non-null body as POST, uses 10-second timeouts, and turns any status of 400 or more into an
 * IOException, so the listener sees either onSuccess or onError.
 */
package com.yd.common.rest;

import android.os.Handler;
import android.os.Looper;

import com.yd.config.http.HttpCallbackBytesListener;
import com.yd.config.http.HttpCallbackStringListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步http请求，回调在主线程
 */
public class AdHttpUtils {

    private static volatile AdHttpUtils instance;
    /**
     * A cached pool starts a thread when none is idle, so requests do not wait for each other to
     * finish.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static AdHttpUtils getInstance() {
        if (instance == null) {
            synchronized (AdHttpUtils.class) {
                if (instance == null) {
                    instance = new AdHttpUtils();
                }
            }
        }
        return instance;
    }

    public void doGet(String url, HttpCallbackBytesListener listener) {
        send(url, null, null, listener);
    }

    public void doGet(String url, HttpCallbackStringListener listener) {
        send(url, null, null, toBytesListener(listener));
    }

    /**
     * Package-private bridge that lets AdNewHttpUtils reuse the byte pipeline with string
     * callbacks; bytes are decoded as UTF-8 whatever charset the response declares.
     */
    static HttpCallbackBytesListener toBytesListener(final HttpCallbackStringListener listener) {
        return new HttpCallbackBytesListener() {
            @Override
            public void onSuccess(byte[] result) {
                listener.onSuccess(new String(result, StandardCharsets.UTF_8));
            }

            @Override
            public void onError(Exception e) {
                listener.onError(e);
            }
        };
    }

    /**
     * A null body means GET; contentType is read only when a body is present.
     */
    void send(final String url, final String contentType, final byte[] body, final HttpCallbackBytesListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The blocking request runs on a pool thread; only the callbacks move to the
                    // main thread.
                    final byte[] result = request(url, contentType, body);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(result);
                        }
                    });
                } catch (final Exception e) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(e);
                        }
                    });
                }
            }
        });
    }

    private static void post(Runnable runnable) {
        // Each post builds a Handler on the main looper, so listeners run on the UI thread and may
        // touch views.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static byte[] request(String url, String contentType, byte[] body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // 10,000 ms each for connect and read, so a stalled server ends in a timeout
            // exception.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (body != null) {
                // The body is written before getResponseCode, so the full request is sent before
                // the status is read.
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", contentType);
                OutputStream os = conn.getOutputStream();
                os.write(body);
                os.close();
            }
            int code = conn.getResponseCode();
            // Codes of 400 and up throw, for example "http 404: " followed by the URL; anything
            // lower goes on to read the body.
            if (code >= 400) {
                throw new IOException("http " + code + ": " + url);
            }
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // Copies in 4 KB chunks until read returns -1 at the end of the stream.
            while ((n = is.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            is.close();
            return out.toByteArray();
        } finally {
            // Disconnect runs even when the status check or a read throws.
            conn.disconnect();
        }
    }
}
