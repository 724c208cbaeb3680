/*
 * Builds a vertical layout as the screen content, then rewrites the endpoint fields of each ad
 * library to the server URL passed in the launching Intent, and only after that starts one load
 * per library in a fixed order. Each helper sets up listeners that do nothing but log. The
 * rewrites come first so that every load started afterwards sees the new addresses. Several
 * helpers add a view to root, so root must be assigned before any of them runs.
 */
package com.example.adsdemo;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alibaba.sdk.android.cloudcode.AdLoadListener;
import com.alibaba.sdk.android.cloudcode.AdSlot;
import com.alibaba.sdk.android.cloudcode.AdSlotType;
import com.alibaba.sdk.android.cloudcode.CloudCodeInitializer;
import com.alibaba.sdk.android.cloudcode.config.ServerConfig;
import com.alibaba.sdk.android.cloudcode.load.CloudCodeBaseLoadView;
import com.alibaba.sdk.android.error.ErrorCode;
import com.fn.sdk.api.interstitial.FnInterstitialAdListener;
import com.fn.sdk.config.FnConfig;
import com.fn.sdk.library.ApiUrls;
import com.fn.sdk.library.InterstitialAdManager;
import com.jalnotra.open.interfaces.AdViewBannerListener;
import com.privetro.jy_flssdk.JYFLSManager;
import com.privetro.jy_flssdk.listener.JYFLSEventListener;
import com.privetro.jy_flssdk.listener.JYFLSInitListener;
import com.yd.base.interfaces.AdViewVideoListener;
import com.yd.common.helper.CommReportHelper;
import com.yd.config.crash.CrashHandler;
import com.yd.config.exception.YdError;
import com.yd.config.utils.YdConstant;
import com.yd.ydsdk.YdVideo;
import com.yd.ydsdk.manager.YdConfig;

import java.util.Arrays;
import java.util.Map;

import fls.sdk.config.FlsUrls;
import mobi.oneway.export.AdListener.OWSplashAdListener;
import mobi.oneway.export.enums.OnewaySdkError;
import mobi.oneway.sdk.OnewayAd;
import mobi.oneway.sdk.setting.SdkConstants;
import ms.bd.monitor.AbstractMonitorHandler;
import ms.bd.monitor.MonitorBootstrap;

/**
 * 示例：一个应用如何调用各部分的入口，每个回调打印一行
 */
public class DemoActivity extends Activity {

    public static final String EXTRA_SERVER = "server";

    /**
     * The container each helper appends its ad view to; it is assigned in onCreate before any
     * helper runs.
     */
    private LinearLayout root;

    /**
     * Writes each line to Logcat and, with a "[demo]" prefix, to standard output, so the line also
     * appears in the console of a JVM test run.
     */
    private void log(String line) {
        Log.i("DemoActivity", line);
        System.out.println("[demo] " + line);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        setContentView(root);

        // 各部分的服务地址指向示例服务器
        String server = getIntent().getStringExtra(EXTRA_SERVER);
        // Every slot of the URL array is overwritten with the same address.
        Arrays.fill(SdkConstants.SERVER_URLS, server + "/oneway");
        // This one gets no suffix because ConfigFetcher appends its own path to it.
        ServerConfig.baseUrl = server;
        ApiUrls.baseUrl = server + "/fn";
        FlsUrls.FLS_CHECK_URL.url = server + "/fls/check?";
        FlsUrls.FLS_TEST_URL.url = server + "/fls/index.html?";
        YdConstant.SERVER_URL = server + "/yd";
        CommReportHelper.dauUrl = server + "/yd/log/newDau";
        CrashHandler.crashUrl = server + "/yd/log/crash";

        // Each helper starts its load and returns at once; results arrive later through listeners,
        // so a caller must keep the main looper running to see them.
        monitor();
        jalnotra();
        oneway();
        cloudcode();
        fn();
        jyfls();
        yd();
    }

    private void monitor() {
        MonitorBootstrap.registerHandlers();
        // Logs the simple class name of the instance getInstance returns after registration.
        log("monitor: handlers registered, monitor " + AbstractMonitorHandler.getInstance().getClass().getSimpleName());
    }

    private void jalnotra() {
        com.jalnotra.open.BannerManagerImpl banner = new com.jalnotra.open.BannerManagerImpl();
        banner.loadBannerAd(this, "demoApp", "demoBanner", 30);
        banner.setBannerListener(new AdViewBannerListener() {
            public void onAdDisplayed() { log("jalnotra banner: onAdDisplayed"); }
            public void onAdClosed() { log("jalnotra banner: onAdClosed"); }
            public void onAdClicked() { log("jalnotra banner: onAdClicked"); }
            public void onAdReceived() { log("jalnotra banner: onAdReceived"); }
            public void onAdFailedReceived(String errMsg) { log("jalnotra banner: onAdFailedReceived " + errMsg); }
        });
        // The banner's layout is added to root so it becomes part of the screen.
        root.addView(banner.getBannerLayout());
    }

