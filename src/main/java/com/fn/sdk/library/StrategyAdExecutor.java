/*
 * Runs a list of ad channels one at a time on a background thread. Builder-style setters fill the
 * inherited activity, view, action, channel list, listener and strategy config. handler() then
 * filters the channels, keeping those with a registered SDK, and starts the request loop.
 * requestChannel() wraps each channel in a ChannelRequestTask under a TimeoutTimer. After the loop
 * ends, the listener learns of a timeout or of collected errors. onDestroy() stops the last timer
 * started.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StrategyAdExecutor extends AdExecutorBase {

    public static final String TAG = "com.fn.sdk.library.r2";
    public LinkedList<AdChannel> pendingChannels;
    public TimeoutTimer timeoutTask;
    public ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Returns a fresh executor on every call, so the pending queue and flags are never shared
     * between runs.
     */
    public static StrategyAdExecutor getInstance() {
        return new StrategyAdExecutor();
    }

    public StrategyAdExecutor() {
        pendingChannels = new LinkedList<>();
    }

    public StrategyAdExecutor setContext(Activity context) {
        this.activity = context;
        return this;
    }

    public StrategyAdExecutor setView(ViewGroup view) {
        this.view = view;
        return this;
    }

    public StrategyAdExecutor setAdAction(String adAction) {
        this.adAction = adAction;
        return this;
    }

    public StrategyAdExecutor setChannelList(List<AdChannel> adChannelList) {
        this.channelList = adChannelList;
        return this;
    }

    public StrategyAdExecutor setListener(StrategyListener listener) {
        this.listener = listener;
        return this;
    }

    public StrategyAdExecutor setStrategyParam(StrategyConfig strategyConfig) {
        this.strategyConfig = strategyConfig;
        return this;
    }

    @Override
    public void handler() {
        startAdLoading();
    }

    public synchronized void startAdLoading() {
        // Without the inherited context, nothing is loaded and only the error handler hears of it
        // (code 105).
        if (adContext == null) {
            errorHandler.error(new AdException(105, "Not properly initialized, the constructor must be exec super()"));
            return;
        }
        running = true;
        messageBuffer = new StringBuffer();
        for (int i = 0; i < channelList.size(); i++) {
            AdChannel channel = channelList.get(i);
            // Channels whose channel number has no registered SDK are reported with 105 and
            // skipped. For example, if two of three channels are known, two are queued.
            if (SdkChannelRegistry.sdkChannelNumberContainer.getSdk(channel.getChannelNumber()) == null) {
                errorHandler.error(new AdException(105, "no sdk config , continue"));
                continue;
            }
            pendingChannels.add(channel);
        }
        // If no channel survives, the run ends at once with 107, both in the error handler and at
        // the listener.
        if (pendingChannels.size() == 0) {
            running = false;
            errorHandler.error(new AdException(107, "no ad"), true);
            if (listener != null) {
                listener.onError(107, "no ad");
            }
            return;
        }
        // The loop runs on its own thread, so startAdLoading() returns right after queuing.
        new Thread(this::runChannelLoop).start();

    }

    // Requests the pending channels one after another while no request is in progress,
    // then reports a timeout or the collected errors.
    private void runChannelLoop() {
        // Takes the next channel only while no request is waiting. The loop ends once running
        // becomes false, and it clears the flag itself when the queue is empty and nothing is
        // waiting.
        while (running) {
            if (!pendingChannels.isEmpty()) {
                if (!waiting) {
                    prepareRequest();
                    requestChannel(pendingChannels.pop());
                }
            } else if (!waiting) {
                running = false;
            }
        }
        // A timeout is checked first and reported as 141, so collected errors are not sent in that
        // case.
        if (isTimeOut()) {
            errorHandler.error(new AdException(141, "xxxx  get ad time out"));
            if (listener != null) {
                listener.onError(141, "get ad time out");
            }
            return;

        }
        // Errors collected in messageBuffer during the run are joined into one 107 message.
        if (hasError()) {
            if (listener != null) {
                listener.onError(107, messageBuffer.toString());
            }
        }
    }

    public final synchronized void requestChannel(AdChannel adChannel) {
        // A zero or negative channel timeout falls back to 5000 ms. For example, a channel with
        // timeOut 0 gets a 5000 ms limit.
        long timeout = adChannel.timeOut;
        if (adChannel.timeOut <= 0) {
            timeout = 5000;
        }
        // Only the latest timer is kept, so onDestroy() affects only the request started most
        // recently.
        timeoutTask = new TimeoutTimer(timeout,
                new ChannelRequestTask(this, adChannel, this)).run();

    }


    public void onDestroy() {
        if (timeoutTask != null) {
            timeoutTask.destroy();
        }
    }
}
