/*
 * Runs one ad request for a placement and falls back through other channels when it cannot be
 * served. pickWeightedRation chooses a channel (Ration) at random by weight, and records the other
 * channels in a rollover queue. The request methods then ask AdViewAdapter.handleAd for an adapter
 * and run it. When no adapter comes back, they pop the next rollover channel and retry, and once
 * the queue is empty they request a self-served "s2s" ad instead. Listeners are stored per ad type
 * in maps keyed by id plus suffix, so setAdListener must run before requestAd can report failures
 * to a listener.
 */
package com.yd.base.manager;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.yd.base.adapter.AdViewAdapter;
import com.yd.base.adapter.AdViewNativeAdapter;
import com.yd.base.adapter.AdViewTemplateAdapter;
import com.yd.base.interfaces.AdViewBannerListener;
import com.yd.base.interfaces.AdViewDrawVideoListener;
import com.yd.base.interfaces.AdViewIconListener;
import com.yd.base.interfaces.AdViewInterstitialListener;
import com.yd.base.interfaces.AdViewListener;
import com.yd.base.interfaces.AdViewNativeListener;
import com.yd.base.interfaces.AdViewScreenListener;
import com.yd.base.interfaces.AdViewSpreadListener;
import com.yd.base.interfaces.AdViewTemplateListener;
import com.yd.base.interfaces.AdViewVideoListener;
import com.yd.base.interfaces.VideoContentListener;
import com.yd.common.helper.CommLayoutHelper;
import com.yd.common.pojo.AdInfoPoJo;
import com.yd.common.pojo.AdPlace;
import com.yd.common.pojo.Ration;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Subclasses supply the context, key and listeners, then drive requests through these methods.
 * currentAdapter, rationList and rolloverList are shared state, rewritten by each request or pick.
 */
public abstract class AdViewManager {

    /**
     * Id used by requestAd to look up its listener through getAdInterface, together with the
     * suffix passed in.
     */
    public String key;
    public String uuid;
    public boolean isResultReturn = false;

    /**
     * Each request passes contextRef.get() to handleAd, which is null once the referenced Context
     * has been garbage-collected.
     */
    protected WeakReference<Context> contextRef;
    protected Runnable mainScreenRunnable;
    protected Handler mainHandler;
    protected CommLayoutHelper commLayoutHelper;

    //轮询所用到的渠道相关信息
    protected List<Ration> rationList; //渠道信息
    /**
     * Built by pickWeightedRation from the channels whose advertiserId differs from the picked
     * one. getRollover consumes it from the front.
     */
    protected List<Ration> rolloverList; //轮询渠道
    protected int maxTimeoutMs = 5000; //超时时间（毫秒）

    /**
     * Replaced by every request, fallback or s2s call, so resume and destroy reach only the most
     * recent adapter.
     */
    AdViewAdapter currentAdapter; //当前请求的adapter

    //各种广告类型对应的回调监听器
    private HashMap<String, AdViewBannerListener> bannerListeners;
    /**
     * Each map is created lazily by setAdListener. getAdInterface reads it without a null check,
     * so a listener must be registered for a suffix before that suffix is looked up.
     */
    private HashMap<String, AdViewSpreadListener> spreadListeners;
    private HashMap<String, AdViewScreenListener> screenListeners;
    private HashMap<String, AdViewIconListener> iconListeners;
    private HashMap<String, AdViewNativeListener> nativeListeners;
    private HashMap<String, AdViewInterstitialListener> interstitialListeners;
    private HashMap<String, AdViewVideoListener> videoListeners;
    private HashMap<String, AdViewDrawVideoListener> drawVideoListeners;
    private HashMap<String, VideoContentListener> videoContentListeners;

    /**
     * Fields such as key and contextRef are left unset here and must be filled in by the subclass
     * before any request.
     */
    protected AdViewManager() {
    }

    /**
     * 自投模式
     * _banner 1
     * _spread 7
     * _icon 8
     * _screen 99
     * _native 2
     * _interstitial 2
     * _video 5
     * _draw_video 12
     */
    public void doS2sMode(String suffix) {
        doS2sMode(suffix, null);
    }

