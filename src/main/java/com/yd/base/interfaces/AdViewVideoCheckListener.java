/*
 * Video-check callback type; it only carries the inherited onAdFailed.
 */
package com.yd.base.interfaces;

public interface AdViewVideoCheckListener extends AdViewListener {
}
