/*
 * Wraps an ad-manager reward-video request and adds an optional skip button that is placed over
 * whichever activity shows the ad. A Builder gathers the settings, and requestRewardVideo creates
 * a fresh AdViewVideoManager, passing it an inner listener that relays every event to the caller's
 * listener. After the request, application-wide lifecycle callbacks record the most recently
 * created activity; when the ad shows, the skip button is added to that activity's content view
 * after a delay. The shared fields currentActivity, skipView and skipped link the lifecycle
 * callback, the inner listener and the button, and destroy undoes the registration.
 */
package com.yd.ydsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.yd.base.interfaces.AdViewVideoCheckListener;
import com.yd.base.interfaces.AdViewVideoListener;
import com.yd.base.manager.AdViewVideoManager;
import com.yd.common.util.CommonUtil;
import com.yd.config.exception.YdError;
import com.yd.config.utils.DeviceUtil;
import com.yd.config.utils.ViewUtils;

import java.lang.ref.WeakReference;

public class YdVideo {

    /**
     * Must refer to a live Activity when requestRewardVideo runs, because trackCurrentActivity
     * casts it to Activity to reach the Application.
     */
    private WeakReference<Context> context;
    private int adType;
    private String key;
    private AdViewVideoListener videoListener;
    private AdViewVideoCheckListener checkListener;
    private int maxTimeoutSeconds;
    private boolean skipEnabled;
    private int skipDelayMillisecond;
    private boolean isExpress;
    private AdViewVideoManager adManager;

    /**
     * Set by the lifecycle callback to the last activity created after tracking began; it hosts
     * the skip button and is the activity the button finishes.
     */
    private Activity currentActivity;
    private View skipView;
    /**
     * Set when the user taps the skip button, so the later close event is not forwarded as
     * onAdClose.
     */
    private boolean skipped;
    private Application application;
    private Application.ActivityLifecycleCallbacks activityCallbacks;

    public YdVideo(WeakReference<Context> context, String key,
                    int maxTimeoutSeconds, boolean skipEnabled, int skipDelayMillisecond, boolean isExpress, AdViewVideoListener videoListener, AdViewVideoCheckListener checkListener) {
        this.context = context;
        this.key = key;
        this.maxTimeoutSeconds = maxTimeoutSeconds;
        this.videoListener = videoListener;
        this.checkListener = checkListener;
        this.skipEnabled = skipEnabled;
        this.skipDelayMillisecond = skipDelayMillisecond;
        this.skipped = false;
        this.isExpress = isExpress;
    }

