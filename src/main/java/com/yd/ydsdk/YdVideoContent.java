/*
 * Builds a video-content request and runs it through a private AdViewManager subclass. The Builder
 * holds the context weakly and defaults mediaId to an empty string. It writes the channel id and
 * vuid straight into CommonUtil's process-wide state instead of into the request.
 * requestRewardVideo creates a new ContentManager on each call. That manager sets the context, key
 * and listener, then requests a ration with typeKey "ks_content". destroy reaches only the manager
 * created last.
 */
package com.yd.ydsdk;

import android.content.Context;
import android.text.TextUtils;

import com.yd.base.interfaces.VideoContentListener;
import com.yd.base.manager.AdViewManager;
import com.yd.common.pojo.Ration;
import com.yd.common.util.CommonUtil;

import java.lang.ref.WeakReference;

/**
 * 视频内容页：由内容渠道（快手）提供Fragment
 */
public class YdVideoContent {

    private WeakReference<Context> context;
    private String mediaId;
    private int contentType;
    private VideoContentListener listener;
    private ContentManager adManager;

    private YdVideoContent(Builder builder) {
        this.context = builder.context;
        this.mediaId = builder.mediaId;
        this.contentType = builder.contentType;
        this.listener = builder.listener;
    }

    public void requestRewardVideo() {
        // Each call replaces the stored manager, and the previous one is not destroyed here.
        adManager = new ContentManager();
        adManager.requestAd(context, mediaId, contentType, listener);
    }

    public void destroy() {
        // Does nothing when no request has been made yet.
        if (adManager != null) adManager.destroy();
    }

    public static class Builder {
        private WeakReference<Context> context;
        private String mediaId = "";
        private int contentType;
        private VideoContentListener listener;

        public Builder(Context context) {
            this.context = new WeakReference<>(context);
        }

        public Builder setChannelId(String channelId) {
            // A null or empty id leaves the global channel id unchanged. A non-empty id changes it
            // for the whole process, not just for this builder.
            if (!TextUtils.isEmpty(channelId)) {
                CommonUtil.channelId = channelId;
            }
            return this;
        }

        public Builder setVuid(String vuid) {
            // Also process-wide: the vuid goes to CommonUtil, not to this builder.
            CommonUtil.setVuid(vuid);
            return this;
        }

        public Builder setMediaId(String mediaId) {
            this.mediaId = mediaId;
            return this;
        }

        public Builder setContentType(int contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder setListener(VideoContentListener listener) {
            this.listener = listener;
            return this;
        }

        public YdVideoContent build() {
            return new YdVideoContent(this);
        }
    }

    private static class ContentManager extends AdViewManager {
        //内容页渠道的typeKey，type为内容类型
        void requestAd(WeakReference<Context> contextRef, String mediaId, int contentType, VideoContentListener listener) {
            // These fields are inherited from AdViewManager. key is assigned first because
            // setAdListener receives it on the next line.
            this.contextRef = contextRef;
            this.key = mediaId;
            setAdListener(key, "_video_content", listener);
            Ration ration = new Ration();
            ration.typeKey = "ks_content";
            // The caller's content type travels in the ration's type field. typeKey selects the
            // content channel.
            ration.type = contentType;
            requestAd(ration, "_video_content");
        }
    }
}
