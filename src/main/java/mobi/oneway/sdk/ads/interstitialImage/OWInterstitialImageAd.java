/*
 * Static facade for interstitial image ads, delegating every call to one shared AdUnits of type
 * interstitialImage. isReady stays false for a placement with no registered listener, because
 * readiness lives on the monitor that init or setListener creates. load only queues a task.
 */
package mobi.oneway.sdk.ads.interstitialImage;

import android.app.Activity;

import mobi.oneway.export.AdListener.OWInterstitialImageAdListener;
import mobi.oneway.export.enums.AdType;
import mobi.oneway.sdk.ads.AdUnits;

/**
 * 插屏图片广告 API
 */
public class OWInterstitialImageAd {

    private static final AdUnits<OWInterstitialImageAdListener> units = new AdUnits<>(AdType.interstitialImage);

    public static void init(Activity activity, String unitId, OWInterstitialImageAdListener listener) {
        units.init(activity, unitId, listener);
    }

    public static boolean isReady(String unitId) {
        return units.isReady(unitId);
    }

    public static void load(String unitId) {
        units.load(unitId);
    }

    public static void setListener(String unitId, OWInterstitialImageAdListener listener) {
        units.setListener(unitId, listener);
    }

    public static void show(Activity activity, String unitId, String extra) {
        units.show(activity, unitId, extra);
    }
}
