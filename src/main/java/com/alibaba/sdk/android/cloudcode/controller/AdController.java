/*
 * Drives one ad view. loadAd builds an AdLoader from CloudCodeRuntime's shared caches and runs it
 * on TaskExecutor. The loader reports through LoadCallback, whose methods post to a main-looper
 * Handler, so showing, listener calls and view changes happen on the main thread. showAd hands a
 * new banner to the AdViewCallback host and, when slot.loopInterval is above 0, schedules
 * reloadTask, giving a repeating load-show cycle. closeAd, onDetached and destroy cancel the
 * pending reload, and destroy also makes later results ignored.
 */
package com.alibaba.sdk.android.cloudcode.controller;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.sdk.android.cloudcode.AdLoadListener;
import com.alibaba.sdk.android.cloudcode.AdSlot;
import com.alibaba.sdk.android.cloudcode.CloudCodeLog;
import com.alibaba.sdk.android.cloudcode.CloudCodeRuntime;
import com.alibaba.sdk.android.cloudcode.error.CloudCodeErrors;
import com.alibaba.sdk.android.cloudcode.interact.AdInteractType;
import com.alibaba.sdk.android.cloudcode.load.AdConfig;
import com.alibaba.sdk.android.cloudcode.load.AdLoader;
import com.alibaba.sdk.android.cloudcode.load.LoadCallback;
import com.alibaba.sdk.android.cloudcode.model.Material;
import com.alibaba.sdk.android.cloudcode.model.MaterialType;
import com.alibaba.sdk.android.cloudcode.style.banner.Banner3x2View;
import com.alibaba.sdk.android.cloudcode.util.TaskExecutor;
import com.alibaba.sdk.android.cloudcode.view.GifImageView;
import com.alibaba.sdk.android.cloudcode.view.VideoTextureView;
import com.alibaba.sdk.android.cloudcode.webview.WebViewActivity;
import com.alibaba.sdk.android.error.ErrorCode;
import com.alibaba.sdk.android.logger.ILog;

import java.util.List;

/**
 * 广告视图的控制：加载、展示、点击、关闭、轮播
 */
public class AdController implements LoadCallback {
    private ILog logger = CloudCodeLog.getLogger(this);

    private Context context;
    private AdViewCallback callback;
    private AdSlot slot;
    private AdLoadListener loadListener;
    /**
     * All UI work and reload scheduling go through this one handler; removeCallbacks only cancels
     * posts made to it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The banner currently shown, kept so it can be released when replaced, closed or destroyed,
     * and paused or resumed.
     */
    private Banner3x2View bannerView;
    /**
     * Set only by destroy and checked only in showAd, so a load already in flight finishes but its
     * result is dropped.
     */
    private boolean destroyed = false;

    /**
     * A single instance, so removeCallbacks cancels exactly the reload that was posted.
     */
    private final Runnable reloadTask = new Runnable() {
        @Override
        public void run() {
            loadAd();
        }
    };

