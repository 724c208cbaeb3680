/*
 * Static facade over a single AdUnits of type interstitial, the full-screen video slot whose
 * default id BaseAd fills. Calls with a null unitId use that default. show reports NOT_INITIALIZED
 * to the listener when the web template has no WebView.
 */
package mobi.oneway.sdk.ads.interstitial;

import android.app.Activity;

import mobi.oneway.export.AdListener.OWInterstitialAdListener;
import mobi.oneway.export.enums.AdType;
import mobi.oneway.sdk.ads.AdUnits;

/**
 * 插屏视频广告 API
 */
public class OWInterstitialAd {

    private static final AdUnits<OWInterstitialAdListener> units = new AdUnits<>(AdType.interstitial);

    public static void init(Activity activity, String unitId, OWInterstitialAdListener listener) {
        units.init(activity, unitId, listener);
    }

    public static boolean isReady(String unitId) {
        return units.isReady(unitId);
    }

    public static void load(String unitId) {
        units.load(unitId);
    }

    public static void setListener(String unitId, OWInterstitialAdListener listener) {
        units.setListener(unitId, listener);
    }

    public static void show(Activity activity, String unitId, String extra) {
        units.show(activity, unitId, extra);
    }
}
