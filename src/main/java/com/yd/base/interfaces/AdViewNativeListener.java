/*
 * Native callback type; it has only the inherited onAdFailed.
 */
package com.yd.base.interfaces;

public interface AdViewNativeListener extends AdViewListener {
}
