/*
 * Reads facts about the host app's own package through PackageManager and returns them as plain
 * values: package name, display label, version code and name, and the launcher icon as a Bitmap,
 * plus a fixed SDK version string. Every method is static and synchronized, so concurrent calls
 * take turns on the class lock. The string and int getters swallow any exception and return "" or
 * 0 instead of failing.
 */
package com.fn.sdk.library;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class AppInfo {

    /**
     * 包名
     *
     * @param _context 上下文
     * @return String
     */
    public synchronized static String getPackageName(Context _context) {
        // Stays "" when the package lookup throws.
        String packageName = "";
        try {
            packageName = _context.getPackageManager().getPackageInfo(_context.getPackageName(), 0).packageName;
        } catch (Exception e) {
        }
        return packageName;
    }

    /**
     * 应用名称
     *
     * @param _context 上下文
     * @return String
     */
    public synchronized static String getAppName(Context _context) {
        String appName = "";
        try {
            // labelRes is turned into its decimal string and parsed back on the next line, so the
            // label is resolved as a string resource; if that lookup throws, the method returns ""
            // instead of a label.
            appName = _context.getPackageManager().getPackageInfo(_context.getPackageName(), 0).applicationInfo.labelRes + "";
            appName = _context.getResources().getString(Integer.parseInt(appName));
        } catch (Exception e) {
        }
        return appName;
    }

    /**
     * 应用版本（整型）
     *
     * @param _context 上下文
     * @return int
     */
    public synchronized static int getVersionCode(Context _context) {
        try {
            return _context.getPackageManager().getPackageInfo(_context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            // 0 tells the caller that the lookup failed.
            return 0;
        }
    }

    /**
     * 应用版本（字符串）
     *
     * @param _context 上下文
     * @return String
     */
    public synchronized static String getVersionName(Context _context) {
        String versionName = "";
        try {
            versionName = _context.getPackageManager().getPackageInfo(_context.getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
        return versionName;
    }

    /**
     * 获取应用图标
     *
     * @param _context 上下文
     */
    public synchronized static Bitmap getBitmap(Context _context) {
        PackageManager pmanager = null;
        ApplicationInfo applicationInfo = null;
        try {
            pmanager = _context.getApplicationContext().getPackageManager();
            applicationInfo = pmanager.getApplicationInfo(_context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        Drawable icon = pmanager.getApplicationIcon(applicationInfo);
        // A BitmapDrawable's own bitmap is returned as it is, with no drawing step.
        if (icon instanceof BitmapDrawable) {
            return ((BitmapDrawable) icon).getBitmap();
        }
        // 自适应图标等非位图图标：画到一张位图上
        Bitmap bitmap = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        icon.draw(canvas);
        return bitmap;
    }

    /**
     * 获取SDK版本名称
     *
     * @return String
     */
    public synchronized static String getSdkVersionName() {
        // Constant value that needs no Context and no package lookup.
        return "4.3.1353";
    }
}
