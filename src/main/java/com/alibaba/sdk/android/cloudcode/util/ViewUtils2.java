/*
 * Checks whether a view and all its ancestors are shown and whether any part of it lies on screen.
 */
package com.alibaba.sdk.android.cloudcode.util;

import android.graphics.Rect;
import android.view.View;

public class ViewUtils2 {
    /**
     * 是否在屏幕上可见
     */
    public static boolean isVisible(View view) {
        return view.isShown() && view.getGlobalVisibleRect(new Rect());
    }
}
