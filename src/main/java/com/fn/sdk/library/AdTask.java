/*
 * Base for a channel ad task with init, exec and show steps that each return T, plus a reporter
 * set by the caller. The helpers look up a public no-argument method or a public no-argument
 * constructor by class name, throwing if the class or member is absent.
 */
package com.fn.sdk.library;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * 渠道广告任务
 */
public abstract class AdTask<T> {

    public AdExecutorBase reporter;

    public abstract T init();

    public abstract T exec();

    public abstract T show();

    public Method getStaticMethod(String className, String methodName) throws ClassNotFoundException, NoSuchMethodException {
        return Class.forName(className).getMethod(methodName);
    }

    public Constructor<?> getInstanceConstructor(String className) throws ClassNotFoundException, NoSuchMethodException {
        return Class.forName(className).getConstructor();
    }
}
