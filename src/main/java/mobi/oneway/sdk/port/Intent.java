/*
 * Builds a DownloadManager request from the web template's parameters and passes it to Downloader
 * with a priority, which may hold it until downloads start.
 */
package mobi.oneway.sdk.port;

import android.app.DownloadManager;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import mobi.oneway.sdk.utils.download.Downloader;

/**
 * 下载接口：用系统DownloadManager下载文件
 */
public class Intent {

    public static void startDownload(String url, String title, String desc, String fileName, String fileDir, String cookies, boolean allowMetered, int priority) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(title);
        request.setDescription(desc);
        request.setAllowedOverMetered(allowMetered);
        // The notification shows while downloading and stays after completion.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // Saved in the named public external directory, or in Downloads when none is given.
        request.setDestinationInExternalPublicDir(TextUtils.isEmpty(fileDir) ? Environment.DIRECTORY_DOWNLOADS : fileDir, fileName);
        // A Cookie header is added only for non-empty cookies.
        if (!TextUtils.isEmpty(cookies)) {
            request.addRequestHeader("Cookie", cookies);
        }
        Downloader.enqueue(request, priority);
    }
}
