/*
 * Carries shared state for an interstitial ad dialog: the ad template, dialog, video view,
 * listener and two optional callbacks, all set from outside through its fields and setters. The
 * three-argument a(View, boolean, boolean) either hands the click to the video view, or passes it
 * to a download helper whose callback reports the click and notifies adInteractionListener. When
 * that helper returns 0, the dialog is dismissed 500 ms later through a main-looper Handler. a()
 * cancels that pending dismiss and clears the video listeners, so it must run before the dialog is
 * torn down.
 */
package com.kwad.sdk.a.a;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.core.response.model.AdTemplate;
import com.kwad.sdk.utils.at;
import com.kwad.sdk.utils.j_2;
import com.kwad.sdk.utils.t;

import java.util.ArrayList;
import java.util.List;

public class InterstitialPresenter extends com.kwad.sdk.core.e.b
{
    public com.kwad.sdk.a.b.b e;
    public AdTemplate adTemplate;
    public Dialog dialog;
    public com.kwad.sdk.core.download.b.b d;
    public KsInterstitialAd.AdInteractionListener adInteractionListener;
    public KsAdVideoPlayConfig videoPlayConfig;
    public com.kwad.sdk.core.video.videoview.b videoView;
    /**
     * Bound to the main looper so the delayed dismiss runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    public List<com.kwad.sdk.core.video.videoview.a_2.b> videoListeners = new ArrayList<>();
    private b j;
    private a_3 i;

    @Override
    public void a() {
        // A null token removes every pending callback and message, including a dismiss posted
        // under 500 ms earlier.
        this.handler.removeCallbacksAndMessages(null);
        this.videoListeners.clear();
    }

    /**
     * Shorthand that always reports the click (reportClick true).
     */
    void a(View view, boolean enableClick) {
        this.a(view, enableClick, true);
    }

    void a(View view, boolean enableClick, boolean reportClick) {
        // A null videoView falls through to the click branch, because the null check
        // short-circuits before d() is called.
        if ((com.kwad.sdk.core.response.b.a_2.F(com.kwad.sdk.core.response.b.c.i(this.adTemplate))) && (this.videoView != null) && (this.videoView.d())) {
            j_2.b(this.adTemplate);
            com.kwad.sdk.contentalliance.detail.video.b logParam = com.kwad.sdk.contentalliance.detail.video.b.a(this.adTemplate);
            this.videoView.setKsPlayLogParam(logParam);
            this.videoView.a();
        } else {
            // If the config flag is false and enableClick is false, the click is ignored entirely,
            // with no report, no listener call and no dismiss.
            if (com.kwad.sdk.core.config.c.af() || enableClick) {
                // The callback, if the helper invokes it, runs a(reportClick), so reporting and
                // the listener call depend on the helper and not on this method.
                int result = com.kwad.sdk.core.download.b.a_2.a(at.a(view), this.adTemplate, new com.kwad.sdk.core.download.b.a_2.a_3() {
                    @Override
                    public void a() {
                        InterstitialPresenter.this.a(reportClick);
                    }
                }, this.d, enableClick);
                // dismiss the dialog half a second after the click was handled
                if (result == 0 && this.dialog != null) {
                    // Any result other than 0 leaves the dialog open; a null dialog skips
                    // scheduling.
                    this.handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            InterstitialPresenter.this.dialog.dismiss();
                        }
                    }, 500L);
                }
            }

        }
    }

    public void a(a_3 callback) {
        this.i = callback;
    }

    public void a(b callback) {
        this.j = callback;
    }

    public void a(com.kwad.sdk.core.video.videoview.a_2.b listener) {
        // contains uses equals, so adding an equal listener twice keeps a single entry.
        if (!this.videoListeners.contains(listener)) {
            this.videoListeners.add(listener);
        }

    }

    /**
     * With reportClick false, the report is skipped but adInteractionListener is still told of the
     * click.
     */
    public void a(boolean reportClick) {
        if (reportClick) {
            // The cast selects the overload that takes a t.a_2, passing null for it.
            com.kwad.sdk.core.report.a_2.a(this.adTemplate, (t.a_2)null);
        }

        if (this.adInteractionListener != null) {
            this.adInteractionListener.onAdClicked();
        }

    }

    /**
     * Runs the callback stored by a(a_3); a no-op until one is set, and each set replaces the
     * previous one.
     */
    public void b() {
        if (this.i != null) {
            this.i.a();
        }

    }

    /**
     * Same as b() but for the callback stored by a(b).
     */
    public void c() {
        if (this.j != null) {
            this.j.a();
        }

    }

    interface a_3 {
        void a();
    }

    interface b {
        void a();
    }
}
