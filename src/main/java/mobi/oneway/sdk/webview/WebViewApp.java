/*
 * Hosts the SDK's JavaScript web app in a single OWebView and carries calls both ways. init builds
 * the instance, registers the port classes with BridgeRegistry, stores it as the static singleton
 * and posts the WebView creation and file load through TaskScheduler. Outgoing traffic becomes
 * script text of the form window.nativebridge.<method>([...]) evaluated in the WebView: events
 * through fireEvent, invocations through callMethod and batched callback results through
 * handleBatch. callMethod parks a NativeCallback in pendingCalls under its id until takeCallback
 * removes it, and JavaScript reaches native code through a BridgeInterface exposed as
 * webviewbridge.
 */
package mobi.oneway.sdk.webview;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Looper;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import mobi.oneway.export.enums.OnewaySdkError;
import mobi.oneway.sdk.common.bridge.BridgeHost;
import mobi.oneway.sdk.common.bridge.BridgeInterface;
import mobi.oneway.sdk.common.bridge.BridgeRegistry;
import mobi.oneway.sdk.common.bridge.CallbackType;
import mobi.oneway.sdk.common.bridge.NativeCallback;
import mobi.oneway.sdk.common.event.ReportEvent;
import mobi.oneway.sdk.common.event.ReportScope;
import mobi.oneway.sdk.common.util.JsonUtil;
import mobi.oneway.sdk.common.util.Logger;
import mobi.oneway.sdk.common.util.TaskScheduler;
import mobi.oneway.sdk.common.webview.OWebChromeClient;
import mobi.oneway.sdk.common.webview.OWebSchemeListener;
import mobi.oneway.sdk.common.webview.OWebView;
import mobi.oneway.sdk.common.webview.OWebViewClient;
import mobi.oneway.sdk.config.SplashConfig;
import mobi.oneway.sdk.port.AdPlacement;
import mobi.oneway.sdk.port.Broadcast;
import mobi.oneway.sdk.port.Buffer;
import mobi.oneway.sdk.port.DelayTask;
import mobi.oneway.sdk.port.Http;
import mobi.oneway.sdk.port.Intent;
import mobi.oneway.sdk.port.Kit;
import mobi.oneway.sdk.port.MobileInfo;
import mobi.oneway.sdk.port.Monitor;
import mobi.oneway.sdk.port.Network;
import mobi.oneway.sdk.port.Player;
import mobi.oneway.sdk.port.Resolve;
import mobi.oneway.sdk.port.Store;
import mobi.oneway.sdk.port.Unit;
import mobi.oneway.sdk.setting.SdkContext;
import mobi.oneway.sdk.setting.SdkConstants;
import mobi.oneway.sdk.setting.WebAppConfig;
import mobi.oneway.sdk.utils.FileVersionUtil;

import org.json.JSONArray;

public class WebViewApp implements BridgeHost, OWebSchemeListener {
    public static final String BRIDGE_NAME = "nativebridge";
    /**
     * Singleton read by sendEvent and by callers of getInstance; it stays null until init or
     * setInstance runs.
     */
    private static WebViewApp instance;
    /**
     * Set from System.nanoTime just before the web app URL is loaded, so it is only useful as a
     * start mark for elapsed time measured with nanoTime.
     */
    public static long loadStartTime;
    /**
     * Callbacks waiting for a JavaScript reply, keyed by NativeCallback id; a ConcurrentHashMap,
     * so puts from callMethod and removes from takeCallback need no extra locking.
     */
    private final Map<String, NativeCallback> pendingCalls = new ConcurrentHashMap<>();
    private Looper looper = null;
    private OWebView webView;
    private WebAppConfig config;

    private WebViewApp(WebAppConfig config) {
        this.config = config;
        BridgeRegistry.registerClasses(new Class[]{Unit.class, Broadcast.class, Buffer.class, Network.class, MobileInfo.class, Monitor.class, Store.class, Kit.class, Http.class, Resolve.class, Player.class, AdPlacement.class, Intent.class, DelayTask.class});
    }

