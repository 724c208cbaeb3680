/*
 * Records the application context and app id in SdkContext and stores the activity when one is
 * given. It then marks the SDK configured and starts ConfigTimer.
 */
package mobi.oneway.export.Ad;

import android.app.Activity;
import android.content.Context;

import mobi.oneway.sdk.config.ConfigTimer;
import mobi.oneway.sdk.setting.SdkContext;

/**
 * SDK入口：保存上下文和应用ID，并启动配置任务
 */
public class OnewaySdk {

    private static volatile boolean configured = false;

    public static boolean isConfigured() {
        return configured;
    }

    public static synchronized void configure(Context context, String appId) {
        // The application context is stored, not the caller's context; an Activity is kept only
        // through setActivity below.
        SdkContext.init(context.getApplicationContext(), appId);
        if (context instanceof Activity) {
            SdkContext.setActivity((Activity) context);
        }
        configured = true;
        ConfigTimer.start();
    }
}
