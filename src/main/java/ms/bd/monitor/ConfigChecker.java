/*
 * Reports whether a named class can be loaded: each public check passes one fixed class name to
 * hasClass, which catches any Throwable and answers false.
 */
package ms.bd.monitor;

/**
 * 配置检查：所选的库在 classpath 上时启用
 *
 */
public final class ConfigChecker {

    public static boolean isNetEnabled() {
        return hasClass("com.bytedance.ttnet.TTNetInit");
    }

    public static boolean isSdkEnabled() {
        return hasClass("com.bytedance.framwork.core.sdkmonitor.SDKMonitorUtils");
    }

    private static boolean hasClass(String name) {
        try {
            Class.forName(name);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
