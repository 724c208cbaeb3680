/*
 * Builds a GET query from accumulated parameters and sends it to each base URL in turn until one
 * answers with parseable JSON. put chains parameters into an insertion-ordered map, and request
 * encodes them once and reuses the same query for every server. get performs one HTTP exchange
 * with 10-second connect and read timeouts and accepts only status 200. If every server fails, the
 * last failure is thrown.
 */
package mobi.oneway.sdk.common.net;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import mobi.oneway.export.util.CloseUtils;
import mobi.oneway.export.util.StreamUtils;
import mobi.oneway.sdk.common.util.Logger;

/**
 * GET请求，依次尝试各个服务器地址，返回第一个成功应答的JSON
 */
public class RequestBuilder {

    private static final int TIMEOUT_MS = 10000;

    private final String[] baseUrls;
    private final String path;
    /**
     * Insertion order is kept, so parameters appear in the order put was called; putting an
     * existing key again replaces its value but keeps its original position.
     */
    private final Map<String, Object> params = new LinkedHashMap<>();

    public RequestBuilder(String[] baseUrls, String path) {
        this.baseUrls = baseUrls;
        this.path = path;
    }

    public RequestBuilder put(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public JSONObject request() throws IOException, JSONException {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            // Keys and values are UTF-8 form-encoded and a null value becomes the text "null"; for
            // example put("a", 1).put("b", "x y") gives "?a=1&b=x+y".
            query.append(query.length() == 0 ? "?" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                    .append("=").append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
        }
        // Thrown as-is only when baseUrls is empty, since every failed attempt replaces it.
        IOException error = new IOException("No server url");
        for (String baseUrl : baseUrls) {
            try {
                return new JSONObject(get(baseUrl + path + query));
            } catch (IOException | JSONException e) {
                Logger.info("Request failed: " + baseUrl + path, e);
                // A malformed body is wrapped in an IOException, so the final throw is always an
                // IOException even though JSONException is declared.
                error = e instanceof IOException ? (IOException) e : new IOException(e);
            }
        }
        throw error;
    }

    private static String get(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        InputStream in = null;
        try {
            int code = conn.getResponseCode();
            // Any status other than 200, such as 204 or 404, fails this server and makes request
            // move on to the next one.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            in = conn.getInputStream();
            return StreamUtils.readString(in, "UTF-8");
        } finally {
            // Runs on success and failure alike, releasing the stream (still null if it was never
            // opened) and the connection.
            CloseUtils.closeQuietly(in);
            conn.disconnect();
        }
    }
}
