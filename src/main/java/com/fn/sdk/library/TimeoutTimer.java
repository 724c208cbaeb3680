/*
 * Arms a one-shot timeout for a channel task and then starts the task. The constructor links
 * itself as the task's timer so that the executor can cancel it once a result arrives.
 */
package com.fn.sdk.library;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 渠道请求超时计时
 */
public class TimeoutTimer {

    public final long timeOut;
    public final ChannelRequestTask task;
    /**
     * Daemon timer thread, so a pending timeout does not keep the process alive.
     */
    public final Timer timer = new Timer(true);

    public TimeoutTimer(long timeOut, ChannelRequestTask task) {
        this.timeOut = timeOut;
        this.task = task;
        task.timer = this;
    }

    public TimeoutTimer run() {
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                task.onTimeOut();
                timer.cancel();
            }
        }, timeOut);
        task.run();
        return this;
    }

    public void destroy() {
        timer.cancel();
    }
}
