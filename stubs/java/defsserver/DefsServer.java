// Stand-in for the app's blacklist definitions server (defs-server.example:80):
// a small local HTTP server that serves the files of one folder. JDK only.
// Run as: java stubs/java/defsserver/DefsServer.java stubs/defs-server 8080
package defsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class DefsServer {

    /**
     * Starts serving the files of {@code folder} on 127.0.0.1:{@code port}
     * (port 0 picks any free port; read it from server.getAddress().getPort()).
     */
    public static HttpServer start(int port, final File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange, folder);
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
        return server;
    }

    private static void serve(HttpExchange exchange, File folder) throws IOException {
        // getPath() is "/version.html" also for a proxy-form request line; keep only the
        // last segment so nothing outside the folder is served.
        String path = exchange.getRequestURI().getPath();
        File file = new File(folder, path.substring(path.lastIndexOf('/') + 1));
        if (!file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        byte[] body = Files.readAllBytes(file.toPath());
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        File folder = new File(args.length > 0 ? args[0] : "stubs/defs-server");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        HttpServer server = start(port, folder);
        System.out.println("Serving " + folder.getAbsolutePath()
                + " on 127.0.0.1:" + server.getAddress().getPort());
    }
}
