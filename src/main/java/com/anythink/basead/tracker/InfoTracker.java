/*
 * Sends GET requests to a list of tracking URLs with shared query parameters appended, and treats
 * any status below 400 as success. The work runs on the calling thread and blocks on each attempt,
 * for up to TIMEOUT to connect and again to read.
 */
package com.anythink.basead.tracker;

import android.net.Uri;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

public class InfoTracker {
    private static final int TIMEOUT = 10000;

    private final String[] urls;
    protected final Map<String, String> params = new LinkedHashMap<>();

    public InfoTracker(String[] urls, Map<String, String> params) {
        this.urls = urls;
        if (params != null) {
            // Copies into an insertion-ordered map, so query parameters keep the caller's order
            // and later changes to the caller's map have no effect.
            this.params.putAll(params);
        }
    }

    // requests every url, retrying a failed one up to retryCount times, then runs done
    // (the click helper calls it off the main thread)
    public void send(int retryCount, Runnable done) {
        if (urls != null) {
            for (String url : urls) {
                // A retryCount of 0 gives one attempt per URL, and 2 gives up to three. A URL that
                // keeps failing is skipped without any report.
                for (int i = 0; i <= retryCount; i++) {
                    if (request(url)) {
                        break;
                    }
                }
            }
        }
        // Runs even when urls is null or every request failed.
        if (done != null) {
            done.run();
        }
    }

    private boolean request(String url) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Appends rather than replaces, so a key already present in the URL's query appears
            // twice.
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(builder.build().toString()).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            return connection.getResponseCode() < 400;
        } catch (IOException e) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
