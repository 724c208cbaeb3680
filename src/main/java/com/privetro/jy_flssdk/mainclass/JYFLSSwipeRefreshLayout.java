/*
 * Subclass of the AndroidX SwipeRefreshLayout that adds no behaviour; its one constructor takes an
 * AttributeSet, so it can be inflated from layout XML.
 */
package com.privetro.jy_flssdk.mainclass;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class JYFLSSwipeRefreshLayout extends SwipeRefreshLayout {

    public JYFLSSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
