/*
 * Wires the monitor module together: registerHandlers fills HandlerRegistry with log, error,
 * report and trace handlers, one HTTP client and one monitor handler, and copyAssets copies an
 * asset file or directory tree to a destination path. Because registerHandlers is what sets
 * AbstractMonitorHandler's instance, SessionTimer reports are dropped until it has run.
 */
package ms.bd.monitor;

import android.content.Context;

import com.bytedance.mobsec.matrix.net.TTNetHttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 监控 SDK 初始化
 *
 */
public final class MonitorBootstrap {

    /**
     * 注册监控处理器并初始化上报通道
     */
    public static void registerHandlers() {
        HandlerRegistry.register(65537, new LogHandler());
        HandlerRegistry.register(65538, new ErrorHandler());
        HandlerRegistry.register(65539, new ReportHandler());
        HandlerRegistry.register(65540, new TraceHandler());

        // 根据配置选择网络客户端
        com.bytedance.mobsec.matrix.net.a_2 httpClient;
        if (ConfigChecker.isNetEnabled()) {
            httpClient = new TTNetHttpClient();
        } else {
            httpClient = new com.bytedance.mobsec.matrix.net.b();
        }
        // One client object serves all three codes 196609 to 196611.
        HandlerRegistry.register(196609, httpClient);
        HandlerRegistry.register(196610, httpClient);
        HandlerRegistry.register(196611, httpClient);

        // 根据配置选择 SDK 监控处理器
        AbstractMonitorHandler monitorHandler;
        if (ConfigChecker.isSdkEnabled()) {
            monitorHandler = new SdkMonitorHandler();
        } else {
            monitorHandler = new NoopMonitorHandler();
        }
        // The chosen handler is both SessionTimer's shared instance and the target of both monitor
        // commands; the no-op variant makes all of these do nothing.
        AbstractMonitorHandler.setInstance(monitorHandler);
        HandlerRegistry.register(131073, monitorHandler);
        HandlerRegistry.register(131074, monitorHandler);
    }

    /**
     * 从 assets 复制文件/目录到沙盒路径
     */
    static boolean copyAssets(Context context, String srcPath, String dstPath) {
        try {
            boolean copied = true;
            String[] entries = context.getAssets().list(srcPath);
            // A non-empty listing is treated as a directory and copied entry by entry; an empty
            // one is copied as a single file.
            if (entries.length > 0) {
                File dir = new File(dstPath);
                dir.mkdirs();
                for (String entry : entries) {
                    // &= lets the loop go on after a failed entry but leaves the overall result
                    // false.
                    copied &= copyAssets(context,
                            srcPath + (String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{}) + entry,
                            dstPath + (String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{}) + entry);
                }
            } else {
                try (InputStream is = context.getAssets().open(srcPath);
                     FileOutputStream fos = new FileOutputStream(new File(dstPath))) {
                    byte[] buf = new byte[1024];
                    for (int len = is.read(buf); len != -1; len = is.read(buf)) {
                        fos.write(buf, 0, len);
                    }
                    fos.flush();
                }
            }
            return copied;
        } catch (Exception e) {
            // Any exception, such as a missing asset or unwritable destination, returns false;
            // files already copied stay in place.
            String tag = (String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{});
            return false;
        }
    }
}
