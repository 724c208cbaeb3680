/*
 * Writes ad configs into AdStorage under a position id, replacing the entry that has the same ad
 * id and group id. Each save stamps an update time that never goes backwards across all instances.
 */
package com.alibaba.sdk.android.cloudcode.cache;

import com.alibaba.sdk.android.cloudcode.config.CloudCodeConfig;
import com.alibaba.sdk.android.cloudcode.load.AdConfig;
import com.alibaba.sdk.android.cloudcode.storage.AdEntry;
import com.alibaba.sdk.android.cloudcode.storage.AdStorage;

import java.util.List;

public class AdCache {
    private AdStorage storage;
    private CloudCodeConfig spConfig;

    public AdCache(AdStorage storage, CloudCodeConfig spConfig) {
        this.storage = storage;
        this.spConfig = spConfig;
    }

    /**
     * Matches on the ad id and a null-safe group id. An entry with a null ad id would throw.
     */
    private AdEntry findEntry(List<AdEntry> entries, AdConfig config) {
        for (AdEntry entry : entries) {
            if (entry.getAdId().equals(config.getAdId()) && AdCache.isEqual(entry.getGroupId(), config.getGroupId())) {
                return entry;
            }
        }

        return null;
    }

    /**
     * Two nulls count as equal. A null first argument against a non-null second is not equal.
     */
    public static boolean isEqual(Object o1, Object o2) {
        return o1 == o2 || (o1 != null && o1.equals(o2));
    }

    public void setTimestamp(long ts) {
        storage.setTimestamp(ts);
    }

    /**
     * Static, so every AdCache instance shares one monotonic counter.
     */
    private static long lastTimestamp = 0;

    /**
     * Existing fields are overwritten in place on a match, so the stored entry keeps only the
     * newest config. The code, meta, resource and type of the config must be non-null.
     */
    public void save(String posId, AdConfig config) {
        List<AdEntry> entries = storage.getEntries(posId);
        AdEntry entry = findEntry(entries, config);
        if (entry == null)
            entry = new AdEntry();

        entry.setPosId(posId);
        entry.setKey(config.getCode().getMeta().key);
        entry.setAdId(config.getAdId());
        entry.setGroupId(config.getGroupId());
        entry.setName(config.getName());
        entry.setStartTime(config.getStartTime());
        entry.setEndTime(config.getEndTime());
        entry.setCodeVersion(config.getCode().getVersion());
        entry.setCodeContent(config.getCode().getContent());
        entry.setResourceType(config.getResource().getType().code);
        entry.setResourceUrl(config.getResource().getUrl());
        entry.setPriority(config.getPriority());

        // 保证时间戳单调递增
        long ts = spConfig.getServerTime();
        if (ts > lastTimestamp)
            lastTimestamp = ts;
        else
            lastTimestamp += 1;

        entry.setUpdateTime(lastTimestamp);
        storage.saveEntry(entry);
    }
}
