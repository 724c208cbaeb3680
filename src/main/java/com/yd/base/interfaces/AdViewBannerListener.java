/*
 * Banner callback type; it only inherits onAdFailed from AdViewListener.
 */
package com.yd.base.interfaces;

public interface AdViewBannerListener extends AdViewListener {
}
