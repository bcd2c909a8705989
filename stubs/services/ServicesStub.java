// Stand-in for the outside servers the app calls (services.shopping.example and
// www.shopping.example), reached through the JVM's http.proxyHost/http.proxyPort: it serves the
// settings files kept under stubs/<host>/<path>, and answers and records each call to the SBR
// analytics service (/soap/service.asmx/<Method>), one line each on its output.
// Run alone: java stubs/services/ServicesStub.java [port]
package services;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public final class ServicesStub {

    private static final String ANALYTICS_PATH = "/soap/service.asmx/";

    private final HttpServer server;
    private final Path root;
    private final List<String> calls = new ArrayList<>();

    public ServicesStub(int port, String stubsDir) throws IOException {
        root = Paths.get(stubsDir);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        new ServicesStub(port, System.getProperty("stubs.dir", "stubs"));
        System.out.println("Services stand-in on 127.0.0.1:" + port);
    }

    /** The analytics calls so far, each as "<Method> <query>". */
    public synchronized List<String> getCalls() {
        return new ArrayList<>(calls);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost()
                : exchange.getRequestHeaders().getFirst("Host").replaceFirst(":.*", "");
        String path = uri.getPath();
        if (path.startsWith(ANALYTICS_PATH)) {
            String call = path.substring(ANALYTICS_PATH.length()) + " " + uri.getRawQuery();
            synchronized (this) {
                calls.add(call);
            }
            System.out.println("SBR " + call);
            respond(exchange, 200, "text/xml", "<boolean>true</boolean>".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Path file = root.resolve(host + path);
        if (Files.isRegularFile(file)) {
            respond(exchange, 200, "application/json", Files.readAllBytes(file));
        } else {
            respond(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void respond(HttpExchange exchange, int status, String type, byte[] body)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
