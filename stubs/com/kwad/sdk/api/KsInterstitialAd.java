// Stand-in for the kwad SDK's public interstitial ad interface.
package com.kwad.sdk.api;

public interface KsInterstitialAd {
    interface AdInteractionListener {
        void onAdClicked();
    }
}
