// Stand-in for the Moku task SDK: no Moku pages here, so it keeps the style, the user it was
// started for and whether its main page was asked for.
package com.fendasz.moku.planet.helper;

import android.content.Context;
import android.text.TextUtils;

import com.fendasz.moku.planet.entity.StyleConfig;
import com.fendasz.moku.planet.exception.MokuException;

public class MokuHelper {

    public static Context context;
    public static StyleConfig styleConfig;
    public static String userId, uuid;
    public static boolean mainActivityStarted;

    public static void initSdk(Context context) {
        MokuHelper.context = context.getApplicationContext();
    }

    public static void initStyleConfig(StyleConfig styleConfig) {
        MokuHelper.styleConfig = styleConfig;
    }

    public static void startSdk(Context context, String userId, String appId, String appKey, String uuid) throws MokuException {
        if (MokuHelper.context == null) {
            throw new MokuException("initSdk has not been called");
        }
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            throw new MokuException("userId, appId and appKey are required");
        }
        MokuHelper.userId = userId;
        MokuHelper.uuid = uuid;
    }

    public static void startSdk(Context context, String userId, String appId, String appKey) throws MokuException {
        startSdk(context, userId, appId, appKey, null);
    }

    public static void startMokuMainActivity(Context context) {
        mainActivityStarted = userId != null;
    }
}
