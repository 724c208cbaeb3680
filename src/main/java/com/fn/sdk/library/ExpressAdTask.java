/*
 * Loads and shows one interaction-style express ad through the ad SDK's TTAdNative API for a
 * single ad request. init must run first: it builds adNative and an AdSlot sized from the screen,
 * and exec reports error 105 if either is still missing. exec checks the third-party ad id, tells
 * the listener that a request started and begins the load with expressAdListener. That listener
 * keeps the first loaded ad, attaches interaction callbacks and renders it; a successful render
 * shows the ad only when reporter.isTaskYes agrees. Failures go to reporter.setError with code
 * 105, 106 or 107 and to LogUtils.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

public class ExpressAdTask extends AdTask<ExpressAdTask> {

    public String tag = "";
    /**
     * Package prefix used to build the class names for the reflective lookups in init.
     */
    public String sdkPackage = "";
    public TTAdNative adNative;
    public Activity activity;
    public ViewGroup container;
    public InterstitialEventListener listener;
    public String orderId = "";
    public AdChannel adRequest;
    public AdSlot adSlot;
    /**
     * First ad from the latest load, kept so that the render callback can show it.
     */
    public TTNativeExpressAd expressAd;

    public ExpressAdTask() {
    }

    public ExpressAdTask(Activity activity, String tag, String pName, String sdkPackage, String orderId, com.fn.sdk.library.AdChannel adRequest, InterstitialEventListener listener) {
        this.tag = tag;
        this.sdkPackage = sdkPackage;
        this.activity = activity;
        this.container = container;
        this.orderId = orderId;
        this.adRequest = adRequest;
        this.listener = listener;
    }

    @Override
    public ExpressAdTask init() {
        // Work is done only while adNative is null; after a successful init, later calls return
        // without rebuilding anything.
        if (adNative == null) {
            try {
                DisplayMetrics dm = activity.getResources().getDisplayMetrics();
                // SDK classes are resolved by reflection so the channel package stays optional
                TTAdManager adSdkWrapper = (TTAdManager) getStaticMethod(String.format("%s.%s", sdkPackage, "TTAdSdk"), "getAdManager").invoke(null);
                adNative = adSdkWrapper.createAdNative(activity);
                AdSlot.Builder adSlotBuilder = (AdSlot.Builder) getInstanceConstructor(String.format("%s.%s", sdkPackage, "AdSlot$Builder")).newInstance();
                // The accepted size is the full screen width and half the screen height, using
                // integer division: a 1080×2340 screen gives 1080×1170.
                adSlot = adSlotBuilder.setCodeId(adRequest.getThirdAdsId())
                        .setExpressViewAcceptedSize(dm.widthPixels, dm.heightPixels / 2)
                        .build();
            } catch (NoSuchMethodException e) {
                // Each reflective failure is reported as 106 with false as the last argument.
                // adNative or adSlot can stay null, and exec later reports that as 105.
                reporter.setError(adRequest.getChannelNumber(), orderId,  adRequest.getThirdAppId(), adRequest.getThirdAdsId(), 106, ErrorInfo.error(adRequest.getChannelName(), adRequest.getChannelNumber(), 106, "No channel package at present " + e.getMessage()), false);
                LogUtils.error(tag, new AdException(106, "No channel package at present " + e.getMessage()));
            } catch (ClassNotFoundException e) {
                reporter.setError(adRequest.getChannelNumber(), orderId,  adRequest.getThirdAppId(), adRequest.getThirdAdsId(), 106, ErrorInfo.error(adRequest.getChannelName(), adRequest.getChannelNumber(), 106, "Channel interface error " + e.getMessage()), false);
                LogUtils.error(tag, new AdException(106, "Channel interface error " + e.getMessage()));
            } catch (IllegalAccessException | InvocationTargetException | InstantiationException e) {
                reporter.setError(adRequest.getChannelNumber(), orderId,  adRequest.getThirdAppId(), adRequest.getThirdAdsId(), 106, ErrorInfo.error(adRequest.getChannelName(), adRequest.getChannelNumber(), 106, "unknown error " + e.getMessage()), false);
                LogUtils.error(tag, new AdException(106, "unknown error " + e.getMessage()));
            }
        }
        return this;
    }

    @Override
    public ExpressAdTask exec() {
        // The ad id check comes first, so an empty or null id gives 107 even when init failed.
        if (TextUtils.isEmpty(adRequest.getThirdAdsId())) {
            reporter.setError(adRequest.getChannelNumber(), orderId, adRequest.getThirdAppId(), adRequest.getThirdAdsId(), 107, ErrorInfo.error(adRequest.getChannelName(), adRequest.getChannelNumber(), 107, "adId empty error"), true);
            LogUtils.error(tag, new AdException(107, "adId empty error"));
        } else if (adNative == null || adSlot == null) {
            reporter.setError(adRequest.getChannelNumber(), orderId, adRequest.getThirdAppId(), adRequest.getThirdAdsId(), 105, ErrorInfo.error(adRequest.getChannelName(), adRequest.getChannelNumber(), 105, "ad api object null"), false);
            LogUtils.error(tag, new AdException(105, "ad api object null"));
        } else {
            if (listener != null) {
                // onRequest fires just before the load starts, and only on the path that actually
                // loads.
                listener.onRequest(adRequest);
            }
            adNative.loadInteractionExpressAd(adSlot, expressAdListener);
        }
        return this;
    }

    @Override
    public ExpressAdTask show() {
        // Nothing happens here; the ad is shown from onRenderSuccess instead.
        return this;
    }

    /**
     * Created with the task, so exec passes the same instance to every load.
     */
    public final TTAdNative.NativeExpressAdListener expressAdListener = new TTAdNative.NativeExpressAdListener() {
        @Override
        public void onError(int code, String message) {
            // The SDK's own code and message go into ErrorInfo, while the reporter always receives
            // 107.
            reporter.setError(adRequest.getChannelNumber(), orderId, adRequest.getThirdAppId(), adRequest.getThirdAdsId(), 107, ErrorInfo.error(adRequest.getChannelName(), adRequest.getChannelNumber(), code, message), true);
            LogUtils.error(tag, new AdException(107, String.format("onError: on ad error, %d, %s", code, message)));
        }

        @Override
        public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
            // A null or empty list does nothing: there is no error report and no listener call.
            if (list != null && list.size() > 0) {
                expressAd = list.get(0);
                // Callbacks are attached before render() so that render results reach them.
                expressAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        LogUtils.error(tag, "onAdClicked");
                        if (listener != null) {
                            listener.onClick(adRequest);
                        }
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        LogUtils.error(tag, "onAdShow");
                        if (listener != null) {
                            listener.onExposure(adRequest);
                        }
                    }

                    @Override
                    public void onRenderFail(View view, String message, int code) {
                        LogUtils.error(tag,"onRenderFail");
                        reporter.setError(adRequest.getChannelNumber(), orderId, adRequest.getThirdAppId(), adRequest.getThirdAdsId(), 107, ErrorInfo.error(adRequest.getChannelName(), adRequest.getChannelNumber(), code, message), true);
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        LogUtils.error(tag, "onRenderSuccess");
                        // If the reporter rejects this task, the rendered ad is neither shown nor
                        // announced through onOpen.
                        if (reporter.isTaskYes(adRequest.getChannelNumber(), orderId, adRequest.getThirdAppId(), adRequest.getThirdAdsId())) {
                            if (expressAd != null) {
                                expressAd.showInteractionExpressAd(activity);
                            }
                            if (listener != null) {
                                listener.onOpen(adRequest);
                            }
                        }
                    }

                    @Override
                    public void onAdDismiss() {
                        // Dismissal is logged as "onAdSkip" but reaches the listener as onClose.
                        LogUtils.error(tag, "onAdSkip");
                        if (listener != null) {
                            listener.onClose(adRequest);
                        }
                    }
                });
                expressAd.render();
            }
        }
    };

}
