/*
 * Runs tasks on the main thread through one Handler bound to the main looper, in posting order,
 * optionally after a delay in milliseconds.
 */
package mobi.oneway.sdk.common.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程任务调度
 */
public class TaskScheduler {

    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void post(Runnable task) {
        handler.post(task);
    }

    public static void schedule(Runnable task, long delayMs) {
        handler.postDelayed(task, delayMs);
    }
}