    /**
     * The instance is published through setInstance before loading starts, so getInstance already
     * returns it while the web app is being set up.
     */
    public static void init(WebAppConfig config) throws Exception {
        WebViewApp app = new WebViewApp(config);
        setInstance(app);
        app.loadWebViewApp();
    }

    public static void setInstance(WebViewApp instance) {
        WebViewApp.instance = instance;
    }

    /**
     * Produces for example window.nativebridge.handleEvent(["UNIT","ON_DEEPLINK",true,...]); the
     * whole JSONArray is passed as one array argument. Returns false without evaluating when no
     * WebView has been set yet, which is the case until the task posted by loadWebViewApp has run.
     */
    private boolean invokeJavascript(String objectName, String methodName, JSONArray parameters) {
        StringBuilder sb = new StringBuilder();
        sb.append("window.");
        sb.append(objectName);
        sb.append(".");
        sb.append(methodName);
        sb.append("(");
        sb.append(parameters.toString());
        sb.append(");");

        String jsonjs = sb.toString();
        OWebView webViewToInvoke = getWebView();

        if (webViewToInvoke == null) {
            Logger.debug("invoke js: " + jsonjs);
            Logger.warning("Invoke javascript method error: webView is null.");
            return false;
        }

        webViewToInvoke.evaluateScript(jsonjs);
        return true;
    }

    /**
     * Static entry point that logs a warning and drops the event when init has not set the
     * singleton.
     */
    public static void sendEvent(Enum eventScope, Enum eventType, Object... args) {
        WebViewApp app = getInstance();
        if (app == null) {
            Logger.warning("WebViewApp is null, is sdk inited?");
            return;
        }

        app.fireEvent(eventScope, eventType, args);
    }

    /**
     * A null value becomes an empty string, so the query built in loadWebViewApp never contains
     * the text null.
     */
    private static String urlEncode(String s) throws UnsupportedEncodingException {
        if (s == null)
            return "";

        return URLEncoder.encode(s, "UTF-8");
    }
    public static WebViewApp getInstance() {
        return instance;
    }

