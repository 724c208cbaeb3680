/*
 * Keeps a process-wide map from command number to Handler; register replaces any earlier handler
 * for the same command, and get returns null for a command never registered.
 */
package ms.bd.monitor;

import java.util.HashMap;
import java.util.Map;

/**
 * 处理器注册表：按命令号保存处理器
 *
 */
public final class HandlerRegistry {

    /**
     * Both accessors are synchronized on the class, which guards this plain HashMap across
     * threads.
     */
    private static final Map<Integer, Handler> handlers = new HashMap<>();

    public synchronized static void register(int command, Handler handler) {
        handlers.put(command, handler);
    }

    public synchronized static Handler get(int command) {
        return handlers.get(command);
    }

    /**
     * 命令处理器
     */
    public abstract static class Handler {
        public abstract Object handle(int command, int flags, long arg1,
                                      String key, Object data) throws Throwable;
    }
}
