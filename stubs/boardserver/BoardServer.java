/*
 * Stand-in for the board server (AppPrefs.getServerUrl(), which can't be reached here).
 * Serves the folder stubs/boardserver/files/ as static files on 127.0.0.1 only, so that
 * http://127.0.0.1:PORT/2.0/board_index.json is the sample index.
 *
 * Run from the project folder:  java stubs/boardserver/BoardServer.java PORT [FOLDER]
 * and start the app with -Dbabytoy.server_url=http://127.0.0.1:PORT/2.0/
 * PORT 0 picks a free port; the first line printed names the port in use.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class BoardServer {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8000;
        Path root = Paths.get(args.length > 1 ? args[1] : "stubs/boardserver/files");
        HttpServer server = start(port, root);
        System.out.println("BoardServer listening on http://127.0.0.1:"
                + server.getAddress().getPort() + "/ serving " + root.toAbsolutePath());
        System.out.flush();
    }

    public static HttpServer start(int port, Path folder) throws IOException {
        final Path root = folder.toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> serve(exchange, root));
        server.start();
        return server;
    }

    private static void serve(HttpExchange exchange, Path root) throws IOException {
        try (exchange) {
            Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
            if (!"GET".equals(exchange.getRequestMethod()) || !file.startsWith(root)
                    || !Files.isRegularFile(file)) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            byte[] body = Files.readAllBytes(file);
            exchange.getResponseHeaders().set("Content-Type", contentType(file.toString()));
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static String contentType(String name) {
        if (name.endsWith(".json")) {
            return "application/json";
        } else if (name.endsWith(".png")) {
            return "image/png";
        } else if (name.endsWith(".zip")) {
            return "application/zip";
        }
        return "application/octet-stream";
    }
}
