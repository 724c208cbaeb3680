/*
 * Runs the SDK configuration on its own thread as a chain of steps. Each step's execute does one
 * stage and returns the step to run next, and the run loop continues until a step returns null or
 * the thread is interrupted. The normal path is reset, then fetching the config and loading the
 * web view, then creating the web app. Reset jumps straight to creation when a local override is
 * set or the web app file already exists. Failures become retry, network-wait or halt steps, and
 * the downloader is started however the chain ended.
 */
package mobi.oneway.sdk.config;

import android.os.ConditionVariable;

import mobi.oneway.export.enums.OnewaySdkError;
import mobi.oneway.export.util.FileUtils;
import mobi.oneway.sdk.common.util.Logger;
import mobi.oneway.sdk.common.util.NetworkUtils;
import mobi.oneway.sdk.data.DataCleaner;
import mobi.oneway.sdk.setting.SdkConstants;
import mobi.oneway.sdk.setting.SdkContext;
import mobi.oneway.sdk.setting.WebAppConfig;
import mobi.oneway.sdk.utils.download.Downloader;
import mobi.oneway.sdk.webview.WebViewApp;

/**
 * 拉取SDK配置信息，主要有以下几个步骤：<br/>
 * <ol>
 * <li>重置本地缓存数据={@link ResetStep}</li>
 * <li>拉取配置信息={@link LoadConfigStep}</li>
 * <li>下载Web模板文件={@link LoadWebStep}</li>
 * <li>创建WebView={@link WebAppStep}</li>
 * </ol>
 * 每一个步骤执行前通过{@link #isInterrupted()}判断是否继续，失败时进入重试、等待网络或中止步骤<br/>
 *
 */
class ConfigTask extends Thread {

    /**
     * Delay before a retried step; RetryStep multiplies it by 1000 for Thread.sleep.
     */
    private static final int RETRY_DELAY_SECONDS = 10;
    /**
     * A loading step that has already failed this many times goes to NetworkWaitStep instead of
     * RetryStep. With 2, a step runs up to three times, separated by two 10-second sleeps, before
     * it waits for the network.
     */
    private static final int MAX_RETRIES = 2;

    private static void logInfo(String str) {
        Logger.info("Oneway Sdk config: " + str);
    }

    @Override
    public void run() {
        Logger.info("ConfigTask running...");
        Step step = new ResetStep(new WebAppConfig());
        // Interruption is checked only between steps, so a step that is running finishes before
        // cancellation takes effect.
        while (step != null && !isInterrupted()) {
            long spendTime = System.currentTimeMillis();
            String processName = step.getClass().getSimpleName();
            step = step.execute();
            spendTime = System.currentTimeMillis() - spendTime;
            Logger.info("Init process " + processName + " spend time: " + spendTime + "ms");
        }

        // Measured from ConfigTimer.startTime rather than from the start of this loop, so it
        // includes time spent before this thread ran.
        long spendTime = System.currentTimeMillis() - ConfigTimer.startTime;
        Logger.info("Oneway Sdk config finish, spend time: " + spendTime + " ms");

        // Reached on success, on a halt and on interruption alike.
        Downloader.start();
        Logger.info("ConfigTask end, nextProcess: " + step + ", isCancelled: " + isInterrupted());
    }

    /**
     * One stage of the chain; execute returns the next stage, or null to stop the run loop.
     */
    private static abstract class Step {
        public abstract Step execute();
    }

    private static class ResetStep extends Step {

        private WebAppConfig config;

        ResetStep(WebAppConfig config) {
            this.config = config;
        }

        @Override
        public Step execute() {
            Step step;
            try {
                // 清除数据
                DataCleaner.clean(SdkContext.getContext());
                ConfigCache.prepare(SdkContext.getContext());
                // 检查是否需要更新Web文件
                if (SdkConstants.configOverride == null && !FileUtils.fileExists(SdkConstants.getWebAppFile())) {
                    step = new LoadConfigStep(config);
                } else {
                    step = new WebAppStep(config);
                }
            } catch (Throwable t) {
                // Any failure in cleaning data or preparing the cache ends the run with an
                // INITIALIZE_FAILED report.
                step = new HaltStep("ConfigProcessReset", t);
            }

            return step;
        }
    }

    private static class LoadConfigStep extends Step {

        private WebAppConfig config;
        /**
         * RetryStep and NetworkWaitStep hand back this same instance, so the count survives across
         * attempts and is never reset. After a network wait, one more failure goes straight back
         * to waiting.
         */
        private int retryCount = 0;