    /**
     * Maps the suffix to an s2s typeKey, e.g. "_video" becomes "s2s_5"; "_native" and
     * "_interstitial" both map to "s2s_2". An unmatched suffix leaves typeKey untouched, and a
     * null suffix throws NullPointerException from the String switch. If no adapter is returned,
     * nothing runs and no listener is told.
     */
    public void doS2sMode(String suffix, List<AdInfoPoJo> adInfoPoJos) {
        Ration ration = new Ration();
        switch (suffix) {
            case "_banner":
                ration.typeKey = "s2s_1";
                break;
            case "_spread":
                ration.typeKey = "s2s_7";
                break;
            case "_icon":
                ration.typeKey = "s2s_8";
                break;
            case "_screen":
                ration.typeKey = "s2s_99";
                break;
            case "_native":
                ration.typeKey = "s2s_2";
                break;
            case "_interstitial":
                ration.typeKey = "s2s_2";
                break;
            case "_video":
                ration.typeKey = "s2s_5";
                break;
            case "_draw_video":
                ration.typeKey = "s2s_12";
                break;
        }
        currentAdapter = AdViewAdapter.handleAd(contextRef.get(), this, ration, adInfoPoJos);
        if (currentAdapter != null) {
            currentAdapter.handle();
        }
    }

    /**
     * The listener is fetched first so that both the null-ration case and a thrown exception can
     * report onAdFailed. Example: the picked channel A yields no adapter and the queue holds [B,
     * C]. The method recurses on B, then on C, and finally calls doS2sMode. Each getRollover call
     * removes one entry, so the recursion ends.
     */
    public void requestAd(Ration ration, String suffix) {
        AdViewListener adViewListener = null;
        try {
            adViewListener = (AdViewListener) getAdInterface(key, suffix);
            if (ration == null) {
                if (adViewListener != null) {
                    adViewListener.onAdFailed(new YdError("未能获取到渠道"));
                }
                return;
            }

            currentAdapter = AdViewAdapter.handleAd(contextRef.get(), this, ration);
            if (currentAdapter != null) {
                LogcatUtil.d("YdSDK", "执行广告请求对象的handle方法: 【" + currentAdapter.toString() + "】");
                currentAdapter.handle();
            } else {
                LogcatUtil.d("YdSDK", "没有找到广告请求对象");

                Ration adRation = getRollover();
                if (adRation != null) {
                    //轮询处理
                    LogcatUtil.d("YdSDK", "请求其他广告对象: " + adRation);
                    requestAd(adRation, suffix);
                } else {
                    //S2S处理
                    LogcatUtil.d("YdSDK", "没有其他渠道，则请求自投广告");
                    // This path reports nothing to the listener itself; any outcome comes from the
                    // s2s adapter.
                    doS2sMode(suffix);
                }
            }
        } catch (Throwable e) {
            LogcatUtil.e("YdSDK", "发生异常：" + e.toString());
            if (adViewListener != null) {
                adViewListener.onAdFailed(new YdError(e.toString()));
            }
        }
    }

    /**
     * Same flow as requestAd, but the caller hands in the listener directly. A native adapter
     * receives it through handle(listener); any other adapter runs plain handle() and never sees
     * it.
     */
    public void requestNativeAd(Ration ration, AdViewNativeListener adViewListener) {
        try {
            if (ration == null) {
                if (adViewListener != null) {
                    adViewListener.onAdFailed(new YdError("未能获取到渠道"));
                }
                return;
            }
            currentAdapter = AdViewAdapter.handleAd(contextRef.get(), this, ration);
            if (currentAdapter != null) {
                if (currentAdapter instanceof AdViewNativeAdapter) {
                    ((AdViewNativeAdapter)currentAdapter).handle(adViewListener);
                }else {
                    currentAdapter.handle();
                }
            } else {
                Ration adRation = getRollover();
                if (adRation != null) {
                    requestNativeAd(adRation, adViewListener);
                } else {
                    // The queue is empty here, so the s2s native fallback is the last attempt.
                    handleNativeFallback(adViewListener);
                }
            }
        } catch (Throwable e) {
            LogcatUtil.w("Caught an exception in adapter: " + e.toString());
            if (adViewListener != null) {
                adViewListener.onAdFailed(new YdError(e.toString()));
            }
        }
    }

    //没有其他渠道时，请求s2s兜底广告
    void handleNativeFallback(AdViewNativeListener adViewListener) {
        Ration ration = new Ration();
        ration.typeKey = "s2s_3";
        currentAdapter = AdViewAdapter.handleAd(contextRef.get(), this, ration);
        if (currentAdapter != null) {
            if (currentAdapter instanceof AdViewNativeAdapter) {
                ((AdViewNativeAdapter)currentAdapter).handle(adViewListener);
            }
        }
    }

