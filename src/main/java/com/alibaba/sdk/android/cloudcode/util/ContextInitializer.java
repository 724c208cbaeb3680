/*
 * Provides an initialization hook that does nothing and writes video playback statistics to the
 * debug log.
 */
package com.alibaba.sdk.android.cloudcode.util;

import android.content.Context;

import com.alibaba.sdk.android.cloudcode.CloudCodeLog;
import com.alibaba.sdk.android.logger.ILog;

import java.util.HashMap;

public class ContextInitializer {
    private static ILog logger = CloudCodeLog.getLogger(ContextInitializer.class);

    /**
     * Does nothing with the context.
     */
    public static void init(Context context) {
    }

    /**
     * 视频播放统计
     */
    public static void uploadStatistic(String url, HashMap<String, String> stat) {
        logger.d("video statistic " + url + " " + stat);
    }
}