    private void oneway() {
        // The splash gets its own FrameLayout, added to root before showSplashAd receives it.
        FrameLayout container = new FrameLayout(this);
        root.addView(container);
        new OnewayAd("demoApp", "demoSplash", null, null, null, null, null)
                .showSplashAd(this, container, new OWSplashAdListener() {
                    public void onAdReady() { log("oneway splash: onAdReady"); }
                    public void onAdShow() { log("oneway splash: onAdShow"); }
                    public void onAdClick() { log("oneway splash: onAdClick"); }
                    public void onAdFinish() { log("oneway splash: onAdFinish"); }
                    public void onAdError(OnewaySdkError error, String message) { log("oneway splash: onAdError " + error + " " + message); }
                }, 3000);
    }

    private void cloudcode() {
        // If the runtime is not ready when loadAd runs, AdController reports the failure through
        // onAdFailed instead of loading.
        CloudCodeInitializer.init(this, "demoChannel", "demoMedia");
        CloudCodeBaseLoadView adView = new CloudCodeBaseLoadView(this);
        // Fixed size of 600 by 400 pixels.
        root.addView(adView, new LinearLayout.LayoutParams(600, 400));
        // loopInterval is left at 0, so AdController never schedules a reload for this view.
        adView.setAdSlot(new AdSlot.Builder().slotId("demoSlot").slotType(AdSlotType.BANNER).build());
        adView.setAdLoadListener(new AdLoadListener() {
            public void onAdLoaded() { log("cloudcode view: onAdLoaded"); }
            public void onAdFailed(ErrorCode error) { log("cloudcode view: onAdFailed " + error); }
            public void onAdShow() { log("cloudcode view: onAdShow"); }
            public void onAdClicked() { log("cloudcode view: onAdClicked"); }
            public void onAdClosed() { log("cloudcode view: onAdClosed"); }
        });
        // Called last because the controller reads both the slot and the listener when the load
        // result comes back.
        adView.loadAd();
    }

    private void fn() {
        // The config is initialised before the interstitial request that follows.
        FnConfig.init(this, "demoApp");
        InterstitialAdManager.getInstance().handler(this, null, "demoInterstitial", new FnInterstitialAdListener() {
            public void onCached() { log("fn interstitial: onCached"); }
            public void onOpen() { log("fn interstitial: onOpen"); }
            public void onExposure() { log("fn interstitial: onExposure"); }
            public void onClick() { log("fn interstitial: onClick"); }
            public void onClose() { log("fn interstitial: onClose"); }
            public void onError(int code, String msg) { log("fn interstitial: onError " + code + " " + msg); }
        });
    }

    private void jyfls() {
        // Declared final so the anonymous init listener can reuse the same manager.
        final JYFLSManager fls = JYFLSManager.getInstance();
        fls.initSDK("demoChannel", true, this, new JYFLSInitListener() {
            public void getInitStatus(int code, String msg) {
                log("jyfls init: getInitStatus " + code + " " + msg);
            }

            // Only code 0 goes on to start the screen for uid "demoUser"; any other code is only
            // logged.
            public void getInitStatus(int code, String msg, Map<String, String> map) {
                log("jyfls init: getInitStatus " + code + " " + msg + " " + map);
                if (code == 0) {
                    fls.startFLSWithUid("demoUser", new JYFLSEventListener() {
                        public void eventListener(int code, String msg, Map<String, String> map) {
                            log("jyfls screen: eventListener " + code + " " + msg + " " + map);
                        }
                    });
                }
            }
        });
    }

    private void yd() {
        YdConfig.getInstance().init(this, "demoChannel", false);
        // A one-element array lets the anonymous listener, which is created before build returns,
        // reach the built video; a plain local variable could not be referenced inside its own
        // initializer.
        final YdVideo[] video = new YdVideo[1];
        video[0] = new YdVideo.Builder(this).setKey("demoVideo").setVideoListener(new AdViewVideoListener() {
            public void onAdFailed(YdError error) { log("yd video: onAdFailed " + error); }
            public void onAdShow() { log("yd video: onAdShow"); }
            public void onAdClose() { log("yd video: onAdClose"); }
            public void onVideoPrepared() {
                log("yd video: onVideoPrepared");
                // The video is shown as soon as it is prepared, with no user action.
                video[0].show();
            }
            public void onVideoReward() { log("yd video: onVideoReward"); }
            public void onVideoCompleted() { log("yd video: onVideoCompleted"); }
            public void onAdClick(String clickUrl) { log("yd video: onAdClick " + clickUrl); }
            public void onSkipVideo() { log("yd video: onSkipVideo"); }
        }).build();
        // The request is made after video[0] is filled, so onVideoPrepared finds the object set.
        video[0].requestRewardVideo();
    }
}
