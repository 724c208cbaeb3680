/*
 * Shows short toasts from any thread by posting them to a handler bound to the main looper;
 * showMessage only forwards to makeText.
 */
package sdk.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtil {

    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 在主线程弹出短提示，可从 JS 线程调用
     */
    public static void makeText(final Context context, final String msg) {
        // Posting means the toast appears later on the main thread, not before this method
        // returns.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showMessage(Context context, String msg) {
        makeText(context, msg);
    }
}
