/*
 * Template callback type; it declares nothing beyond the inherited failure event.
 */
package com.yd.base.interfaces;

public interface AdViewTemplateListener extends AdViewListener {
}
