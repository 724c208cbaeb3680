/*
 * Lays out a banner ad frame whose size, text sizes and margins follow the space the parent
 * offers. On each measure pass, measureMetrics turns the measure specs into a width and height.
 * selectMetrics then picks one of three fixed presets by the shape of that space and scales its
 * dimensions. onMeasure writes the result into padding, child margins and text sizes, then
 * measures itself at exactly that size. The inflated layout's children are looked up once in init;
 * ad content goes into the container passed to addAdView, and playback calls are forwarded to that
 * content when it implements Playable.
 */
package com.alibaba.sdk.android.cloudcode.style.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.cloudcode.R;
import com.alibaba.sdk.android.cloudcode.style.BannerLifecycle;
import com.alibaba.sdk.android.cloudcode.style.BannerStyle;
import com.alibaba.sdk.android.cloudcode.view.CloudCodeFixRatioLayout;
import com.alibaba.sdk.android.cloudcode.view.Playable;

public class Banner3x2View extends FrameLayout implements BannerStyle, BannerLifecycle {

    /**
     * Holds one preset's reference shape (baseWidth, baseHeight) and its pixel sizes for margins,
     * text and padding; width and height stay 0 until withSize sets them. Both scale and withSize
     * return new copies, and fields are set only in the constructors, so the static presets are
     * never changed.
     */
    private static class BannerMetrics {
        private final float baseWidth;
        private final float baseHeight;
        private float width;
        private float height;
        /**
         * Not a constructor argument for the presets, so every preset starts with a left margin of
         * 12 before scaling.
         */
        private float leftMargin = 12;
        private float topMargin;
        private float titleSize;
        private float subTitleSize;
        private float paddingHorizontal;
        private float paddingVertical;

        public BannerMetrics(float baseWidth, float baseHeight,
            float topMargin, float titleSize, float subTitleSize, float paddingHorizontal, float paddingVertical) {
            this.baseWidth = baseWidth;
            this.baseHeight = baseHeight;
            this.topMargin = topMargin;
            this.titleSize = titleSize;
            this.subTitleSize = subTitleSize;
            this.paddingHorizontal = paddingHorizontal;
            this.paddingVertical = paddingVertical;
        }

        private BannerMetrics(float width, float height, float baseWidth, float baseHeight,
            float leftMargin, float topMargin, float titleSize, float subTitleSize,
            float paddingHorizontal, float paddingVertical) {
            this.width = width;
            this.height = height;
            this.baseWidth = baseWidth;
            this.baseHeight = baseHeight;
            this.leftMargin = leftMargin;
            this.topMargin = topMargin;
            this.titleSize = titleSize;
            this.subTitleSize = subTitleSize;
            this.paddingHorizontal = paddingHorizontal;
            this.paddingVertical = paddingVertical;
        }

        public float getWidth() {
            return width;
        }

        /**
         * Multiplies only the margins, text sizes and padding; width, height and the base shape
         * are copied unchanged, so scale(3) on the small preset gives a title size of 48 and a
         * left margin of 36.
         */
        public BannerMetrics scale(float scale) {
            return new BannerMetrics(width, height, baseWidth, baseHeight,
                leftMargin * scale, topMargin * scale,
                titleSize * scale, subTitleSize * scale,
                paddingHorizontal * scale, paddingVertical * scale
            );
        }

        public BannerMetrics withSize(float width, float height) {
            return new BannerMetrics(width, height, baseWidth, baseHeight,
                leftMargin, topMargin,
                titleSize, subTitleSize,
                paddingHorizontal, paddingVertical
            );
        }

        public float getHeight() {
            return height;
        }

        /**
         * Derived from the base shape, not from width and height, so withSize and scale leave it
         * unchanged.
         */
        public float getAngle() {
            return computeAngle(baseWidth, baseHeight);
        }

        public float getLeftMargin() {
            return leftMargin;
        }

        public float getTopMargin() {
            return topMargin;
        }

        public float getTitleSize() {
            return titleSize;
        }

        public float getSubTitleSize() {
            return subTitleSize;
        }

        public float getPaddingHorizontal() {
            return paddingHorizontal;
        }

        public float getPaddingVertical() {
            return paddingVertical;
        }
    }

