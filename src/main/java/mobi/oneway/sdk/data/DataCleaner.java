/*
 * Recursively deletes every top-level entry in the app's cache and files directories whose name
 * starts with the SDK cache or storage prefix.
 */
package mobi.oneway.sdk.data;

import android.content.Context;

import java.io.File;

import mobi.oneway.export.util.FileUtils;
import mobi.oneway.sdk.common.util.Logger;
import mobi.oneway.sdk.setting.SdkConstants;

/**
 * 删除旧版本SDK留下的缓存和存储目录
 */
public class DataCleaner {

    public static void clean(Context context) {
        for (File dir : new File[]{context.getCacheDir(), context.getFilesDir()}) {
            File[] files = dir == null ? null : dir.listFiles();
            // Skips a missing directory or one that cannot be listed.
            if (files == null) {
                continue;
            }
            for (File f : files) {
                String name = f.getName();
                if (name.startsWith(SdkConstants.CACHE_DIR_PREFIX) || name.startsWith(SdkConstants.STORAGE_DIR_PREFIX)) {
                    Logger.debug("Delete old sdk data: " + f);
                    FileUtils.deleteRecursively(f);
                }
            }
        }
    }
}
