/*
 * Hosts one ad view in a fixed-ratio layout and drives an AdController from Android view events.
 * Slot id, type and loop interval may come from XML attributes. Loading goes through the
 * controller, which calls back updatedAd and addAdView. Layout, scroll and visibility changes all
 * go through updateVisibility, which tells the controller to show and resume or to pause.
 * Detaching removes the scroll listener and destroys the controller.
 */
package com.alibaba.sdk.android.cloudcode.load;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.alibaba.sdk.android.cloudcode.AdLoadListener;
import com.alibaba.sdk.android.cloudcode.AdSlot;
import com.alibaba.sdk.android.cloudcode.AdSlotType;
import com.alibaba.sdk.android.cloudcode.CloudCodeLog;
import com.alibaba.sdk.android.cloudcode.R;
import com.alibaba.sdk.android.cloudcode.controller.AdController;
import com.alibaba.sdk.android.cloudcode.controller.AdViewCallback;
import com.alibaba.sdk.android.cloudcode.util.ViewUtils2;
import com.alibaba.sdk.android.cloudcode.view.CloudCodeFixRatioLayout;
import com.alibaba.sdk.android.logger.ILog;

public class CloudCodeBaseLoadView extends CloudCodeFixRatioLayout implements ViewTreeObserver.OnScrollChangedListener, AdViewCallback {
    protected ILog logger = CloudCodeLog.getLogger(this);

    /**
     * Stays false until updatedAd runs, so layout and scroll events cannot trigger show or pause
     * before an ad exists.
     */
    private boolean adUpdated = false;

    protected AdController controller;
    /**
     * Last visibility state reported to the controller, and updateVisibility acts only when it
     * changes.
     */
    private boolean visible = false;

    public CloudCodeBaseLoadView(Context context) {
        super(context);
        initView(context, null, 0);
    }

    public CloudCodeBaseLoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public CloudCodeBaseLoadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, 0);
    }

    @Override
    public AdSlotType slotType() {
        return null;
    }

    /**
     * Acts only on transitions. Going from hidden to visible gives one onShow and resume, and
     * further scrolls while visible do nothing. Losing visibility then gives one pause.
     */
    private void updateVisibility() {
        // visibility is only tracked once an ad has been filled in
        if (!adUpdated) {
            return;
        }
        boolean current = ViewUtils2.isVisible(this);
        if (!visible && current) {
            visible = true;
            logger.d("onShow when visible");
            controller.onShow();
            controller.resume();
            onShown();
        } else if (visible && !current) {
            logger.d("hide ad view");
            visible = false;
            controller.pause();
        }
    }

    /**
     * Empty hook called after each show, and subclasses may override it.
     */
    protected void onShown() {

    }

    /**
     * Attribute slot type 0 maps to SPLASH and 1 to BANNER. Anything else, including a missing
     * attribute read as -1, maps to UNKNOWN. A slot is set only when the slot id attribute is
     * non-empty; otherwise the controller gets no slot from here.
     */
    protected void initView(Context context, AttributeSet attrs, int defStyle) {
        controller = new AdController(context, this);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CloudCodeBaseLoadView, 0, 0);
        String slotId = ta.getString(R.styleable.CloudCodeBaseLoadView_cloud_code_cc_slot_id);
        int slotTypeId = ta.getInt(R.styleable.CloudCodeBaseLoadView_cloud_code_cc_slot_type, -1);
        AdSlotType slotType = AdSlotType.UNKNOWN;
        switch (slotTypeId) {
            case 0:
                slotType = AdSlotType.SPLASH;
                break;
            case 1:
                slotType = AdSlotType.BANNER;
                break;
            default:
                break;
        }
        int loopInterval = ta.getInt(R.styleable.CloudCodeBaseLoadView_cloud_code_cc_loop_interval, 0);
        // Recycled only after all three attribute reads, because a recycled TypedArray must not be
        // read.
        ta.recycle();

        if (slotId != null && !slotId.isEmpty()) {
            AdSlot slot = new AdSlot.Builder()
                    .slotId(slotId)
                    .slotType(slotType)
                    .loopInterval(loopInterval)
                    .build();
            setAdSlot(slot);
        }
    }

    @Override
    public void addAdView(View adView) {
        // Clearing first keeps at most one ad child, and a null view just empties the container.
        removeAllViews();
        if (adView != null) {
            this.addView(adView, new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
    }

    @Override
    public void bindAdViewEventListener(View adView) {

    }

    public void loadAd() {
        controller.loadAd();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the removal in onDetachedFromWindow, so scroll events are observed only
        // while attached.
        getViewTreeObserver().addOnScrollChangedListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(this);

        super.onDetachedFromWindow();
        logger.d("onDetachedFromWindow");
        // A last visibility check runs before the controller is told of the detach and destroyed.
        // A shown ad is paused if ViewUtils2 now reports it hidden.
        updateVisibility();
        controller.onDetached();

        controller.destroy();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateVisibility();
    }

    @Override
    public void onScrollChanged() {
        updateVisibility();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        updateVisibility();
    }


    public void setAdLoadListener(AdLoadListener listener) {
        controller.setAdLoadListener(listener);
    }


    public void setAdSlot(AdSlot slot) {
        controller.setAdSlot(slot);
    }

    @Override
    public void updatedAd() {
        // Unlike updateVisibility, this calls onShow again even when the view was already visible,
        // so each new ad in a visible view counts as a show. If the view is now hidden but was
        // visible before, it pauses instead.
        adUpdated = true;
        if (ViewUtils2.isVisible(this)) {
            visible = true;
            logger.d("updatedAd when visible");
            controller.onShow();
            controller.resume();
            onShown();
        } else if (visible) {
            visible = false;
            logger.d("updatedAd hide view");
            controller.pause();
        }
    }
}
