// Stands in for the coloring content server that NewContentActivity's CONTENT_URL names, which
// cannot be had: serves the list at talking.coloring-mini/ (the folder's list.json) and the files
// it names from a folder. Run: java -cp target/classes contentserver.ContentServer FOLDER PORT
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class ContentServer {

    public static void main(String[] args) throws IOException {
        final File folder = new File(args[0]);
        HttpServer server = HttpServer.create(new InetSocketAddress(Integer.parseInt(args[1])), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                File file = new File(folder, path.equals("/talking.coloring-mini/") ? "list.json" : path);
                if (!file.isFile()) {
                    exchange.sendResponseHeaders(404, -1);
                } else {
                    byte[] body = Files.readAllBytes(file.toPath());
                    exchange.sendResponseHeaders(200, body.length);
                    exchange.getResponseBody().write(body);
                }
                exchange.close();
            }
        });
        server.start();
        System.out.println("Serving " + folder + " on port " + args[1]);
    }
}
