/*
 * Holds one ad object of type c and exposes it through InstlManager. loadInstlAd builds it only
 * when both ids are non-empty, and the listener, display-mode and show calls each act only once it
 * exists. The adapter forwards the ready, displayed, closed, clicked, received and failed events
 * to AdViewInstlListener and drops the render and spread-prepare ones. Showing needs an Activity,
 * passed straight through to the wrapped object.
 */
package com.jalnotra.open;

import a.a.b.c;
import a.a.c.j_2;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.jalnotra.open.interfaces.AdViewInstlListener;

public class InstlManagerImpl implements InstlManager{

    /**
     * Null until a valid load; each later valid load replaces it, and the listener must then be
     * set again.
     */
    private c instlAd;

    @Override
    public void loadInstlAd(Context context, String appId, String posId, boolean mIsVideoLand) {
        // A null or empty appId or posId skips creation and only logs, leaving any earlier object
        // in place.
        if(!TextUtils.isEmpty(appId)&&!TextUtils.isEmpty(posId)){
            // mIsVideoLand is passed through unchanged; this class does not read it.
            instlAd=new c(context, appId, posId, mIsVideoLand);
        } else {
            com.jalnotra.utils.LogUtil.logInfo("appId或者posId参数不正确，请传入正确值后再试！");
        }
    }

    @Override
    public void setInstlListener(final AdViewInstlListener adListener) {
        if(instlAd!=null){
            // Unlike the banner wrapper, onAdReady is forwarded here. Each callback still
            // tolerates a null adListener.
            instlAd.setOnAdInstlListener(new j_2() {
                @Override
                public void onAdReady(View adView) {
                    if(adListener!=null) adListener.onAdReady();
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
    public void setDisplayMode(int mode) {
        if(instlAd!=null){
            instlAd.setDisplayMode(mode);
        }
    }

    /**
     * Leaves instlAd untouched, so showInstl still reaches the existing object after this call.
     */
    @Override
    public void destroy() {
    }

    @Override
    public void showInstl(Activity act) {
        // Does nothing if no valid load has happened, with no log and no callback.
        if(instlAd!=null) instlAd.showInstl(act);
    }

}
