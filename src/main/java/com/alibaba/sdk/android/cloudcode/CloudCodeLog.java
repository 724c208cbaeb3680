/*
 * Returns a logger tagged "CloudCode." plus a simple class name: a Class argument is used as
 * given, any other object by its runtime class, so an AdController gives "CloudCode.AdController".
 */
package com.alibaba.sdk.android.cloudcode;

import com.alibaba.sdk.android.logger.ILog;

public class CloudCodeLog {
    public static ILog getLogger(Object owner) {
        Class<?> clazz = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        return new ILog("CloudCode." + clazz.getSimpleName());
    }
}
