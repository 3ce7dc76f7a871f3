/*
 * Stand-in for the app's panel server (mURL.mPanelURL), which can't be reached here. Plain JDK.
 * It listens on 127.0.0.1 at the given port and serves the files of the given folder at their
 * paths (api/mac_programi.php, Background/bg.php, playlist.m3u...), 404 for a missing file. Each
 * POST is answered 200 and its form body appended, as "path body" lines, to posts.log in the
 * folder, where a run can read it.
 *
 * Start: java stubs/panel/panel/PanelServer.java 18765 stubs/panel/data
 */
package panel;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

public class PanelServer {

    private final File folder;
    private final HttpServer server;

    public PanelServer(int port, File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public PanelServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if ("POST".equals(exchange.getRequestMethod())) {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (this) {
                Files.writeString(new File(folder, "posts.log").toPath(), path + " " + body + "\n",
                        StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            }
            send(exchange, 200, "ok".getBytes(StandardCharsets.UTF_8));
            return;
        }
        File file = new File(folder, path);
        boolean inside = file.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator);
        if (!inside || !file.isFile()) {
            send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, Files.readAllBytes(file.toPath()));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        new PanelServer(Integer.parseInt(args[0]), new File(args[1])).start();
        System.out.println("Panel stand-in on http://127.0.0.1:" + args[0] + "/ serving " + args[1]);
    }
}
