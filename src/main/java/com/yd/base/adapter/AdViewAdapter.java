/*
 * Base for channel adapters. handleAd looks up the ration's typeKey in AdViewAdRegistry,
 * instantiates that class reflectively, and injects the context, manager, ration, prefetched ads
 * and key before the caller runs handle. Subclasses report back through getListener, which casts
 * whatever the manager stores for a suffix such as "_video". Failures go through onAdFailed, which
 * walks the manager's rollover, then the s2s mode, and only then tells the listener.
 */
package com.yd.base.adapter;

import android.content.Context;

import com.yd.base.interfaces.AdViewListener;
import com.yd.base.manager.AdViewManager;
import com.yd.common.pojo.AdInfoPoJo;
import com.yd.common.pojo.Ration;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class AdViewAdapter {

    /**
     * Held weakly so a pending adapter does not keep an Activity alive; get() can return null once
     * it is collected.
     */
    protected WeakReference<Context> contextRef;
    protected AdViewManager adViewManager;
    protected Ration ration;
    protected List<AdInfoPoJo> adInfoPoJos; //自投模式下已获取的广告
    protected String key;

    public static AdViewAdapter handleAd(Context context, AdViewManager adViewManager, Ration ration) {
        return handleAd(context, adViewManager, ration, null);
    }

    public static AdViewAdapter handleAd(Context context, AdViewManager adViewManager, Ration ration, List<AdInfoPoJo> adInfoPoJos) {
        // An unregistered typeKey yields null instead of an exception, so callers must null-check
        // the result.
        Class<? extends AdViewAdapter> adapterClass = AdViewAdRegistry.getInstance().getClassByKey(ration.typeKey);
        if (adapterClass == null) {
            return null;
        }
        try {
            // newInstance needs an accessible no-argument constructor; any reflection failure is
            // logged and turns into a null return.
            AdViewAdapter adapter = adapterClass.newInstance();
            adapter.contextRef = new WeakReference<>(context);
            adapter.adViewManager = adViewManager;
            adapter.ration = ration;
            adapter.adInfoPoJos = adInfoPoJos;
            // The manager's key is copied once at creation; later changes on the manager do not
            // reach this adapter.
            adapter.key = adViewManager.key;
            return adapter;
        } catch (Exception e) {
            LogcatUtil.e("YdSDK-Adapter", "create adapter failed: " + e.getMessage());
            return null;
        }
    }

    public abstract void handle();

    public void resume() {
    }

    public void destroy() {
    }

    public boolean isReady() {
        // Defaults to false; adapters that preload, such as the video one, override this.
        return false;
    }

    public void show() {
    }

    protected AdViewListener getListener(String suffix) {
        return (AdViewListener) adViewManager.getAdInterface(key, suffix);
    }

    //请求失败：轮询下一个渠道，没有则自投，自投也失败才回调失败
    protected void onAdFailed(String suffix, YdError error) {
        LogcatUtil.d("YdSDK-Adapter", ration.typeKey + " failed: " + error);
        Ration next = adViewManager.getRollover();
        if (next != null) {
            adViewManager.requestAd(next, suffix);
        } else if (!ration.typeKey.startsWith("s2s_")) {
            adViewManager.doS2sMode(suffix);
        } else {
            AdViewListener listener = getListener(suffix);
            // When nothing is stored for the suffix, the failure is dropped instead of thrown.
            if (listener != null) {
                listener.onAdFailed(error);
            }
        }
    }
}
