/*
 * Robolectric tests for JYFLSManager's init, launch and debug entry points. A local HttpServer
 * takes the place of the check URL: each test sets the status and body it returns through init,
 * and the handler keeps the last query string. Both listeners push one string per callback into a
 * blocking queue, the code alone for the two-argument init callback and code plus map otherwise,
 * and next waits up to five seconds for the next one. The manager is a process-wide singleton, so
 * setUp clears fls_isInit and tearDown restores the URL, the OAID supplier, the title and the
 * colors.
 */
package com.privetro.jy_flssdk;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.privetro.jy_flssdk.listener.JYFLSEventListener;
import com.privetro.jy_flssdk.listener.JYFLSInitListener;
import com.privetro.jy_flssdk.mainclass.JYFLSWebViewActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import fls.sdk.config.FlsUrls;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JYFLSManagerTest {

    private final JYFLSManager manager = JYFLSManager.getInstance();
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    /**
     * Saved before setUp changes the static URL, so tearDown can put it back.
     */
    private final String checkUrl = FlsUrls.FLS_CHECK_URL.url;
    private Application app;
    private HttpServer server;
    /**
     * volatile because the server thread reads status and body and writes query, while the test
     * thread does the opposite.
     */
    private volatile int status;
    private volatile String body, query;
    private volatile Map<String, String> lastMap;

    private final JYFLSInitListener initListener = new JYFLSInitListener() {
        @Override
        public void getInitStatus(int code, String msg) {
            events.add(String.valueOf(code));
        }

        @Override
        public void getInitStatus(int code, String msg, Map<String, String> map) {
            lastMap = map;
            events.add(code + " " + map);
        }
    };

    private final JYFLSEventListener eventListener = new JYFLSEventListener() {
        @Override
        public void eventListener(int code, String msg, Map<String, String> map) {
            events.add(code + " " + map);
        }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            query = exchange.getRequestURI().getQuery();
            byte[] bytes = body.getBytes("UTF-8");
            // Sends whatever status the test chose, so non-200 replies still carry a body of the
            // given length.
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        // The URL ends in ?, and the query the server sees starts with channel_id, so the
        // parameters follow it directly.
        FlsUrls.FLS_CHECK_URL.url = "http://127.0.0.1:" + server.getAddress().getPort() + "/check?";
        manager.fls_isInit = false;
    }

    @After
    public void tearDown() {
        server.stop(0);
        FlsUrls.FLS_CHECK_URL.url = checkUrl;
        MdidSdkHelper.supplier = null;
        // The singleton outlives each test, so its title and colors go back to the values later
        // tests expect.
        manager.setTitle("福利社");
        manager.setTitleColor("0");
        manager.setThemeColor("255", "106", "0");
    }

    private void init(int httpStatus, String json) {
        status = httpStatus;
        body = json;
        manager.initSDK("ch1", true, app, initListener);
    }

    private String next() throws InterruptedException {
        return events.poll(5, TimeUnit.SECONDS);
    }

    private static IdSupplier oaid(final String oaid) {
        return new IdSupplier() {
            @Override
            public String getOAID() {
                return oaid;
            }

            @Override
            public String getVAID() {
                return "";
            }

            @Override
            public String getAAID() {
                return "";
            }
        };
    }

    @Test
    public void initChecksThePackageAndUsesTheComposedIdWithoutOaid() throws Exception {
        MdidSdkHelper.supplier = oaid("00000000-0000-0000-0000-000000000000");
        init(200, "{\"code\":200}");
        // A successful init gives two callbacks with code 0: the three-argument one with a null
        // map, then the two-argument one.
        assertEquals("0 null", next());
        assertEquals("0", next());
        assertTrue(manager.fls_isInit);
        assertEquals("channel_id=ch1&pack_name=" + app.getPackageName() + "&device_type=android", query);
        // With no usable OAID, fls_uuid is a composed id of 40 uppercase hex characters.
        assertTrue(manager.fls_uuid, manager.fls_uuid.matches("[0-9A-F]{40}"));
    }

    @Test
    public void initReportsEachFailure() throws Exception {
        // An empty channel id fails at once with 10001 through the two-argument callback, without
        // sending a request.
        manager.initSDK("", true, app, initListener);
        assertEquals("10001", next());
        // Body code 2003 gives 10002 with no map, body code 500 gives 10003 with the code in the
        // map, status 404 gives 10004 with that status, and an unreachable server gives 10005 with
        // a msg entry.
        init(200, "{\"code\":2003}");
        assertEquals("10002 null", next());
        init(200, "{\"code\":500}");
        assertEquals("10003 {code=500}", next());
        init(404, "{}");
        assertEquals("10004 {code=404}", next());
        String code = lastMap.get("code");
        assertEquals("404", code);
        server.stop(0);
        init(200, "{\"code\":200}");
        assertTrue(next().startsWith("10005 {msg="));
        // None of these failures sets fls_isInit.
        assertFalse(manager.fls_isInit);
    }

    @Test
    public void startFLSWithUidOpensTheScreen() throws Exception {
        // Before any successful init, starting gives 20001; after one, an empty uid gives 20002.
        manager.startFLSWithUid("u1", eventListener);
        assertEquals("20001 null", next());
        MdidSdkHelper.supplier = oaid("OAID-1");
        init(200, "{\"code\":200}");
        assertEquals("0 null", next());
        assertEquals("0", next());
        manager.startFLSWithUid("", eventListener);
        assertEquals("20002 null", next());

        manager.setTitle("T");
        manager.setTitleColor("1");
        manager.setThemeColor("1", "2", "3");
        manager.startFLSWithUid("u1", eventListener);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(JYFLSWebViewActivity.class.getName(), intent.getComponent().getClassName());
        // An init with the second argument true leads to FLS_TEST_URL, and the later init with
        // false leads to FLS_URL; both add ch, uid and the OAID as udid.
        assertEquals(FlsUrls.FLS_TEST_URL.url + "ch=ch1&uid=u1&udid=OAID-1", intent.getStringExtra("url"));
        assertEquals("T", intent.getStringExtra("title"));
        assertEquals("1", intent.getStringExtra("titleColor"));
        // The three strings are read as decimal RGB parts: 1, 2, 3 gives Color.rgb(1, 2, 3) and
        // the hex #010203.
        assertEquals(Color.rgb(1, 2, 3), intent.getIntExtra("themeColor", 0));
        assertEquals("#010203", intent.getStringExtra("themeColorHex"));
        assertEquals(manager.getSDKVersion(), intent.getStringExtra("sdkVersion"));
        assertEquals("2.2.0", manager.getSDKVersion());
        assertEquals("OAID-1", intent.getStringExtra("uuid"));
        // With an OAID supplied, uuid is that OAID and uuidType is "1".
        assertEquals("1", intent.getStringExtra("uuidType"));
        assertEquals("", JYFLSManager.getDeviceInfo(app));

        // Re-init on the same singleton with false replaces the earlier setting before the next
        // launch.
        manager.initSDK("ch1", false, app, initListener);
        assertEquals("0 null", next());
        assertEquals("0", next());
        manager.startFLSWithUid("u1", eventListener);
        assertEquals(FlsUrls.FLS_URL.url + "ch=ch1&uid=u1&udid=OAID-1", shadowOf(app).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void debugWithURLOpensTheScreenOnTheUrl() throws Exception {
        manager.debugWithURL("", app, initListener);
        assertEquals("10001", next());
        manager.debugWithURL("http://127.0.0.1:1/page", app, initListener);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("http://127.0.0.1:1/page", intent.getStringExtra("url"));
        // The colors are still 255, 106, 0 here, which is #ff6a00 in hex; the debug launch sends
        // no uuidType.
        assertEquals("#ff6a00", intent.getStringExtra("themeColorHex"));
        assertFalse(intent.hasExtra("uuidType"));
    }
}
