package ms.bd.monitor;

/**
 * Error 处理器：把 key 和数据写入日志
 *
 */
public final class ErrorHandler extends LogHandler {
}
