/*
 * Wraps the "cloudcode_config" SharedPreferences. Reads happen directly on the caller's thread.
 * Each setter builds an Editor and commits it later on the given executor, so a read right after a
 * setter can still see the old value. needClean and markCleaned limit cleaning to once per
 * CLEAN_INTERVAL.
 */
package com.alibaba.sdk.android.cloudcode.config;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.ExecutorService;

/**
 * SharedPreferences 中的 SDK 配置
 */
public class CloudCodeConfig {
    /**
     * 86400 seconds, one day.
     */
    private static final long CLEAN_INTERVAL = 86400L;

    private final SharedPreferences sp;
    private final ExecutorService executor;

    public CloudCodeConfig(Context context, ExecutorService executor) {
        this.sp = context.getSharedPreferences("cloudcode_config", Context.MODE_PRIVATE);
        this.executor = executor;
    }

    private void write(final SharedPreferences.Editor editor) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // commit writes synchronously, so running it inside the executor task keeps the
                // disk write off the caller's thread.
                editor.commit();
            }
        });
    }

    public void clear() {
        write(sp.edit().clear());
    }

    public String getSignKey() {
        return sp.getString("sign_key", null);
    }

    public void setSignKey(String signKey) {
        write(sp.edit().putString("sign_key", signKey));
    }

    public String getAesKey() {
        // The AES key comes from the static ServerConfig field, not from preferences.
        return ServerConfig.aesKey;
    }

    public void setDynamicKey(String dynamicKey) {
        write(sp.edit().putString("dynamic_key", dynamicKey));
    }

    /**
     * @return 服务端时间，单位秒
     */
    public long getServerTime() {
        // Returns 0 if no value has been stored.
        return sp.getLong("server_time", 0);
    }

    public void setServerTime(long serverTime) {
        write(sp.edit().putLong("server_time", serverTime));
    }

    /**
     * @return 当前时间，单位秒
     */
    public long getTime() {
        return System.currentTimeMillis() / 1000;
    }

    public boolean needClean() {
        // When clean_time has never been stored it reads as 0, so this is true whenever the
        // current time exceeds 86400. After markCleaned, it becomes true again only once more than
        // 86400 seconds have passed.
        return getTime() - sp.getLong("clean_time", 0) > CLEAN_INTERVAL;
    }

    public void markCleaned() {
        write(sp.edit().putLong("clean_time", getTime()));
    }
}
