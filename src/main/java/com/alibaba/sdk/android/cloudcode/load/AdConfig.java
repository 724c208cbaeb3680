/*
 * The parsed form of one ad config object. parse fills the fields and the immutable nested Code,
 * Resource and Data, and turns any JSONException into a CloudCodeException with
 * responseParseError. adId, code, code.key, resource, resource.type, data and each material's url
 * are required. Other fields default to "" or 0, except groupId, which defaults to null. Each
 * material starts with a null localPath.
 */
package com.alibaba.sdk.android.cloudcode.load;

import com.alibaba.sdk.android.cloudcode.AdSlotType;
import com.alibaba.sdk.android.cloudcode.error.CloudCodeErrors;
import com.alibaba.sdk.android.cloudcode.error.CloudCodeException;
import com.alibaba.sdk.android.cloudcode.interact.AdInteractType;
import com.alibaba.sdk.android.cloudcode.model.Material;
import com.alibaba.sdk.android.cloudcode.model.MaterialType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告配置，服务端下发格式：
 * {adId, groupId, name, startTime, endTime, priority,
 * code: {key, version, content}, resource: {type, url},
 * data: {title, subTitle, materials: [{type: image|gif|video, url}]}}
 */
public class AdConfig {
    private String adId;
    private String groupId;
    private String name;
    private long startTime;
    private long endTime;
    private int priority;
    private Code code;
    private Resource resource;
    private Data data;

    public static AdConfig parse(AdSlotType slotType, JSONObject json) throws CloudCodeException {
        try {
            AdConfig config = new AdConfig();
            config.adId = json.getString("adId");
            // groupId is null when absent, while name becomes "".
            config.groupId = json.optString("groupId", null);
            config.name = json.optString("name");
            // startTime, endTime and priority are 0 when absent.
            config.startTime = json.optLong("startTime");
            config.endTime = json.optLong("endTime");
            config.priority = json.optInt("priority");

            JSONObject code = json.getJSONObject("code");
            // code.key is required; version and content default to "".
            config.code = new Code(new Meta(code.getString("key")), code.optString("version"), code.optString("content"));

            JSONObject resource = json.getJSONObject("resource");
            // type must be an int, but an unknown value maps to UNKNOWN rather than failing;
            // "type": 1 gives OPEN_URL_IN_APP.
            config.resource = new Resource(AdInteractType.of(resource.getInt("type")), resource.optString("url"));

            JSONObject data = json.getJSONObject("data");
            List<Material> materials = new ArrayList<>();
            JSONArray array = data.optJSONArray("materials");
            // A missing materials array leaves the list empty, because array != null is part of
            // the loop condition.
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                // A missing or unknown type becomes IMAGE, but a missing url fails the whole
                // parse.
                materials.add(new Material(item.getString("url"), MaterialType.of(item.optString("type"))));
            }
            config.data = new Data(data.optString("title"), data.optString("subTitle"), materials);
            return config;
        } catch (JSONException e) {
            // No partial config is returned; the JSONException message becomes the error detail.
            throw new CloudCodeException(CloudCodeErrors.responseParseError.create(e.getMessage()));
        }
    }

    public String getAdId() {
        return adId;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getName() {
        return name;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getPriority() {
        return priority;
    }

    public Code getCode() {
        return code;
    }

    public Resource getResource() {
        return resource;
    }

    public Data getData() {
        return data;
    }

    /**
     * Holds the code key; AdController passes meta.key to WebViewActivity when an ad is clicked.
     */
    public static class Meta {
        public final String key;

        Meta(String key) {
            this.key = key;
        }
    }

    /**
     * 广告内容，key 即广告内容 id
     */
    public static class Code {
        private final Meta meta;
        private final String version;
        private final String content;

        Code(Meta meta, String version, String content) {
            this.meta = meta;
            this.version = version;
            this.content = content;
        }

        public Meta getMeta() {
            return meta;
        }

        public String getVersion() {
            return version;
        }

        public String getContent() {
            return content;
        }
    }

    /**
     * 点击后的交互：类型和落地页
     */
    public static class Resource {
        private final AdInteractType type;
        private final String url;

        Resource(AdInteractType type, String url) {
            this.type = type;
            this.url = url;
        }

        public AdInteractType getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * Holds the list that parse built, so setLocalPath on its items shows through getMaterials.
     */
    public static class Data {
        private final String title;
        private final String subTitle;
        private final List<Material> materials;

        Data(String title, String subTitle, List<Material> materials) {
            this.title = title;
            this.subTitle = subTitle;
            this.materials = materials;
        }

        public String getTitle() {
            return title;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public List<Material> getMaterials() {
            return materials;
        }
    }
}
