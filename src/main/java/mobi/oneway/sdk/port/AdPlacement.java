/*
 * Static bridge that maps type names to AdType and reads or sets default placements in
 * AdController.
 */
package mobi.oneway.sdk.port;

import mobi.oneway.export.enums.AdType;
import mobi.oneway.sdk.setting.AdController;

/**
 * 广告位接口：Web模板读取和设置各类广告的默认广告位
 */
public class AdPlacement {

    /**
     * AdType.valueOf is case-sensitive and throws IllegalArgumentException for unknown names.
     */
    public static String getPlacementId(String adType) {
        return AdController.getPlacementId(AdType.valueOf(adType));
    }

    public static void setPlacementId(String adType, String placementId) {
        AdController.setPlacementId(AdType.valueOf(adType), placementId);
    }
}
