/*
 * Robolectric tests for AdClickHelper's click paths: handing an offer click to the SDK's extension
 * handler, sending tracking and landing-page requests, checking click types against offer flags,
 * and looking up installed packages. A local HttpServer on a free port records every request URI
 * in a queue, so the network tests compare the exact path and query the helper sent, in arrival
 * order. setUp starts a new server for each test and tearDown stops it.
 */
package com.anythink.basead.click;

import android.content.Context;

import com.anythink.basead.model.ClickConfig;
import com.anythink.basead.model.ClickExtra;
import com.anythink.china.common.ExHandler;
import com.anythink.core.api.IExHandler;
import com.anythink.core.common.base.SdkContext;
import com.anythink.core.common.entity.BaseOfferSetting;
import com.anythink.core.common.entity.CachedOffer;
import com.anythink.core.common.entity.NativeOffer;
import com.anythink.core.common.entity.OfferSetting;
import com.anythink.core.common.entity.RequestInfo;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AdClickHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The server's handler thread fills this queue and the test thread drains it; poll with a
     * timeout lets a test wait for a request that is sent asynchronously.
     */
    private final BlockingQueue<String> requests = new LinkedBlockingQueue<>();
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the OS pick a free port, so base has to be built from the real port after
        // start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                requests.add(exchange.getRequestURI().toString());
                // A length of -1 means no response body, so the client gets an empty 200 and the
                // exchange can be closed at once.
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private ClickConfig config() {
        ClickConfig config = new ClickConfig();
        // One fixed param, k=v; the dispatch tests expect it as the first query pair on every URL
        // the helper hits.
        config.params = Collections.singletonMap("k", "v");
        config.extra = new ClickExtra();
        config.extra.clickId = "c1";
        return config;
    }

    @Test
    public void startOfferClickGoesToExtensionHandlerAndCachesOffer() {
        // Casts to the ExHandler on the test classpath, whose clickIds list records each click id
        // it receives; the last entry is the one this call added.
        ExHandler handler = (ExHandler) SdkContext.getInstance().getExHandler();
        CachedOffer offer = new CachedOffer();
        offer.offerId = "o1";
        ClickExtra extra = new ClickExtra();
        extra.clickId = "c1";
        assertTrue(AdClickHelper.startOfferClick(context, new RequestInfo(), offer, extra, "src"));
        assertEquals("c1", handler.clickIds.get(handler.clickIds.size() - 1));
        assertSame(offer, ClickCacheManager.getInstance(context).get("o1"));
    }

    @Test
    public void startOfferClickWithoutHandlerFails() {
        IExHandler handler = SdkContext.getInstance().getExHandler();
        // The SdkContext singleton is shared by every test, so the finally block puts the old
        // handler back even when the assertion fails.
        SdkContext.getInstance().setExHandler(null);
        try {
            assertFalse(AdClickHelper.startOfferClick(context, new RequestInfo(), new CachedOffer(), null, "src"));
        } finally {
            SdkContext.getInstance().setExHandler(handler);
        }
    }

    @Test
    public void dispatchClickSendsNativeTracking() throws InterruptedException {
        NativeOffer offer = new NativeOffer();
        offer.trackingInfo = new String[]{base + "/info"};
        offer.clickTrackingUrls = new String[]{base + "/click"};
        AdClickHelper.dispatchClick(AdClickHelper.TYPE_8, offer, config());
        // For a NativeOffer with TYPE_8, the tracking-info URL gets only the params, while the
        // click URL also gets click_type=8 and then click_id=c1, in that order.
        assertEquals("/info?k=v", requests.poll(10, TimeUnit.SECONDS));
        assertEquals("/click?k=v&click_type=8&click_id=c1", requests.poll(10, TimeUnit.SECONDS));

        // With TYPE_1 only the click tracking URL is hit; the 200 ms poll returning null shows the
        // info URL was not requested again.
        AdClickHelper.dispatchClick(AdClickHelper.TYPE_1, offer, config());
        assertEquals("/click?k=v&click_type=1&click_id=c1", requests.poll(10, TimeUnit.SECONDS));
        assertNull(requests.poll(200, TimeUnit.MILLISECONDS));
    }

    @Test
    public void dispatchClickOpensCachedOfferClickUrl() throws InterruptedException {
        CachedOffer offer = new CachedOffer();
        offer.clickUrl = base + "/landing";
        AdClickHelper.dispatchClick(AdClickHelper.TYPE_1, offer, config());
        // For a CachedOffer the clickUrl itself is requested, with the params appended but no
        // click_type or click_id.
        assertEquals("/landing?k=v", requests.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void checkClickTypeFollowsClickFlags() {
        OfferSetting primary = new OfferSetting();
        primary.primaryClickFlag = 1;
        OfferSetting secondary = new OfferSetting();
        secondary.secondaryClickFlag = 1;
        // Types 1 to 5 and 8 follow primaryClickFlag, type 9 follows secondaryClickFlag and type 6
        // follows neither; a plain BaseOfferSetting fails even for type 1.
        for (int type : new int[]{1, 2, 3, 4, 5, 8}) {
            assertTrue(AdClickHelper.checkClickType(type, primary));
            assertFalse(AdClickHelper.checkClickType(type, secondary));
        }
        assertTrue(AdClickHelper.checkClickType(9, secondary));
        assertFalse(AdClickHelper.checkClickType(9, primary));
        assertFalse(AdClickHelper.checkClickType(6, primary));
        assertFalse(AdClickHelper.checkClickType(1, new BaseOfferSetting()));
    }

    @Test
    public void isAppInstalledChecksPackageManager() {
        assertTrue(AdClickHelper.isAppInstalled(context, context.getPackageName()));
        assertFalse(AdClickHelper.isAppInstalled(context, "no.such.app"));
        // An empty package name must be reported as not installed rather than throwing.
        assertFalse(AdClickHelper.isAppInstalled(context, ""));
    }
}