    /**
     * A failing step is only printed, so if the context is not an Activity the request may already
     * be sent while activity tracking is not set up.
     */
    public void requestRewardVideo() {
        try {
            // With no network, the caller gets an error with code 0 and no manager is created, so
            // isReady stays false.
            if ("0".equals(DeviceUtil.getNetworkType())) {
                videoListener.onAdFailed(new YdError(0, "无网络连接"));
                return;
            }
            // Each request resets the skip state and replaces any previous manager, so show and
            // isReady act on the newest request.
            skipped = false;
            adManager = new AdViewVideoManager();
            adManager.requestAd(context, key, adType,
                    isExpress, maxTimeoutSeconds,
                    new YdVideoVideoListener(), checkListener);
            // Runs after requestAd and registers only once per instance; later requests reuse the
            // same callbacks.
            trackCurrentActivity();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class Builder {
        private String key;
        private WeakReference<Context> context;
        private int maxTimeoutSeconds;
        private AdViewVideoListener videoListener;
        private AdViewVideoCheckListener checkListener;
        private boolean skipEnabled;
        private int skipDelayMillisecond;
        private boolean isExpress = true;

        public Builder(Context context) {
            this.context = new WeakReference<>(context);
        }

        public Builder setKey(String key) {
            this.key = key;
            return this;
        }

        /**
         * Writes to static CommonUtil state, so the value applies to every instance, not just the
         * one being built.
         */
        public Builder setVuid(String vuid) {
            CommonUtil.setVuid(vuid);
            return this;
        }

        /**
         * Empty or null values are ignored, keeping whatever channel id CommonUtil already holds.
         */
        public Builder setChannelId(String channelId) {
            if (!TextUtils.isEmpty(channelId)) {
                CommonUtil.channelId = channelId;
            }
            return this;
        }

        /**
         * Stores the value through the same setter as setVuid, so whichever of the two is called
         * last wins.
         */
        public Builder setUserId(String userId) {
            CommonUtil.setVuid(userId);
            return this;
        }

        public Builder setNickname(String nickname) {
            if (!TextUtils.isEmpty(nickname)) {
                CommonUtil.nickname = nickname;
            }
            return this;
        }



        public Builder setSkipEnabled(boolean skipEnabled) {
            this.skipEnabled = skipEnabled;
            return this;
        }

        public Builder setSkipDelayMillisecond(int skipDelayMillisecond) {
            this.skipDelayMillisecond = skipDelayMillisecond;
            return this;
        }

        public Builder setMaxTimeoutSeconds(int maxTimeoutSeconds) {
            this.maxTimeoutSeconds = maxTimeoutSeconds;
            return this;
        }

        public Builder setVideoListener(AdViewVideoListener videoListener) {
            this.videoListener = videoListener;
            return this;
        }

        public Builder setAdViewVideoCheckListener(AdViewVideoCheckListener checkListener) {
            this.checkListener = checkListener;
            return this;
        }

        public Builder setIsExpress(boolean isExpress) {
            this.isExpress = isExpress;
            return this;
        }

        /**
         * Fields never set keep Java defaults (null listeners, 0 timeout, 0 skip delay, skip
         * disabled), except isExpress, which starts as true.
         */
        public YdVideo build() {
            return new YdVideo(context, key, maxTimeoutSeconds, skipEnabled, skipDelayMillisecond, isExpress,
                    videoListener, checkListener
            );
        }
    }

    /**
     * Relays each manager event to the caller's listener after null checks, and also manages the
     * skip button on show, reward and skip.
     */
    private class YdVideoVideoListener implements AdViewVideoListener {

        @Override
        public void onAdShow() {
            // The button is only added when an activity was recorded and its android.R.id.content
            // view is a ViewGroup; otherwise the show event is still forwarded.
            if (skipEnabled) {
                View contentParent = null;
                if (currentActivity != null) {
                    contentParent = currentActivity.findViewById(android.R.id.content);
                }
                if (contentParent instanceof ViewGroup) {
                    skipView = ViewUtils.buildSkipView(currentActivity);
                    if (skipView != null) {
                        skipView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The skipped flag is only set when a caller listener exists, and
                                // the recorded activity is finished either way.
                                if (null != videoListener) {
                                    skipped = true;
                                    videoListener.onSkipVideo();
                                }
                                if (currentActivity != null) {
                                    currentActivity.finish();
                                }
                            }
                        });
                        // A delay of 0 or below becomes 5000 ms, for example the Builder default 0
                        // shows the button 5 seconds after the ad appears; the field is
                        // overwritten, so later shows reuse 5000.
                        if (skipDelayMillisecond <= 0) {
                            skipDelayMillisecond = 5000;
                        }
                        final View finalContentParent = contentParent;
                        // The delayed add runs on the content view's handler, so it happens on the
                        // UI thread of that activity.
                        contentParent.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // A view can have only one parent, so it is detached from any
                                // earlier parent first, otherwise addView would throw.
                                if (skipView.getParent() != null) {
                                    ((ViewGroup) skipView.getParent()).removeView(skipView);
                                }
                                ((ViewGroup) finalContentParent).addView(skipView);
                            }
                        }, skipDelayMillisecond
                        );
                    }
                }
            }
            if (videoListener != null) {
                videoListener.onAdShow();
            }
        }

        @Override
        public void onAdClose() {
            // Suppressed after a user skip, since the caller has already received onSkipVideo for
            // that playback.
            if (videoListener != null && !skipped) {
                videoListener.onAdClose();
            }
        }

        @Override
        public void onVideoPrepared() {
            if (videoListener != null) {
                videoListener.onVideoPrepared();
            }
        }

        @Override
        public void onVideoReward() {
            // Once the reward is earned the skip button is hidden, leaving only the ad's own
            // controls.
            if (skipView != null) {
                skipView.setVisibility(View.GONE);
            }
            if (videoListener != null) {
                videoListener.onVideoReward();
            }
        }

        @Override
        public void onVideoCompleted() {
            if (videoListener != null) {
                videoListener.onVideoCompleted();
            }
        }

        @Override
        public void onAdClick(String clkUrl) {
            if (videoListener != null) {
                videoListener.onAdClick(clkUrl);
            }
        }

        @Override
        public void onSkipVideo() {
            if (skipView != null) {
                skipView.setVisibility(View.GONE);
            }
            if (videoListener != null) {
                videoListener.onSkipVideo();
            }
        }

        @Override
        public void onAdFailed(YdError errcode) {
            if (videoListener != null) {
                videoListener.onAdFailed(errcode);
            }
        }
    }

    /**
     * Returns false until a request has created a manager.
     */
    public boolean isReady() {
        if(adManager!=null) {
            return adManager.isReady();
        }
        return false;
    }

    /**
     * Does nothing before requestRewardVideo has been called.
     */
    public void show() {
        if(adManager!=null) adManager.show();
    }

    /**
     * Unregistering only happens if tracking was set up, and clears the recorded activity so it is
     * not held after destroy.
     */
    public void destroy() {
        if(adManager!=null) adManager.destroy();
        if (activityCallbacks != null) {
            application.unregisterActivityLifecycleCallbacks(activityCallbacks);
            activityCallbacks = null;
            currentActivity = null;
        }
    }

    /**
     * Listens to every activity in the app rather than one, so the ad activity that the manager
     * opens is picked up when it is created.
     */
    private void trackCurrentActivity() {
        if (activityCallbacks != null) {
            return;
        }
        application = ((Activity) context.get()).getApplication();
        activityCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                // Overwritten on every activity creation, so the value is whichever activity was
                // created most recently, not necessarily the ad's.
                currentActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        };
        application.registerActivityLifecycleCallbacks(activityCallbacks);
    }
}
