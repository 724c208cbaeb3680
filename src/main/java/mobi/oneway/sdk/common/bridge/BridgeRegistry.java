/*
 * Maps simple class names to classes so the bridge can resolve calls from the web template.
 * Registering two classes with the same simple name keeps only the later one. Lookups return the
 * first public static method whose name and parameter count match.
 */
package mobi.oneway.sdk.common.bridge;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Web模板可以调用的原生类，按类名登记
 */
public class BridgeRegistry {

    private static final Map<String, Class<?>> classes = new ConcurrentHashMap<>();

    public static void registerClasses(Class[] list) {
        for (Class<?> c : list) {
            classes.put(c.getSimpleName(), c);
        }
    }

    /**
     * @return the public static method of a registered class with the given name and argument count
     */
    public static Method findMethod(String className, String methodName, int argCount) throws NoSuchMethodException {
        Class<?> c = classes.get(className);
        if (c != null) {
            // getMethods lists only public methods, inherited ones included. Its order is not
            // defined, so which of two static overloads with the same count is returned is not
            // defined either.
            for (Method m : c.getMethods()) {
                if (m.getName().equals(methodName) && m.getParameterTypes().length == argCount && Modifier.isStatic(m.getModifiers())) {
                    return m;
                }
            }
        }
        // An unregistered class and a missing method end in the same exception, e.g. "Foo.bar/2".
        throw new NoSuchMethodException(className + "." + methodName + "/" + argCount);
    }
}
