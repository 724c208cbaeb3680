// Stand-in for the Alibaba CrashDefend SDK: no crash history is kept here, so every start is a normal one.
package com.alibaba.sdk.android.crashdefend;

import android.content.Context;

public class CrashDefendApi {
    public static void registerCrashDefendSdk(Context context, String sdkId, String sdkVersion, int crashLimit,
                                              int undefendTime, CrashDefendCallback callback) {
        callback.onSdkStart(1, 0, 0);
    }
}
