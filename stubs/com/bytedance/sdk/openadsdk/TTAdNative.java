// Stand-in for the CSJ (Pangle) ad SDK's ad loader: loads one placeholder express ad per request.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.text.TextUtils;

import java.util.Collections;

public class TTAdNative {

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(java.util.List<TTNativeExpressAd> ads);
    }

    private final Context context;

    public TTAdNative(Context context) {
        this.context = context;
    }

    public void loadInteractionExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        if (adSlot == null || TextUtils.isEmpty(adSlot.codeId)) {
            listener.onError(40006, "code id empty");
            return;
        }
        // Returns one local ad at once; the Pangle SDK fetches ads over the network.
        listener.onNativeExpressAdLoad(Collections.singletonList(new TTNativeExpressAd(context, adSlot)));
    }
}