    public AdController(Context context, AdViewCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void setAdSlot(AdSlot slot) {
        this.slot = slot;
    }

    public void setAdLoadListener(AdLoadListener listener) {
        this.loadListener = listener;
    }

    public void loadAd() {
        if (!CloudCodeRuntime.isReady()) {
            ErrorCode error = CloudCodeRuntime.getError();
            // The runtime's own error is preferred; otherwise a singleProcessInitError with "sdk
            // not ready" is used. Since onFailure posts, the listener hears of this later, not
            // during the loadAd call.
            onFailure(error != null ? error : CloudCodeErrors.singleProcessInitError.create("sdk not ready"));
            return;
        }
        // A new loader is built on each call and uses the slot as it is at this moment.
        final AdLoader loader = new AdLoader.Builder()
                .setContext(context)
                .setSlot(slot)
                .setConfigCache(CloudCodeRuntime.getAdCache())
                .setCacheCleaner(CloudCodeRuntime.getResCache())
                .setListener(this)
                .setExecutor(TaskExecutor.getExecutor())
                .setTimeSource(CloudCodeRuntime.getSpConfig())
                .build();
        // The load runs on the executor, not on the calling thread.
        TaskExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                loader.loadAd();
            }
        });
    }

    @Override
    public void onSuccess(final AdConfig config) {
        // The loader may call back from an executor thread; posting moves showAd to the main
        // thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                showAd(config);
            }
        });
    }

    @Override
    public void onFailure(final ErrorCode error) {
        logger.w("load ad fail " + error);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (loadListener != null) {
                    loadListener.onAdFailed(error);
                }
            }
        });
    }

    private void showAd(final AdConfig config) {
        // Results that arrive after destroy are dropped.
        if (destroyed) {
            return;
        }
        Banner3x2View banner = new Banner3x2View(context);
        banner.setTexts(config.getData().getTitle(), config.getData().getSubTitle());
        View materialView = createMaterialView(config.getData().getMaterials());
        if (materialView != null) {
            banner.addAdView(materialView);
        }
        banner.setAdClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAdClick(config);
            }
        });
        banner.setAdCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAd();
            }
        });
        // The old banner is released only once the new one is ready, just before the swap.
        releaseBanner();
        bannerView = banner;
        // The host receives the view before the event binding and before onAdLoaded, so the
        // listener sees the view already in place.
        callback.addAdView(banner);
        callback.bindAdViewEventListener(banner);
        if (loadListener != null) {
            loadListener.onAdLoaded();
        }
        callback.updatedAd();
        // For example, loopInterval 30 posts a reload after 30000 ms, and the next showAd posts
        // again, so rotation repeats until it is cancelled. 1000L keeps the multiplication in
        // long.
        if (slot.loopInterval > 0) {
            handler.postDelayed(reloadTask, slot.loopInterval * 1000L);
        }
    }

    private View createMaterialView(List<Material> materials) {
        // With no materials, the banner shows only its texts.
        if (materials == null || materials.isEmpty()) {
            return null;
        }
        // Only the first material is used.
        Material material = materials.get(0);
        if (material.getType() == MaterialType.VIDEO) {
            if (!VideoTextureView.isSupported()) {
                // Where video is unsupported, the banner is shown without media.
                return null;
            }
            VideoTextureView videoView = new VideoTextureView(context);
            videoView.setSourceUrl(material.getUrl());
            // Plays the local copy if there is one, otherwise the remote URL.
            videoView.setVideo(material.getLocalPath() != null ? material.getLocalPath() : material.getUrl());
            return videoView;
        }
        if (material.getType() == MaterialType.GIF) {
            GifImageView gifView = new GifImageView(context, null);
            // GIF and image views rely only on localPath, so they depend on the loader having set
            // it.
            gifView.setFilePath(material.getLocalPath());
            return gifView;
        }
        // Any type other than VIDEO and GIF is decoded as a still image.
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageBitmap(BitmapFactory.decodeFile(material.getLocalPath()));
        return imageView;
    }

    /**
     * The listener is told first; only OPEN_URL_IN_APP opens the in-app web page, and every other
     * type is only logged as an adMismatchError.
     */
    private void onAdClick(AdConfig config) {
        if (loadListener != null) {
            loadListener.onAdClicked();
        }
        AdConfig.Resource resource = config.getResource();
        if (resource.getType() == AdInteractType.OPEN_URL_IN_APP) {
            WebViewActivity.start(context, config.getAdId(), config.getCode().getMeta().key, config.getCode().getVersion(),
                    slot, resource.getUrl(), null);
        } else {
            logger.w("ad click " + CloudCodeErrors.adMismatchError.create("type " + resource.getType()));
        }
    }

    /**
     * The reload is cancelled first so a closed ad does not come back; addAdView(null) tells the
     * host to clear the view.
     */
    private void closeAd() {
        handler.removeCallbacks(reloadTask);
        releaseBanner();
        callback.addAdView(null);
        if (loadListener != null) {
            loadListener.onAdClosed();
        }
    }

    private void releaseBanner() {
        if (bannerView != null) {
            bannerView.releasePlayback();
            bannerView = null;
        }
    }

    /**
     * Nothing in this class calls it; the host calls it when the view is shown.
     */
    public void onShow() {
        if (loadListener != null) {
            loadListener.onAdShow();
        }
    }

    /**
     * Both this and pause do nothing when no banner is shown.
     */
    public void resume() {
        if (bannerView != null) {
            bannerView.startPlayback();
        }
    }

    public void pause() {
        if (bannerView != null) {
            bannerView.stopPlayback();
        }
    }

    /**
     * Only stops rotation; the banner stays and destroyed stays false. Rotation restarts only
     * through a new loadAd, since reloadTask is scheduled only from showAd.
     */
    public void onDetached() {
        handler.removeCallbacks(reloadTask);
    }

    /**
     * After this, loadListener is null, so onFailure runnables that are already posted find no
     * listener and skip the call.
     */
    public void destroy() {
        destroyed = true;
        handler.removeCallbacks(reloadTask);
        releaseBanner();
        loadListener = null;
    }
}
