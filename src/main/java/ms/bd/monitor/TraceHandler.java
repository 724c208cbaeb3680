package ms.bd.monitor;

/**
 * Trace 处理器：把 key 和数据写入日志
 *
 */
public final class TraceHandler extends LogHandler {
}