    /**
     * Expresses shape as height over width times 360, so 640x100 gives 56.25 and a square gives
     * 360; a zero width returns 0 instead of an infinite or NaN result.
     */
    public static float computeAngle(float width, float height) {
        if (width == 0) {
            return 0;
        }
        return height / width * 360;
    }

    /**
     * Turns the parent's specs into the space to fill: EXACTLY and AT_MOST keep the given size,
     * UNSPECIFIED falls back to the screen size in pixels for that axis, and any other mode yields
     * 0. With a zero width computeAngle returns 0, so selectMetrics takes its first branch and
     * derives the width from the height.
     */
    private BannerMetrics measureMetrics(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        switch (widthMode) {
            case MeasureSpec.EXACTLY:
            case MeasureSpec.AT_MOST:
                switch (heightMode) {
                    case MeasureSpec.EXACTLY:
                    case MeasureSpec.AT_MOST:
                        break;
                    case MeasureSpec.UNSPECIFIED:
                        heightSize = getResources().getDisplayMetrics().heightPixels;
                        break;
                    default:
                        heightSize = 0;
                }
                break;
            case MeasureSpec.UNSPECIFIED:
                widthSize = getResources().getDisplayMetrics().widthPixels;
                switch (heightMode) {
                    case MeasureSpec.EXACTLY:
                    case MeasureSpec.AT_MOST:
                        break;
                    case MeasureSpec.UNSPECIFIED:
                        heightSize = getResources().getDisplayMetrics().heightPixels;
                        break;
                    default:
                        heightSize = 0;
                }
                break;
            default:
                widthSize = 0;
                heightSize = 0;
        }
        return selectMetrics(widthSize, heightSize);
    }

    /**
     * Reference shapes: small 640x100 has angle 56.25, large 750x160 has 76.8, tall 600x150 has
     * 90; padding is 0 in all three, so scaling leaves it 0.
     */
    private static final BannerMetrics presetSmall = new BannerMetrics(640, 100, 4, 16, 12, 0, 0);

    private static final BannerMetrics presetLarge = new BannerMetrics(750, 160, 6, 18, 14, 0, 0);

    private static final BannerMetrics presetTall = new BannerMetrics(600, 150, 8, 18, 14, 0, 0);

    /**
     * Picks the preset whose angle is nearest the available shape and takes the scale from one
     * axis; height / presetAngle and width / 360 agree exactly when the shape matches the preset.
     * Bands: below 55.25 small fitted by height, below 66.525 small by width, below 83.4 large,
     * below 91 tall by height, otherwise tall by width.
     */
    private static BannerMetrics selectMetrics(float width, float height) {
        float angle = computeAngle(width, height);
        if (angle < presetSmall.getAngle() - 1) {
            // wider than the small preset: fit by height
            float downScale = height / presetSmall.getAngle();
            return presetSmall.withSize(downScale * 360, height).scale(downScale);
        }
        // Between 55.25 and 66.525, the midpoint of the small and large angles, the offered size
        // is kept and the scale comes from the width: 1080 wide gives 3, so the title is 48 px and
        // the subtitle 36 px.
        if (angle < (presetSmall.getAngle() + presetLarge.getAngle()) / 2) {
            float downScale = width / 360f;
            return presetSmall.withSize(width, height).scale(downScale);
        }
        // Up to 83.4, the midpoint of large and tall, the large preset is used; below its own 76.8
        // the space is wider than the preset, so the height gives the smaller factor, and above it
        // the width does.
        if (angle < (presetLarge.getAngle() + presetTall.getAngle()) / 2) {
            if (angle < presetLarge.getAngle()) {
                float scale = height / presetLarge.getAngle();
                return presetLarge.withSize(width, height).scale(scale);
            } else {
                float scale = width / 360f;
                return presetLarge.withSize(width, height).scale(scale);
            }
        }
        // Up to one degree past the tall angle the height sets the scale; height 270 gives 3.
        if (angle < presetTall.getAngle() + 1) {
            float downScale = height / presetTall.getAngle();
            return presetTall.withSize(width, height).scale(downScale);
        }
        // Anything taller is cut to the tall shape: the height becomes a quarter of the width
        // (angle 90), so width 1080 gives height 270 and scale 3.
        float downScale = width / 360f;
        return presetTall.withSize(width, presetTall.getAngle() * downScale).scale(downScale);
    }

