/*
 * Holds per-strategy state for running channels one at a time and decides which channel callback
 * counts. Each run starts with prepareRequest, and the ChannelRequestTask constructor registers
 * itself as currentTask. setError and setTimeOut then clear waiting under the object lock, so
 * later callbacks for that run are ignored, while isTaskYes records success and clears running.
 * Error and timeout texts collect in messageBuffer.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import java.util.List;

/**
 * 渠道执行基类，也是渠道任务的结果接收者：setError 让下一个渠道执行，isTaskYes 让第一个成功的渠道胜出
 */
public abstract class AdExecutorBase {

    public static final String TAG = "AdExecutorBase";

    public Activity activity;
    public ViewGroup view;
    public String adAction;
    public List<AdChannel> channelList;
    public StrategyListener listener;
    public StrategyConfig strategyConfig;
    /** 渠道任务在主线程执行 */
    public Handler adContext = new Handler(Looper.getMainLooper());
    /**
     * waiting is true from prepareRequest until the current run records an error or timeout;
     * running is cleared once a channel wins.
     */
    public volatile boolean running;
    public volatile boolean waiting;
    public StringBuffer messageBuffer = new StringBuffer();
    public final ErrorHandler errorHandler = new ErrorHandler();
    public ChannelRequestTask currentTask;
    public boolean timeOut;
    public boolean error;
    public boolean success;

    public abstract void handler();

    public synchronized void prepareRequest() {
        waiting = true;
        timeOut = false;
        currentTask = null;
    }

    /**
     * A success overrides a timeout: once isTaskYes has set success, this returns false even if a
     * timer fired.
     */
    public boolean isTimeOut() {
        return timeOut && !success;
    }

    public boolean hasError() {
        return error && !success;
    }

    public synchronized void setCurrentTask(ChannelRequestTask task) {
        currentTask = task;
    }

    public synchronized void setError(String channelNumber, String orderId, String appId, String adsId, int code, String info, boolean adError) {
        // Drops callbacks that arrive after the run has ended or that belong to an earlier
        // channel; a match needs all four ids equal to the current channel's.
        if (!waiting || !isCurrent(channelNumber, orderId, appId, adsId)) {
            return;
        }
        messageBuffer.append(info).append('\n');
        error = true;
        // isCurrent has already ensured currentTask is set; cancelling its timer stops the pending
        // timeout task.
        currentTask.timer.destroy();
        waiting = false;
    }

    public synchronized boolean isTaskYes(String channelNumber, String orderId, String appId, String adsId) {
        if (!waiting || !isCurrent(channelNumber, orderId, appId, adsId)) {
            return false;
        }
        success = true;
        // Unlike setError, this leaves waiting as it is and records the win through success and
        // running.
        currentTask.timer.destroy();
        running = false;
        return true;
    }

    public synchronized void setTimeOut(ChannelRequestTask task) {
        // Compares by identity rather than by ids, so a timer left from a previous channel cannot
        // end the current run.
        if (waiting && task == currentTask) {
            messageBuffer.append(ErrorInfo.error(task.channel.getChannelName(), task.channel.getChannelNumber(), 141, "time out")).append('\n');
            timeOut = true;
            waiting = false;
        }
    }

    public boolean isCurrent(String channelNumber, String orderId, String appId, String adsId) {
        if (currentTask == null) {
            return false;
        }
        AdChannel channel = currentTask.channel;
        // TextUtils.equals treats two nulls as equal, so a null id on the channel matches a
        // callback that passes null.
        return TextUtils.equals(channelNumber, channel.getChannelNumber()) && TextUtils.equals(orderId, channel.getOrderId())
                && TextUtils.equals(appId, channel.getThirdAppId()) && TextUtils.equals(adsId, channel.getThirdAdsId());
    }

    public class ErrorHandler {
        public void error(AdException e) {
            LogUtils.error(TAG, e);
        }

        public void error(AdException e, boolean last) {
            LogUtils.error(TAG, e);
        }
    }
}
