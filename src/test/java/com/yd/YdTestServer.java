/*
 * A loopback HTTP server for tests. It records each request as "METHOD uri body" and replies with
 * the bytes registered for the path, or "{}". Tests point SDK URL fields at url(path), then use
 * await or has to find requests, and waitFor to pump the main looper while background threads run.
 * Each test calls stop() in tearDown.
 */
package com.yd;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Local stand-in for the yd servers: answers by path, keeps "METHOD uri body" of each request. */
public class YdTestServer {

    /**
     * Keyed by path only, without the query. It is concurrent because the server thread reads it
     * while tests write it.
     */
    public final Map<String, byte[]> answers = new ConcurrentHashMap<>();
    /**
     * Copy-on-write, so the test thread can iterate while the server thread appends.
     */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public YdTestServer() throws IOException {
        // Port 0 takes a free port; url() reads back the actual one.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream is = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // The whole body is drained before the reply so it can be recorded.
            for (int n; (n = is.read(buf)) != -1; ) body.write(buf, 0, n);
            // The URI includes the query string, so prefixes such as "GET /end?vd=15 " with a
            // trailing space match an exact query.
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body.toString("UTF-8"));
            byte[] answer = answers.getOrDefault(exchange.getRequestURI().getPath(), "{}".getBytes(StandardCharsets.UTF_8));
            // The fixed length lets the client read the full body before close.
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void answer(String path, String json) {
        answers.put(path, json.getBytes(StandardCharsets.UTF_8));
    }

    /** The first request whose "METHOD uri" starts with the prefix, waiting for it. */
    public String await(String prefix) {
        // A one-element array, because the lambda cannot assign a local.
        String[] found = new String[1];
        waitFor(() -> {
            for (String r : requests) {
                if (r.startsWith(prefix)) {
                    found[0] = r;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    public boolean has(String prefix) {
        for (String r : requests) {
            if (r.startsWith(prefix)) return true;
        }
        return false;
    }

    public void stop() {
        server.stop(0);
    }

    /** Runs the main looper until the condition holds (background requests call back there). */
    public static void waitFor(Callable<Boolean> condition) {
        try {
            // 200 rounds of 25 ms sleep give about five seconds. Each round first idles the main
            // looper so callbacks posted from background threads run before the check.
            for (int i = 0; i < 200; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) return;
                Thread.sleep(25);
            }
        } catch (Exception e) {
            // Condition or interrupt exceptions become AssertionError so the test fails with the
            // cause.
            throw new AssertionError(e);
        }
        fail("condition not met in time");
    }
}
