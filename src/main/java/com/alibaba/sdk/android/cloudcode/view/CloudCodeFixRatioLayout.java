/*
 * Measures a FrameLayout at a 3:2 width-to-height ratio. Whichever side is not exact is turned
 * into an exact size derived from the side that is.
 */
package com.alibaba.sdk.android.cloudcode.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 保持 3:2 宽高比的容器：只有一边确定时按比例算出另一边
 */
public class CloudCodeFixRatioLayout extends FrameLayout {
    private static final float RATIO = 3f / 2f;

    public CloudCodeFixRatioLayout(Context context) {
        super(context);
    }

    public CloudCodeFixRatioLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CloudCodeFixRatioLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // When both sides are exact, or neither is, the specs pass through unchanged and the ratio
        // is not applied.
        if (widthMode == MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY) {
            // A width of 300 gives a height of 200; a width of 301 gives 200.67, truncated to 200.
            int height = (int) (MeasureSpec.getSize(widthMeasureSpec) / RATIO);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        } else if (heightMode == MeasureSpec.EXACTLY && widthMode != MeasureSpec.EXACTLY) {
            // A height of 200 gives a width of 300; a height of 101 gives 151.5, truncated to 151.
            int width = (int) (MeasureSpec.getSize(heightMeasureSpec) * RATIO);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
