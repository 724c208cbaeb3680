package mobi.oneway.sdk.setting;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * SDK运行环境：应用上下文、当前Activity、应用ID和Web模板版本
 */
public class SdkContext {

    private static Context context;
    private static WeakReference<Activity> activity;
    private static String publishId;
    private static int webViewVersion;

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

    public static void setWebViewVersion(int version) {
        webViewVersion = version;
    }
}
