// Stand-in for the Alibaba CrashDefend callback interface.
package com.alibaba.sdk.android.crashdefend;

public interface CrashDefendCallback {
    void onSdkStop(int startCount, int continuesCrashCount, int crashCount, long stopTime);

    void onSdkStart(int startCount, int continuesCrashCount, int crashCount);

    void onSdkClosed(int startCount);
}
