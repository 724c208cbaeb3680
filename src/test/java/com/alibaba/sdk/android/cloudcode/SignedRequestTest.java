/*
 * Robolectric tests for the start handshake and signed requests against CloudCodeServer: the sign
 * key and dynamic key are stored, a failed handshake's code is handed to later signed requests, a
 * request refused with VERIFY_FAIL is sent once more after a new handshake, and server error
 * codes, unparsable bodies and timeouts each give their own error. failure runs one settings fetch
 * and returns the error code text it throws.
 */
package com.alibaba.sdk.android.cloudcode;

import android.app.Application;
import android.content.Context;

import com.alibaba.sdk.android.cloudcode.config.CloudCodeConfig;
import com.alibaba.sdk.android.cloudcode.error.CloudCodeException;
import com.alibaba.sdk.android.cloudcode.request.ConfigFetcher;
import com.alibaba.sdk.android.cloudcode.request.HttpClient;
import com.alibaba.sdk.android.cloudcode.request.SettingsStore;
import com.alibaba.sdk.android.cloudcode.request.SignManager;
import com.alibaba.sdk.android.cloudcode.util.TaskExecutor;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Base64;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SignedRequestTest {
    private CloudCodeServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new CloudCodeServer();
        app = RuntimeEnvironment.getApplication();
        CloudCodeRuntime.setError(null);
    }

    @After
    public void tearDown() {
        server.stop();
        // HttpClient.timeout is static, so the shortened value from the timeout test is put back
        // to 15000.
        HttpClient.timeout = 15000;
    }

    private void initRuntime() throws Exception {
        CloudCodeRuntime.init(app, "ch", "md");
        // Waits until the handshake has stored a sign key, so requests made afterwards can be
        // signed.
        CloudCodeServer.await(() -> CloudCodeRuntime.getSpConfig().getSignKey() != null);
    }

    private String failure() {
        try {
            new SettingsStore(app).fetchSettings();
        } catch (CloudCodeException e) {
            return e.getErrorCode().toString();
        }
        throw new AssertionError("no error");
    }

    @Test
    public void handshakeStoresSignAndDynamicKey() throws Exception {
        CloudCodeRuntime.init(app, "ch", "md");
        CloudCodeConfig config = CloudCodeRuntime.getSpConfig();
        new SignManager(config, TaskExecutor.getExecutor()).release(app);

        // The start data the server decrypted holds both ids and os 1.
        JSONObject data = server.startData;
        assertEquals("ch", data.getString("channelId"));
        assertEquals("md", data.getString("mediaId"));
        assertEquals(1, data.getInt("os"));
        String key = Base64.getEncoder().encodeToString(server.keys.getPrivate().getEncoded());
        // The stored sign key must equal the server's private key in Base64, and dk1 must reach
        // the cloudcode_config preferences.
        CloudCodeServer.await(() -> key.equals(config.getSignKey()));
        CloudCodeServer.await(() -> "dk1".equals(app.getSharedPreferences("cloudcode_config", Context.MODE_PRIVATE)
                .getString("dynamic_key", null)));
    }

    @Test
    public void failedHandshakeErrorIsKeptAndGivenToSignedRequests() throws Exception {
        // With START_FAIL the handshake answers that code, no sign key is kept, and a later signed
        // request fails with the same code.
        server.startCode = "START_FAIL";
        CloudCodeRuntime.init(app, "ch", "md");
        CloudCodeServer.await(() -> server.starts.get() > 0);
        assertTrue(failure().contains("code: START_FAIL"));
        assertNull(CloudCodeRuntime.getSpConfig().getSignKey());
    }

    @Test
    public void signedRequestIsVerifiedAndRetriedOnceOnVerifyFail() throws Exception {
        initRuntime();
        // One forced VERIFY_FAIL: starts reaching 2 shows the retry ran a second handshake, and
        // the last recorded body is the accepted one.
        server.verifyFails = 1;
        JSONObject config = new ConfigFetcher(app, "slot1", "banner", null).fetch();
        assertEquals("ad1", config.getString("adId"));
        assertEquals(2, server.starts.get());
        JSONObject body = server.signedBodies.get(server.signedBodies.size() - 1);
        assertEquals(1, body.getInt("os"));
        // Signed bodies carry os and a positive ts next to the data field holding JSON text.
        assertTrue(body.getLong("ts") > 0);
        assertEquals("slot1", new JSONObject(body.getString("data")).getString("slotId"));
    }

    @Test
    public void serverErrorBadBodyAndTimeoutGiveTheirErrors() throws Exception {
        initRuntime();
        // answer replaces the settings reply, first with a non-success code and then with text
        // that is not JSON.
        server.answer = ("{\"code\":\"E_QUOTA\",\"msg\":\"quota\"}");
        assertTrue(failure().contains("code: E_QUOTA"));
        server.answer = ("not json");
        assertTrue(failure().contains("解析服务数据报错"));
        server.answer = (null);
        // A 1000 ms server delay against a 300 ms client timeout gives the network error.
        server.delayMs = 1000;
        HttpClient.timeout = 300;
        assertTrue(failure().contains("可能是网络不通"));
    }
}
