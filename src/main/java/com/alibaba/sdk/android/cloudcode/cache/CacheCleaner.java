/*
 * Keeps a JSON index in AdStorage that maps each material URL to {path, ts}, where ts is in
 * seconds from CloudCodeConfig.getTime(). Each method reads the whole index, edits it and writes
 * it back. They are synchronized so overlapping read-modify-write cycles on one instance do not
 * drop entries.
 */
package com.alibaba.sdk.android.cloudcode.cache;

import com.alibaba.sdk.android.cloudcode.config.CloudCodeConfig;
import com.alibaba.sdk.android.cloudcode.storage.AdStorage;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 素材文件缓存：记录 url 对应的本地文件，清理过期文件
 */
public class CacheCleaner {
    private AdStorage storage;
    private CloudCodeConfig spConfig;

    public CacheCleaner(AdStorage storage, CloudCodeConfig spConfig) {
        this.storage = storage;
        this.spConfig = spConfig;
    }

    /**
     * URLs with no entry are left out of the result, so a missing key means the URL is not cached.
     */
    public synchronized HashMap<String, String> getPaths(ArrayList<String> urls) {
        HashMap<String, String> result = new HashMap<>();
        JSONObject paths = storage.getPaths();
        for (String url : urls) {
            JSONObject item = paths.optJSONObject(url);
            if (item != null) {
                result.put(url, item.optString("path"));
            }
        }
        return result;
    }

    public synchronized void savePaths(HashMap<String, String> newPaths) {
        // An empty map returns without reading or writing storage.
        if (newPaths.isEmpty()) {
            return;
        }
        JSONObject paths = storage.getPaths();
        try {
            for (Map.Entry<String, String> entry : newPaths.entrySet()) {
                // An existing entry for the same URL is replaced, which also refreshes its ts.
                paths.put(entry.getKey(), new JSONObject().put("path", entry.getValue()).put("ts", spConfig.getTime()));
            }
        } catch (JSONException ignore) {
        }
        storage.savePaths(paths);
    }

    /**
     * 删除 beforeSec（秒）之前保存的素材文件
     */
    public synchronized void clean(long beforeSec) {
        // The comparison is strict: with beforeSec 1000, an entry with ts 999 is deleted and one
        // with ts 1000 is kept. An entry with no ts reads as 0 and is removed for any positive
        // beforeSec. it.remove drops the key from the index while iterating.
        JSONObject paths = storage.getPaths();
        Iterator<String> it = paths.keys();
        while (it.hasNext()) {
            JSONObject item = paths.optJSONObject(it.next());
            if (item.optLong("ts") < beforeSec) {
                new File(item.optString("path")).delete();
                it.remove();
            }
        }
        storage.savePaths(paths);
    }
}
