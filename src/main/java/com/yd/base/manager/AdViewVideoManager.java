/*
 * Starts a video ad request. It stores the context and key, registers the video listener under
 * "_video", then fetches this key's channel rations from the server. A parsed, non-empty list goes
 * to requestAd with the ration that pickWeightedRation returns. A parse failure, an empty list or
 * an HTTP error goes to doS2sMode instead. isReady and show then defer to whatever adapter
 * currentAdapter holds.
 */
package com.yd.base.manager;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.yd.base.interfaces.AdViewVideoCheckListener;
import com.yd.base.interfaces.AdViewVideoListener;
import com.yd.common.pojo.Ration;
import com.yd.common.rest.AdHttpUtils;
import com.yd.config.http.HttpCallbackStringListener;
import com.yd.config.utils.LogcatUtil;
import com.yd.config.utils.YdConstant;

import java.lang.ref.WeakReference;
import java.util.List;

public class AdViewVideoManager extends AdViewManager {

    public void requestAd(WeakReference<Context> contextRef, String key, int adType, boolean isExpress, int maxTimeoutSeconds,
                          AdViewVideoListener videoListener, AdViewVideoCheckListener checkListener) {
        this.contextRef = contextRef;
        this.key = key;
        // Registered under the same "_video" suffix that the video adapters pass to getListener.
        setAdListener(key, "_video", videoListener);
        //获取广告位的渠道配置，按权重选择渠道
        AdHttpUtils.getInstance().doGet(YdConstant.SERVER_URL + "/sdk/rations?key=" + key, new HttpCallbackStringListener() {
            @Override
            public void onSuccess(String result) {
                // Left null when fastjson throws, so a malformed body takes the same s2s path as
                // an empty one.
                List<Ration> rations = null;
                try {
                    rations = JSON.parseArray(result, Ration.class);
                } catch (Exception e) {
                    LogcatUtil.e("YdSDK-Video", "rations: " + e.getMessage());
                }
                if (rations == null || rations.isEmpty()) {
                    doS2sMode("_video");
                } else {
                    requestAd(pickWeightedRation(rations), "_video");
                }
            }

            @Override
            public void onError(Exception e) {
                LogcatUtil.e("YdSDK-Video", "rations: " + e.getMessage());
                doS2sMode("_video");
            }
        });
    }

    public boolean isReady() {
        // False until an adapter has been set and that adapter reports its own readiness.
        return currentAdapter != null && currentAdapter.isReady();
    }

    public void show() {
        if (currentAdapter != null) {
            currentAdapter.show();
        }
    }
}
