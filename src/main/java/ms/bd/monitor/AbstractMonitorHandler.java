/*
 * Base for monitor handlers that HandlerRegistry reaches by integer command codes and that also
 * sit in one process-wide slot used by SessionTimer. handle routes command 131073 to initialize
 * and command 131074 to reportEvent, while subclasses supply initialize and the three report
 * methods. The static instance is read and written under the class lock, so a handler set on one
 * thread is visible to timers on others.
 */
package ms.bd.monitor;

import org.json.JSONObject;

/**
 * 监控处理器抽象基类
 *
 */
public abstract class AbstractMonitorHandler extends HandlerRegistry.Handler {

    private static AbstractMonitorHandler instance = null;

    public synchronized static AbstractMonitorHandler getInstance() {
        return instance;
    }

    public synchronized static void setInstance(AbstractMonitorHandler handler) {
        instance = handler;
    }

    @Override
    public Object handle(int command, int flags, long arg1,
                         String key, Object data) throws Throwable {
        if (command == 131073) {
            if (key != null && initialize(key)) {
                // Only a successful initialize with a non-null key returns this StringDecoder
                // string; every other case ends in null.
                return (String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{});
            }
        } else if (command == 131074) {
            // data is cast to a String array whose first three entries are parsed as JSON objects
            // for usage time, segment metric and extra info; malformed JSON throws JSONException
            // to the caller.
            String[] args = (String[]) data;
            if (key == null || args == null || args.length == 0) {
                return null;
            }
            reportEvent(
                    key,
                    new JSONObject(args[0]),
                    new JSONObject(args[1]),
                    new JSONObject(args[2])
            );
        }

        return null;
    }

    public abstract boolean initialize(String key);

    public abstract void reportSla(long duration, long startTime, String service, String op,
                                   String id, int code, JSONObject data);

    public abstract void reportApiError(long duration, long startTime, String service, String op,
                                        String id, int code, JSONObject data);

    public abstract void reportEvent(String eventName, JSONObject usageTime, JSONObject segMetric,
                                     JSONObject extraInfo);

    /**
     * 会话计时器，用于 API 调用耗时上报
     */
    public static class SessionTimer {
        private String category;
        private String label;
        private long startTime;
        private long duration;

        /**
         * Restarts timing by recording the category and start time and clearing the label, so one
         * timer can be reused.
         */
        public void start(String server) {
            this.category = server;
            this.label = null;
            this.startTime = System.currentTimeMillis();
        }

        public void reportResult(String op, int code) {
            AbstractMonitorHandler handler = AbstractMonitorHandler.getInstance();
            if (handler == null) {
                return;
            }
            // Duration is milliseconds up to this call; with no handler set, nothing is reported
            // and duration keeps its old value.
            duration = System.currentTimeMillis() - startTime;
            handler.reportApiError(duration, startTime, category, label, op, code, null);
        }

        public void reportSlaResult(String op, int code) {
            AbstractMonitorHandler handler = AbstractMonitorHandler.getInstance();
            if (handler == null) {
                return;
            }
            duration = System.currentTimeMillis() - startTime;
            handler.reportSla(duration, startTime, category, label, op, code, null);
        }
    }
}
