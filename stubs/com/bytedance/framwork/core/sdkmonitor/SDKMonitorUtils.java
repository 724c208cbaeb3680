// Stand-in for ByteDance's SDKMonitorUtils: keeps the server URLs and one SDKMonitor per app id.
package com.bytedance.framwork.core.sdkmonitor;

import android.content.Context;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SDKMonitorUtils {

    public static final Map<String, List<String>> configUrls = new HashMap<>();
    public static final Map<String, List<String>> reportUrls = new HashMap<>();
    private static final Map<String, SDKMonitor> monitors = new HashMap<>();

    public synchronized static void setConfigUrl(String appId, List<String> urls) {
        configUrls.put(appId, urls);
    }

    public synchronized static void setDefaultReportUrl(String appId, List<String> urls) {
        reportUrls.put(appId, urls);
    }

    public synchronized static void initMonitor(Context context, String appId, JSONObject config,
                                                SDKMonitor.IGetExtendParams params) {
        if (!monitors.containsKey(appId)) {
            monitors.put(appId, new SDKMonitor());
        }
    }

    public synchronized static SDKMonitor getInstance(String appId) {
        return monitors.get(appId);
    }
}
