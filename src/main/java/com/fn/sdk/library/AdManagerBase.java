/*
 * Base for ad managers that carry an optional user id and extra info and implement handler to
 * start an ad for an activity, container and ad code.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.os.Handler;
import android.view.ViewGroup;

/**
 * 广告管理基类
 */
public abstract class AdManagerBase<L> {

    public String userId;
    public String extraInfo;

    public abstract void handler(Activity activity, ViewGroup view, String adCode, L listener);

    public void sendMessage(Handler handler, int what, Object obj) {
        // obtainMessage reuses a pooled Message when one is free instead of allocating a new one.
        handler.sendMessage(handler.obtainMessage(what, obj));
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }
}
