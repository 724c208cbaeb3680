/*
 * Builds a white-on-translucent-black "跳过" TextView positioned at the top end of a FrameLayout.
 */
package com.yd.config.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class ViewUtils {

    //右上角的跳过按钮
    public static View buildSkipView(Activity activity) {
        TextView skip = new TextView(activity);
        skip.setText("跳过");
        skip.setTextColor(Color.WHITE);
        // ARGB value: black at half alpha.
        skip.setBackgroundColor(0x80000000);
        skip.setPadding(30, 10, 30, 10);
        // The gravity only takes effect once the caller adds the view to a FrameLayout; margins
        // and padding are raw pixels, not dp.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        lp.setMargins(0, 40, 40, 0);
        skip.setLayoutParams(lp);
        return skip;
    }
}
