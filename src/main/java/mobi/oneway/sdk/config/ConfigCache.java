/*
 * Ensures the SDK cache directory exists, turning a null from SdkConstants.getCacheDir into an
 * IOException.
 */
package mobi.oneway.sdk.config;

import android.content.Context;

import java.io.IOException;

import mobi.oneway.sdk.setting.SdkConstants;

class ConfigCache {

    /**
     * 创建SDK缓存目录
     */
    static void prepare(Context context) throws IOException {
        if (SdkConstants.getCacheDir(context) == null) {
            throw new IOException("Can not create sdk cache dir");
        }
    }
}
