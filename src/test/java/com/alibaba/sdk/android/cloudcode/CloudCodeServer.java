/*
 * Local HTTP server on a free loopback port for the cloudcode tests. /start decrypts the AES data
 * field, records it, and answers with AES-encrypted JSON holding the server's own RSA private key
 * and a dynamic key; other JSON requests must carry a SHA256withRSA sign over their sorted fields,
 * while paths under /m/ return the fixed PNG bytes. The volatile fields let a test change the
 * start code, force verify failures, replace replies or add delay, and the counters and list let
 * it check what arrived.
 */
package com.alibaba.sdk.android.cloudcode;

import com.alibaba.sdk.android.cloudcode.config.ServerConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static org.robolectric.Shadows.shadowOf;

/** Loopback stand-in for the cloudcode server: AES start handshake, RSA-signed requests, materials. */
public class CloudCodeServer implements HttpHandler {
    /**
     * Ad config template with single quotes and unquoted names, which org.json accepts; %s is
     * filled with the server's base url so the material link comes back to /m/a.png here.
     */
    static final String CONFIG = "{adId:'ad1',groupId:'g1',name:'n',startTime:1,endTime:4102444800,priority:2,"
            + "code:{key:'c1',version:'v1',content:'x'},resource:{type:1,url:'https://landing.test/p'},"
            + "data:{title:'T',subTitle:'S',materials:[{type:'image',url:'%s/m/a.png'}]}}";
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");

    final HttpServer server;
    final String url;
    final KeyPair keys;
    /**
     * starts counts /start calls and downloads counts requests under /m/.
     */
    final AtomicInteger starts = new AtomicInteger();
    final AtomicInteger downloads = new AtomicInteger();
    /**
     * Synchronized because the handler runs on pool threads while tests read on their own thread.
     */
    final List<JSONObject> signedBodies = Collections.synchronizedList(new ArrayList<JSONObject>());
    volatile JSONObject startData;
    volatile String startCode = "success";
    /**
     * Number of correctly signed requests still to be refused with VERIFY_FAIL.
     */
    volatile int verifyFails = 0;
    /**
     * When set, the raw reply body for every path except /start.
     */
    volatile String answer;
    volatile long delayMs = 0;

    public CloudCodeServer() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // A fresh 1024-bit RSA pair per server: /start hands out the private key and the public
        // key checks incoming signs.
        generator.initialize(1024);
        keys = generator.generateKeyPair();
        // Port 0 lets the system pick a free port, which is read back into url.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
        // Points the code under test at this server; the field is static, so the last server
        // created wins.
        ServerConfig.baseUrl = url;
    }

    /** Runs the main looper until the condition holds (5 s at most). */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // 100 rounds of 50 ms give the 5 s limit; the main looper is idled before each check so
        // posted callbacks have run.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * AES/ECB with the key decoded from ServerConfig.aesKey; encryption returns Base64 text and
     * decryption takes Base64 text.
     */
    static String aes(int mode, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(Base64.getDecoder().decode(ServerConfig.aesKey), "AES"));
        if (mode == Cipher.ENCRYPT_MODE) {
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        }
        return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    /**
     * Rebuilds the signed text from every field except sign, sorted by name and joined as
     * key=value with &; for example os 1, ts 5 and data d give data=d&os=1&ts=5.
     */
    private boolean verify(JSONObject body) throws Exception {
        List<String> keys = new ArrayList<>();
        for (Iterator<String> it = body.keys(); it.hasNext(); ) {
            String key = it.next();
            if (!key.equals("sign")) keys.add(key);
        }
        Collections.sort(keys);
        StringBuilder text = new StringBuilder();
        for (String key : keys) {
            text.append(text.length() > 0 ? "&" : "").append(key).append('=').append(body.get(key));
        }
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initVerify(this.keys.getPublic());
        signature.update(text.toString().getBytes(StandardCharsets.UTF_8));
        return signature.verify(Base64.getDecoder().decode(body.getString("sign")));
    }

    @Override
    public void handle(HttpExchange exchange) {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] out;
            if (path.startsWith("/m/")) {
                downloads.incrementAndGet();
                out = PNG;
            } else {
                JSONObject body = new JSONObject(new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8));
                JSONObject reply = new JSONObject();
                if (path.endsWith("/start")) {
                    starts.incrementAndGet();
                    startData = new JSONObject(aes(Cipher.DECRYPT_MODE, body.getString("data")));
                    reply.put("code", startCode).put("msg", "start");
                    String key = Base64.getEncoder().encodeToString(keys.getPrivate().getEncoded());
                    reply.put("data", aes(Cipher.ENCRYPT_MODE, new JSONObject().put("rsa", key)
                            .put("useDynamicKey", true).put("dynamicKey", "dk1").toString()));
                } else if (!verify(body) || verifyFails-- > 0) {
                    // verify runs first, so verifyFails drops only for correctly signed bodies:
                    // with 1, the first good request is refused and the next one passes.
                    reply.put("code", "VERIFY_FAIL").put("msg", "bad sign");
                } else {
                    // Only accepted bodies are recorded, and before the delay, so a request the
                    // client gave up on is still listed.
                    signedBodies.add(body);
                    Thread.sleep(delayMs);
                    reply.put("code", "success");
                    if (path.endsWith("/config")) {
                        reply.put("data", new JSONObject(String.format(CONFIG, url)));
                    } else if (path.endsWith("/settings")) {
                        reply.put("data", new JSONObject().put("ts", "1700000000123"));
                    }
                }
                // answer overrides every reply except /start, so the handshake keeps working while
                // other calls get the test's text.
                out = (answer != null && !path.endsWith("/start") ? answer : reply.toString()).getBytes(StandardCharsets.UTF_8);
            }
            exchange.sendResponseHeaders(200, out.length);
            OutputStream os = exchange.getResponseBody();
            os.write(out);
            os.close();
        } catch (Exception e) {
            // On any error the exchange is closed without sending a response.
            e.printStackTrace();
            exchange.close();
        }
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Copies until read returns 0 or -1.
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
