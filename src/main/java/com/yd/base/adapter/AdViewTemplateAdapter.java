/*
 * Adapter base for template ads, adding a handle overload that takes a template listener.
 */
package com.yd.base.adapter;

import com.yd.base.interfaces.AdViewTemplateListener;

public abstract class AdViewTemplateAdapter extends AdViewAdapter {

    public abstract void handle(AdViewTemplateListener listener);
}