    private CloudCodeFixRatioLayout adContainer;

    private ImageView closeButton;
    private TextView titleView;
    private TextView subTitleView;

    /**
     * Set only by addAdView when the added view implements Playable, and a later Playable replaces
     * an earlier one; while null, the three playback methods do nothing.
     */
    private Playable playable;

    public Banner3x2View(Context context) {
        super(context);
        init(context, null, 0);
    }

    public Banner3x2View(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    /**
     * Inflates the layout from getLayoutResId directly into this frame, so any replacement layout
     * must supply the same ids, including llText, which onMeasure looks up on every pass.
     */
    protected void init(Context context, AttributeSet attrs, int defStyle) {
        inflate(context, getLayoutResId(), this);
        closeButton = findViewById(R.id.btnClose);
        titleView = findViewById(R.id.tvTitle);
        subTitleView = findViewById(R.id.tvSubTitle);

        adContainer = findViewById(R.id.frlAdResource);
    }

    @Override
    public void addAdView(View view) {
        // The ad view is appended to whatever the container already holds and sized to fill it.
        adContainer.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (view instanceof Playable) {
            playable = (Playable) view;
        }
    }

    @Override
    public void setAdClickListener(OnClickListener onClickListener) {
        // The listener sits on the whole banner, while closing is wired only to the close button.
        setOnClickListener(onClickListener);
    }

    @Override
    public void setAdCloseListener(OnClickListener onClickListener) {
        closeButton.setOnClickListener(onClickListener);
    }

    @Override
    public void setTexts(String title, String subTitle) {
        titleView.setText(title);
        subTitleView.setText(subTitle);
    }

    @Override
    public void startPlayback() {
        if (playable != null) {
            playable.play();
        }
    }

    @Override
    public void stopPlayback() {
        if (playable != null) {
            playable.stop();
        }
    }

    /**
     * Subclasses may override this to use another layout; init calls it from the constructor.
     */
    protected int getLayoutResId() {
        return R.layout.cloud_code_view_banner_default;
    }

    @Override
    public void releasePlayback() {
        if (playable != null) {
            playable.release();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 整理需要调整的参数
        BannerMetrics bannerMetrics = measureMetrics(widthMeasureSpec, heightMeasureSpec);
        // Every value below is in pixels and truncated to int, so 21.33 becomes 21; margins and
        // text sizes must be set before super.onMeasure, which measures the children with them.
        setPadding(
            (int) bannerMetrics.getPaddingHorizontal(),
            (int) bannerMetrics.getPaddingVertical(),
            (int) bannerMetrics.getPaddingHorizontal(),
            (int) bannerMetrics.getPaddingVertical()
        );
        {
            View subTitleView = findViewById(R.id.tvSubTitle);
            ViewGroup.LayoutParams layoutParams = subTitleView.getLayoutParams();
            // Margins are changed only when the child's parent gives it MarginLayoutParams;
            // otherwise the computed value is dropped.
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = (int) bannerMetrics.getTopMargin();
            }
        }
        {
            View textLayout = findViewById(R.id.llText);
            ViewGroup.LayoutParams layoutParams = textLayout.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin = (int) bannerMetrics.getLeftMargin();
            }
        }
        ((TextView)findViewById(R.id.tvTitle)).setTextSize(TypedValue.COMPLEX_UNIT_PX, bannerMetrics.getTitleSize());
        ((TextView)findViewById(R.id.tvSubTitle)).setTextSize(TypedValue.COMPLEX_UNIT_PX, bannerMetrics.getSubTitleSize());

        // EXACTLY forces the frame to the computed size even when the parent offered AT_MOST or
        // UNSPECIFIED, so in the first and last selectMetrics branches the banner ends up smaller
        // than the offered space.
        super.onMeasure(MeasureSpec.makeMeasureSpec((int) bannerMetrics.getWidth(), MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec((int) bannerMetrics.getHeight(), MeasureSpec.EXACTLY));
    }
}
