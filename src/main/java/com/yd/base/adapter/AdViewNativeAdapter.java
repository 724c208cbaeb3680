/*
 * Adapter base for native ads, adding a handle overload that takes a native listener.
 */
package com.yd.base.adapter;

import com.yd.base.interfaces.AdViewNativeListener;

public abstract class AdViewNativeAdapter extends AdViewAdapter {

    public abstract void handle(AdViewNativeListener listener);
}