    /**
     * Template counterpart of requestNativeAd: the listener reaches only AdViewTemplateAdapter
     * instances, and the final fallback is handleTemplateFallback with no ad list.
     */
    public void requestTemplateAd(Ration ration, AdViewTemplateListener adViewListener) {
        try {
            if (ration == null) {
                if (adViewListener != null) {
                    adViewListener.onAdFailed(new YdError("未能获取到渠道"));
                }
                return;
            }
            currentAdapter = AdViewAdapter.handleAd(contextRef.get(), this, ration);
            if (currentAdapter != null) {
                if (currentAdapter instanceof AdViewTemplateAdapter) {
                    ((AdViewTemplateAdapter)currentAdapter).handle(adViewListener);
                }else {
                    currentAdapter.handle();
                }
            } else {
                Ration adRation = getRollover();
                if (adRation != null) {
                    requestTemplateAd(adRation, adViewListener);
                } else {
                    handleTemplateFallback(adViewListener, null);
                }
            }
        } catch (Throwable e) {
            LogcatUtil.w("Caught an exception in adapter: " + e.toString());
            if (adViewListener != null) {
                adViewListener.onAdFailed(new YdError(e.toString()));
            }
        }
    }

    //没有其他渠道时，请求s2s兜底广告
    void handleTemplateFallback(AdViewTemplateListener adViewListener, List<AdInfoPoJo> list) {
        Ration ration = new Ration();
        ration.typeKey = "s2s_10";
        currentAdapter = AdViewAdapter.handleAd(contextRef.get(), this, ration, list);
        if (currentAdapter != null) {
            if (currentAdapter instanceof AdViewTemplateAdapter) {
                ((AdViewTemplateAdapter) currentAdapter).handle(adViewListener);
            }
        }
    }

    /**
     * No-op before the first request and after destroy, since both leave currentAdapter null.
     */
    public void resume() {
        if (currentAdapter != null) {
            currentAdapter.resume();
        }
    }