    // From Android P on, each process needs its own WebView data directory suffix.
    private static void configureProcessSuffix() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P)
            return;
        try {
            int pid = android.os.Process.myPid();
            Context context = SdkContext.getContext();
            String packageName = context.getPackageName();
            // Fallback suffix is the package name followed by the pid; it is replaced by the real
            // process name when the pid is found among the running processes.
            String whichProcess = packageName + pid;
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo procInfo : manager.getRunningAppProcesses()) {
                if (procInfo.pid == pid) {
                    whichProcess = procInfo.processName;
                }
            }
            OWebView.setDataDirectorySuffix(whichProcess);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public NativeCallback takeCallback(String id) {
        // Removes while returning, so each callback id can be taken once; an unknown or already
        // taken id yields null.
        return pendingCalls.remove(id);
    }

    public OWebView getWebView() {
        return webView;
    }

    @Override
    public void setLooper(Looper looper) {
        this.looper = looper;
    }

    @Override
    public void handleBatch(ArrayList<ArrayList<Object>> queue) {
        JSONArray responses = new JSONArray();

        for (ArrayList<Object> e : queue) {
            if (e == null)
                continue;
            CallbackType type = (CallbackType) e.get(0);
            Enum status = (Enum) e.get(1);
            Object[] payload = (Object[]) e.get(2);

            String origId = (String) payload[0];
            Object[] results = Arrays.copyOfRange(payload, 1, payload.length);

            JSONArray parameters = new JSONArray();

            if (status != null)
                parameters.put(status.name());

            JsonUtil.appendAll(parameters, results);

            responses.put(JsonUtil.toJsonArray(origId, type.toString(), parameters));
        }

        try {
            this.invokeJavascript(WebViewApp.BRIDGE_NAME, "handleCallback", responses);
        } catch (Exception exception) {
            Logger.exception("Error while invoking batch response for WebView", exception);
        }
    }


    /**
     * Also registers this app as the scheme listener, so deeplink results from the WebView reach
     * onDeeplink.
     */
    public void setWebView(OWebView webView) {
        this.webView = webView;
        webView.setOWebSchemeListener(this);
    }

    @Override
    public void onDeeplink(boolean success, String url, String packageName) {
        fireEvent(ReportScope.UNIT, ReportEvent.ON_DEEPLINK, success, url, packageName);
    }

    /**
     * Parameters are the scope and type enum names followed by args; returns false when there is
     * no WebView to evaluate in.
     */
    public boolean fireEvent(Enum eventScope, Enum eventType, Object... args) {
        JSONArray parameters = JsonUtil.toJsonArray(eventScope.name(), eventType.name());

        JsonUtil.appendAll(parameters, args);

        return invokeJavascript(WebViewApp.BRIDGE_NAME, "handleEvent", parameters);
    }

    /**
     * Parameters sent to handleInvocation are [objectName, methodName, callback id or null,
     * ...args], which is why index 2 holds the id further down. With a method, the NativeCallback
     * for target is stored before the script is evaluated, so it is already present when
     * JavaScript answers.
     */
    public boolean callMethod(String objectName, String methodName, Object target, Method method, Object... args) {
        boolean result = true;
        JSONArray parameters = JsonUtil.toJsonArray(objectName, methodName);

        if (method == null) {
            parameters.put(null);
        } else {
            NativeCallback callback = new NativeCallback(method, target);
            pendingCalls.put(callback.getId(), callback);
            parameters.put(callback.getId());
        }

        JsonUtil.appendAll(parameters, args);

        try {
            result = invokeJavascript(WebViewApp.BRIDGE_NAME, "handleInvocation", parameters);
        } catch (Exception e) {
            Logger.exception("Error invoking javascript method", e);
            result = false;
        }
        // A failed send means no reply will take the callback, so its entry is removed from
        // pendingCalls here.
        if (!result && method != null) {
            pendingCalls.remove(parameters.optString(2));
        }

        return result;
    }

    /**
     * Same as callMethod with a null target, for a callback Method that needs no instance.
     */
    public boolean callStaticMethod(String objectName, String methodName, Method method, Object... args) {
        return callMethod(objectName, methodName, null, method, args);
    }

    public WebAppConfig getConfig() {
        return config;
    }

    public Looper getLooper() {
        return looper;
    }

    public void loadWebViewApp() throws Exception {
        // A non-null SdkConstants.configOverride replaces the default web app file path.
        String webAppPath = SdkConstants.configOverride != null ? SdkConstants.configOverride : SdkConstants.getWebAppFile();
        int wvVersion = FileVersionUtil.getVersion(webAppPath);

        Logger.debug("wvVersion = " + wvVersion);
        SdkContext.setWebViewVersion(wvVersion);

        // Runs before any OWebView is constructed, since Android only accepts a data directory
        // suffix before the process first uses a WebView.
        configureProcessSuffix();
        // The WebView is built inside the posted task, so this method returns before any loading;
        // onLoadScheduled below signals that the load was posted, not that the page finished.
        TaskScheduler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    OWebView myWebView = new OWebView(SdkContext.getContext());
                    myWebView.setWebViewClient(new OWebViewClient(myWebView));
                    myWebView.setWebChromeClient(new OWebChromeClient(myWebView));
                    myWebView.addJavascriptInterface(new BridgeInterface(WebViewApp.this), "webviewbridge");
                    WebViewApp.this.setWebView(myWebView);

                    // Query carries platform, the URL-encoded config URL as origin, the hash as
                    // version and the publish id as appId; a null URL gives origin= with an empty
                    // value.
                    String unifiedParameters = "?platform=android&origin=" + urlEncode(config.getUrl()) + "&version=" + urlEncode(config.getHash()) + "&appId=" + urlEncode(SdkContext.getPublishId());
                    WebViewApp.loadStartTime = System.nanoTime();
                    myWebView.loadUrl("file://" +webAppPath + unifiedParameters);
                } catch (Throwable t) {
                    Logger.exception("Exception on load webViewApp.", t);
                    SplashConfig.reportError(OnewaySdkError.INITIALIZE_FAILED, "Exception on load webViewApp: " + t.getMessage());
                }
            }
        });

        SplashConfig.onLoadScheduled();
    }
}
