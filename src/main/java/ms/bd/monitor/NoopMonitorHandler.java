package ms.bd.monitor;

import org.json.JSONObject;

/**
 * Monitor handler that ignores every report and refuses initialization, so handle never returns
 * its success string and SessionTimer calls have no effect.
 */
public final class NoopMonitorHandler extends AbstractMonitorHandler {
    @Override
    public void reportApiError(long duration, long startTime, String service, String op,
                               String id, int code, JSONObject data) {
    }

    @Override
    public void reportSla(long duration, long startTime, String service, String op,
                          String id, int code, JSONObject data) {
    }

    @Override
    public boolean initialize(String key) {
        // Returning false keeps command 131073 from signalling success.
        return false;
    }

    @Override
    public void reportEvent(String eventName, JSONObject usageTime, JSONObject segMetric,
                            JSONObject extraInfo) {
    }
}
