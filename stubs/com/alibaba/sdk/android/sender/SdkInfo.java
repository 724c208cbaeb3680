// Stand-in for the Alibaba sender's SdkInfo: the SDK id, version and extras to report.
package com.alibaba.sdk.android.sender;

import java.util.HashMap;

public class SdkInfo {
    String sdkId;
    String sdkVersion;
    HashMap<String, String> ext;

    public void setSdkId(String sdkId) {
        this.sdkId = sdkId;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setExt(HashMap<String, String> ext) {
        this.ext = ext;
    }
}
