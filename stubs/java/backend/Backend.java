// Stand-in for the app's backend (stubs/, see README), which can't be had here: a small working
// server on this machine, at the app's server_url, serving the sample data in stubs/data.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class Backend {
    public static final int PORT = 8765;
    private static Backend running;

    /** Role of every registered app_id. */
    public final Map<String, String> apps = new ConcurrentHashMap<>();
    /** "app_id/block id" of every enrolment. */
    public final Set<String> enrolments = ConcurrentHashMap.newKeySet();
    private final File data = new File("stubs/data");
    private final HttpServer server;

    private Backend() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (JSONException e) {
                send(exchange, 500, e.toString(), "text/plain");
            }
        });
        server.start();
    }

    public static synchronized Backend start() {
        if (running == null) {
            try {
                running = new Backend();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running = null;
        }
    }

    private void handle(HttpExchange exchange) throws IOException, JSONException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String appId = form.getOrDefault("app_id", "");
        if (path.startsWith("/images/")) {
            File image = new File(data, path.substring(1));
            if (image.isFile()) {
                exchange.getResponseHeaders().set("Content-Type", "image/png");
                exchange.sendResponseHeaders(200, image.length());
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(Files.readAllBytes(image.toPath()));
                }
            } else {
                send(exchange, 404, "no such image", "text/plain");
            }
        } else if (path.equals("/auth/login")) {
            String role = form.getOrDefault("rol", "loper");
            JSONArray codes = new JSONObject(read("logincodes")).optJSONArray(role);
            String code = form.get("logincode");
            boolean held = codes == null;
            for (int i = 0; codes != null && i < codes.length(); i++) {
                held |= codes.getString(i).equals(code);
            }
            if (appId.isEmpty() || (code != null && !held)) {
                send(exchange, 403, "{\"error\":\"refused\"}", "application/json");
            } else {
                apps.put(appId, role);
                send(exchange, 200, new JSONObject().put("app_id", appId).put("rol", role).toString(), "application/json");
            }
        } else if (path.equals("/programme-blok-inschrijven") || path.equals("/programme-blok-uitschrijven")) {
            String block = form.getOrDefault("programmeblok_id", "");
            if (!apps.containsKey(appId) || !blockIds().contains(block)) {
                send(exchange, 404, "{\"error\":\"unknown app or block\"}", "application/json");
                return;
            }
            if (path.endsWith("inschrijven")) {
                enrolments.add(appId + "/" + block);
            } else {
                enrolments.remove(appId + "/" + block);
            }
            send(exchange, 200, "{\"status\":\"ok\"}", "application/json");
        } else if (path.equals("/whatsnext")) {
            send(exchange, 200, whatsNext().toString(), "application/json");
        } else {
            // "/" is the ads page: GlobalState.getAds asks for the page "".
            String page = path.equals("/") ? "ads" : path.substring(1);
            if (new File(data, page + ".json").isFile()) {
                send(exchange, 200, read(page), "application/json");
            } else {
                send(exchange, 404, "no such page", "text/plain");
            }
        }
    }

    /** Programme items whose first block is still to come, soonest first, with that block's times. */
    private JSONArray whatsNext() throws IOException, JSONException {
        JSONArray programme = new JSONArray(read("programme"));
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        List<JSONObject> next = new ArrayList<>();
        for (int i = 0; i < programme.length(); i++) {
            JSONObject item = programme.getJSONObject(i);
            JSONObject first = item.getJSONArray("blokken").getJSONObject(0);
            if (first.getString("start").compareTo(now) > 0) {
                next.add(item.put("start", first.getString("start")).put("end", first.getString("end")));
            }
        }
        next.sort((a, b) -> a.optString("start").compareTo(b.optString("start")));
        return new JSONArray(next);
    }

    private Set<String> blockIds() throws IOException, JSONException {
        Set<String> ids = new java.util.HashSet<>();
        JSONArray programme = new JSONArray(read("programme"));
        for (int i = 0; i < programme.length(); i++) {
            JSONArray blocks = programme.getJSONObject(i).getJSONArray("blokken");
            for (int j = 0; j < blocks.length(); j++) {
                ids.add(blocks.getJSONObject(j).getString("id"));
            }
        }
        return ids;
    }

    /** A data file, its image links pointing at this server. */
    private String read(String page) throws IOException {
        return new String(Files.readAllBytes(new File(data, page + ".json").toPath()), StandardCharsets.UTF_8)
                .replace("$SERVER", "http://127.0.0.1:" + PORT);
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void send(HttpExchange exchange, int status, String body, String type) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
