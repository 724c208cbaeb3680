/*
 * Tests for the CommReportHelper singleton. One covers the daily-active report, posted to dauUrl
 * as an encrypted "data" form field and sent only once per day. The other covers the report
 * methods, which GET each notice URL after replacing macros with values from the ad or the call.
 * dauUrl is redirected to YdTestServer before each test.
 */
package com.yd.common.helper;

import android.Manifest;
import android.app.Application;
import android.provider.Settings;
import android.util.Base64;

import com.yd.YdTestServer;
import com.yd.common.pojo.AdInfoPoJo;
import com.yd.config.ConfigLib;
import com.yd.config.utils.AdNewAESUtils;
import com.yd.config.utils.SPUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;
import java.util.Arrays;
import java.util.Collections;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommReportHelperTest {

    private YdTestServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new YdTestServer();
        app = RuntimeEnvironment.getApplication();
        ConfigLib.getInstance().initConfig(app);
        CommReportHelper.dauUrl = server.url("/log/newDau");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void dauIsPostedEncryptedOncePerDay() throws Exception {
        // The phone-state grant and a known ANDROID_ID give the payload a checkable "androidid".
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "aid1");
        CommReportHelper helper = CommReportHelper.getInstance();
        helper.checkoutDau(app);

        String request = server.await("POST /log/newDau");
        // The text after "data=" is URL-decoded, URL-safe Base64-decoded, then decrypted with
        // AES/ECB/PKCS5Padding using AdNewAESUtils.key's UTF-8 bytes. The plaintext is JSON.
        String data = URLDecoder.decode(request.substring(request.indexOf("data=") + 5), "UTF-8");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AdNewAESUtils.key.getBytes("UTF-8"), "AES"));
        JSONObject json = new JSONObject(new String(cipher.doFinal(Base64.decode(data, Base64.URL_SAFE)), "UTF-8"));
        assertEquals("aid1", json.getString("androidid"));
        // After posting, the helper stores getChinaTimeDay() under this preferences key, and the
        // second call is made only once that write is seen.
        YdTestServer.waitFor(() -> helper.getChinaTimeDay().equals(SPUtil.getInstance().getString("aAaBbCcEeDd", "")));

        helper.checkoutDau(app);
        // On the same day the second call sends nothing. The sleep gives a stray request time to
        // arrive, and any extra one would fail the count of one.
        Thread.sleep(500);
        assertEquals(server.requests.toString(), 1, server.requests.size());
    }

    @Test
    public void reportsSendTheirUrlsWithMacrosReplaced() {
        AdInfoPoJo ad = new AdInfoPoJo();
        ad.impress_notice_urls = Collections.singletonList(server.url("/imp"));
        // Values that the macros below take: r_pos_x 1.5 and a_pos_y 7 go into the click URL, and
        // width 640 goes into the start URL.
        ad.inventory_source = 2;
        ad.r_pos_x = 1.5f;
        ad.a_pos_y = 7;
        ad.click_notice_urls = Collections.singletonList(server.url("/clk?x=__R__CLICK__DOWN__X__&ay=__A__CLICK__UP__Y__"));
        ad.width = 640;
        ad.playing_start_notice_urls = Collections.singletonList(server.url("/start?w=__REQ_WIDTH__"));
        ad.playing_end_notice_urls = Collections.singletonList(server.url("/end?vd=__VD__"));
        ad.playing_skip_notice_urls = Collections.singletonList(server.url("/skip?ts=__TS__"));
        ad.playing_close_notice_urls = Collections.singletonList(server.url("/close"));
        CommReportHelper helper = CommReportHelper.getInstance();

        helper.reportDisplay(ad);
        helper.reportClick(ad);
        helper.reportVideoStart(ad, 0);
        helper.reportVideoEnd(ad, 15);
        helper.reportVideoSkip(ad, 3);
        helper.reportVideoClose(ad, 3);
        helper.reportDeepLink(Arrays.asList(server.url("/dl?t={deepType}")), 2);

        server.await("GET /imp");
        // Traced: __R__CLICK__DOWN__X__ becomes 1.5 and __A__CLICK__UP__Y__ becomes 7. The
        // trailing space makes the query end there.
        server.await("GET /clk?x=1.5&ay=7 ");
        server.await("GET /start?w=640 ");
        // __VD__ takes 15, the argument given to reportVideoEnd.
        server.await("GET /end?vd=15 ");
        // Only the removal of __TS__ is checked, not the value that replaces it.
        assertFalse(server.await("GET /skip?ts=").contains("__TS__"));
        server.await("GET /close");
        // {deepType} takes 2, the second argument of reportDeepLink.
        server.await("GET /dl?t=2 ");
    }
}
