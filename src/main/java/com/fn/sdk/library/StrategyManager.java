/*
 * Collects the strategy config, activity, container, channel list, ad action and listener through
 * chained setters; exec then passes them all to StrategyAdExecutor and starts its handler.
 * getInstance returns a new manager on every call, so settings are not shared between strategies.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.List;

/**
 * 按策略执行渠道请求
 */
public class StrategyManager {

    public StrategyConfig strategyConfig;
    public Activity activity;
    public ViewGroup view;
    public List<AdChannel> channelList;
    public String adAction;
    public StrategyListener listener;

    public static StrategyManager getInstance() {
        return new StrategyManager();
    }

    public StrategyManager setStrategy(StrategyConfig strategyConfig) {
        this.strategyConfig = strategyConfig;
        return this;
    }

    public StrategyManager setParam(Activity activity, ViewGroup view, List<AdChannel> channelList, String adAction, StrategyListener listener) {
        this.activity = activity;
        this.view = view;
        this.channelList = channelList;
        this.adAction = adAction;
        this.listener = listener;
        return this;
    }

    /**
     * setStrategy and setParam have to run first; exec forwards whatever the fields hold, nulls
     * included.
     */
    public void exec() {
        StrategyAdExecutor.getInstance()
                .setContext(activity)
                .setView(view)
                .setAdAction(adAction)
                .setChannelList(channelList)
                .setListener(listener)
                .setStrategyParam(strategyConfig)
                .handler();
    }
}
