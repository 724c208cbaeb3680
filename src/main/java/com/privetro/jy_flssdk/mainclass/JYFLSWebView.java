/*
 * Plain WebView subclass; its only constructor takes an AttributeSet, which suits inflation from
 * layout XML.
 */
package com.privetro.jy_flssdk.mainclass;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class JYFLSWebView extends WebView {

    public JYFLSWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
