/*
 * Holds the process-wide state of the SDK in static fields. init builds the config, storage, both
 * caches and the request signer, and resolves the channel and media ids. It resolves them from the
 * arguments or else from manifest metadata. Ids that fail validation, or a later setError call,
 * record an ErrorCode and leave ready false. The getters return null, or a no-op signer, when init
 * has not run. getChannelId and getMediaId throw instead of returning a bad id.
 */
package com.alibaba.sdk.android.cloudcode;

import android.content.Context;

import com.alibaba.sdk.android.cloudcode.cache.AdCache;
import com.alibaba.sdk.android.cloudcode.cache.CacheCleaner;
import com.alibaba.sdk.android.cloudcode.config.CloudCodeConfig;
import com.alibaba.sdk.android.cloudcode.error.CloudCodeErrors;
import com.alibaba.sdk.android.cloudcode.error.CloudCodeException;
import com.alibaba.sdk.android.cloudcode.request.RequestHandler;
import com.alibaba.sdk.android.cloudcode.request.SignManager;
import com.alibaba.sdk.android.cloudcode.storage.AdStorage;
import com.alibaba.sdk.android.cloudcode.storage.SharedStorage;
import com.alibaba.sdk.android.cloudcode.util.AppInfo;
import com.alibaba.sdk.android.cloudcode.util.TaskExecutor;
import com.alibaba.sdk.android.error.ErrorCode;
import com.alibaba.sdk.android.logger.ILog;

import java.util.ArrayList;
import java.util.Map;

public class CloudCodeRuntime {
    private static boolean initialized = false;
    private static AdCache adCache;
    private static CacheCleaner resCache;
    private static CloudCodeListener listener = null;
    private static AdStorage storage;
    private static CloudCodeConfig spConfig;
    private static ILog logger = CloudCodeLog.getLogger(CloudCodeRuntime.class);
    private static RequestHandler sign;
    /**
     * The placeholder texts act as sentinels. The getters use them to tell "never resolved" apart
     * from an id that resolved to empty.
     */
    private static String channelId = "channel id is not config", mediaId = "media id is not config";
    private static boolean ready = false;

    /**
     * Holds the last recorded error. This class never clears it, so once an error is set, later
     * init calls also leave ready false.
     */
    private static ErrorCode error = null;

    /**
     * The config and storage are created first because both caches and SignManager depend on them.
     * The signer is built after resolveIds, and ready is decided last from whatever error exists
     * by then.
     */
    public static void init(Context context, String channelId, String mediaId) {
        spConfig = new CloudCodeConfig(context, TaskExecutor.getExecutor());
        storage = new SharedStorage(context);
        adCache = new AdCache(storage, spConfig);
        resCache = new CacheCleaner(storage, spConfig);
        if (initialized) {
            spConfig.clear();
            storage.clear();
        }

        resolveIds(context, channelId, mediaId);
        sign = new SignManager(spConfig, TaskExecutor.getExecutor());
        sign.initialize(context);

        if (error == null)
            ready = true;
    }

    public static void setError(ErrorCode err) {
        ready = false;
        error = err;
    }

    public static boolean isReady() {
        return ready;
    }

    public static ErrorCode getError() {
        return error;
    }

