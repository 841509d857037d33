/*
 * Stand-in for the maker's HTTP servers, which cannot be had here (JDK only). One server answers
 * all three names that stubs/hosts points at this machine:
 *   GET  /api/get-version        the version data of version.json in the data folder, read anew
 *                                on each request, so a user can edit it while the server runs;
 *   POST /api/operations-push    usage counters, and
 *   POST /api/boot-click-push    start reports: both recorded with their parameters, printed and
 *                                kept, answered {"result":"ok"};
 *   GET  /web/adapi.php          the ad list of ads.json; the ad service itself is a plain
 *                                stand-in, and any other file of the data folder is served as is.
 * Start: java stubs/server/StandInServer.java [port] [data folder]   (defaults: 80, stubs/server)
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public final class StandInServer {
    private final HttpServer server;
    private final File dataDir;
    private final List<String> recorded = new ArrayList<String>();

    public StandInServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        File dataDir = new File(args.length > 1 ? args[1] : "stubs/server");
        new StandInServer(port, dataDir).start();
        System.out.println("Stand-in server on 127.0.0.1:" + port + ", data in " + dataDir);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The push requests received so far, each as its path and query.
     */
    public synchronized List<String> recorded() {
        return new ArrayList<String>(recorded);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        if (path.equals("/api/get-version")) {
            send(exchange, 200, "application/json", Files.readAllBytes(new File(dataDir, "version.json").toPath()));
        } else if (path.equals("/api/operations-push") || path.equals("/api/boot-click-push")) {
            String request = path + (query == null ? "" : "?" + query);
            synchronized (this) {
                recorded.add(request);
            }
            System.out.println("recorded: " + request);
            send(exchange, 200, "application/json", "{\"result\":\"ok\"}".getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/web/adapi.php")) {
            send(exchange, 200, "application/json", Files.readAllBytes(new File(dataDir, "ads.json").toPath()));
        } else {
            File file = new File(dataDir, path);
            if (path.length() > 1 && file.isFile()) {
                send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
