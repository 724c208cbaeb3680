/*
 * Base handler that logs the command, key and data under the subclass's simple name and returns
 * null.
 */
package ms.bd.monitor;

import android.util.Log;

/**
 * Log 处理器：把 key 和数据写入日志
 *
 */
public class LogHandler extends HandlerRegistry.Handler {
    @Override
    public Object handle(int command, int flags, long arg1, String key, Object data) {
        Log.i(getClass().getSimpleName(), command + " " + key + " " + data);
        return null;
    }
}
