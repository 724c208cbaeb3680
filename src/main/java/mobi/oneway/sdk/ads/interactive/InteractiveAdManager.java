/*
 * Static facade for interactive ads; one process-wide AdUnits of type interactive serves every
 * call, so state is kept per placement, not per caller. A null unitId selects the default
 * interactive placement. isReady turns true only after init or setListener has registered a
 * monitor and the template has reported ready.
 */
package mobi.oneway.sdk.ads.interactive;

import android.app.Activity;

import mobi.oneway.export.AdListener.OWInteractiveAdListener;
import mobi.oneway.export.enums.AdType;
import mobi.oneway.sdk.ads.AdUnits;

/**
 * 互动广告 API
 */
public class InteractiveAdManager {

    private static final AdUnits<OWInteractiveAdListener> units = new AdUnits<>(AdType.interactive);

    public static void init(Activity activity, String unitId, OWInteractiveAdListener listener) {
        units.init(activity, unitId, listener);
    }

    public static boolean isReady(String unitId) {
        return units.isReady(unitId);
    }

    public static void load(String unitId) {
        units.load(unitId);
    }

    public static void setListener(String unitId, OWInteractiveAdListener listener) {
        units.setListener(unitId, listener);
    }

    public static void show(Activity activity, String unitId, String extra) {
        units.show(activity, unitId, extra);
    }
}
