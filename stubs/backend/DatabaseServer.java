/*
 * Every method and every path starting with /Database.php gets the file with status 200; stop(0)
 * ends it without waiting for open exchanges.
 */
package backend;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Stand-in for the app's database server (Database.php), which can't be had here: a small HTTP
 * server on 127.0.0.1 that answers GET /Database.php with the text of the database file it is
 * given, read again on every request, on a free port.
 */
public class DatabaseServer {

    private final HttpServer server;

    public DatabaseServer(Path database) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/Database.php", exchange -> {
            byte[] body = Files.readAllBytes(database);
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** The address to give the app as its urlDatabase setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/Database.php";
    }

    public void stop() {
        server.stop(0);
    }
}
