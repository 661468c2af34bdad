/*
 * Stand-in for the ad server and the asset host that the SDK calls (ads.example,
 * srv.adserver.example, assets.example). The test JVM maps those names to this machine with
 * stubs/hosts and trusts stubs/adserver.p12; an ad service is not rebuilt here.
 *
 * Impressions come from stubs/adserver/ads/<AdUnitId>.json, with a fresh ImpressionId; an unknown
 * unit gets 404. A conversion for an impression it issued is answered with a new VerificationToken
 * and a TrackingId made from the ImpressionId and StepId, unless the ad's RewardCap is reached.
 * InitialConfiguration answers stubs/adserver/config.json, and other paths are files from
 * stubs/adserver/files. Every request is kept so that tests can read it back.
 */
package stubs;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class AdServer {
    private static final Path DATA = Paths.get("stubs", "adserver");
    private static final char[] PASSWORD = "changeit".toCharArray();
    private static final List<Request> requests = new CopyOnWriteArrayList<>();
    private static final Map<String, JsonObject> issued = new ConcurrentHashMap<>();
    private static final Map<String, Integer> accepted = new ConcurrentHashMap<>();
    private static boolean started;

    public static final class Request {
        public final String method;
        public final String path;
        public final String query;
        public final String body;
        /** Whether the request came over https. */
        public final boolean secure;

        Request(String method, String path, String query, String body, boolean secure) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
            this.secure = secure;
        }

        /** The query's fields, decoded. */
        public Map<String, String> fields() {
            Map<String, String> fields = new HashMap<>();
            if (query != null) {
                for (String pair : query.split("&")) {
                    String[] kv = pair.split("=", 2);
                    fields.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : null);
                }
            }
            return fields;
        }

        public JsonObject json() {
            return JsonParser.parseString(body).getAsJsonObject();
        }

        @Override
        public String toString() {
            return method + " " + path + (query != null ? "?" + query : "") + (body.isEmpty() ? "" : " " + body);
        }
    }

    /** Starts the http (port 80) and https (port 443) listeners on 127.0.0.1, once per JVM. */
    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("stubs/adserver.p12")) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509");
        keys.init(keyStore, PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
        tls.init(keys.getKeyManagers(), null, null);

        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        for (HttpServer server : new HttpServer[] {http, https}) {
            server.createContext("/", AdServer::handle);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
        started = true;
    }

    /** Every request taken so far, oldest first. */
    public static List<Request> requests() {
        return new ArrayList<>(requests);
    }

    /** The requests taken so far whose path ends with the given suffix. */
    public static List<Request> requests(String pathSuffix) {
        List<Request> found = new ArrayList<>();
        for (Request request : requests) {
            if (request.path.endsWith(pathSuffix)) {
                found.add(request);
            }
        }
        return found;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String path = exchange.getRequestURI().getPath();
        Request request = new Request(exchange.getRequestMethod(), path, exchange.getRequestURI().getRawQuery(), body,
                exchange instanceof HttpsExchange);
        requests.add(request);
        try {
            if (path.endsWith("/impression")) {
                impression(exchange, request.fields().get("AdUnitId"));
            } else if (path.endsWith("/InitialConfiguration")) {
                send(exchange, 200, Files.readAllBytes(DATA.resolve("config.json")));
            } else if (path.endsWith("/conversion")) {
                conversion(exchange, request.json());
            } else if (path.endsWith("/Log")) {
                send(exchange, 200, new byte[0]);
            } else {
                Path files = DATA.resolve("files").toAbsolutePath();
                Path file = files.resolve(path.substring(1)).normalize();
                if (file.startsWith(files) && Files.isRegularFile(file)) {
                    send(exchange, 200, Files.readAllBytes(file));
                } else {
                    send(exchange, 404, new byte[0]);
                }
            }
        } catch (RuntimeException e) {
            send(exchange, 400, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void impression(HttpExchange exchange, String adUnitId) throws IOException {
        Path file = DATA.resolve("ads").resolve(adUnitId + ".json");
        if (adUnitId == null || !adUnitId.matches("[\\w-]+") || !Files.isRegularFile(file)) {
            send(exchange, 404, new byte[0]);
            return;
        }
        JsonObject ad = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        String impressionId = UUID.randomUUID().toString();
        ad.addProperty("ImpressionId", impressionId);
        ad.addProperty("AdUnitId", adUnitId);
        issued.put(impressionId, ad);
        send(exchange, 200, ad.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void conversion(HttpExchange exchange, JsonObject conversion) throws IOException {
        String impressionId = conversion.getAsJsonObject("ImpressionDetail").get("ImpressionId").getAsString();
        JsonObject ad = issued.get(impressionId);
        if (ad == null) {
            send(exchange, 404, new byte[0]);
            return;
        }
        String unit = ad.get("AdUnitId").getAsString();
        synchronized (accepted) {
            int count = accepted.getOrDefault(unit, 0);
            if (ad.has("RewardCap") && count >= ad.get("RewardCap").getAsInt()) {
                send(exchange, 429, new byte[0]);
                return;
            }
            accepted.put(unit, count + 1);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("VerificationToken", UUID.randomUUID().toString());
        reply.addProperty("TrackingId", impressionId + "-" + conversion.get("StepId").getAsInt());
        send(exchange, 200, reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }
}
