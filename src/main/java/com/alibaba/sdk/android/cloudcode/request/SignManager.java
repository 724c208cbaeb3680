/*
 * Holds the key used to sign request text and fetches a new one from the server when needed.
 * process signs with the current key, or fails with the last refresh error or a not-ready error
 * when there is no key. initialize schedules a refresh on the executor only when no key was
 * configured. release performs the refresh synchronously under a lock. BaseRequest reaches process
 * and release through CloudCodeRuntime.getSign(), so a refresh may start from the background task
 * and from a request thread at the same time.
 */
package com.alibaba.sdk.android.cloudcode.request;

import android.content.Context;

import com.alibaba.sdk.android.cloudcode.CloudCodeLog;
import com.alibaba.sdk.android.cloudcode.config.CloudCodeConfig;
import com.alibaba.sdk.android.cloudcode.error.CloudCodeErrors;
import com.alibaba.sdk.android.cloudcode.error.CloudCodeException;
import com.alibaba.sdk.android.cloudcode.util.ErrorUtils;
import com.alibaba.sdk.android.cloudcode.util.SignUtils;
import com.alibaba.sdk.android.error.ErrorCode;
import com.alibaba.sdk.android.logger.ILog;

import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

public class SignManager implements RequestHandler {
    private ILog logger = CloudCodeLog.getLogger(this);

    private Object lock = new Object();
    private String signKey;
    /**
     * Set when a refresh fails and then thrown by process while there is still no key. A later
     * successful refresh does not clear it.
     */
    private ErrorCode lastError;
    /**
     * Static, so the count of consecutive failed refreshes is shared by every instance.
     */
    private static int refreshFailures = 0;
    private CloudCodeConfig config;
    private ExecutorService executor;

    public SignManager(CloudCodeConfig config, ExecutorService executor) {
        this.signKey = config.getSignKey();
        this.config = config;
        this.executor = executor;
    }

    @Override
    public String process(String text2sign) throws CloudCodeException {
        // A null or empty key means the signer is not ready. Signing is attempted only with a
        // non-empty key.
        if (signKey != null && !signKey.isEmpty()) {
            try {
                return SignUtils.sign(text2sign, signKey);
            } catch (Exception e) {
                logger.w("sign fail", e);
                throw new CloudCodeException(CloudCodeErrors.signFailure.create(ErrorUtils.getStackTrace(e)));
            }
        } else {
            if (lastError != null) {
                throw new CloudCodeException(lastError);
            }
            throw new CloudCodeException(CloudCodeErrors.signNotReadyError.create(ErrorUtils.getStackTrace(new Exception("track"))));
        }
    }

    @Override
    public void initialize(final Context context) {
        if (signKey == null || signKey.isEmpty()) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    SignManager.this.release(context);
                }
            });
        }
    }

    @Override
    public void release(Context context) {
        // Read outside the lock so that a thread that waited on the lock can tell whether another
        // thread already replaced the key. For example, two threads both see null, the first
        // stores "k1", and the second then sees a different non-null key and returns without a
        // second fetch.
        String tmpKey = signKey;

        //防并发，排队请求
        synchronized (lock) {
            // If the earlier holder's refresh failed, signKey is unchanged, so the waiting thread
            // fetches again.
            if (signKey != null && !signKey.equals(tmpKey)) { //已经更新了
                return;
            }
            //手动启动
            JSONObject startResp;
            // The refresh is a synchronous network call made while holding the lock, so concurrent
            // callers queue behind it.
            StartRequest request = new StartRequest(context, config.getAesKey());
            try {
                startResp = request.request();
            } catch (CloudCodeException e) {
                e.printStackTrace();
                logger.w("update sign info fail" + e.getErrorCode());
                lastError = e.getErrorCode();
                // The dynamic key is cleared on the third and each later consecutive failure; a
                // successful response resets the count.
                if (++refreshFailures > 2) {
                    config.setDynamicKey(null);
                }
                return;
            }
            try {
                // If rsa is missing, signKey keeps its previous value, and that value is still
                // written back to config.
                signKey = startResp.getString("rsa");
            } catch (JSONException ignore) {
                logger.w("sign info invalid");
            }
            config.setSignKey(signKey);
            //动态秘钥
            if (startResp.has("useDynamicKey")){
                try {
                    if (startResp.getBoolean("useDynamicKey")) {
                        String dynamicKey = startResp.getString("dynamicKey");
                        config.setDynamicKey(dynamicKey);
                    }
                } catch (JSONException e) {
                    logger.w("start info invalid", e);
                }
            }
            // Reached whenever the start call returned a response, even if it lacked rsa, so the
            // failure streak ends.
            refreshFailures = 0;
        }
    }

}
