/*
 * Interstitial callback type; it declares nothing beyond the inherited onAdFailed.
 */
package com.yd.base.interfaces;

public interface AdViewInterstitialListener extends AdViewListener {
}
