/*
 * Opens an ad's click_url with an ACTION_VIEW intent, letting the system resolve web links and
 * deep links alike; bad input is ignored and failures are only logged.
 */
package com.yd.common.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.yd.common.pojo.AdInfoPoJo;
import com.yd.config.utils.LogcatUtil;

/**
 * 广告点击跳转：打开点击链接（网页或deeplink）
 */
public class CommJumpHelper {

    private static CommJumpHelper instance;

    public static CommJumpHelper getInstance() {
        if (instance == null) {
            synchronized (CommJumpHelper.class) {
                instance = new CommJumpHelper();
            }
        }
        return instance;
    }

    public void jump(Context context, AdInfoPoJo adInfo, String jumpSource) {
        // A null context, a null ad or an empty click_url ends the call without starting anything.
        if (context == null || adInfo == null || TextUtils.isEmpty(adInfo.click_url)) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adInfo.click_url));
            // NEW_TASK lets the start work from a non-Activity context such as the application
            // context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            LogcatUtil.e("YdSDK-Jump", jumpSource + " jump failed: " + e.getMessage());
        }
    }
}
