/*
 * Starts the SDK once per process. It runs a crash-defend check, sets up the shared
 * CloudCodeRuntime state, and starts a Beacon config listener. It then sends SDK info and, on the
 * TaskExecutor, stores a server time taken from fetched settings. Both init overloads and startSdk
 * lead into startSdkWithIds. A static flag turns any later call into a no-op. The beacon listener
 * and the crash check report problems through CloudCodeRuntime.setError, which clears the
 * runtime's ready flag.
 */
package com.alibaba.sdk.android.cloudcode;

import android.app.Application;
import android.content.Context;

import com.alibaba.sdk.android.beacon.Beacon;
import com.alibaba.sdk.android.cloudcode.error.CloudCodeErrors;
import com.alibaba.sdk.android.cloudcode.request.SettingsStore;
import com.alibaba.sdk.android.cloudcode.util.ContextInitializer;
import com.alibaba.sdk.android.cloudcode.util.TaskExecutor;
import com.alibaba.sdk.android.crashdefend.CrashDefendApi;
import com.alibaba.sdk.android.crashdefend.CrashDefendCallback;
import com.alibaba.sdk.android.logger.ILog;
import com.alibaba.sdk.android.sender.AlicloudSender;
import com.alibaba.sdk.android.sender.SdkInfo;
import com.ut.device.UTDevice;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK初始化类
 */
public class CloudCodeInitializer {
    /**
     * OAID
     */
    private static String oaid = null;

    /**
     * Static, so it guards every instance. It is set before the crash check, so an init stopped by
     * crash defend is not retried by later calls.
     */
    private static boolean initialized = false;

    private ILog logger = CloudCodeLog.getLogger(this);

    public static String getOAID() {
        return oaid;
    }

