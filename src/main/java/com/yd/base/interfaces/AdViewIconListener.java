/*
 * Icon callback type; failure is its only event, inherited from AdViewListener.
 */
package com.yd.base.interfaces;

public interface AdViewIconListener extends AdViewListener {
}
