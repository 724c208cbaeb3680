package ms.bd.monitor;

import android.util.Log;

/**
 * Report 处理器：把 key 和数据写入日志
 *
 */
public final class ReportHandler extends HandlerRegistry.Handler {
    @Override
    public Object handle(int command, int flags, long arg1, String key, Object data) {
        Log.i("ReportHandler", command + " " + key + " " + data);
        return null;
    }
}
