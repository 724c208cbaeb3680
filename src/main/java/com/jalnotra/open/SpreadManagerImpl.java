/*
 * Wraps one ad object of type e, built with the caller's parent ViewGroup, behind SpreadManager.
 * loadSpreadAd creates it only for non-empty ids. The listener, notify-type, background and
 * lifecycle calls each forward to it only when it is non-null. The adapter forwards the
 * render-success and spread-prepare-closed events in addition to the displayed, clicked, received
 * and failed events, but drops ready and closed. The host is expected to relay its own onResume,
 * onPause and destroy through the matching methods.
 */
package com.jalnotra.open;

import a.a.b.e;
import a.a.c.j_2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.jalnotra.open.interfaces.AdViewSpreadListener;

public class SpreadManagerImpl implements SpreadManager {

    /**
     * Null until a valid load; replaced on each valid load, after which the listener and
     * background settings must be applied again.
     */
    private e spreadView;

    @Override
    public void loadSpreadAd(Context context, String appId, String posId, ViewGroup parent) {
        // Either id null or empty only logs, so parent is never handed over and every later call
        // does nothing.
        if(!TextUtils.isEmpty(appId)&&!TextUtils.isEmpty(posId)){
            spreadView=new e(context, appId, posId,parent);
        } else {
            com.jalnotra.utils.LogUtil.logInfo("appId或者posId参数不正确，请传入正确值后再试！");
        }
    }

    @Override
    public void setSpreadListener(final AdViewSpreadListener adListener) {
        if(spreadView!=null){
            // Every callback checks adListener for null, so a null listener registers an adapter
            // that drops all events.
            spreadView.setOnAdSpreadListener(new j_2() {
                @Override
                public void onAdReady(View adView) {
                }

                @Override
                public void onAdDisplayed(View adView) {
                    if(adListener!=null) adListener.onAdDisplayed();
                }

                // The close event is not forwarded; the listener learns of closing only through
                // onAdSpreadPrepareClosed.
                @Override
                public void onAdClosedAd(View adView) {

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
                    if(adListener!=null) adListener.onRenderSuccess();
                }

                @Override
                public void onAdSpreadPrepareClosed() {
                    if(adListener!=null) adListener.onAdSpreadPrepareClosed();
                }
            });
        }
    }

    @Override
    public void setSpreadNotifyType(int notifyType) {
        if(spreadView!=null){
            spreadView.setSpreadNotifyType(notifyType);
        }
    }

    /**
     * Colour and drawable are forwarded independently; this class does not decide which one wins.
     */
    @Override
    public void setBackgroundColor(int color) {
        if(spreadView !=null) {
            spreadView.setBackgroundColor(color);
        }
    }

    @Override
    public void setBackgroundDrawable(Drawable drawable) {
        if(spreadView !=null) {
            spreadView.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Both lifecycle calls are no-ops before a valid load.
     */
    @Override
    public void onResume() {
        if(spreadView!=null) spreadView.onResume();
    }

    @Override
    public void onPause() {
        if(spreadView!=null) spreadView.onPause();
    }

    @Override
    public void destroy() {
        // Forwards destroy but keeps the reference, so later calls still reach the destroyed
        // object.
        if(spreadView!=null) spreadView.destroy();
    }

}
