/*
 * Drives OnewayAd end to end under Robolectric. A local HTTP server answers the config path with
 * JSON naming /app.html and the SHA-256 of its HTML, serves that HTML, and returns 404 for
 * anything else. The SDK's server list is rewritten so its first entry refuses connections and the
 * rest reach this server. Before each test, the static configured flag, the WebViewApp singleton
 * and the cached web-app file are reset so init runs again from scratch. Tests play the page by
 * calling the webviewbridge JavaScript interface directly, read what native code sent to the page
 * from the last evaluated JavaScript, and compare the Recorder's event strings.
 */
package mobi.oneway.sdk;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import mobi.oneway.export.Ad.OnewaySdk;
import mobi.oneway.export.AdListener.OWInterstitialAdListener;
import mobi.oneway.export.AdListener.OWRewardedAdListener;
import mobi.oneway.export.AdListener.feed.OWFeedAdListener;
import mobi.oneway.export.enums.AdType;
import mobi.oneway.export.enums.OnewaySdkError;
import mobi.oneway.export.util.DigestUtils;
import mobi.oneway.export.util.FileUtils;
import mobi.oneway.sdk.common.bridge.BridgeInterface;
import mobi.oneway.sdk.common.webview.OWebView;
import mobi.oneway.sdk.common.webview.OWebViewClient;
import mobi.oneway.sdk.setting.AdController;
import mobi.oneway.sdk.setting.SdkConstants;
import mobi.oneway.sdk.splash.SplashMonitor;
import mobi.oneway.sdk.views.SplashLayout;
import mobi.oneway.sdk.webview.WebViewApp;
import mobi.oneway.sdk.webview.WebViewLoader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OnewayAdTest {

    /**
     * The meta version 7 is what the config test expects to see in the "wvVersion = 7" debug log
     * line.
     */
    private static final String HTML = "<html><head><meta name=\"version\" content=\"7\"></head><body></body></html>";
    /**
     * Only requests to this path count as config requests and have their query string recorded.
     */
    private static final String CONFIG_PATH = "/webview/2.5.0/release/config.json";

    /**
     * Copied during class initialisation, before startServer overwrites SdkConstants.SERVER_URLS,
     * so a test can still check the shipped entries.
     */
    private static final String[] SHIPPED_SERVERS = SdkConstants.SERVER_URLS.clone();
    private static HttpServer server;
    private static String base;
    /**
     * Volatile because the server's handler thread reads or writes these while test threads do the
     * same.
     */
    private static volatile boolean failConfig;
    private static final AtomicInteger configRequests = new AtomicInteger();
    private static volatile String configQuery;

    private OnewayAd ad;
    private Activity activity;
    /**
     * Filled by Recorder whenever the SDK calls the listener; tests compare it as an ordered list
     * of tags.
     */
    private final List<String> events = new ArrayList<>();

    /** Records the listener calls, as the app would see them. */
    private final Recorder listener = new Recorder();

    /**
     * Implements all three listener interfaces so one instance serves every ad type; error tags
     * carry the enum and message, and feed tags carry the JSON array text.
     */
    private class Recorder implements OWRewardedAdListener, OWInterstitialAdListener, OWFeedAdListener {
        public void onAdReady() { events.add("ready"); }
        public void onAdShow() { events.add("show"); }
        public void onAdClick() { events.add("click"); }
        public void onAdFinish() { events.add("finish"); }
        public void onAdError(OnewaySdkError error, String message) { events.add("error:" + error + ":" + message); }
        public void onAdLoad(JSONArray ads) { events.add("feed:" + ads); }
        public void onError(OnewaySdkError error, String message) { events.add("feedError:" + error + ":" + message); }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port; base is then built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body;
            int code = 200;
            if (path.equals(CONFIG_PATH)) {
                configRequests.incrementAndGet();
                configQuery = exchange.getRequestURI().getQuery();
                // The body is built on every config request, so even a 500 response carries the
                // JSON; the hash lets the SDK check the HTML it downloads.
                body = ("{\"url\":\"" + base + "/app.html\",\"hash\":\"" + sha(HTML) + "\",\"version\":\"1\"}").getBytes("UTF-8");
                code = failConfig ? 500 : 200;
            } else if (path.equals("/app.html")) {
                body = HTML.getBytes("UTF-8");
            } else {
                body = new byte[0];
                code = 404;
            }
            // In the 404 case the length is 0, which HttpServer treats as a chunked body of
            // unknown length; closing the stream ends that empty body.
            exchange.sendResponseHeaders(code, body.length);
            OutputStream os = exchange.getResponseBody();
            os.write(body);
            os.close();
        });
        server.start();
        // the first server refuses connections: the next ones are tried
        SdkConstants.SERVER_URLS[0] = "http://127.0.0.1:1";
        // Every entry after the first points at the local server.
        for (int i = 1; i < SdkConstants.SERVER_URLS.length; i++) {
            SdkConstants.SERVER_URLS[i] = base;
        }
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    /**
     * Wraps the checked exception of sha256 so the helper can be used inside the handler lambda
     * and inside assertion expressions.
     */
    private static String sha(String s) {
        try {
            return DigestUtils.sha256(s);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Before
    public void setUp() throws Exception {
        // configured is a private static flag, so reflection is needed to clear it; without this,
        // only the first test would initialise the SDK.
        Field configured = OnewaySdk.class.getDeclaredField("configured");
        configured.setAccessible(true);
        configured.set(null, false);
        // Clearing the singleton makes awaitWebApp wait for a fresh web app instead of returning
        // the one from the previous test.
        WebViewApp.setInstance(null);
        // Deleting the cached page forces the web app to be fetched again in each test.
        new File(SdkConstants.getCacheDir(RuntimeEnvironment.getApplication()), "OnewaySdkWebApp.html").delete();
        failConfig = false;
        configRequests.set(0);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // These ids reappear in bridge calls: sp1 for splash, rw1 for rewarded, ia1 for
        // interactive and fd1 for feed.
        ad = new OnewayAd("app1", "sp1", "rw1", "ii1", "iv1", "ia1", "fd1");
    }

    @After
    public void tearDown() {
        // configOverride is static, so it must be reset or a local file would replace the config
        // server in later tests.
        SdkConstants.configOverride = null;
        ad.setDebugMode(false);
    }

    /**
     * Runs up to 500 rounds of 20 ms real sleep, about 10 s, idling the main looper each round so
     * posted tasks run; the final check fails the test if the condition never held.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("condition not met in time", condition.call());
    }

    private static OWebView awaitWebApp() throws Exception {
        await(() -> WebViewApp.getInstance() != null && WebViewApp.getInstance().getWebView() != null);
        return WebViewApp.getInstance().getWebView();
    }

    /**
     * Idles first so pending evaluateJavascript calls are recorded; returns "" when no web view
     * exists and "null" when nothing has been evaluated yet.
     */
    private static String lastJs() {
        shadowOf(Looper.getMainLooper()).idle();
        WebViewApp app = WebViewApp.getInstance();
        OWebView webView = app == null ? null : app.getWebView();
        return webView == null ? "" : String.valueOf(shadowOf(webView).getLastEvaluatedJavascript());
    }

    /** Plays the web app: a call from the page into webviewbridge. */
    private static void page(String className, String method, String args) throws Exception {
        // Builds a one-call batch of [class, method, args, callback id] with a null id, so
        // page("Monitor","onAdReady","\"sp1\"") sends [["Monitor","onAdReady",["sp1"],null]]; args
        // must already be JSON text.
        BridgeInterface bridge = (BridgeInterface) shadowOf(WebViewApp.getInstance().getWebView()).getJavascriptInterface("webviewbridge");
        bridge.handleInvocation("[[\"" + className + "\",\"" + method + "\",[" + args + "],null]]");
        // Idles so any listener calls the bridge posts to the main thread have run before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void configLoadsWebAppFromConfigServer() throws Exception {
        // A stale cache directory under another name, which init must remove.
        File oldCache = new File(RuntimeEnvironment.getApplication().getCacheDir(), "OnewaySdkCache-old");
        assertTrue(oldCache.mkdirs());
        ad.setDebugMode(true);
        ad.initRewardAd(activity, listener);
        OWebView webView = awaitWebApp();
        assertFalse(oldCache.exists());

        String file = SdkConstants.getWebAppFile();
        assertEquals(HTML, FileUtils.readFileText(file));
        // The loaded URL is the local file plus platform, the URL-encoded origin, the hash as
        // version, and the app id.
        assertEquals("file://" + file + "?platform=android&origin=" + URLEncoder.encode(base + "/app.html", "UTF-8")
                + "&version=" + sha(HTML) + "&appId=app1", shadowOf(webView).getLastLoadedUrl());
        assertTrue(configQuery, configQuery.contains("publishId=app1") && configQuery.contains("sdkVersion=250"));
        for (String url : SHIPPED_SERVERS) {
            assertTrue(url, url.startsWith("https://"));
        }
        // Exactly one request arrives: the first server refuses the connection and the second one
        // answers.
        assertEquals(1, configRequests.get());
        // the web app's version is read from the file (debug log)
        boolean versionLogged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("OnewaySdk")) {
            // Any matching DEBUG entry among all of the tag's log lines is enough.
            versionLogged |= item.type == Log.DEBUG && item.msg.equals("wvVersion = 7");
        }
        assertTrue(versionLogged);
    }

    @Test
    public void configOverrideSkipsNetwork() throws Exception {
        File local = new File(RuntimeEnvironment.getApplication().getFilesDir(), "local.html");
        FileUtils.writeString(local.getAbsolutePath(), HTML);
        // With an override set, the SDK loads this file directly, so origin and version stay empty
        // and the server sees no request.
        SdkConstants.configOverride = local.getAbsolutePath();
        ad.initInterstitialAd(activity, listener);
        OWebView webView = awaitWebApp();

        assertEquals("file://" + local.getAbsolutePath() + "?platform=android&origin=&version=&appId=app1", shadowOf(webView).getLastLoadedUrl());
        assertEquals(0, configRequests.get());
    }

    @Test
    public void failingConfigServerEndsInInitializeFailed() throws Exception {
        failConfig = true;
        // A null container and a zero timeout, since this test only watches init fail.
        ad.initSplashAd(activity, null, listener, 0);
        Thread config = null;
        // The config thread is found by its class's simple name, polling up to 100 times at 10 ms
        // for it to appear.
        for (int i = 0; i < 100 && config == null; i++) {
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (t.getClass().getSimpleName().equals("ConfigTask")) {
                    config = t;
                }
            }
            Thread.sleep(10);
        }
        // sit out the two 10 s retry delays (an interrupt cancels config), skip the wait for network events
        for (int i = 0; i < 2000 && config.isAlive(); i++) {
            if (Arrays.toString(config.getStackTrace()).contains("ConditionVariable.block")) {
                ShadowSystemClock.advanceBy(Duration.ofSeconds(61));
                config.interrupt();
            }
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(config.isAlive());
        // 3 attempts (first try + 2 retries), each on the 3 reachable servers
        assertEquals(9, configRequests.get());
        assertEquals(1, events.size());
        // Exactly one listener call arrives: an INITIALIZE_FAILED error whose message starts with
        // the network-error text.
        assertTrue(events.get(0), events.get(0).startsWith("error:INITIALIZE_FAILED:Config failed in network error"));
        // No web app is left behind after the failure.
        assertNull(WebViewApp.getInstance());
    }

    @Test
    public void splashShowsWebAppAndForwardsItsEvents() throws Exception {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        // 3000 is the show timeout in milliseconds, the same value the timeout test lets run out.
        ad.showSplashAd(activity, container, listener, 3000);
        OWebView webView = awaitWebApp();
        await(() -> container.getChildCount() == 1);
        // The web view is placed as the first child of a SplashLayout that is added to the
        // container.
        assertSame(webView, ((SplashLayout) container.getChildAt(0)).getChildAt(0));
        // Native asks the page to show, as [type, method, null callback id, placement id sp1].
        await(() -> "window.nativebridge.handleInvocation([\"splash\",\"show\",null,\"sp1\"]);".equals(lastJs()));

        page("Monitor", "onAdReady", "\"sp1\"");
        page("Monitor", "onAdShow", "\"sp1\",\"http://ad\"");
        page("Monitor", "onAdClick", "\"sp1\",\"http://ad\"");
        // A close, here with reason SKIPPED, reaches the listener as finish, and afterwards the
        // web view is detached.
        page("Monitor", "onAdClose", "\"sp1\",\"user\",\"SKIPPED\"");

        assertEquals(Arrays.asList("ready", "show", "click", "finish"), events);
        assertNull(webView.getParent());
    }

    @Test
    public void splashTimeoutAndMissingContainer() throws Exception {
        // A null container fails at once with INVALID_ARGUMENT, yet init still goes on and the web
        // app loads.
        ad.showSplashAd(activity, null, listener, 3000);
        assertEquals(Arrays.asList("error:INVALID_ARGUMENT:Param container is null."), events);
        awaitWebApp();
        events.clear();

        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        ad.showSplashAd(activity, container, listener, 3000);
        await(() -> lastJs().contains("\"splash\",\"show\""));
        // Idling 3100 ms passes the 3000 ms timeout with no answer from the page. The show fails
        // with SHOW_ERROR timeout, the page gets ON_SPLASH_REMOVED, and the monitor is marked
        // errored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));

        assertEquals(Arrays.asList("error:SHOW_ERROR:timeout"), events);
        assertEquals("window.nativebridge.handleEvent([\"UNIT\",\"ON_SPLASH_REMOVED\"]);", lastJs());
        assertTrue(((SplashMonitor) AdController.getMonitor(null)).isErrored());
    }

    @Test
    public void splashLoadOnlyAsksWebAppForDefaultPlacement() throws Exception {
        ad.initSplashAd(activity, null, listener, 3000);
        awaitWebApp();
        // A null placement means the splash placement passed to the constructor, sp1.
        ad.loadSplashAdOnly(null);
        await(() -> "window.nativebridge.handleInvocation([\"splash\",\"load\",null,\"sp1\"]);".equals(lastJs()));
        page("Monitor", "onAdReady", "\"sp1\"");
        assertEquals(Arrays.asList("ready"), events);

        // a placement with no splash listener registered is asked for all the same
        ad.loadSplashAdOnly("sp2");
        await(() -> lastJs().contains("[\"splash\",\"load\",null,\"sp2\"]"));
    }

    @Test
    public void unitIdsFromMapReachThePlacements() {
        // Keys are the enum names, and each value is the type's string followed by 2.
        Map<String, String> ids = new HashMap<>();
        for (AdType type : AdType.values()) {
            ids.put(type.name(), type + "2");
        }
        new OnewayAd("app1", ids);
        for (AdType type : AdType.values()) {
            assertEquals(type + "2", AdController.getPlacementId(type));
        }
    }

    @Test
    public void rewardedAdLoadsShowsAndIsDestroyed() throws Exception {
        ad.initRewardAd(activity, listener);
        OWebView webView = awaitWebApp();
        ad.loadRewardAd();
        await(() -> "window.nativebridge.handleInvocation([\"rewarded\",\"load\",null,\"rw1\"]);".equals(lastJs()));
        // Load alone does not make the ad ready; readiness comes only from the page's onAdReady.
        assertFalse(ad.isRewardAdReady());

        page("Monitor", "onAdReady", "\"rw1\"");
        assertTrue(ad.isRewardAdReady());
        ad.showRewardAd(activity, "extra1");
        // Showing consumes readiness, and the page is told to show with the extra string appended.
        assertFalse(ad.isRewardAdReady());
        assertEquals("window.nativebridge.handleInvocation([\"rewarded\",\"show\",null,\"rw1\",\"extra1\"]);", lastJs());
        // While the ad is showing, the web view is attached to a view group.
        assertTrue(webView.getParent() instanceof ViewGroup);

        page("Monitor", "onAdShow", "\"rw1\",\"http://ad\"");
        page("Monitor", "onAdClick", "\"rw1\",\"http://ad\"");
        page("Monitor", "onAdClose", "\"rw1\",\"user\",\"COMPLETED\"");
        assertEquals(Arrays.asList("ready", "show", "click", "finish"), events);
        assertNull(webView.getParent());

        // After a new ready, destroy drops the listener, so the later show adds nothing. The five
        // events are the four earlier ones plus this ready, and readiness is cleared.
        page("Monitor", "onAdReady", "\"rw1\"");
        ad.destoryAd(AdType.rewarded, null);
        page("Monitor", "onAdShow", "\"rw1\",\"http://ad\"");
        assertFalse(ad.isRewardAdReady());
        assertEquals(5, events.size());
    }

    @Test
    public void feedAdsComeFromTheWebAppsAnswer() throws Exception {
        ad.loadFeedAd(activity, listener);
        OWebView webView = awaitWebApp();
        await(() -> lastJs().contains("\"feed\",\"load\""));
        // Strips the handleInvocation wrapper to get [type, method, callback id, placement]; index
        // 2 is the id the answer must carry.
        JSONArray call = new JSONArray(lastJs().replaceAll("^window.nativebridge.handleInvocation\\((.*)\\);$", "$1"));
        assertEquals("fd1", call.getString(3));

        BridgeInterface bridge = (BridgeInterface) shadowOf(webView).getJavascriptInterface("webviewbridge");
        // The answer's argument list holds the ads array as its first element, and the listener
        // receives that inner array.
        bridge.handleCallback(call.getString(2), "OK", "[[{\"title\":\"t1\"}]]");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("feed:[{\"title\":\"t1\"}]"), events);
    }

    @Test
    public void bridgeAnswersInvocationsAndReportsDeeplinks() throws Exception {
        ad.initRewardAd(activity, listener);
        OWebView webView = awaitWebApp();
        BridgeInterface bridge = (BridgeInterface) shadowOf(webView).getJavascriptInterface("webviewbridge");

        // Three invocations go in one batch, each with its own callback id; the unknown class must
        // not stop the other two.
        bridge.handleInvocation("[[\"AdPlacement\",\"getPlacementId\",[\"interactive\"],\"c1\"],"
                + "[\"AdPlacement\",\"setPlacementId\",[\"interactive\",\"ia2\"],\"c2\"],"
                + "[\"Missing\",\"call\",[],\"c3\"]]");
        // All answers come back in one handleCallback batch, in call order; org.json escapes "/"
        // as "\/".
        assertEquals("window.nativebridge.handleCallback([[\"c1\",\"OK\",[\"ia1\"]],[\"c2\",\"OK\",[]],"
                + "[\"c3\",\"ERROR\",[\"METHOD_NOT_FOUND\",\"Missing.call\\/0\"]]]);", lastJs());
        // setPlacementId above changed the interactive id, so the load goes out for ia2.
        ad.loadInteractiveAd();
        await(() -> lastJs().contains("[\"interactive\",\"load\",null,\"ia2\"]"));

        // A non-http scheme is taken over by the client, which returns true, and is reported to
        // the page as ON_DEEPLINK with true and the URL.
        assertTrue(new OWebViewClient(webView).shouldOverrideUrlLoading(webView, "weixin://open"));
        assertEquals("window.nativebridge.handleEvent([\"UNIT\",\"ON_DEEPLINK\",true,\"weixin:\\/\\/open\",null]);", lastJs());
    }

    @Test
    public void webViewLoaderDownloadsThroughDownloadManager() throws Exception {
        ad.initRewardAd(activity, listener);
        awaitWebApp();
        Context context = RuntimeEnvironment.getApplication();
        WebViewLoader loader = new WebViewLoader(context, "http://127.0.0.1/page").setTitle("App");
        loader.load();
        // A download start with an APK MIME type and an attachment header is handed to
        // DownloadManager, whose shadow counts the request.
        loader.onDownloadStart("http://127.0.0.1/app.apk", "ua", "attachment; filename=app.apk", "application/vnd.android.package-archive", 10);

        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
    }

    @Test
    public void exportUtils() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The expected value is the standard SHA-256 digest of "abc", which checks that the hex
        // output is lowercase and complete.
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", DigestUtils.sha256("abc"));
        // true selects the cache directory, as the next assertion shows.
        File dir = FileUtils.createDir(context, "x", true);
        assertEquals(new File(context.getCacheDir(), "x"), dir);
        File a = new File(dir, "sub/a.txt");
        // writeString must create the missing sub directory, or the hash below would fail.
        FileUtils.writeString(a.getAbsolutePath(), "line1\nline2");
        assertEquals(DigestUtils.sha256("line1\nline2"), DigestUtils.sha256File(a));
        FileUtils.copyFile(a.getAbsolutePath(), new File(dir, "b.txt").getAbsolutePath());
        assertEquals(Arrays.asList("line1", "line2"), FileUtils.readLinesFromPath(new File(dir, "b.txt").getAbsolutePath()));
        // Deletes the directory together with its sub directory and files.
        assertTrue(FileUtils.deleteFile(dir.getAbsolutePath()));
        assertFalse(FileUtils.fileExists(dir.getAbsolutePath()));

        // a directory holding a file that can't be deleted (e.g. no write right on the directory)
        File locked = new File(dir, "locked");
        FileUtils.writeString(locked.getAbsolutePath(), "x");
        // Subclasses File so listFiles returns one child whose delete always fails, without
        // touching file permissions.
        File lockedDir = new File(dir.getPath()) {
            @Override
            public File[] listFiles() {
                return new File[]{new File(locked.getPath()) {
                    @Override
                    public boolean delete() {
                        return false;
                    }
                }};
            }
        };
        // A one-element array lets the lambda write the result; it starts true, so a false proves
        // the call returned.
        boolean[] deleted = {true};
        Thread delete = new Thread(() -> deleted[0] = FileUtils.deleteRecursively(lockedDir));
        // The thread is a daemon and the join waits at most 5 s, so a hang fails the assertion
        // instead of blocking the run.
        delete.setDaemon(true);
        delete.start();
        delete.join(5000);
        assertFalse("deleteRecursively hangs", delete.isAlive());
        assertFalse(deleted[0]);
        // Only the overriding child refused deletion, so the real file is still on disk.
        assertTrue(locked.exists());
    }
}
