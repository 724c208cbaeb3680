/*
 * Wraps one cached ad as a JSON object whose keys are written by the setters and read back by the
 * few getters. SharedStorage reads the package-private json field directly to serialize entries
 * and rebuilds entries from stored JSON through the package-private constructor, so the keys
 * written here are exactly what gets stored.
 */
package com.alibaba.sdk.android.cloudcode.storage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 缓存的广告，以 JSON 保存
 */
public class AdEntry {
    final JSONObject json;

    public AdEntry() {
        this(new JSONObject());
    }

    AdEntry(JSONObject json) {
        this.json = json;
    }

    /**
     * org.json's put throws only for a non-finite number, which these setters never pass, so the
     * exception is ignored. Passing a null value removes the key instead of storing it.
     */
    private void set(String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException ignore) {
        }
    }

    public String getPosId() {
        // Returns an empty string when no posId is set, so such an entry is filed under the bare
        // key "pos_" by SharedStorage.
        return json.optString("posId");
    }

    public void setPosId(String posId) {
        set("posId", posId);
    }

    public void setKey(String key) {
        set("key", key);
    }

    public String getAdId() {
        return json.optString("adId");
    }

    public void setAdId(String adId) {
        set("adId", adId);
    }

    public String getGroupId() {
        // Unlike the other string getters, this returns null when the key is missing, so a group
        // that was never set, or was set to null, compares as null in SharedStorage.saveEntry.
        return json.optString("groupId", null);
    }

    public void setGroupId(String groupId) {
        set("groupId", groupId);
    }

    public void setName(String name) {
        set("name", name);
    }

    public void setStartTime(long startTime) {
        set("startTime", startTime);
    }

    public long getEndTime() {
        // Returns 0 when unset, which SharedStorage.setTimestamp treats as having ended before any
        // positive timestamp.
        return json.optLong("endTime");
    }

    public void setEndTime(long endTime) {
        set("endTime", endTime);
    }

    public void setCodeVersion(String codeVersion) {
        set("codeVersion", codeVersion);
    }

    public void setCodeContent(String codeContent) {
        set("codeContent", codeContent);
    }

    public void setResourceType(int resourceType) {
        set("resourceType", resourceType);
    }

    public void setResourceUrl(String resourceUrl) {
        set("resourceUrl", resourceUrl);
    }

    public void setPriority(int priority) {
        set("priority", priority);
    }

    public void setUpdateTime(long updateTime) {
        set("updateTime", updateTime);
    }
}