    /**
     * Polling is off in the builder. getMediaId throws while the media id is still the unresolved
     * placeholder, and the Throwable catch then skips starting the beacon, so
     * CloudCodeRuntime.init must run first.
     */
    private void startBeacon(Context context) {
        try {
            Map<String, String> extras = new HashMap<>();
            extras.put("sdkId", "cloudcode");
            extras.put("sdkVer", "1.0.4");
            extras.put("mediaId", CloudCodeRuntime.getMediaId());

            Beacon beacon = new Beacon.Builder()
                    .defaultConfig()
                    .startPoll(false)
                    .extras(extras)
                    .build();
            beacon.addUpdateListener(new Beacon.OnUpdateListener() {
                @Override
                public void onUpdate(List<Beacon.Config> configs) {
                    // Only the entry with the service key is read. Other keys in the same update
                    // are ignored.
                    if (configs != null && configs.size() > 0) {
                        for (Beacon.Config config : configs) {
                            if (config.key.equals("___cloudcode_service___")) {
                                try {
                                    JSONObject json = new JSONObject(config.value);
                                    // A missing status counts as "normal", so only an explicit
                                    // "disabled" stops the SDK. Any other value just logs.
                                    String status = json.optString("status", "normal");
                                    if (status.equals("disabled")) {
                                        // setError clears CloudCodeRuntime's ready flag, so the
                                        // SDK reports not ready from this update on.
                                        CloudCodeRuntime.setError(CloudCodeErrors.blankCloudError);
                                        logger.w("beacon disabled");
                                    } else
                                        logger.d("beacon normal");
                                } catch (JSONException e) {
                                    // Malformed JSON in the service entry is printed and otherwise
                                    // ignored, so the SDK keeps running.
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            });
            beacon.addServiceErrListener(new Beacon.OnServiceErrListener() {
                @Override
                public void onErr(Beacon.Error error) {
                    logger.w("beacon err " + error.errCode + " " + error.errMsg);
                }
            });

            beacon.start(context);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private boolean initCrashDefend(Context context) {
        // A one-element array lets the anonymous callback write a result, because a lambda or
        // inner class can only capture effectively final locals. The callbacks map to 0 for start,
        // 1 for stop and 2 for closed.
        final int[] state = {0}; // 0正常， 1休眠， 2关闭
        CrashDefendApi.registerCrashDefendSdk(context, "cloudcode", "1.0.4", 3,
                30, new CrashDefendCallback() {
                    @Override
                    public void onSdkStop(int startCount, int continuesCrashCount, int crashCount, long stopTime) {
                        state[0] = 1;
                        logger.w("sdk is not safe to run");
                    }

                    @Override
                    public void onSdkStart(int startCount, int continuesCrashCount, int crashCount) {
                        state[0] = 0;
                    }

                    @Override
                    public void onSdkClosed(int startCount) {
                        state[0] = 2;
                        logger.e("sdk will not run any more");
                    }
                });

        // The state is read right after registration returns, so only a callback delivered during
        // that call can block init.
        if (state[0] != 0) {
            CloudCodeRuntime.setError(CloudCodeErrors.crashDisabledError.create("status: " + state[0]));
            logger.e("sdk init fail due to crash defend " + state[0]);
            // Returning true tells startSdkWithIds to abandon init after the error has been
            // recorded.
            return true;
        }

        return false;
    }

    public static String getDeviceId(Context context) {
        return UTDevice.getUtdid(context);
    }

    public static String getSdkVersion() {
        return "1.0.4";
    }

    private void sendSdkInfo(Context context) {
        try {
            HashMap<String, String> ext = new HashMap<>();
            // getChannelId and getMediaId throw on unresolved or empty ids. The catch then drops
            // the whole report.
            ext.put("channelId", CloudCodeRuntime.getChannelId());
            ext.put("mediaId", CloudCodeRuntime.getMediaId());
            SdkInfo sdkInfo = new SdkInfo();
            sdkInfo.setSdkId("cloudcode");
            sdkInfo.setSdkVersion("1.0.4");
            sdkInfo.setExt(ext);
            // Picks the Application overload when the application context really is an
            // Application, and falls back to the plain Context overload otherwise.
            if(context.getApplicationContext() instanceof Application) {
                AlicloudSender.asyncSend((Application) context.getApplicationContext(), sdkInfo);
            } else {
                AlicloudSender.asyncSend(context.getApplicationContext(), sdkInfo);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void init(Context context) {
        new CloudCodeInitializer().startSdk(context);
    }

    /**
     * 初始化接口
     *
     * @param context   Context
     * @param channelId ChannelId
     * @param mediaId   MediaId
     */
    public static void init(Context context, String channelId, String mediaId) {
        new CloudCodeInitializer().startSdkWithIds(context, channelId, mediaId);
    }

    public Object startSdk(Context context) {
        return startSdkWithIds(context, null, null);
    }

    /**
     * 初始化接口
     *
     * @param context   Context
     * @param channelId ChannelId
     * @param mediaId   MediaId
     */
    public Object startSdkWithIds(Context context, String channelId, String mediaId) {
        if (initialized)
            return null;
        initialized = true;

        // The crash check runs before the runtime is built. On failure the getters of
        // CloudCodeRuntime keep returning null and the ids stay as placeholders.
        if (initCrashDefend(context)) {
            return null;
        }

        ContextInitializer.init(context.getApplicationContext());
        // The ids must be resolved here before startBeacon and sendSdkInfo read them.
        CloudCodeRuntime.init(context, channelId, mediaId);
        startBeacon(context);
        sendSdkInfo(context);

        logger.d(" sdk  init");

        // reportStartTime reads settings, so it runs on the shared executor rather than the
        // caller's thread.
        TaskExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                reportStartTime(context);
            }
        });

        return null;
    }

    private void reportStartTime(Context context) {
        try {
            // The "ts" setting is a decimal string read as milliseconds and stored in seconds, so
            // "5000" becomes 5.
            long ts = Long.parseLong(new SettingsStore(context).fetchSettings().getString("ts"));

            ts = ts / 1000;
            CloudCodeRuntime.getSpConfig().setServerTime(ts);
        } catch (Throwable e) {
            // A missing or non-numeric "ts", or a null config, is only logged, and the server time
            // stays unset.
            logger.w("init report error", e);
        }
    }

    /**
     * 设置OAID
     *
     * @param oaid OAID
     */
    public static void setOAID(String oaid) {
        CloudCodeInitializer.oaid = oaid;
    }
}
