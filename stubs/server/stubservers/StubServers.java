/*
 * Stand-ins, on this machine, for the two servers that the app talks to and that can't be reached
 * here: the courier's tracking servlet (HTTPS on 127.0.0.1:443) and the app's version file (HTTP on
 * 127.0.0.1:80). The hosts file stubs/hosts points the app's host names at 127.0.0.1, and the key
 * pair made at build time serves as this HTTPS server's key store and as the JVM's trust store
 * (javax.net.ssl.trustStore), so the app's URLs stay as they are.
 *
 * The tracking server looks the posted number up in stubs/data/shipments.json and renders a page
 * in the table layout that TrackUtility reads, compressed as a real server would: in brotli, or
 * else gzip, when the request accepts it. The version server serves
 * stubs/data/bluedarttracker.json, or the file a test names.
 */
package stubservers;

import com.aayushatharva.brotli4j.Brotli4jLoader;
import com.aayushatharva.brotli4j.encoder.Encoder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServers {

    public static final Path VERSION_FILE = Paths.get("stubs/data/bluedarttracker.json");
    private static final Path SHIPMENTS_FILE = Paths.get("stubs/data/shipments.json");

    private static HttpsServer trackingServer;
    private static HttpServer versionServer;
    private static volatile Path versionFile = VERSION_FILE;

    static class Event {
        String status, location, date, time;
    }

    static class Shipment {
        Map<String, String> fields;
        List<Event> events;
    }

    private StubServers() {
    }

    /** Starts whichever server is not running, and serves the stock version file again. */
    public static synchronized void start() throws Exception {
        versionFile = VERSION_FILE;
        if (trackingServer == null) {
            Map<String, Shipment> shipments = new Gson().fromJson(
                    new String(Files.readAllBytes(SHIPMENTS_FILE), StandardCharsets.UTF_8),
                    new TypeToken<Map<String, Shipment>>() {}.getType());
            trackingServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            trackingServer.setHttpsConfigurator(new HttpsConfigurator(serverContext()));
            trackingServer.createContext("/servlet/RoutingServlet", exchange -> {
                Map<String, String> form = readForm(exchange);
                String numbers = form.getOrDefault("numbers", "");
                String page;
                if (!numbers.matches("[0-9]+")) {
                    page = "<html><body><p>Invalid Query Numbers: " + escape(numbers) + "</p></body></html>";
                } else if (!shipments.containsKey(numbers)) {
                    page = "<html><body><p>Numbers Not Found: " + escape(numbers) + "</p></body></html>";
                } else {
                    page = trackingPage(numbers, shipments.get(numbers));
                }
                send(exchange, "text/html; charset=UTF-8", compressed(exchange, page.getBytes(StandardCharsets.UTF_8)));
            });
            trackingServer.start();
        }
        if (versionServer == null) {
            versionServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            versionServer.createContext("/jsons/bluedarttracker.json", exchange ->
                    send(exchange, "application/json", Files.readAllBytes(versionFile)));
            versionServer.start();
        }
    }

    /** Takes the tracking server down until the next start(). */
    public static synchronized void stopTracking() {
        if (trackingServer != null) {
            trackingServer.stop(0);
            trackingServer = null;
        }
    }

    /** Serves this file as the version file until the next start(). */
    public static void serveVersionFile(Path file) {
        versionFile = file;
    }

    private static SSLContext serverContext() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get(System.getProperty("javax.net.ssl.trustStore")))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), null, null);
        return context;
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        byte[] body = exchange.getRequestBody().readAllBytes();
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                form.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
                        URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return form;
    }

    /**
     * Tables 0 to 4 come before table 5, whose first five rows are headings and whose later rows
     * hold one field each. Tables 6 to 10 sit inside table 5; table 6 holds the events: three
     * leading rows, one row per event in EventVo's column order, two trailing rows.
     */
    private static String trackingPage(String number, Shipment shipment) {
        StringBuilder page = new StringBuilder("<html><body>\n");
        String[] banners = {"Track your shipment", "Numbers: " + escape(number), "", "", ""};
        for (String banner : banners) {
            page.append("<table><tr><td>").append(banner).append("</td></tr></table>\n");
        }
        page.append("<table>\n<tr><td>Shipment details for ").append(escape(number)).append("</td></tr>\n");
        page.append("<tr><td><table>\n<tr><td colspan=\"4\">Scan history</td></tr>\n<tr><td colspan=\"4\"></td></tr>\n");
        page.append("<tr><th>Status</th><th>Location</th><th>Date</th><th>Time</th></tr>\n");
        for (Event event : shipment.events) {
            page.append("<tr><td>").append(escape(event.status)).append("</td><td>").append(escape(event.location))
                    .append("</td><td>").append(escape(event.date)).append("</td><td>").append(escape(event.time))
                    .append("</td></tr>\n");
        }
        page.append("<tr><td colspan=\"4\"></td></tr>\n<tr><td colspan=\"4\">")
                .append(shipment.events.size()).append(" scans</td></tr>\n</table></td></tr>\n");
        page.append("<tr><td>");
        for (int i = 7; i <= 10; i++) {
            page.append("<table><tr><td></td></tr></table>");
        }
        page.append("</td></tr>\n<tr><td></td></tr>\n<tr><th>Field</th><th>Value</th></tr>\n");
        for (Map.Entry<String, String> field : shipment.fields.entrySet()) {
            page.append("<tr><td>").append(escape(field.getKey())).append("</td><td>:</td><td>")
                    .append(escape(field.getValue())).append("</td></tr>\n");
        }
        return page.append("</table>\n</body></html>").toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static byte[] compressed(HttpExchange exchange, byte[] body) throws IOException {
        List<String> accepted = Arrays.asList(String.valueOf(exchange.getRequestHeaders().getFirst("Accept-Encoding")).split("\\s*,\\s*"));
        if (accepted.contains("br")) {
            Brotli4jLoader.ensureAvailability();
            exchange.getResponseHeaders().set("Content-Encoding", "br");
            return Encoder.compress(body);
        }
        if (accepted.contains("gzip")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
                gzip.write(body);
            }
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
            return out.toByteArray();
        }
        return body;
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
