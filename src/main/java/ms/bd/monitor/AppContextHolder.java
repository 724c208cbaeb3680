/*
 * Singleton holding only the application context of whatever context is set, so an Activity passed
 * in is not retained; null clears it.
 */
package ms.bd.monitor;

import android.content.Context;

/**
 * 保存应用 Context
 *
 */
public final class AppContextHolder {

    private static final AppContextHolder instance = new AppContextHolder();

    private Context context;

    public static AppContextHolder get() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }
}