    /**
     * The maps and rolloverList are emptied but kept, so later registrations and picks reuse them.
     * rationList is not cleared, so resetRollover after destroy refills the queue. Exceptions are
     * printed, not rethrown.
     */
    public void destroy() {
        try {
            if (bannerListeners != null) {
                bannerListeners.clear();
            }
            if (spreadListeners != null) {
                spreadListeners.clear();
            }
            if (screenListeners != null) {
                screenListeners.clear();
            }
            if (iconListeners != null) {
                iconListeners.clear();
            }
            if (nativeListeners != null) {
                nativeListeners.clear();
            }
            if (interstitialListeners != null) {
                interstitialListeners.clear();
            }
            if (videoListeners != null) {
                videoListeners.clear();
            }
            if (drawVideoListeners != null) {
                drawVideoListeners.clear();
            }
            if (videoContentListeners != null) {
                videoContentListeners.clear();
            }
            if (rolloverList != null) {
                rolloverList.clear();
            }
            if (currentAdapter != null) {
                currentAdapter.destroy();
                currentAdapter = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends the suffix to the id unless the suffix is empty or the id already ends in a known
     * suffix. For example, id "abc" with "_banner" becomes "abc_banner", while "abc_banner" stays
     * unchanged. getAdInterface applies the same rule, so keys match. A non-empty suffix is
     * required, since suffix.equals follows. A repeated id replaces the earlier listener, and a
     * listener of the wrong type throws ClassCastException.
     */
    protected void setAdListener(String id, String suffix, Object adViewListener) {
        if (!TextUtils.isEmpty(suffix) && !id.endsWith("_banner") && !id.endsWith("_spread") && !id.endsWith("_screen") && !id.endsWith("_native") && !id.endsWith("_content")
                && !id.endsWith("_interstitial") && !id.endsWith("_video") && !id.endsWith("_draw_video") && !id.endsWith("_icon") && !id.endsWith("_video_content")) {
            id = id + suffix;
        }
        if (suffix.equals("_banner")) {
            if (bannerListeners == null)
                bannerListeners = new HashMap<>();
            bannerListeners.put(id, ((AdViewBannerListener) adViewListener));
        } else if (suffix.equals("_spread")) {
            if (spreadListeners == null)
                spreadListeners = new HashMap<>();
            spreadListeners.put(id, (AdViewSpreadListener) adViewListener);
        } else if (suffix.equals("_screen")) {
            if (screenListeners == null)
                screenListeners = new HashMap<>();
            screenListeners.put(id, (AdViewScreenListener) adViewListener);
        } else if (suffix.equals("_icon")) {
            if (iconListeners == null)
                iconListeners = new HashMap<>();
            iconListeners.put(id, (AdViewIconListener) adViewListener);
        } else if (suffix.equals("_native")) {
            if (nativeListeners == null)
                nativeListeners = new HashMap<>();
            nativeListeners.put(id, (AdViewNativeListener) adViewListener);
        } else if (suffix.equals("_interstitial")) {
            if (interstitialListeners == null)
                interstitialListeners = new HashMap<>();
            interstitialListeners.put(id, ((AdViewInterstitialListener) adViewListener));
        } else if (suffix.equals("_video")) {
            if (videoListeners == null)
                videoListeners = new HashMap<>();
            videoListeners.put(id, (AdViewVideoListener) adViewListener);
        } else if (suffix.equals("_draw_video")) {
            if (drawVideoListeners == null)
                drawVideoListeners = new HashMap<>();
            drawVideoListeners.put(id, (AdViewDrawVideoListener) adViewListener);
        } else if (suffix.equals("_video_content")) {
            if (videoContentListeners == null)
                videoContentListeners = new HashMap<>();
            videoContentListeners.put(id, (VideoContentListener) adViewListener);
        } else {
            LogcatUtil.i("error suffix");
        }
    }

    /**
     * Returns null for an unknown suffix or an id with no listener; callers such as requestAd
     * check for null before notifying.
     */
    public Object getAdInterface(String id, String suffix) {
        if (!TextUtils.isEmpty(suffix) && !id.endsWith("_banner") && !id.endsWith("_spread") && !id.endsWith("_screen") && !id.endsWith("_native") && !id.endsWith("_content")
                && !id.endsWith("_interstitial") && !id.endsWith("_video") && !id.endsWith("_draw_video") && !id.endsWith("_icon") && !id.endsWith("_video_content")) {
            id = id + suffix;
        }
        Object adViewListener = null;
        if (suffix.equals("_banner")) {
            adViewListener = bannerListeners.get(id);
        } else if (suffix.equals("_spread")) {
            adViewListener = spreadListeners.get(id);
        } else if (suffix.equals("_screen")) {
            adViewListener = screenListeners.get(id);
        } else if (suffix.equals("_icon")) {
            adViewListener = iconListeners.get(id);
        } else if (suffix.equals("_native")) {
            adViewListener = nativeListeners.get(id);
        } else if (suffix.equals("_interstitial")) {
            adViewListener = interstitialListeners.get(id);
        } else if (suffix.equals("_video")) {
            adViewListener = videoListeners.get(id);
        } else if (suffix.equals("_draw_video")) {
            adViewListener = drawVideoListeners.get(id);
        } else if (suffix.equals("_video_content")) {
            adViewListener = videoContentListeners.get(id);
        } else {
            LogcatUtil.i("error suffix");
        }
        return adViewListener;
    }

    //按权重返回渠道
    synchronized Ration pickWeightedRation(List<Ration> rations) {
        Ration ration = new Ration();
        Random rand = new Random();
        double totalWeight = 0;
        //计算所有渠道权重总和
        for (Ration r : rations) {
            totalWeight += r.weight;
        }

        //从权重随机选择一个值
        double randValue = rand.nextDouble() * totalWeight;

        Iterator<Ration> i = rations.iterator();
        double sum = 0;
        boolean isNeedRequest = false;

        while (i.hasNext()) {
            ration = i.next();
            sum += ration.weight;
            if (sum >= randValue) {
                isNeedRequest = true;
                break;
            }
        }
        //s2s渠道处理，类型取最后遍历到的渠道的广告位类型
        if (!isNeedRequest) {
            Ration s2sRation = new Ration();
            s2sRation.name = "s2s";
            s2sRation.type = 1;
            s2sRation.typeKey = "s2s_" + ration.adplaces.get(0).type;
            List<AdPlace> adPlaceList = new ArrayList();
            AdPlace ap = new AdPlace();
            ap.type = ration.adplaces.get(0).type;
            adPlaceList.add(ap);
            s2sRation.adplaces = adPlaceList;
            ration = s2sRation;
        } else {
            if (rationList == null)
                rationList = new ArrayList<>();
            rationList.clear();
            rationList.addAll(rations);

            if (rolloverList == null)
                rolloverList = new ArrayList<>();
            rolloverList.clear();
            // The picked channel and any other channel with the same advertiserId are left out, so
            // a rollover never retries the same advertiser.
            for (Ration other : rations) {
                if (ration.advertiserId != other.advertiserId) {
                    rolloverList.add(other);
                }
            }
        }
        return ration;
    }

    //获取轮询渠道
    public synchronized Ration getRollover() {
        if (rolloverList == null || rolloverList.size() == 0) {
            return null;
        }

        for (Ration n : rolloverList) {
            LogcatUtil.d("YdSDK-Manager", "getRollover，rollverList item: " + (n != null ? n.typeKey : ""));
        }
        Ration ration = null;
        Iterator<Ration> i = rolloverList.iterator();
        if (i.hasNext()) {
            ration = i.next();
            // Removing the returned entry is what makes each retry move on and lets the recursive
            // request methods stop.
            rolloverList.remove(ration);
        }
        return ration;
    }

    //用全部渠道重置轮询队列
    public synchronized void resetRollover() {
        if (rolloverList == null)
            return;

        rolloverList.clear();
        if (rationList != null)
            rolloverList.addAll(rationList);
    }
}
