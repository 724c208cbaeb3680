/*
 * Spread callback type; failure is its only inherited event.
 */
package com.yd.base.interfaces;

public interface AdViewSpreadListener extends AdViewListener {
}
