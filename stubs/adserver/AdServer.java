// Stand-in for the parts' ad servers (config, strategy, FLS check, yd, cloudcode): the JDK's HTTP server on
// 127.0.0.1 answering each path with the file of that path under a data folder ("/a/b" -> "a/b.json", or the
// file itself when the path has an extension); "${base}" in a file is this server's own base URL.
package adserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class AdServer {

    private final HttpServer server;

    public AdServer(File dataDir) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            File file = new File(dataDir, path.lastIndexOf('.') > path.lastIndexOf('/') ? path : path + ".json");
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
            if (file.getName().endsWith(".json") || file.getName().endsWith(".html")) {
                body = new String(body, StandardCharsets.UTF_8).replace("${base}", getBaseUrl()).getBytes(StandardCharsets.UTF_8);
            }
            System.out.println("[server] " + exchange.getRequestMethod() + " " + path + (file.isFile() ? "" : " (404)"));
            exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    public AdServer start() {
        server.start();
        return this;
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }
}
