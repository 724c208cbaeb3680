// Stand-in for the Alibaba Cloud usage sender: no report service here, so the SDK info is only logged.
package com.alibaba.sdk.android.sender;

import android.content.Context;
import android.util.Log;

public class AlicloudSender {
    public static void asyncSend(Context context, SdkInfo info) {
        Log.d("AlicloudSender", "sdk " + info.sdkId + " " + info.sdkVersion + " " + info.ext);
    }
}
