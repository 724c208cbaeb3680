/*
 * Wraps a reflected method and its target as a callback with a process-wide unique id such as
 * "cb1" or "cb2", taken from one shared counter. invoke calls the method with (CallbackType,
 * Object[]); reflection failures and exceptions thrown by the method propagate to the caller.
 */
package mobi.oneway.sdk.common.bridge;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 等待Web模板应答的原生回调，回调方法的参数为(CallbackType, Object[])
 */
public class NativeCallback {

    private static final AtomicLong counter = new AtomicLong();

    private final String id;
    private final Method method;
    private final Object target;

    public NativeCallback(Method method, Object target) {
        this.id = "cb" + counter.incrementAndGet();
        this.method = method;
        this.target = target;
    }

    public String getId() {
        return id;
    }

    public void invoke(CallbackType type, Object[] values) throws Exception {
        method.invoke(target, type, values);
    }
}
