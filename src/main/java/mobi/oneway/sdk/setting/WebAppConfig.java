/*
 * Fetches the web app descriptor from the config servers and keeps its url, version and hash.
 * ConfigTask fills one instance and passes it along its steps.
 */
package mobi.oneway.sdk.setting;

import android.webkit.URLUtil;

import java.io.IOException;
import java.net.MalformedURLException;

import mobi.oneway.sdk.common.net.RequestBuilder;
import mobi.oneway.sdk.utils.VersionUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WebAppConfig {

    private String configPath = SdkConstants.CONFIG_URL_PATH;
    private String url;
    private String version;
    private String hash;

    public String getConfigPath(){
        return this.configPath;
    }

    public String getUrl() {
        return url;
    }

    public String getVersion() {
        return version;
    }

    public String getHash() {
        return hash;
    }

    public WebAppConfig fetchConfig() throws IOException, JSONException {
        RequestBuilder builder = new RequestBuilder(SdkConstants.SERVER_URLS, configPath)
                .put("ts", System.currentTimeMillis())
                .put("publishId", SdkContext.getPublishId())
                .put("sdkVersion", VersionUtils.getVersionCode())
                .put("sdkVersionName", VersionUtils.getVersionName());
        // Request and JSON errors propagate to the caller, where LoadConfigStep handles them.
        JSONObject result = builder.request();

        // hash and version are optional and become empty strings when absent. url is required, and
        // getString throws JSONException if it is missing.
        this.hash = result.optString("hash");
        this.version = result.optString("version");
        this.url = result.getString("url");

        // Accepts only http or https URLs. The fields were already assigned, so after this throw
        // they hold the rejected response's values.
        if (!URLUtil.isNetworkUrl(this.url)) {
            throw new MalformedURLException("Invalid data. Web view URL is null or empty");
        }

        return this;
    }
}
