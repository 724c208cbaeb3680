// Stand-in for the jalnotra ad engine's interstitial: a placeholder ad in a dialog, no network.
package a.a.b;

import a.a.c.j_2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class c {

    private final View adView;
    private j_2 listener;
    private boolean ready;
    private Dialog dialog;

    public c(Context context, String appId, String posId, boolean isVideoLand) {
        adView = new View(context);
        // placeholder art: an indigo interstitial
        adView.setBackgroundColor(0xFF3949AB);
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onAdClicked(adView);
            }
        });
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                if (listener != null) {
                    listener.onAdRecieved(adView);
                    listener.onAdReady(adView);
                }
            }
        });
    }

    public void setOnAdInstlListener(j_2 listener) {
        this.listener = listener;
    }

    public void setDisplayMode(int mode) {
    }

    public void showInstl(Activity activity) {
        if (!ready || dialog != null) {
            if (listener != null) listener.onAdRecieveFailed(adView, "ad not ready");
            return;
        }
        dialog = new Dialog(activity);
        dialog.setContentView(adView);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (listener != null) listener.onAdClosedAd(adView);
            }
        });
        dialog.show();
        if (listener != null) listener.onAdDisplayed(adView);
    }
}
