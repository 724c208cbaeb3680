/*
 * Draw-video callback type; it adds nothing beyond the inherited failure event.
 */
package com.yd.base.interfaces;

public interface AdViewDrawVideoListener extends AdViewListener {
}
