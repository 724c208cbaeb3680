// Stand-in for the Alibaba logger's ILog: writes to android.util.Log under a tag.
package com.alibaba.sdk.android.logger;

import android.util.Log;

public class ILog {
    private final String tag;

    public ILog(String tag) {
        this.tag = tag;
    }

    public void d(String msg) {
        Log.d(tag, msg);
    }

    public void w(String msg) {
        Log.w(tag, msg);
    }

    public void w(String msg, Throwable e) {
        Log.w(tag, msg, e);
    }

    public void e(String msg) {
        Log.e(tag, msg);
    }

    public void e(String msg, Throwable e) {
        Log.e(tag, msg, e);
    }
}
