package ms.bd.monitor;

/**
 * Report 处理器：把 key 和数据写入日志
 *
 */
public final class ReportHandler extends LogHandler {
}
