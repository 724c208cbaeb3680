/*
 * Static holder for the application context, app ID and current Activity; init must run before
 * code that calls getContext.
 */
package mobi.oneway.sdk.setting;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * SDK运行环境：应用上下文、当前Activity和应用ID
 */
public class SdkContext {

    private static Context context;
    /**
     * Held weakly so the Activity can be garbage-collected; getActivity then returns null, as it
     * does before setActivity.
     */
    private static WeakReference<Activity> activity;
    private static String publishId;

    public static void init(Context ctx, String appId) {
        context = ctx;
        publishId = appId;
    }

    public static Context getContext() {
        return context;
    }

    public static void setActivity(Activity act) {
        activity = new WeakReference<>(act);
    }

    public static Activity getActivity() {
        return activity == null ? null : activity.get();
    }

    public static String getPublishId() {
        return publishId;
    }

    /**
     * Web模板版本，SDK中不需要保存
     */
    public static void setWebViewVersion(int version) {
    }
}
