/*
 * Wraps one ad object of type b behind the BannerManager interface. loadBannerAd creates it only
 * when appId and posId are both non-empty. Every other method checks the field for null and does
 * nothing while it is unset, so loadBannerAd must run first, and after a rejected load every later
 * call is silently ignored. The listener adapter forwards five of the underlying callbacks to
 * AdViewBannerListener and drops the other three.
 */
package com.jalnotra.open;

import a.a.b.b;
import a.a.c.j_2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.jalnotra.open.interfaces.AdViewBannerListener;

public class BannerManagerImpl implements BannerManager{

    /**
     * Stays null until a load with valid ids. A later valid load replaces it, and the new object
     * gets no listener from this class until setBannerListener is called again.
     */
    private b bannerView;

    @Override
    public View getBannerLayout() {
        // Returns null if no valid load has happened yet.
        return bannerView;
    }

    @Override
    public void loadBannerAd(Context context, String appId, String posId, int refreshTime) {
        // TextUtils.isEmpty treats null and "" alike. So if either id is missing, nothing is
        // created and any earlier object is kept.
        if(!TextUtils.isEmpty(appId)&&!TextUtils.isEmpty(posId)){
            bannerView = new b(context, appId, posId, refreshTime, 30);
        } else {
            // Only logs; the caller gets no error and no return value to tell that the load was
            // skipped.
            com.jalnotra.utils.LogUtil.logInfo("appId或者posId参数不正确，请传入正确值后再试！");
        }
    }

    @Override
    public void setBannerListener(final AdViewBannerListener adListener) {
        if(bannerView!=null){
            // adListener is checked on every callback rather than once here, so a null listener
            // still registers an adapter that simply swallows each event.
            bannerView.setOnAdViewListener(new j_2() {
                // The ready event is not forwarded, and neither are the render and spread-prepare
                // events below.
                @Override
                public void onAdReady(View adView) {
                }

                @Override
                public void onAdDisplayed(View adView) {
                    if(adListener!=null) adListener.onAdDisplayed();
                }

                @Override
                public void onAdClosedAd(View adView) {
                    if(adListener!=null) adListener.onAdClosed();
                }

                @Override
                public void onAdClicked(View adView) {
                    if(adListener!=null) adListener.onAdClicked();
                }

                @Override
                public void onAdRecieved(View adView) {
                    if(adListener!=null) adListener.onAdReceived();
                }

                @Override
                public void onAdRecieveFailed(View adView, String errMsg) {
                    if(adListener!=null) adListener.onAdFailedReceived(errMsg);
                }

                @Override
                public void onRenderSuccess() {
                }

                @Override
                public void onAdSpreadPrepareClosed() {

                }
            });
        }
    }

    @Override
    public void setBannerStopRequest() {
        if(bannerView!=null) bannerView.stopRequest();
    }

    @Override
    public void setRefreshTime(int second) {
        // The seconds value is forwarded unchanged; no range check is made here.
        if(bannerView!=null) bannerView.setReFreshTime(second);
    }

    @Override
    public void setShowCloseBtn(boolean show) {
        if(bannerView!=null) bannerView.setShowCloseBtn(show);
    }

}
