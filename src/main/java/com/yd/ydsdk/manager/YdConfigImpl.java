/*
 * Lazy singleton. init3Sdk sets up the crash handler with the global channel id and SDK version,
 * uploads crash logs, and runs the daily-active check.
 */
package com.yd.ydsdk.manager;

import android.content.Context;

import com.yd.common.helper.CommReportHelper;
import com.yd.common.util.CommonUtil;
import com.yd.config.crash.CrashHandler;
import com.yd.config.utils.YdConstant;

public class YdConfigImpl {

    private static volatile YdConfigImpl instance;

    public static YdConfigImpl getInstance() {
        // Double-checked locking. The volatile field lets the unlocked first read see a fully
        // constructed instance.
        if (instance == null) {
            synchronized (YdConfigImpl.class) {
                if (instance == null) {
                    instance = new YdConfigImpl();
                }
            }
        }
        return instance;
    }

    //崩溃捕获（并上传上次的崩溃日志）与日活上报
    public void init3Sdk(Context context) {
        CrashHandler.getInstance().init(context, CommonUtil.channelId, YdConstant.SDK_VERSION);
        CrashHandler.getInstance().uploadCrashLog();
        CommReportHelper.getInstance().checkoutDau(context);
    }
}
