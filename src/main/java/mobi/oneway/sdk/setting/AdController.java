/*
 * Keeps two synchronized maps: the default placement ID for each ad type, and the ad monitor for
 * each placement ID. register stores a monitor under its ID and, when the ID is null, also under
 * the type's current default; destroy removes the same entries.
 */
package mobi.oneway.sdk.setting;

import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import mobi.oneway.export.AdListener.AdMonitor;
import mobi.oneway.export.enums.AdType;
import mobi.oneway.sdk.common.util.Logger;

/**
 * 广告位管理：每种广告的默认广告位ID，以及广告位对应的事件监听
 */
public class AdController {

    private static final Map<AdType, String> placements = Collections.synchronizedMap(new EnumMap<AdType, String>(AdType.class));
    // 默认广告位（null）同样可以注册
    private static final Map<String, AdMonitor> monitors = Collections.synchronizedMap(new HashMap<String, AdMonitor>());

    public static void setPlacementId(AdType type, String placementId) {
        placements.put(type, placementId);
    }

    public static String getPlacementId(AdType type) {
        return placements.get(type);
    }

    /**
     * 注册广告位监听，未指定广告位时同时注册在该类型的默认广告位下
     */
    public static void register(AdType type, String placementId, AdMonitor monitor) {
        // A null ID is stored as a null key, so getMonitor(null) returns this monitor.
        monitors.put(placementId, monitor);
        String defaultId = getPlacementId(type);
        // Example: with default splash ID "p1", register(splash, null, m) puts m under both null
        // and "p1".
        if (placementId == null && defaultId != null) {
            monitors.put(defaultId, monitor);
        }
    }

    public static AdMonitor getMonitor(String placementId) {
        return monitors.get(placementId);
    }

    public static void destroy(AdType type, String placementId, String reason) {
        Logger.info("Destroy ad " + type + ": " + placementId + ", reason: " + reason);
        monitors.remove(placementId);
        if (placementId == null) {
            // The default is read at call time, so this removes the entry register added only
            // while the default is unchanged.
            monitors.remove(getPlacementId(type));
        }
    }
}
