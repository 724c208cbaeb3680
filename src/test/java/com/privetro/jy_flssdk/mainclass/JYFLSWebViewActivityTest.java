/*
 * Robolectric tests for JYFLSWebViewActivity. Each test gets the launch intent from
 * JYFLSManager.debugWithURL and builds the screen from it, then drives the WebView shadow, the
 * chrome client, the "flssdk" JS bridge and the activity callbacks. The checks cover loaded URLs,
 * scripts sent to the page, started intents and listener events. Permissions are granted in setUp.
 * pageCalls drains the main looper to collect posted scripts. The JYFLSManager, DyAdApi and
 * MokuHelper singletons keep their state between calls within a test.
 */
package com.privetro.jy_flssdk.mainclass;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;

import com.duoyou.task.openapi.DyAdApi;
import com.fendasz.moku.planet.helper.MokuHelper;
import com.privetro.jy_flssdk.JYFLSManager;
import com.privetro.jy_flssdk.R;
import com.privetro.jy_flssdk.listener.JYFLSEventListener;
import com.privetro.jy_flssdk.listener.JYFLSInitListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JYFLSWebViewActivityTest {

    private static final String URL = "http://127.0.0.1:1/fls";
    /**
     * These three permissions are what the activity requests when they are missing. setUp grants
     * all of them so open() loads the page at once; the permission test denies them.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Granted before every test so the activity loads the page during setup instead of asking
        // first.
        shadowOf(app).grantPermissions(PERMISSIONS);
    }

    /** The screen as debugWithURL opens it, with extra uuid extras when given. */
    private JYFLSWebViewActivity open(String... uuid) {
        // Under Robolectric, debugWithURL only records a started intent. The intent is popped
        // below and the activity is built from it, and setup() runs create, start and resume.
        JYFLSManager.getInstance().debugWithURL(URL, app, new JYFLSInitListener() {
            // Both init callbacks are left empty because no test checks init status.
            @Override
            public void getInitStatus(int code, String msg) {
            }

            @Override
            public void getInitStatus(int code, String msg, Map<String, String> map) {
            }
        });
        // getNextStartedActivity removes the intent it returns, so each open() call needs its own
        // debugWithURL start.
        Intent intent = shadowOf(app).getNextStartedActivity();
        // A uuid argument adds uuid plus uuidType "1". The Moku test uses this to see
        // MokuHelper.uuid filled, and it stays null when open() gets no argument.
        if (uuid.length > 0) {
            intent.putExtra("uuid", uuid[0]).putExtra("uuidType", "1");
        }
        return Robolectric.buildActivity(JYFLSWebViewActivity.class, intent).setup().get();
    }

    private static ShadowWebView web(JYFLSWebViewActivity activity) {
        return shadowOf(JYFLSWebViewActivity.getWebView(activity));
    }

    private static JYFLSWebViewActivity.JsBridge bridge(JYFLSWebViewActivity activity) {
        // The bridge is the object registered on the WebView under "flssdk", cast to the nested
        // JsBridge type so tests call it as the page would.
        return (JYFLSWebViewActivity.JsBridge) web(activity).getJavascriptInterface("flssdk");
    }

    /** Runs the main looper and returns each script the page is called with, in order. */
    private static List<String> pageCalls(JYFLSWebViewActivity activity) {
        List<String> calls = new ArrayList<>();
        // Bridge methods post their page script to the main looper, so tasks are run one at a time
        // and the last loaded URL is compared after each.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        String last = web(activity).getLastLoadedUrl();
        while (!looper.isIdle()) {
            looper.runOneTask();
            String now = web(activity).getLastLoadedUrl();
            // Only a change is recorded, so a script identical to the one before it would not
            // appear; the expected lists never repeat a script back to back.
            if (!now.equals(last)) {
                calls.add(now);
                last = now;
            }
        }
        return calls;
    }

    @Test
    public void screenLoadsTheUrlWithTitleAndThemeColour() {
        JYFLSWebViewActivity activity = open();
        assertEquals(URL, web(activity).getLastLoadedUrl());
        // The title comes from the intent built by debugWithURL, read back through the activity's
        // title view.
        assertEquals("福利社", JYFLSWebViewActivity.getTitleView(activity).getText().toString());
        ColorDrawable bar = (ColorDrawable) activity.findViewById(R.id.title_bar_layout).getBackground();
        // ARGB 0xFFFF6A00 is the fully opaque form of "#ff6a00", the colour the bridge later sends
        // the page.
        assertEquals(0xFFFF6A00, bar.getColor());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW,
                JYFLSWebViewActivity.getWebView(activity).getSettings().getMixedContentMode());

        // Built from an intent that carries only the url extra, to show the page still loads
        // without the other extras debugWithURL adds.
        JYFLSWebViewActivity noTitleColor = Robolectric.buildActivity(JYFLSWebViewActivity.class,
                new Intent(app, JYFLSWebViewActivity.class).putExtra("url", URL)).setup().get();
        assertEquals(URL, web(noTitleColor).getLastLoadedUrl());
    }

    /**
     * Hands the chrome client a video-capture request from the given origin. It returns "grant",
     * "deny", or null if the client answers neither before returning.
     */
    private static String askPermission(JYFLSWebViewActivity activity, final String origin) {
        final String[] answer = new String[1];
        web(activity).getWebChromeClient().onPermissionRequest(new PermissionRequest() {
            public Uri getOrigin() { return Uri.parse(origin); }
            public String[] getResources() { return new String[]{RESOURCE_VIDEO_CAPTURE}; }
            public void grant(String[] resources) { answer[0] = "grant"; }
            public void deny() { answer[0] = "deny"; }
        });
        return answer[0];
    }

    @Test
    public void cameraIsGrantedOnlyToTheScreensOwnPage() {
        JYFLSWebViewActivity activity = open();
        // The same scheme, host and port as URL is granted, and any other origin is denied.
        assertEquals("grant", askPermission(activity, "http://127.0.0.1:1"));
        assertEquals("deny", askPermission(activity, "https://other.example"));
    }

    @Test
    public void withoutPermissionsItAsksAndLoadsAfterTheAnswer() {
        // Denying before open() makes the activity request exactly these three, in this order, and
        // load nothing yet.
        shadowOf(app).denyPermissions(PERMISSIONS);
        JYFLSWebViewActivity activity = open();
        assertArrayEquals(PERMISSIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertNull(web(activity).getLastLoadedUrl());

        // One of the three is denied, yet the page still loads after the answer, and an alert
        // dialog is left showing.
        activity.onRequestPermissionsResult(0, PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertEquals(URL, web(activity).getLastLoadedUrl());
        // Cleared so the next popped intent is the one started by the dialog's button, not an
        // earlier one.
        shadowOf(app).clearNextStartedActivities();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the click posted, which starts the app-details settings screen for
        // this package.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }

    @Test
    public void backCloseAndPullToRefresh() throws Exception {
        JYFLSWebViewActivity activity = open();
        // With history available, both the back arrow and system back call goBack instead of
        // finishing, which gives two invocations.
        web(activity).setCanGoBack(true);
        activity.findViewById(R.id.backback_iv_iv).performClick();
        activity.onBackPressed();
        assertEquals(2, web(activity).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        // SwipeRefreshLayout exposes no getter for its listener, so mListener is read by
        // reflection and called directly, as a pull would; it reloads once.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(JYFLSWebViewActivity.getSwipeRefreshLayout(activity))).onRefresh();
        assertEquals(1, web(activity).getReloadInvocations());

        // Without history the back arrow finishes the screen.
        web(activity).setCanGoBack(false);
        activity.findViewById(R.id.backback_iv_iv).performClick();
        assertTrue(activity.isFinishing());
        // A fresh screen is needed because the first one is already finishing.
        JYFLSWebViewActivity other = open();
        other.findViewById(R.id.close_iv).performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void fileChooserHandsThePickedImageToThePage() {
        JYFLSWebViewActivity activity = open();
        final List<Uri[]> answers = new ArrayList<>();
        ValueCallback<Uri[]> callback = new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                answers.add(value);
            }
        };
        // With null params, the chrome client starts an ACTION_PICK for images, for a result.
        web(activity).getWebChromeClient().onShowFileChooser(JYFLSWebViewActivity.getWebView(activity), callback, null);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        Uri image = Uri.parse("content://media/external/images/media/7");
        // RESULT_OK with data hands the callback a one-element array holding the picked URI.
        activity.onActivityResult(0, Activity.RESULT_OK, new Intent().setData(image));

        web(activity).getWebChromeClient().onShowFileChooser(JYFLSWebViewActivity.getWebView(activity), callback, null);
        // A cancelled result with no data hands the callback null, so two answers are recorded:
        // [image], then null.
        activity.onActivityResult(0, Activity.RESULT_CANCELED, null);
        assertEquals(2, answers.size());
        assertArrayEquals(new Uri[]{image}, answers.get(0));
        assertNull(answers.get(1));
    }

    @Test
    public void bridgeAnswersThePageFunctions() {
        JYFLSWebViewActivity activity = open();
        // Each call posts one script, and pageCalls returns them in call order. The device info is
        // sent as an empty string here, and getBridgeInfo merges themeColor and version into one
        // JSON.
        bridge(activity).getDeviceInfo();
        bridge(activity).getThemeColor();
        bridge(activity).getVersion();
        bridge(activity).getBridgeInfo();
        assertEquals(Arrays.asList("javascript:portDeviceInfo('')",
                "javascript:getBridgeInfo('{\"themeColor\":\"#ff6a00\"}')",
                "javascript:getBridgeInfo('{\"version\":\"2.2.0\"}')",
                "javascript:getBridgeInfo('{\"themeColor\":\"#ff6a00\",\"version\":\"2.2.0\"}')"), pageCalls(activity));
    }

    @Test
    public void bridgeOpensBrowserMiniProgramAndSharesWithTheHost() {
        JYFLSWebViewActivity activity = open();
        // An empty address shows a toast and starts nothing, because the next started intent is
        // the ACTION_VIEW one. The toast is posted, so the looper is idled first.
        bridge(activity).openBrowser("");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("传入的地址为空", ShadowToast.getTextOfLatestToast());
        bridge(activity).openBrowser("https://fls.example/a");
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://fls.example/a", view.getDataString());
        // No idle is needed here because the intent carrying the given URI is started during the
        // call.
        bridge(activity).lanuchMiniProgram("weixin://app/1");
        assertEquals("weixin://app/1", shadowOf(activity).getNextStartedActivity().getDataString());

        final List<String> events = new ArrayList<>();
        // The manager's event listener is called back with code 200, and the shared JSON arrives
        // unchanged under the key "data".
        JYFLSManager.getInstance().eventListener(new JYFLSEventListener() {
            @Override
            public void eventListener(int code, String msg, Map<String, String> map) {
                events.add(code + " " + map);
            }
        });
        bridge(activity).h5CallAppShare("{\"title\":\"t\"}");
        assertEquals(Arrays.asList("200 {data={\"title\":\"t\"}}"), events);
    }

    @Test
    public void rewardAdsLoadShowAndTellThePage() {
        JYFLSWebViewActivity activity = open();
        // A request with a placement yields these four rewardAdListener scripts in this order.
        // showRewardAd("{}") yields the same four, and an empty placement yields a single '300'.
        List<String> played = Arrays.asList("javascript:rewardAdListener('100','1')",
                "javascript:rewardAdListener('200','1')", "javascript:rewardAdListener('700','1')",
                "javascript:rewardAdListener('500','1')");
        bridge(activity).showRewardAdRequest("app", "key", "placement", "user");
        assertEquals(played, pageCalls(activity));
        bridge(activity).showRewardAd("{}");
        assertEquals(played, pageCalls(activity));
        bridge(activity).showRewardAdRequest("app", "key", "", "user");
        assertEquals(Arrays.asList("javascript:rewardAdListener('300','1')"), pageCalls(activity));
    }

    @Test
    public void taskCenterOpensTheShareScreenOnItsUrl() {
        JYFLSWebViewActivity activity = open();
        // taskCenterWithID and shareClick start intents whose "interface" extra is "dysdk" and
        // "gzcm".
        bridge(activity).taskCenterWithID("http://127.0.0.1:1/a");
        assertEquals("dysdk", shadowOf(app).getNextStartedActivity().getStringExtra("interface"));
        bridge(activity).shareClick("http://127.0.0.1:1/b");
        assertEquals("gzcm", shadowOf(app).getNextStartedActivity().getStringExtra("interface"));
        bridge(activity).taskCenter("http://127.0.0.1:1/c");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(JYFLSWebViewShareActivity.class.getName(), intent.getComponent().getClassName());
        // The share screen is assigned to a JYFLSWebViewActivity variable, so it is a subclass,
        // and web() works on it; it loads the URL given to taskCenter.
        JYFLSWebViewActivity share = Robolectric.buildActivity(JYFLSWebViewShareActivity.class, intent).setup().get();
        assertEquals("http://127.0.0.1:1/c", web(share).getLastLoadedUrl());
    }

    @Test
    public void gamesGoToDuoyouAndMokuStartsWithOrWithoutUuid() {
        JYFLSWebViewActivity activity = open();
        // The DyAdApi singleton's fields are read after each bridge call to see which page each
        // method asked for.
        DyAdApi dy = DyAdApi.getDyAdApi();
        bridge(activity).gamePlayWithID("a1", "k1", "ad1", "u1");
        assertEquals("a1", dy.appId);
        assertEquals(R.color.fls_themeColor, dy.titleBarColor);
        assertEquals("detail ad1 u1", dy.page);
        bridge(activity).gamePlay("a1", "k1", "u2");
        assertEquals("list 0 u2", dy.page);
        bridge(activity).gamePlayMine("a1", "k1", "u3");
        assertEquals("mine u3", dy.page);
        // With an empty key the page stays "mine u3", so this call did not reach DyAdApi's page.
        bridge(activity).gamePlay("a1", "", "u4");
        assertEquals("mine u3", dy.page);

        // Opened without a uuid, openMoku sets the user id, style title colour and main activity
        // but leaves uuid null. A screen opened with "OAID-1" passes that value on.
        bridge(activity).openMoku("m1", "mk", "user1");
        assertEquals("user1", MokuHelper.userId);
        assertNull(MokuHelper.uuid);
        assertTrue(MokuHelper.mainActivityStarted);
        assertEquals(0xFFFF6A00, MokuHelper.styleConfig.titleColor);
        bridge(open("OAID-1")).openMoku("m1", "mk", "user2");
        assertEquals("OAID-1", MokuHelper.uuid);
    }
}
