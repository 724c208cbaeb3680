/*
 * Loads one ad for a slot on the calling thread. It checks the slot, then fetches and parses its
 * config and saves it in the config cache. Next it gives each material a local file path,
 * downloading non-video materials that have no readable cached copy, and reports the result to the
 * LoadCallback. If a config was obtained, a task on the supplied executor then caches materials
 * over Wi-Fi and, when the time source says so, purges cache entries older than 30 days. Instances
 * come only from Builder, which supplies every collaborator.
 */
package com.alibaba.sdk.android.cloudcode.load;

import android.content.Context;

import com.alibaba.sdk.android.cloudcode.AdSlot;
import com.alibaba.sdk.android.cloudcode.AdSlotType;
import com.alibaba.sdk.android.cloudcode.CloudCodeLog;
import com.alibaba.sdk.android.cloudcode.cache.AdCache;
import com.alibaba.sdk.android.cloudcode.cache.CacheCleaner;
import com.alibaba.sdk.android.cloudcode.config.CloudCodeConfig;
import com.alibaba.sdk.android.cloudcode.error.CloudCodeErrors;
import com.alibaba.sdk.android.cloudcode.error.CloudCodeException;
import com.alibaba.sdk.android.cloudcode.model.Material;
import com.alibaba.sdk.android.cloudcode.model.MaterialType;
import com.alibaba.sdk.android.cloudcode.request.ConfigFetcher;
import com.alibaba.sdk.android.cloudcode.request.MaterialDownloader;
import com.alibaba.sdk.android.cloudcode.util.AppInfo;
import com.alibaba.sdk.android.cloudcode.util.FileIndex;
import com.alibaba.sdk.android.logger.ILog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

public class AdLoader {
    private ILog logger = CloudCodeLog.getLogger(this);

    private Context context;
    private AdSlot slot;
    private AdCache configCache;
    private CacheCleaner cacheCleaner;
    private LoadCallback listener;
    /**
     * Optional: passed to ConfigFetcher, and download times are recorded on it only when it is
     * non-null.
     */
    private FileIndex downloadMonitor;
    private ExecutorService executor;
    /**
     * Supplies the current time and decides when the periodic cache purge is due.
     */
    private CloudCodeConfig timeSource;

    private AdLoader(Builder builder) {
        context = builder.context;
        slot = builder.slot;
        configCache = builder.configCache;
        listener = builder.listener;
        cacheCleaner = builder.cacheCleaner;
        executor = builder.executor;
        timeSource = builder.timeSource;

        downloadMonitor = builder.downloadMonitor;
    }

    /**
     * Fetches the slot's JSON config, parses it for the slot type and stores it under the slot id
     * before returning. The cache is therefore updated even if material download fails later.
     * Nothing is caught here, so any failure stops the load before the save.
     */
    private AdConfig requestConfig(Context context, AdSlot slot) throws CloudCodeException {
        ConfigFetcher configFetcher = new ConfigFetcher(context, slot.slotId, slot.slotType.key, downloadMonitor);
        JSONObject configContent = configFetcher.fetch();
        AdConfig config = AdConfig.parse(slot.slotType, configContent);
        configCache.save(slot.slotId, config);
        return config;
    }

    /**
     * A cached path is reused only if its file still exists and is readable. Otherwise non-video
     * materials are downloaded synchronously. Video materials are not downloaded here and keep
     * whatever path the lookup returned, possibly null.
     */
    private void downloadMaterials(AdConfig config) throws CloudCodeException {
        List<Material> materials = config.getData().getMaterials();
        if (materials == null || materials.size() == 0) {
            return;
        }

        ArrayList<String> materialUrls = new ArrayList<>();
        for (Material material : materials) {
            materialUrls.add(material.getUrl());
        }
        // Only URLs from the current config are looked up, and URLs missing from the map read as
        // null below.
        HashMap<String, String> localMaterialPaths = cacheCleaner.getPaths(materialUrls);
        // Holds only freshly downloaded files, so reused paths are not passed to savePaths again.
        HashMap<String, String> newKnownPath = new HashMap<>();

        for (Material material : materials) {
            String localPath = localMaterialPaths.get(material.getUrl());
            File localFile = null;
            if (localPath != null) {
                localFile = new File(localPath);
            }
            boolean localValid = (localFile != null && localFile.exists() && localFile.canRead());
            if (!localValid) {
                if (material.getType() != MaterialType.VIDEO) {
                    MaterialDownloader downloader = new MaterialDownloader(context, material.getUrl());
                    // Download time is measured in milliseconds. For example, a start at 1000 and
                    // an end at 1350 records 350 for that URL.
                    long startTime = System.currentTimeMillis();
                    localFile = downloader.download();
                    long elapse = System.currentTimeMillis() - startTime;
                    if (downloadMonitor != null) {
                        downloadMonitor.recordDownloadTime(material.getUrl(), elapse);
                    }

                    newKnownPath.put(material.getUrl(), localFile.getAbsolutePath());
                    localPath = localFile.getAbsolutePath();
                    logger.d("download local " + localPath + " for " + material.getUrl());
                }
            } else {
                logger.d("use local " + localPath + " for " + material.getUrl());
            }

            material.setLocalPath(localPath);
        }

        // Reached only if every download returned. A throw from download() skips this save and
        // goes up to requestAd.
        cacheCleaner.savePaths(newKnownPath);
    }

