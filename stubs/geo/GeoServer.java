// Stand-in for the public geo-IP lookup service (geoplugin.net): a local HTTP proxy answering {"geoplugin_countryCode": code of the caller's address}.
package geo;

import com.sun.net.httpserver.HttpServer;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class GeoServer {
    final HttpServer server;

    GeoServer(HttpServer server) { this.server = server; }

    /** Serves table (caller address, e.g. "127.0.0.1" -> country code) and points http.proxyHost/Port here. */
    public static GeoServer start(Map<String, String> table) throws IOException {
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.createContext("/", x -> {
            String code = table.get(x.getRemoteAddress().getAddress().getHostAddress());
            byte[] b = (code == null ? "{}" : "{\"geoplugin_countryCode\": \"" + code + "\"}").getBytes("UTF-8");
            x.getResponseHeaders().set("Content-Type", "application/json");
            x.sendResponseHeaders(200, b.length);
            x.getResponseBody().write(b);
            x.close();
        });
        s.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + s.getAddress().getPort());
        return new GeoServer(s);
    }

    /** Reads a table from a properties file: one "address=CODE" a line. */
    public static Map<String, String> table(String file) throws IOException {
        Properties p = new Properties();
        try (Reader r = new FileReader(file)) { p.load(r); }
        Map<String, String> m = new HashMap<>();
        for (String k : p.stringPropertyNames()) m.put(k, p.getProperty(k));
        return m;
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }
}
