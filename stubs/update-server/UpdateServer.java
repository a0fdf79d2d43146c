/*
 * Stand-in for the app's update server (http://updates.example/CyanXLockUpdate/), which cannot be
 * reached. It serves the files of one folder over plain HTTP on 127.0.0.1: the update file
 * update.txt (its last line is "betaNNN", NNN the version code on offer), the public-beta version
 * file currentPublicBetaVersion.txt and the APK CyanXLock.apk. Point the app at it by setting the
 * preference key_updateUrl to "http://127.0.0.1:PORT/".
 *
 *   java stubs/update-server/UpdateServer.java stubs/update-server/files [PORT]
 *
 * It lies in a source root of the build, so it compiles with the app; nothing runs unless main or
 * start is called.
 */
package stubs.update;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public final class UpdateServer {

    private UpdateServer() {
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: UpdateServer FOLDER [PORT]");
            System.exit(2);
        }
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        HttpServer server = start(new File(args[0]), port);
        System.out.println("Serving " + args[0] + " on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /** Serves the files under folder on 127.0.0.1:port (0 picks a free port); stop() ends it. */
    public static HttpServer start(File folder, int port) throws IOException {
        final Path root = folder.toPath().toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
                // Any method: the app's download sets doOutput, which turns GET into POST on Android.
                if (!file.startsWith(root) || !Files.isRegularFile(file)) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                byte[] body = Files.readAllBytes(file);
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        return server;
    }
}
