/*
 * Defines where cached ads, grouped by position id, and the table of downloaded material paths are
 * kept and pruned.
 */
package com.alibaba.sdk.android.cloudcode.storage;

import org.json.JSONObject;

import java.util.List;

public interface AdStorage {
    void clear();

    /**
     * 删除在 ts（秒）之前已结束的广告
     */
    void setTimestamp(long ts);

    List<AdEntry> getEntries(String posId);

    void saveEntry(AdEntry entry);

    /**
     * @return 素材 url -> {path, ts}
     */
    JSONObject getPaths();

    void savePaths(JSONObject paths);
}
