/*
 * Both methods are synchronized over the pending list and the started flag; start drains the list
 * in order through enqueue, which now hands each request to the system.
 */
package mobi.oneway.sdk.utils.download;

import android.app.DownloadManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import mobi.oneway.sdk.common.util.Logger;
import mobi.oneway.sdk.setting.SdkContext;

/**
 * 下载队列：SDK配置结束前的下载请求先排队（优先级高的在前），{@link #start()}后交给系统DownloadManager
 */
public class Downloader {

    private static final List<DownloadManager.Request> pending = new ArrayList<>();
    private static boolean started = false;

    public static synchronized void start() {
        started = true;
        for (DownloadManager.Request request : pending) {
            enqueue(request, 0);
        }
        pending.clear();
    }

    /**
     * @param priority requests with a positive priority are queued first
     */
    public static synchronized void enqueue(DownloadManager.Request request, int priority) {
        if (!started) {
            // A positive priority goes to the front, so later ones precede earlier ones: [A], then
            // B(1), then C(1) gives [C, B, A].
            pending.add(priority > 0 ? 0 : pending.size(), request);
            return;
        }
        // Needs SdkContext.init to have run.
        DownloadManager dm = (DownloadManager) SdkContext.getContext().getSystemService(Context.DOWNLOAD_SERVICE);
        long id = dm.enqueue(request);
        Logger.info("Download enqueued: " + id);
    }
}