        LoadConfigStep(WebAppConfig config) {
            this.config = config;
        }

        @Override
        public Step execute() {
            logInfo("load configuration from " + SdkConstants.CONFIG_URL_PATH);

            Step step;
            try {
                // Failures in the request, in JSON parsing and in URL validation all land in the
                // catch below.
                config.fetchConfig();
                step = new LoadWebStep(config);
            } catch (Throwable t) {
                Logger.info("Exception on load config.", t);
                if (retryCount >= MAX_RETRIES) {
                    step = new NetworkWaitStep(t,this);
                } else {
                    retryCount++;
                    step = new RetryStep(this);
                }
            }

            return step;
        }
    }

    private static class LoadWebStep extends Step {

        private WebAppConfig config;
        /**
         * Separate from LoadConfigStep's count, so loading the web view gets its own two retries.
         */
        private int retryCount = 0;

        LoadWebStep(WebAppConfig config) {
            this.config = config;
        }

        @Override
        public Step execute() {
            logInfo("loading h5 from " + config.getUrl());

            Step step;
            try {
                // The fetched config is handed to SplashConfig before the web view is loaded.
                SplashConfig.setConfig(config);
                SplashConfig.loadWebView();
                step = new WebAppStep(config);
            } catch (Throwable t) {
                Logger.info("Exception on config process Load Web.", t);
                if (retryCount >= MAX_RETRIES) {
                    step = new NetworkWaitStep(t,this);
                } else {
                    retryCount++;
                    step = new RetryStep(this);
                }
            }
            return step;
        }

        public WebAppConfig getConfig() {
            return config;
        }
    }

    private static class WebAppStep extends Step {

        private WebAppConfig config;

        WebAppStep(WebAppConfig config) {
            this.config = config;
        }

        @Override
        public Step execute() {
            logInfo("creating h5");

            Step step;
            try {
                WebViewApp.init(config);
                // Null ends the run loop, because creating the web app is the last stage.
                step = null;
            } catch (Throwable t) {
                Logger.info("Exception on config process Create.", t);
                step = new HaltStep("Create webapp", t);
            }

            return step;
        }

        public WebAppConfig getConfig() {
            return config;
        }
    }

    static class HaltStep extends Step {

        String reason;
        Throwable cause;

        HaltStep(String reason, Throwable cause) {
            this.reason = reason;
            this.cause = cause;
        }

        @Override
        public Step execute() {
            Logger.debug("Oneway Sdk config: halting config in " + reason + ": " + cause);
            // The reason and the cause's text become the message of the INITIALIZE_FAILED error;
            // returning null then stops the loop.
            SplashConfig.reportError(OnewaySdkError.INITIALIZE_FAILED,"Config failed in "+reason+": " + cause);
            return null;
        }
    }

    private static class NetworkWaitStep extends Step {

        private Throwable error;
        private Step next;

        NetworkWaitStep(Throwable error, Step realNext) {
            this.error = error;
            this.next = realNext;
        }

        @Override
        public Step execute() {
            Logger.debug("Oneway Sdk config error: " + error + ", waiting for connection events");
            // Opened by the listener on the first connected event; disconnected events leave it
            // closed.
            final ConditionVariable condition = new ConditionVariable();

            NetworkUtils.NetworkListener listener = new NetworkUtils.NetworkListener() {
                @Override
                public void onNetworkChanged(boolean connected) {
                    if (connected) {
                        condition.open();
                    }
                }
            };

            NetworkUtils.addListener(listener);

            // 等待网络事件，超时后中止
            boolean unblocked = condition.block(60 * 1000L);
            // Removed whether the wait ended on an event or on the 60-second timeout, so listeners
            // do not pile up across repeated waits.
            NetworkUtils.removeListener(listener);
            if (unblocked) {
                // Resumes the step that failed, keeping its retry count.
                return next;
            } else {
                return new HaltStep("network error", new Exception("No connected events within the timeout!"));
            }
        }
    }

    private static class RetryStep extends Step {

        Step next;

        RetryStep(Step next) {
            this.next = next;
        }

        @Override
        public Step execute() {
            logInfo("retrying in " + RETRY_DELAY_SECONDS + " seconds");

            try {
                Thread.sleep(RETRY_DELAY_SECONDS * 1000);
            } catch (InterruptedException e) {
                Logger.info("Config retry interrupted", e);
                // Restores the interrupt flag that sleep cleared, so the run loop's isInterrupted
                // check stops before the next step runs.
                Thread.currentThread().interrupt();
            }
            return this.next;
        }
    }

}
