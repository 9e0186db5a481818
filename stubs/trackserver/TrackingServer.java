/**
 * Stand-in for the tracking server (the SDK's data collection host) on loopback. Takes
 * POST /api/1/iot/data/third_report (a JSON batch of events), /api/1/iot/data/logs/third_upload
 * (a multipart log file) and /api/1/iot/server/third_config (the app's config fetch, a form),
 * checks the sign as the app computes it: sha256 hex of METHOD + path + "?" + the sorted
 * "name=value" query and form pairs (without sign) joined by "&", then the app secret, then the
 * bearer token. Keeps every request it received. Replies result_code "0" for a valid sign, HTTP 401
 * otherwise; on third_config it holds no config, so it answers each package that package_info asks
 * for ("package:version:config version") at the config version asked, with no config data.
 * Run alone: java trackserver.TrackingServer PORT APP_ID APP_SECRET
 */
package trackserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class TrackingServer {

    /** One request as received. */
    public static final class Received {
        public final String path;
        public final Map<String, String> query;
        public final String authorization;
        public final byte[] body;
        public final boolean signValid;

        Received(String path, Map<String, String> query, String authorization, byte[] body, boolean signValid) {
            this.path = path;
            this.query = query;
            this.authorization = authorization;
            this.body = body;
            this.signValid = signValid;
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    private final String appId;
    private final String appSecret;
    private final List<Received> received = Collections.synchronizedList(new ArrayList<>());
    private HttpServer server;

    public TrackingServer(String appId, String appSecret) {
        this.appId = appId;
        this.appSecret = appSecret;
    }

    /** Starts on 127.0.0.1:port (0 picks a free port); returns the host URL to configure. */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/1/iot/data/third_report", this::handle);
        server.createContext("/api/1/iot/data/logs/third_upload", this::handle);
        server.createContext("/api/1/iot/server/third_config", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public List<Received> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        String path = exchange.getRequestURI().getRawPath();
        Map<String, String> query = new LinkedHashMap<>();
        Map<String, String> fields = new LinkedHashMap<>();
        List<String> pairs = new ArrayList<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String form = type != null && type.startsWith("application/x-www-form-urlencoded")
                ? new String(body, StandardCharsets.UTF_8) : null;
        for (String raw : new String[]{rawQuery, form}) {
            if (raw == null || raw.isEmpty()) {
                continue;
            }
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                if (raw == rawQuery) {
                    query.put(name, value);
                }
                fields.put(name, value);
                if (!"sign".equals(name)) {
                    pairs.add(name + "=" + value);
                }
            }
        }
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        Collections.sort(pairs);
        StringBuilder plain = new StringBuilder(exchange.getRequestMethod()).append(path).append('?')
                .append(String.join("&", pairs));
        if (pairs.isEmpty()) {
            plain.setLength(plain.length() - 1);
        }
        plain.append(appSecret);
        if (authorization != null) {
            plain.append(authorization.replace("Bearer ", ""));
        }
        boolean valid = "POST".equals(exchange.getRequestMethod()) && appId.equals(query.get("app_id"))
                && sha256Hex(plain.toString()).equals(query.get("sign"));
        received.add(new Received(path, query, authorization, body, valid));
        System.out.println("tracking server: " + path + " sign " + (valid ? "ok" : "INVALID") + " "
                + new String(body, StandardCharsets.UTF_8));
        String reply = valid
                ? "{\"result_code\":\"0\",\"message\":\"success\",\"request_id\":\"" + UUID.randomUUID()
                        + "\",\"server_time\":" + System.currentTimeMillis() / 1000 + (path.endsWith("third_config")
                        ? ",\"data\":" + configData(fields.get("package_info")) : "")
                        + "}"
                : "{\"result_code\":\"401\",\"message\":\"invalid sign\"}";
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(valid ? 200 : 401, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** Each "package:version:config version" of package_info, as that package at the config version asked. */
    private static String configData(String packageInfo) {
        StringBuilder data = new StringBuilder();
        for (String entry : String.valueOf(packageInfo).replaceAll("[\\[\\]\"\\s]", "").split(",")) {
            String[] parts = entry.split(":");
            if (parts.length == 3) {
                data.append(data.length() == 0 ? "" : ",").append("{\"package_name\":\"").append(parts[0])
                        .append("\",\"config_version\":").append(Long.parseLong(parts[2])).append(",\"config_data\":[]}");
            }
        }
        return "[" + data + "]";
    }

    private static String sha256Hex(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        System.out.println(new TrackingServer(args[1], args[2]).start(Integer.parseInt(args[0])));
    }
}
