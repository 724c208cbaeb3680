/*
 * Static facade for rewarded ads over one shared AdUnits of type rewarded. init records the
 * activity in SdkContext. show records the activity it is given again, attaches the WebView to it,
 * and clears readiness, so a new onAdReady is needed before isReady is true again.
 */
package mobi.oneway.sdk.ads.reward;

import android.app.Activity;

import mobi.oneway.export.AdListener.OWRewardedAdListener;
import mobi.oneway.export.enums.AdType;
import mobi.oneway.sdk.ads.AdUnits;

/**
 * 激励视频广告 API
 */
public class OWRewardedAd {

    private static final AdUnits<OWRewardedAdListener> units = new AdUnits<>(AdType.rewarded);

    public static void init(Activity activity, String unitId, OWRewardedAdListener listener) {
        units.init(activity, unitId, listener);
    }

    public static boolean isReady(String unitId) {
        return units.isReady(unitId);
    }

    public static void load(String unitId) {
        units.load(unitId);
    }

    public static void setListener(String unitId, OWRewardedAdListener listener) {
        units.setListener(unitId, listener);
    }

    public static void show(Activity activity, String unitId, String extra) {
        units.show(activity, unitId, extra);
    }
}
