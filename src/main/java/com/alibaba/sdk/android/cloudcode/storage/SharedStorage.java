/*
 * Keeps each position's ads as one JSON array string under a "pos_" key and the material path
 * table under "paths", all in one private SharedPreferences file. Every public method is
 * synchronized on the instance, so a read-modify-write such as saveEntry or setTimestamp is not
 * interleaved with another call on the same object. Writes use apply, which updates memory at once
 * and the disk in the background.
 */
package com.alibaba.sdk.android.cloudcode.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.sdk.android.cloudcode.cache.AdCache;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告和素材路径存在 SharedPreferences 中
 */
public class SharedStorage implements AdStorage {
    private static final String POS_PREFIX = "pos_";
    private static final String PATHS = "paths";

    private final SharedPreferences sp;

    public SharedStorage(Context context) {
        sp = context.getSharedPreferences("cloudcode_storage", Context.MODE_PRIVATE);
    }

    @Override
    public synchronized void clear() {
        sp.edit().clear().apply();
    }

    @Override
    public synchronized void setTimestamp(long ts) {
        // Visits only "pos_" keys and rewrites each with the entries whose endTime is at least ts.
        // For ts 100, an entry ending at 99 is dropped and one ending at 100 is kept.
        for (String key : sp.getAll().keySet()) {
            if (!key.startsWith(POS_PREFIX)) {
                continue;
            }
            List<AdEntry> kept = new ArrayList<>();
            for (AdEntry entry : getEntries(key.substring(POS_PREFIX.length()))) {
                if (entry.getEndTime() >= ts) {
                    kept.add(entry);
                }
            }
            putEntries(key, kept);
        }
    }

    @Override
    public synchronized List<AdEntry> getEntries(String posId) {
        List<AdEntry> entries = new ArrayList<>();
        try {
            // A missing key reads as "[]" and yields an empty list. If parsing fails part-way, the
            // entries read before the bad element are still returned.
            JSONArray array = new JSONArray(sp.getString(POS_PREFIX + posId, "[]"));
            for (int i = 0; i < array.length(); i++) {
                entries.add(new AdEntry(array.getJSONObject(i)));
            }
        } catch (JSONException ignore) {
        }
        return entries;
    }

    @Override
    public synchronized void saveEntry(AdEntry entry) {
        List<AdEntry> entries = getEntries(entry.getPosId());
        // Walks backwards so that removing an element does not shift the ones not yet checked. Any
        // entry with the same adId and a group that AdCache.isEqual accepts is replaced.
        for (int i = entries.size() - 1; i >= 0; i--) {
            AdEntry old = entries.get(i);
            if (old.getAdId().equals(entry.getAdId()) && AdCache.isEqual(old.getGroupId(), entry.getGroupId())) {
                entries.remove(i);
            }
        }
        // The new entry goes to the end, so saving A again into [A, B] gives [B, A].
        entries.add(entry);
        putEntries(POS_PREFIX + entry.getPosId(), entries);
    }

    /**
     * Not synchronized itself; it is only called from synchronized methods, which already hold the
     * lock.
     */
    private void putEntries(String key, List<AdEntry> entries) {
        JSONArray array = new JSONArray();
        for (AdEntry entry : entries) {
            array.put(entry.json);
        }
        sp.edit().putString(key, array.toString()).apply();
    }

    @Override
    public synchronized JSONObject getPaths() {
        try {
            return new JSONObject(sp.getString(PATHS, "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    @Override
    public synchronized void savePaths(JSONObject paths) {
        sp.edit().putString(PATHS, paths.toString()).apply();
    }
}
