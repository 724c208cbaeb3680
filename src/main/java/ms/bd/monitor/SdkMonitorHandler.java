/*
 * Monitor handler backed by the SDK monitor library. initialize parses a JSON config, registers
 * its config and report server lists under the app id, strips two entries from the config and
 * starts the monitor with what remains, then keeps the instance for that app id. The three report
 * methods forward to that instance and do nothing until initialize has set it, so reports made
 * earlier are dropped.
 */
package ms.bd.monitor;

import android.content.Context;

import com.bytedance.framwork.core.sdkmonitor.SDKMonitor;
import com.bytedance.framwork.core.sdkmonitor.SDKMonitorUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基于 SDKMonitor 的监控处理器
 *
 */
public final class SdkMonitorHandler extends AbstractMonitorHandler {

    /**
     * Null until initialize reaches its end; each report method checks it first.
     */
    private SDKMonitor monitor;

    @Override
    public void reportApiError(long duration, long startTime, String service, String op,
                               String id, int code, JSONObject data) {
        if (monitor == null) {
            return;
        }
        monitor.monitorApiError(duration, startTime, service, op, id, code, data);
    }

    @Override
    public void reportSla(long duration, long startTime, String service, String op,
                          String id, int code, JSONObject data) {
        if (monitor == null) {
            return;
        }
        monitor.monitorSLA(duration, startTime, service, op, id, code, data);
    }

    @Override
    public boolean initialize(String config) {
        // The context comes from AppContextHolder and is handed to the monitor at startup.
        Context context = AppContextHolder.get().getContext();

        JSONObject json = null;
        if (config != null) {
            try {
                json = new JSONObject(config);
            } catch (JSONException e) {
                String tag2 = (String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{});
            }
        }
        // A null or unparsable config ends initialization with false.
        if (json == null) {
            return false;
        }

        // on a malformed entry the values read so far are kept and initialization goes on
        String appId = null;
        String group = null;
        try {
            appId = json.getString((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{}));
            group = json.getString((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{}));
            List<String> configServers = new ArrayList<>();
            List<String> uploadServers = new ArrayList<>();
            JSONArray cfgArray = json.getJSONArray((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{}));
            JSONArray uplArray = json.getJSONArray((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{}));

            for (int i = 0; i < cfgArray.length(); i++) {
                configServers.add(cfgArray.getString(i));
            }
            for (int i = 0; i < uplArray.length(); i++) {
                uploadServers.add(uplArray.getString(i));
            }

            // Both server lists need at least one entry; otherwise initialization stops with false
            // before any URL is set.
            if (configServers.size() <= 0 || uploadServers.size() <= 0) {
                return false;
            }

            SDKMonitorUtils.setConfigUrl(appId, configServers);
            SDKMonitorUtils.setDefaultReportUrl(appId, uploadServers);
        } catch (JSONException e) {
            String tag = (String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{});
        }

        // Two keys are removed after reading, so the JSON given to initMonitor lacks them; remove
        // ignores keys that are absent.
        json.remove((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{}));
        json.remove((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{}));

        // Final copies let the anonymous callback capture the group and config; group is still
        // null if reading it failed.
        final String appGroup = group;
        final JSONObject configJson = json;

        SDKMonitorUtils.initMonitor(context, appId, json, new SDKMonitor.IGetExtendParams() {
            @Override
            public Map<String, String> getCommonParams() {
                // Rebuilt on each call: one entry chosen by a boolean in the config, skipped when
                // that boolean is missing, and one holding the group.
                Map<String, String> params = new HashMap<>();
                try {
                    params.put((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{}),
                            (String) (configJson.getBoolean((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{}))
                                    ? StringDecoder.decode(16777217, 0, 0L, "", new byte[]{})
                                    : StringDecoder.decode(16777217, 0, 0L, "", new byte[]{})));
                } catch (JSONException e) {
                    String lbl = (String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{});
                }
                params.put((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{}), appGroup);
                return params;
            }

            @Override
            public String getSessionId() {
                return null;
            }
        });

        // Stored for the report methods, which forward to it from here on.
        monitor = SDKMonitorUtils.getInstance(appId);
        return true;
    }

    @Override
    public void reportEvent(String eventName, JSONObject usageTime, JSONObject segMetric,
                            JSONObject extraInfo) {
        if (monitor == null) {
            return;
        }
        // An event is sent only when usage time or segment metric holds at least one key; extra
        // info alone is not enough.
        boolean hasUsage = usageTime != null && usageTime.length() > 0;
        boolean hasMetric = segMetric != null && segMetric.length() > 0;
        if (hasUsage || hasMetric) {
            monitor.monitorEvent(eventName, usageTime, segMetric, extraInfo);
        }
    }
}
