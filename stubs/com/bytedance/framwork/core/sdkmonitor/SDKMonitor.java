// Stand-in for ByteDance's SDKMonitor: keeps what is reported to it.
package com.bytedance.framwork.core.sdkmonitor;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SDKMonitor {

    public interface IGetExtendParams {
        Map<String, String> getCommonParams();

        String getSessionId();
    }

    public final List<Object[]> reports = new ArrayList<>();

    public void monitorApiError(long duration, long sendTime, String url, String traceCode,
                                String type, int status, JSONObject extra) {
        reports.add(new Object[]{"api_error", duration, sendTime, url, traceCode, type, status, extra});
    }

    public void monitorSLA(long duration, long sendTime, String url, String traceCode,
                           String type, int status, JSONObject extra) {
        reports.add(new Object[]{"sla", duration, sendTime, url, traceCode, type, status, extra});
    }

    public void monitorEvent(String serviceName, JSONObject category, JSONObject metric, JSONObject logExtra) {
        reports.add(new Object[]{"event", serviceName, category, metric, logExtra});
    }
}
