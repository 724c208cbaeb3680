/*
 * Root callback that the format listeners extend; it carries only the failure event.
 */
package com.yd.base.interfaces;

import com.yd.config.exception.YdError;

public interface AdViewListener {
    void onAdFailed(YdError error);
}
