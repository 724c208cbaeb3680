/*
 * Records the start time and resets SplashConfig before launching ConfigTask, so the task signals
 * the fresh latch.
 */
package mobi.oneway.sdk.config;

/**
 * 启动配置任务并记录开始时间
 */
public class ConfigTimer {

    static long startTime;

    public static void start() {
        startTime = System.currentTimeMillis();
        SplashConfig.reset();
        new ConfigTask().start();
    }
}
