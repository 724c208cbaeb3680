/*
 * Screen callback type; it adds no methods to AdViewListener.
 */
package com.yd.base.interfaces;

public interface AdViewScreenListener extends AdViewListener {
}