    /**
     * Runs the whole load synchronously and makes at most one listener call for its outcome.
     */
    private void requestAd() {
        AdConfig config = null;
        try {
            //检测输入是否有效
            checkSlot();
            //获取广告配置
            config = requestConfig(context, slot);
            //加载素材图，load完毕就可以展示了
            downloadMaterials(config);
            //回调到使用者
            try {
                // Exceptions from the listener's onSuccess are logged and swallowed, so they are
                // never reported back through onFailure.
                if (listener != null) {
                    listener.onSuccess(config);
                }
            } catch (Throwable e) {
                logger.w("success callback catch exception", e);
            }
        } catch (CloudCodeException e) {
            // Errors from slot checking, config fetch and material download all end here, and only
            // the error code reaches the listener.
            if (listener != null) {
                listener.onFailure(e.getErrorCode());
            }
        }
        // config is set whenever the fetch succeeded, even if material download then failed, so
        // background caching and cleanup still run in that case. A bad slot or a failed fetch
        // schedules nothing.
        if (config != null) {
            final AdConfig adConfig = config;
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        cacheMaterials(adConfig);
                    } catch (CloudCodeException e) {
                        logger.w("cache ad error", e);
                    }
                    // needClean and markCleaned decide how often this purge runs, and the config
                    // cache timestamp is set to the same time. The cutoff subtracts 2592000, which
                    // is 30 × 86400, so it spans 30 days if getTime() counts seconds.
                    if (timeSource.needClean()) {
                        timeSource.markCleaned();
                        configCache.setTimestamp(timeSource.getTime());
                        // 30 days
                        cacheCleaner.clean(timeSource.getTime() - 2592000L);
                    }
                }
            });
        }
    }

    /**
     * Fills only the file cache and does nothing off Wi-Fi. It downloads every material type,
     * including video, that has no readable cached file, and it sets no local paths on the
     * materials. One failed download ends the loop before savePaths, so files fetched earlier in
     * that run are not recorded.
     */
    private void cacheMaterials(AdConfig config) throws CloudCodeException {
        if (!AppInfo.isWifi(context)) {
            logger.d("not wifi, not cache");
            return;
        }
        List<Material> materials = config.getData().getMaterials();
        if (materials == null || materials.size() == 0) {
            return;
        }
        //检查本地是否已有缓存
        ArrayList<String> materialUrls = new ArrayList<>();
        for (Material material : materials) {
            materialUrls.add(material.getUrl());
        }
        HashMap<String, String> localMaterialPaths = cacheCleaner.getPaths(materialUrls);
        HashMap<String, String> newKnownPath = new HashMap<>();
        for (Material material : materials) {
            String localPath = localMaterialPaths.get(material.getUrl());
            File localFile = null;
            if (localPath != null) {
                localFile = new File(localPath);
            }
            boolean localValid = (localFile != null && localFile.exists() && localFile.canRead());
            if (!localValid) {
                //下载过后缓存起来
                MaterialDownloader downloader = new MaterialDownloader(context, material.getUrl());
                localFile = downloader.download();
                newKnownPath.put(material.getUrl(), localFile.getAbsolutePath());
            }
        }
        cacheCleaner.savePaths(newKnownPath);
    }

    /**
     * Rejects a missing slot, a null or empty id, and a null or UNKNOWN type with
     * paramMissingError, before any config is requested.
     */
    private void checkSlot() throws CloudCodeException {
        if (slot == null) {
            throw new CloudCodeException(CloudCodeErrors.paramMissingError.create("slot is null"));
        }
        if (slot.slotId == null || slot.slotId.isEmpty()) {
            throw new CloudCodeException(CloudCodeErrors.paramMissingError.create("slot id is empty"));
        }
        if (slot.slotType == null || slot.slotType == AdSlotType.UNKNOWN) {
            throw new CloudCodeException(CloudCodeErrors.paramMissingError.create("slot type is unknown"));
        }
    }

    /**
     * Blocks the calling thread through config fetch, material downloads and the listener
     * callback. Only caching and cleanup are handed to the executor.
     */
    public void loadAd() {
        requestAd();
    }

    /**
     * No validation happens here. configCache, cacheCleaner, executor and timeSource are used
     * without null checks during a load, while listener and downloadMonitor may stay null.
     */
    public static class Builder {
        private Context context;
        private AdSlot slot;
        private AdCache configCache;
        private CacheCleaner cacheCleaner;
        private LoadCallback listener;
        private FileIndex downloadMonitor;
        private ExecutorService executor;
        private CloudCodeConfig timeSource;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setSlot(AdSlot slot) {
            this.slot = slot;
            return this;
        }

        public Builder setConfigCache(AdCache configCache) {
            this.configCache = configCache;
            return this;
        }

        public Builder setCacheCleaner(CacheCleaner cacheCleaner) {
            this.cacheCleaner = cacheCleaner;
            return this;
        }

        public Builder setListener(LoadCallback listener) {
            this.listener = listener;
            return this;
        }

        public Builder setDownloadMonitor(FileIndex downloadMonitor) {
            this.downloadMonitor = downloadMonitor;
            return this;
        }

        public Builder setExecutor(ExecutorService executor) {
            this.executor = executor;
            return this;
        }

        public Builder setTimeSource(CloudCodeConfig timeSource) {
            this.timeSource = timeSource;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
