/*
 * Base for self-served ads; each subclass fixes a listener suffix and an ad type in its
 * constructor. handle reuses ads passed in through handleAd when there are any; otherwise it
 * fetches them from the server for this key and type. Parse errors, empty lists and HTTP errors
 * all go to onAdFailed. Received ads are rendered by CommLayoutHelper, and only its failure
 * callback is acted on here.
 */
package com.yd.s2s;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.yd.base.adapter.AdViewAdapter;
import com.yd.common.helper.CommLayoutHelper;
import com.yd.common.listener.OnYqAdListener;
import com.yd.common.pojo.AdInfoPoJo;
import com.yd.common.rest.AdHttpUtils;
import com.yd.config.exception.YdError;
import com.yd.config.http.HttpCallbackStringListener;
import com.yd.config.utils.YdConstant;

import java.util.List;

/**
 * 自投广告：从yd服务器获取广告，按广告位类型渲染
 */
public abstract class S2SAdapter extends AdViewAdapter {

    protected final String suffix;
    protected final int adType;

    protected S2SAdapter(String suffix, int adType) {
        this.suffix = suffix;
        this.adType = adType;
    }

    @Override
    public void handle() {
        // Non-empty prefetched ads skip the request; an empty list is treated like null.
        if (adInfoPoJos != null && !adInfoPoJos.isEmpty()) {
            onAdsReceived(adInfoPoJos);
            return;
        }
        // For example, key abc and adType 5 give SERVER_URL followed by "/sdk/s2s?key=abc&type=5".
        String url = YdConstant.SERVER_URL + "/sdk/s2s?key=" + key + "&type=" + adType;
        AdHttpUtils.getInstance().doGet(url, new HttpCallbackStringListener() {
            @Override
            public void onSuccess(String result) {
                List<AdInfoPoJo> ads = null;
                try {
                    ads = JSON.parseArray(result, AdInfoPoJo.class);
                } catch (Exception e) {
                    onAdFailed(suffix, new YdError(e.getMessage()));
                    return;
                }
                if (ads == null || ads.isEmpty()) {
                    onAdFailed(suffix, new YdError("暂无广告"));
                    return;
                }
                // Cached on the adapter, so a later handle call reuses these ads without another
                // request.
                adInfoPoJos = ads;
                onAdsReceived(ads);
            }

            @Override
            public void onError(Exception e) {
                onAdFailed(suffix, new YdError(e.getMessage()));
            }
        });
    }

    //自渲染，展示与点击由CommLayoutHelper上报
    protected void onAdsReceived(List<AdInfoPoJo> ads) {
        // The first ad's width and height size the whole render, even when several ads arrive.
        AdInfoPoJo ad = ads.get(0);
        new CommLayoutHelper().viewManager(contextRef, key, ads, adType, ad.width, ad.height, new OnYqAdListener() {
            @Override
            public void onAdViewReceived(View view) {
            }

            @Override
            public void onAdClick(String clickUrl) {
            }

            @Override
            public void onNativeAdReceived(List<AdInfoPoJo> list) {
            }

            @Override
            public void onAdFailed(YdError error) {
                // Render failures enter the same failover path as fetch failures.
                S2SAdapter.this.onAdFailed(suffix, error);
            }
        });
    }
}
