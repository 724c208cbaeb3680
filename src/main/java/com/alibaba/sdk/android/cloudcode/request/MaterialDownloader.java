/*
 * Fetches a material URL with a GET and stores the whole body in a "cloudcode" folder under the
 * app cache. The file is named by the MD5 of the URL, so the same URL always maps to, and
 * overwrites, the same file. Non-200 statuses, timeouts and other I/O failures all become
 * CloudCodeException, each with its own error kind.
 */
package com.alibaba.sdk.android.cloudcode.request;

import android.content.Context;

import com.alibaba.sdk.android.cloudcode.error.CloudCodeErrors;
import com.alibaba.sdk.android.cloudcode.error.CloudCodeException;
import com.alibaba.sdk.android.cloudcode.util.ErrorUtils;
import com.alibaba.sdk.android.cloudcode.util.Md5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * 下载素材到缓存目录
 */
public class MaterialDownloader {
    private Context context;
    private String url;

    public MaterialDownloader(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    public File download() throws CloudCodeException {
        File dir = new File(context.getCacheDir(), "cloudcode");
        // The return value is ignored. An existing folder is the normal case, and a folder that
        // cannot be created shows up as an IOException when the file is opened.
        dir.mkdirs();
        File file = new File(dir, Md5Util.md5(url));
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(HttpClient.timeout);
            conn.setReadTimeout(HttpClient.timeout);
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new CloudCodeException(CloudCodeErrors.serverConfigError.create("url:" + url + ", code:" + code));
            }
            // The body is read in full before the file is opened, so a failed or timed-out read
            // leaves any earlier copy of the file untouched.
            byte[] data = HttpClient.readAll(conn.getInputStream());
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(data);
            } finally {
                out.close();
            }
            return file;
        } catch (SocketTimeoutException e) {
            throw new CloudCodeException(CloudCodeErrors.requestTimeoutError.create("url:" + url));
        } catch (IOException e) {
            throw new CloudCodeException(CloudCodeErrors.unknownRequestError.create("url:" + url + ", " + ErrorUtils.getStackTrace(e)));
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
