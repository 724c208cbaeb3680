/*
 * Failure and timeout callbacks shared by every strategy listener.
 */
package com.fn.sdk.library;

public interface StrategyListener {
    void onError(int code, String msg);

    void onTimeOut(int code, String msg);
}
