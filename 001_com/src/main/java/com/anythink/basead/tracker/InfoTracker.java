package com.anythink.basead.tracker;

import android.net.Uri;
import android.os.Looper;

import com.anythink.core.common.thread.pool.TaskManager;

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
            this.params.putAll(params);
        }
    }

    // requests every url, retrying a failed one up to retryCount times, then runs done
    public void send(final int retryCount, final Runnable done) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (urls != null) {
                    for (String url : urls) {
                        for (int i = 0; i <= retryCount; i++) {
                            if (request(url)) {
                                break;
                            }
                        }
                    }
                }
                if (done != null) {
                    done.run();
                }
            }
        };

        if (Looper.getMainLooper() != Looper.myLooper()) {
            runnable.run();
        } else {
            TaskManager.getInstance().execute(runnable);
        }
    }

    private boolean request(String url) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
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
