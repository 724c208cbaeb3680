/*
 * Robolectric tests for the ad SDK's banner, splash, interstitial, reward and feed managers, its
 * strategy runner, HTTP helper, device-id lookup and app-icon helper. A local HttpServer serves
 * the API: ApiUrls.baseUrl points at it, each request is logged as path, body and App-Package
 * header, and the reply for a path comes from the answers map. Listeners are dynamic proxies that
 * append each callback name to events, so tests compare exact callback sequences. Callbacks arrive
 * from server threads and the paused main looper, so await keeps idling the looper while it scans
 * a list for a prefix. tearDown resets every static the tests touch, so no state carries over
 * between them.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.fn.sdk.api.banner.FnBannerAdListener;
import com.fn.sdk.api.flow.FnFlowAdListener;
import com.fn.sdk.api.interstitial.FnInterstitialAdListener;
import com.fn.sdk.api.reward.FnRewardAdListener;
import com.fn.sdk.api.splash.FnSplashAdListener;
import com.fn.sdk.config.FnConfig;
import com.fn.sdk.httpapi.databean.banner.BannerRequestResponse;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FnAdTest {

    private HttpServer server;
    /**
     * Maps a path to its reply body; it is concurrent because the server thread reads it while the
     * test thread writes it.
     */
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private Activity activity;
    private FrameLayout container;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Each entry is "path body package", so a prefix check needs the trailing space, as in
            // "/banner ", to avoid also matching /banner/request.
            requests.add(path + " " + HttpClient.read(exchange.getRequestBody()) + " " + exchange.getRequestHeaders().getFirst("App-Package"));
            String answer = answers.containsKey(path) ? answers.get(path) : "{}";
            byte[] bytes = answer.getBytes("UTF-8");
            // A missing path answers "{}"; the literal "500" is sent as the body with status 500,
            // and every other answer gets status 200.
            exchange.sendResponseHeaders(answer.equals("500") ? 500 : 200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        ApiUrls.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        FnConfig.init(RuntimeEnvironment.getApplication(), "app1");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    @After
    public void tearDown() {
        server.stop(0);
        ApiUrls.baseUrl = "";
        // The managers are singletons held in static instance fields; nulling them makes the next
        // test build fresh ones with no leftover listeners or config.
        FnConfig.config = null;
        FnConfig.deviceInfo = null;
        MdidSdkHelper.supplier = null;
        BannerAdManager.instance = null;
        FlowAdManager.instance = null;
        InterstitialAdManager.instance = null;
        RewardAdManager.instance = null;
        SplashAdManager.instance = null;
    }

    /**
     * Builds a strategy reply with one strategy_arr entry per ads id, all on the given channel;
     * strategy(CSJ, "", "ad1") gives two entries, the first with an empty third_ads_id.
     */
    private static String strategy(String channel, String... adsIds) {
        StringBuilder arr = new StringBuilder();
        for (String adsId : adsIds) {
            arr.append(arr.length() > 0 ? "," : "").append("{\"channel_identifier\":\"").append(channel)
                    .append("\",\"secret_key\":\"k\",\"third_app_id\":\"ta\",\"third_ads_id\":\"").append(adsId).append("\"}");
        }
        return "{\"order_id\":\"o1\",\"strategy_str\":\"s\",\"strategy_identifier\":\"1\",\"parallel_number\":1,\"strategy_arr\":[" + arr + "]}";
    }

    // records each callback by name (with the code of an error, the size of a list)
    private <T> T listener(Class<T> type) {
        // Every call returns null, so this only suits listener methods that return void; only
        // args[0] is inspected, and onLoaded with a two-item list is logged as onLoaded:2.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            Object arg = args == null ? null : args[0];
            events.add(method.getName() + (arg instanceof Integer ? ":" + arg : arg instanceof List ? ":" + ((List<?>) arg).size() : ""));
            return null;
        }));
    }

    /**
     * Gives up after 500 rounds of about 10 ms, roughly five seconds. Each round first idles the
     * main looper so posted callbacks run, then scans under the list's lock, because a
     * synchronizedList must be locked by hand while iterating.
     */
    private void await(List<String> list, String prefix) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (list) {
                for (String item : list) {
                    if (item.startsWith(prefix)) {
                        return;
                    }
                }
            }
            Thread.sleep(10);
        }
        fail(prefix + " not in " + list);
    }

    /**
     * Each path is looked for anywhere in the log, so the order in which the reports were sent is
     * not checked.
     */
    private void awaitReports(String... paths) throws InterruptedException {
        for (String path : paths) {
            await(requests, path + " ");
        }
    }

    @Test
    public void requestNeedsInitAndCarriesAppIdAndAdsId() throws Exception {
        // With no config the manager must fail with 102 before it sends any request.
        FnConfig.config = null;
        BannerAdManager.getInstance().handler(activity, container, "code1", listener(FnBannerAdListener.class));
        await(events, "onError:102");
        assertTrue(requests.isEmpty());

        FnConfig.init(RuntimeEnvironment.getApplication(), "app1");
        BannerAdManager.getInstance().handler(activity, container, "code1", listener(FnBannerAdListener.class));
        await(requests, "/banner ");
        String request = requests.get(0);
        // The body carries ads_id, app_id and sign, and the log line ends with the App-Package
        // header, which must be the activity's package.
        assertTrue(request, request.contains("ads_id=code1") && request.contains("app_id=app1") && request.contains("sign="));
        assertTrue(request, request.endsWith(" " + activity.getPackageName()));
    }

    @Test
    public void interstitialShowsThroughCsjAfterAFailedChannel() throws Exception {
        // The first entry has an empty ads id and fails, so the manager has to move on to ad1 and
        // show it.
        answers.put("/interstitial", strategy(SdkChannelRegistry.CSJ, "", "ad1"));
        InterstitialAdManager.getInstance().handler(activity, null, "code1", listener(FnInterstitialAdListener.class));
        await(events, "onExposure");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick();
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // The exact list shows that the failed first channel adds no error callback of its own.
        assertEquals(Arrays.asList("onOpen", "onExposure", "onClick", "onClose"), events);
        awaitReports("/interstitial/request", "/interstitial/success", "/interstitial/click");
    }

    private void showAndCloseInContainer() throws InterruptedException {
        await(events, "onExposure");
        container.getChildAt(0).performClick();
        // Removing the ad view is what produces onClose here; it is delivered once the looper is
        // idled.
        container.removeAllViews();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void splashShowsInContainer() throws Exception {
        answers.put("/splash", strategy(SdkChannelRegistry.CSJ, "ad1"));
        SplashAdManager.getInstance().handler(activity, container, "code1", listener(FnSplashAdListener.class));
        showAndCloseInContainer();
        assertEquals(Arrays.asList("onLoaded", "onExposure", "onClick", "onClose"), events);
        awaitReports("/splash/request", "/splash/success", "/splash/click");
    }

    @Test
    public void bannerShowsInContainer() throws Exception {
        answers.put("/banner", strategy(SdkChannelRegistry.CSJ, "ad1"));
        BannerAdManager.getInstance().handler(activity, container, "code1", listener(FnBannerAdListener.class));
        showAndCloseInContainer();
        assertEquals(Arrays.asList("onReceive", "onExposure", "onClicked", "onClosed"), events);
        awaitReports("/banner/request", "/banner/success", "/banner/click");
    }

    @Test
    public void theWinningChannelEndsTheStrategy() throws Exception {
        answers.put("/banner", strategy(SdkChannelRegistry.CSJ, "bn-ad-1", "bn-ad-2"));
        // a race: a win between the loop's two checks let it request the next channel, so request many times
        for (int round = 0; round < 16; round++) {
            events.clear();
            // Five requests per round widen the window for the race.
            for (int i = 0; i < 5; i++) {
                BannerAdManager.getInstance().handler(activity, container, "code1", listener(FnBannerAdListener.class));
            }
            // wait for the five ads, then as long again as a second channel would take
            for (int i = 0, settle = 20; i < 500 && settle > 0; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
                synchronized (events) {
                    // settle only counts down once five exposures are in, so each round waits
                    // about 20 more ticks of 10 ms for any extra exposure.
                    if (Collections.frequency(events, "onExposure") >= 5) {
                        settle--;
                    }
                }
            }
            // A sixth exposure would mean a second channel also showed an ad.
            assertEquals(events.toString(), 5, Collections.frequency(events, "onExposure"));
        }
        synchronized (requests) {
            for (String request : requests) {
                // Across all 16 rounds no request may carry the second ads id, so the winning
                // channel must have stopped the loop before the next one was asked.
                assertFalse(request, request.contains("bn-ad-2"));
            }
        }
    }

    @Test
    public void feedLoadsTheCountAsked() throws Exception {
        answers.put("/infoflow", strategy(SdkChannelRegistry.CSJ, "ad1"));
        // Two ads are asked for: onLoaded logs the list size 2, then each ad is exposed and
        // closed, but only the first child is clicked, so onClick appears once.
        FlowAdManager.getInstance().setParamCount(2).handler(activity, container, "code1", listener(FnFlowAdListener.class));
        showAndCloseInContainer();
        assertEquals(Arrays.asList("onLoaded:2", "onExposure", "onExposure", "onClick", "onClose", "onClose"), events);
        awaitReports("/infoflow/request", "/infoflow/success", "/infoflow/click");
    }

    @Test
    public void rewardShowsInDialogAndRewards() throws Exception {
        answers.put("/reward", strategy(SdkChannelRegistry.CSJ, "ad1"));
        RewardAdManager.getInstance().handler(activity, null, "code1", listener(FnRewardAdListener.class));
        // Waiting for onReward means the click comes after it, keeping onReward before onClick in
        // the expected list.
        await(events, "onReward");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick();
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("onLoaded", "onCached", "onShow", "onExpose", "onReward", "onClick", "onComplete", "onClose"), events);
        awaitReports("/reward/request", "/reward/success", "/reward/reward", "/reward/click");
    }

    @Test
    public void emptyStrategyOrUnknownChannelIsAnError() throws Exception {
        // A reply without strategy_arr gives error 110, which is also reported to /banner/error
        // with code=110 in the body.
        answers.put("/banner", "{\"order_id\":\"o2\"}");
        BannerAdManager.getInstance().handler(activity, container, "code1", listener(FnBannerAdListener.class));
        await(events, "onError:110");
        await(requests, "/banner/error code=110");

        answers.put("/splash", strategy("unknown", "ad1"));
        SplashAdManager.getInstance().handler(activity, container, "code1", listener(FnSplashAdListener.class));
        // An unknown channel identifier gives 107, and nothing is added to the container.
        await(events, "onError:107");
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void channelWithoutAnswerInItsTimeGives141() throws Exception {
        // 200L is the time the channel gets to answer; the loop below polls for up to 300 rounds
        // of 10 ms, well past it.
        AdChannel channel = new AdChannel(SdkChannelRegistry.CSJ, SdkChannelRegistry.CSJ, "", "k", "ta", "ad1", "o1", 200L);
        StrategyManager.getInstance().setStrategy(new StrategyConfig())
                .setParam(activity, null, Collections.singletonList(channel), "interstitialAd", listener(InterstitialEventListener.class))
                .exec();
        // the main looper stays paused, so the channel's task cannot answer in time
        for (int i = 0; i < 300 && !events.contains("onError:141"); i++) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // onError:141 is logged off the main thread while the looper is paused, and onRequest only
        // once it is idled, so the order is fixed.
        assertEquals(Arrays.asList("onError:141", "onRequest"), events);
    }

    @Test
    public void serverErrorOrBodyNotJsonIsAnError() throws Exception {
        answers.put("/interstitial", "500");
        InterstitialAdManager.getInstance().handler(activity, null, "code1", listener(FnInterstitialAdListener.class));
        // A 500 status is passed on as the error code, while a body that is not JSON gives -1.
        await(events, "onError:500");
        answers.put("/interstitial", "not json");
        InterstitialAdManager.getInstance().handler(activity, null, "code1", listener(FnInterstitialAdListener.class));
        await(events, "onError:-1");
    }

    @Test
    public void httpGetFillsTheListenersType() throws Exception {
        answers.put("/strategy", strategy(SdkChannelRegistry.CSJ, "ad1"));
        final BannerRequestResponse[] result = new BannerRequestResponse[1];
        // The strategy JSON must come back parsed into BannerRequestResponse, the listener's type
        // argument, with order_id, parallel_number and the first entry's third_ads_id filled in.
        HttpRequests.get(ApiUrls.getApiUrl("/strategy"), new ResultListener<BannerRequestResponse>() {
            @Override
            public void onSuccess(BannerRequestResponse response, String sign) {
                result[0] = response;
                events.add("onSuccess");
            }

            @Override
            public void onError(int code, String msg) {
            }

            @Override
            public void onTimeOut(int code, String msg) {
            }
        });
        await(events, "onSuccess");
        assertEquals("o1", result[0].getOrderId());
        assertEquals(1, result[0].getParallelNumber());
        assertEquals("ad1", result[0].getStrategyArr().get(0).getThirdAdsId());
    }

    @Test
    public void deviceIdIsTheOaidOrElseAUuid() {
        DeviceIdHelper helper = new DeviceIdHelper();
        // With no supplier, and with the all-zero OAID, the id is 32 lowercase hex characters;
        // only a real OAID is returned as it is.
        assertTrue(helper.getId(activity).matches("[0-9a-f]{32}"));
        MdidSdkHelper.supplier = supplier("00000000-0000-0000-0000-000000000000");
        assertTrue(helper.getId(activity).matches("[0-9a-f]{32}"));
        MdidSdkHelper.supplier = supplier("oaid-1");
        assertEquals("oaid-1", helper.getId(activity));
    }

    // the MSA SDK on a device may answer later, on its own thread
    @Implements(MdidSdkHelper.class)
    public static class ShadowLateMdidSdkHelper {
        @Implementation
        public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
            // Returns 0 at once and answers 100 ms later on a new thread, so getId gets the id
            // only if it waits for the callback.
            new Thread(() -> {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ignored) {
                }
                listener.OnSupport(true, supplier("oaid-late"));
            }).start();
            return 0;
        }
    }

    @Test
    @Config(shadows = ShadowLateMdidSdkHelper.class, instrumentedPackages = "com.bun.miitmdid")
    public void deviceIdOffTheMainThreadWaitsForALateOaid() throws Exception {
        final String[] id = new String[1];
        // getId runs off the main thread; join(3000) bounds the wait, so a hang fails the
        // assertion instead of blocking the run.
        Thread caller = new Thread(() -> id[0] = new DeviceIdHelper().getId(activity));
        caller.start();
        caller.join(3000);
        assertEquals("oaid-late", id[0]);
    }

    @Test
    public void adaptiveAppIconGivesABitmap() {
        BitmapDrawable layer = new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(108, 108, Bitmap.Config.ARGB_8888));
        shadowOf(activity.getPackageManager()).setApplicationIcon(activity.getPackageName(), new AdaptiveIconDrawable(layer, layer));
        // A 108-pixel adaptive icon must come back as a 72-pixel-wide bitmap.
        assertEquals(72, AppInfo.getBitmap(activity).getWidth());
    }

    /**
     * VAID and AAID are empty; these tests look only at the OAID.
     */
    private static IdSupplier supplier(final String oaid) {
        return new IdSupplier() {
            public String getOAID() {
                return oaid;
            }

            public String getVAID() {
                return "";
            }

            public String getAAID() {
                return "";
            }
        };
    }
}
