/*
 * Stand-in for the maker's cross-promotion server (getalldata.php), an ad service that can't be
 * had here. It answers GET /getalldata.php?type=listapp&flag=..&id=.. on 127.0.0.1 with the JSON
 * list in apps.json beside this file, read at each request; flag and id do not change the answer.
 * Run from the project folder: java stubs/moreapps-server/MoreAppsServer.java [port]
 * (the port defaults to the one in res/values/moreapps.xml, moreapps_base_url).
 */

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

public class MoreAppsServer {

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18089;
        Path data = Paths.get(MoreAppsServer.class.getProtectionDomain().getCodeSource().getLocation().toURI())
                .resolveSibling("apps.json");
        start(port, data);
        System.out.println("Serving " + data + " at http://127.0.0.1:" + port + "/getalldata.php");
    }

    public static HttpServer start(int port, Path data) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/getalldata.php", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            if (query == null || !Arrays.asList(query.split("&")).contains("type=listapp")) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            byte[] body = Files.readAllBytes(data);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }
}
