// Stand-in for the jalnotra ad engine's listener interface.
package a.a.c;

import android.view.View;

public interface j_2 {

    void onAdReady(View adView);

    void onAdDisplayed(View adView);

    void onAdClosedAd(View adView);

    void onAdClicked(View adView);

    void onAdRecieved(View adView);

    void onAdRecieveFailed(View adView, String errMsg);

    void onRenderSuccess();

    void onAdSpreadPrepareClosed();
}
