/*
 * Shows a splash ad inside a caller's container. The constructor captures the placement's monitor
 * and the container's Activity. Unless the splash was already closed, doTask posts the layout
 * insertion through TaskScheduler and waits on a latch for it. Once the layout is in place, it
 * waits for the ad to become ready and reports a show error if that times out. Every failure path
 * goes through SplashState.notifyError.
 */
package mobi.oneway.sdk.config.splash;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import mobi.oneway.export.AdListener.AdMonitor;
import mobi.oneway.export.enums.AdType;
import mobi.oneway.export.enums.OnewaySdkError;
import mobi.oneway.sdk.common.base.BaseTask;
import mobi.oneway.sdk.common.util.Logger;
import mobi.oneway.sdk.common.util.TaskScheduler;
import mobi.oneway.sdk.common.util.ViewUtils;
import mobi.oneway.sdk.config.SplashChecker;
import mobi.oneway.sdk.config.SplashConfig;
import mobi.oneway.sdk.setting.AdController;
import mobi.oneway.sdk.setting.SdkConstants;
import mobi.oneway.sdk.setting.SdkContext;
import mobi.oneway.sdk.utils.VersionUtils;
import mobi.oneway.sdk.views.SplashLayout;

public class SplashShowTask extends BaseTask {
    private ViewGroup container;
    private String placementId;
    private boolean containerAdded;
    private CountDownLatch latch;
    private SplashLayout splashLayout;
    private AdMonitor monitor;

    public SplashShowTask(String placementId, ViewGroup container) {
        super();
        // Looked up once, here, so a monitor registered later for this placement is not the one
        // that gets notified.
        this.monitor = AdController.getMonitor(placementId);
        this.container = container;
        this.placementId = placementId;
        // Only a non-null Activity replaces the one held by SdkContext.
        Activity activity = ViewUtils.findActivity(container);
        if (activity!=null){
            SdkContext.setActivity(activity);
        }
    }

    private void verifyShown() throws NoSuchMethodException {
        boolean result;
        // Builds with version code 249 or higher use the four-argument wait; older builds use the
        // single-argument form.
        if (VersionUtils.getVersionCode()>=249){
            result = SplashChecker.waitForReady(placementId,null,null,true);
        }else{
            result = SplashChecker.waitForReady(placementId);
        }

        if (!result){
            SplashState.notifyError(monitor, OnewaySdkError.SHOW_ERROR, "Show splash ad timeout.");
        }
    }

    @Override
    protected void doTask() throws Exception {
        SplashConfig.checkConfig();

        if (!SplashState.isClosed()) { // 未关闭，继续展示
            // A fresh one-count latch for each run. The posted block counts it down in finally, so
            // the wait ends early whether the add succeeded or threw.
            latch  = new CountDownLatch(1);
            TaskScheduler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        splashLayout = new SplashLayout(SdkContext.getContext());
                        container.addView(splashLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        containerAdded = true;
                    } catch (Exception e) {
                        Logger.info("splash containerView add splashLayout failed",e);
                    }finally {
                        latch.countDown();
                    }

                }
            });
            // 拿到placementId
            if (placementId == null) {
                placementId = AdController.getPlacementId(AdType.splash);
            }

            // The add has already been posted, so on this path the layout may still be added even
            // though an error is reported.
            if (TextUtils.isEmpty(placementId)) {
                SplashState.notifyError(monitor, OnewaySdkError.NOT_INITIALIZED, "No placement found for AdType: " + AdType.splash.name() + ".");
            } else {
                // Waits at most SdkConstants.getTimeoutMs(), which is 5000 ms unless changed. The
                // return value is ignored, and containerAdded decides the outcome.
                latch.await(SdkConstants.getTimeoutMs(), TimeUnit.MILLISECONDS);
                // False either because addView threw or because the posted block had not run
                // before the wait ran out.
                if (!containerAdded){
                    SplashState.notifyError(monitor,OnewaySdkError.SHOW_ERROR,"container addView error");
                    // 超时后才执行的添加任务排在前面，之后移除它加入的布局
                    TaskScheduler.post(new Runnable() {
                        @Override
                        public void run() {
                            ViewUtils.removeView(splashLayout);
                        }
                    });
                }else{
                    //验证是否展示成功
                    verifyShown();
                }
            }
        }
    }

    @Override
    protected void onError(Throwable t) {
        Logger.info("Exception to show splash ad.",t);
        // Any throwable here is reported as SHOW_ERROR with its message, which may be null.
        SplashState.notifyError(monitor, OnewaySdkError.SHOW_ERROR, t.getMessage());
    }

}
