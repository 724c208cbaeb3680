/*
 * Receives JavaScript calls from the web template. handleInvocation decodes a JSON batch of calls
 * and invokes each one as a static method that BridgeRegistry finds by class name, method name and
 * argument count. The results of calls that carry a callback id go back through the host in one
 * batch. handleCallback delivers the template's answer to a native call. The host hands over the
 * pending callback for the id, and the parameters arrive as an array with JSON null turned into
 * Java null.
 */
package mobi.oneway.sdk.common.bridge;

import android.os.Looper;
import android.webkit.JavascriptInterface;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

import mobi.oneway.sdk.common.util.Logger;

/**
 * Web模板调用原生代码的入口，在WebView中的名称为webviewbridge。<br/>
 * handleInvocation: [[className, methodName, [args...], callbackId|null], ...]，调用结果批量回传；<br/>
 * handleCallback: Web模板对原生调用的应答。
 */
public class BridgeInterface {

    public enum Status {
        METHOD_NOT_FOUND,
        INVOCATION_FAILED
    }

    private final BridgeHost host;

    public BridgeInterface(BridgeHost host) {
        this.host = host;
    }

    @JavascriptInterface
    public void handleInvocation(String data) throws Exception {
        // Passes the current thread's looper to the host on every batch; Looper.myLooper returns
        // null on a thread that has no looper.
        host.setLooper(Looper.myLooper());
        JSONArray invocations = new JSONArray(data);
        ArrayList<ArrayList<Object>> queue = new ArrayList<>();
        for (int i = 0; i < invocations.length(); i++) {
            JSONArray call = invocations.getJSONArray(i);
            // Arguments are matched by count only. invoke then converts or rejects their types,
            // and a mismatch lands in the generic catch as INVOCATION_FAILED.
            Object[] args = toArray(call.getJSONArray(2));
            // A missing or JSON-null fourth element means the caller wants no reply.
            String callbackId = call.isNull(3) ? null : call.getString(3);
            ArrayList<Object> entry;
            try {
                Method method = BridgeRegistry.findMethod(call.getString(0), call.getString(1), args.length);
                entry = response(CallbackType.OK, null, callbackId, method.invoke(null, args));
            } catch (NoSuchMethodException e) {
                entry = response(CallbackType.ERROR, Status.METHOD_NOT_FOUND, callbackId, e.getMessage());
            } catch (Exception e) {
                // Unwraps the exception thrown inside the invoked method, so the reported text
                // names the real cause instead of the reflection wrapper.
                Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
                Logger.exception("Error on bridge invocation " + call, cause);
                entry = response(CallbackType.ERROR, Status.INVOCATION_FAILED, callbackId, String.valueOf(cause));
            }
            // Calls without a callback id still run, but their result or error is dropped;
            // failures are only logged.
            if (callbackId != null) {
                queue.add(entry);
            }
        }
        if (!queue.isEmpty()) {
            host.handleBatch(queue);
        }
    }

    @JavascriptInterface
    public void handleCallback(String callbackId, String type, String parameters) throws Exception {
        NativeCallback callback = host.takeCallback(callbackId);
        // An unknown or already-taken id is logged and ignored.
        if (callback == null) {
            Logger.warning("No native callback for id " + callbackId);
            return;
        }
        // An unknown type string makes valueOf throw before the callback runs.
        callback.invoke(CallbackType.valueOf(type), toArray(new JSONArray(parameters)));
    }

    private static ArrayList<Object> response(CallbackType type, Enum status, String callbackId, Object result) {
        // For a call with id "c1" that returned 5, the entry is [OK, null, ["c1", 5]]. A null
        // result, as from a void method, leaves only the id.
        Object[] payload = result == null ? new Object[]{callbackId} : new Object[]{callbackId, result};
        return new ArrayList<>(Arrays.asList(type, status, payload));
    }

    private static Object[] toArray(JSONArray array) {
        Object[] values = new Object[array.length()];
        for (int i = 0; i < values.length; i++) {
            Object v = array.opt(i);
            values[i] = JSONObject.NULL.equals(v) ? null : v;
        }
        return values;
    }
}
