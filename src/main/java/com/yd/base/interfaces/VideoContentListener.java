/*
 * Callbacks for content video: a loaded Fragment to host, and integer status updates.
 */
package com.yd.base.interfaces;

import androidx.fragment.app.Fragment;

public interface VideoContentListener extends AdViewListener {
    void onFragmentLoad(Fragment fragment);

    void onVideoStatus(int status);
}