    private static void resolveIds(Context context, String channelId, String mediaId) {
        // 优先处理手动注册的id
        if (channelId != null && !channelId.isEmpty() && mediaId != null && !mediaId.isEmpty()) {
            CloudCodeRuntime.channelId = channelId;
            // Only a leading "id=" is stripped, once: "id=42" becomes "42", and "id=" becomes "",
            // which fails the check below.
            if (channelId.startsWith("id=")) {
                CloudCodeRuntime.channelId = CloudCodeRuntime.channelId.replaceFirst("id=", "");
            }

            CloudCodeRuntime.mediaId = mediaId;
            if (mediaId.startsWith("id=")) {
                CloudCodeRuntime.mediaId = CloudCodeRuntime.mediaId.replaceFirst("id=", "");
            }
        } else {
            String channelKey = "com.alibaba.sdk.android.cloudcode.channelId";
            String mediaKey = "com.alibaba.sdk.android.cloudcode.mediaId";
            ArrayList<String> keys = new ArrayList<>();
            keys.add(channelKey);
            keys.add(mediaKey);

            // Metadata values count only when they are Strings. Any other type leaves the
            // placeholder in place, which then fails validation.
            Map<String, Object> value = AppInfo.getMetaData(context, keys);
            if (value.get(channelKey) != null && value.get(channelKey) instanceof String) {
                CloudCodeRuntime.channelId = (String) value.get(channelKey);
                if (CloudCodeRuntime.channelId.startsWith("id="))
                    CloudCodeRuntime.channelId = CloudCodeRuntime.channelId.replaceFirst("id=", "");
            }
            if (value.get(mediaKey) != null && value.get(mediaKey) instanceof String) {
                CloudCodeRuntime.mediaId = (String) value.get(mediaKey);
                if (CloudCodeRuntime.mediaId.startsWith("id="))
                    CloudCodeRuntime.mediaId = CloudCodeRuntime.mediaId.replaceFirst("id=", "");
            }
        }

        // Both checks assign the same field, so when both ids are bad, the media id error is the
        // one kept. Neither check changes ready; init decides that.
        if (CloudCodeRuntime.channelId == null || CloudCodeRuntime.channelId.isEmpty() || "channel id is not config".equals(CloudCodeRuntime.channelId)) {
            error = CloudCodeErrors.channelIdMissingError.create("channelId配置错误");
            logger.e("forget config channel Id? ");
        }
        if (CloudCodeRuntime.mediaId == null || CloudCodeRuntime.mediaId.isEmpty() || "media id is not config".equals(CloudCodeRuntime.mediaId)) {
            error = CloudCodeErrors.mediaIdMissingError.create("mediaId配置错误");
            logger.e("forget config media Id?");
        }
    }

    /**
     * The placeholder means init never resolved an id, which gives an init error. An empty value
     * means the configured id was blank.
     */
    public static String getChannelId() throws CloudCodeException {
        if ("channel id is not config".equals(channelId))
            throw new CloudCodeException(CloudCodeErrors.singleProcessInitError.create("请初始化"));
        if (channelId == null || channelId.isEmpty())
            throw new CloudCodeException(CloudCodeErrors.channelIdMissingError.create("channelId配置错误"));
        return CloudCodeRuntime.channelId;
    }

    public static String getMediaId() throws CloudCodeException {
        if ("media id is not config".equals(mediaId))
            throw new CloudCodeException(CloudCodeErrors.singleProcessInitError.create("请初始化"));
        if (mediaId == null || mediaId.isEmpty())
            throw new CloudCodeException(CloudCodeErrors.mediaIdMissingError.create("mediaId配置错误"));
        return CloudCodeRuntime.mediaId;
    }

    /**
     * This getter and the next two log and return null before init, so callers must handle null.
     */
    public static AdCache getAdCache() {
        if (adCache == null) {
            logger.e("getAdCache, Please init CloudCode SDK first");
            return null;
        }
        return adCache;
    }

    public static CacheCleaner getResCache() {
        if (resCache == null) {
            logger.e("getResCache, Please init CloudCode SDK first");
            return null;
        }
        return resCache;
    }

    public static CloudCodeConfig getSpConfig() {
        if (spConfig == null) {
            logger.e("getSpConfig, Please init CloudCode SDK first");
            return null;
        }
        return spConfig;
    }

    /**
     * Before init this returns a handler whose process yields "" and whose lifecycle methods do
     * nothing, so callers get an empty result rather than a null handler.
     */
    public static RequestHandler getSign() {
        if (sign == null) {
            logger.e("getSign, Please init CloudCode SDK first");
            return new RequestHandler() {
                @Override
                public String process(String request) throws CloudCodeException {
                    return "";
                }

                @Override
                public void initialize(Context context) {

                }

                @Override
                public void release(Context context) {

                }
            };
        }
        return sign;
    }

    public static CloudCodeListener getListener() {
        return listener;
    }

    public static void setListener(CloudCodeListener listener) {
        CloudCodeRuntime.listener = listener;
    }

    /**
     * Callbacks held in the static listener field. init does not reset them.
     */
    public interface CloudCodeListener {
        public void onOpenUrlStart();

        public void onOpenUrlLoaded();

    }
}
