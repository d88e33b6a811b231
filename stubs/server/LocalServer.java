/*
 * Stand-in for the app's content servers (house ads, shop content): a small local HTTP server, started by the run or
 * test that needs it, that serves the files under stubs/server/files/. The app's base URL setting
 * (R.string.server_base_url) points at it.
 */
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public final class LocalServer {

    public static final int PORT = 8089;
    private static HttpServer server;

    /** Starts serving {@code root} on localhost:{@link #PORT}, once per process. */
    public static synchronized void start(File root) throws IOException {
        if (server != null) return;
        server = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
        server.createContext("/", exchange -> {
            File file = new File(root, exchange.getRequestURI().getPath());
            boolean found = file.isFile() && file.getCanonicalPath().startsWith(root.getCanonicalPath());
            byte[] body = found ? Files.readAllBytes(file.toPath()) : new byte[0];
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** Stops serving, so that a test can see the server down; start() may serve again. */
    public static synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        server = null;
    }
}
