// Stand-in for the app's backend (not available here): a JDK HttpServer on 127.0.0.1 at an ephemeral port that every
// request of the app reaches through the JVM's HTTP proxy settings. Replies {"code","msg","data"}; state in memory.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class StubServer {

    /** One endpoint: gets the request's "data" object (never null), answers the reply's "data". */
    public interface Endpoint {
        Object call(JsonObject data);
    }

    /** Thrown by an endpoint to answer {"code": code, "msg": msg}. */
    public static class Fail extends RuntimeException {
        final String code;

        public Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public static final Gson GSON = new Gson();
    public final JsonObject catalog;
    public final AtomicInteger inFlight = new AtomicInteger();
    public volatile long lastReply;
    public Accounts accounts;
    public Tasks tasks;
    public Wallet wallet;
    public Mall mall;
    public News news;
    public Profile profile;
    private final AtomicInteger ids = new AtomicInteger(1000);
    private final Map<String, Endpoint> routes = new HashMap<>();
    /** Uploaded objects (any PUT, e.g. by the OSS SDK) and served files, by path. */
    public final Map<String, byte[]> files = new java.util.concurrent.ConcurrentHashMap<>();
    private final HttpServer http;

    private StubServer() throws Exception {
        catalog = JsonParser.parseReader(new InputStreamReader(
                StubServer.class.getResourceAsStream("catalog.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(4));
        http.start();
    }

    /** Starts the server and points the JVM's HTTP proxy at it, so the app's URLs stay as written. */
    public static StubServer start() throws Exception {
        StubServer server = new StubServer();
        Catalog.register(server);
        server.accounts = new Accounts(server);
        new Messages(server);
        server.tasks = new Tasks(server);
        server.wallet = new Wallet(server);
        server.mall = new Mall(server);
        server.news = new News(server);
        server.profile = new Profile(server);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        System.setProperty("http.nonProxyHosts", "");
        return server;
    }

    /** A new id for a user, task, order, post or notice. */
    public String newId() {
        return String.valueOf(ids.incrementAndGet());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Registers an endpoint under its path below /taskApi, e.g. "/user/login". */
    public void route(String path, Endpoint endpoint) {
        routes.put(path, endpoint);
    }

    /** Keeps bytes that GET /files/NAME serves; answers their URL. */
    public String putFile(String name, byte[] bytes) {
        files.put("/files/" + name, bytes);
        return "http://files.taskapp.example/files/" + name;
    }

    private void handle(HttpExchange ex) throws java.io.IOException {
        inFlight.incrementAndGet();
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = read(ex.getRequestBody());
            int status = 200;
            byte[] out;
            String type = "application/json; charset=utf-8";
            if ("PUT".equals(ex.getRequestMethod())) {
                files.put(path, body);
                out = new byte[0];
            } else if (path.startsWith("/img/")) {
                out = picture(path.substring(5));
                type = "image/png";
            } else if (files.containsKey(path)) {
                out = files.get(path);
                type = "application/octet-stream";
            } else {
                Endpoint endpoint = routes.get(path.replaceFirst("^/taskApi", ""));
                if (endpoint == null) {
                    status = 404;
                    out = "{}".getBytes(StandardCharsets.UTF_8);
                } else {
                    out = reply(endpoint, body).getBytes(StandardCharsets.UTF_8);
                }
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } finally {
            lastReply = System.currentTimeMillis();
            inFlight.decrementAndGet();
        }
    }

    private String reply(Endpoint endpoint, byte[] body) {
        JsonObject reply = new JsonObject();
        try {
            JsonObject data = new JsonObject();
            if (body.length > 0) {
                JsonElement sent = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject().get("data");
                if (sent != null && sent.isJsonObject()) {
                    data = sent.getAsJsonObject();
                }
            }
            Object result = endpoint.call(data);
            reply.addProperty("code", "S");
            reply.addProperty("msg", "成功");
            reply.add("data", result == null ? GSON.toJsonTree("") : GSON.toJsonTree(result));
        } catch (Fail f) {
            reply.addProperty("code", f.code);
            reply.addProperty("msg", f.getMessage());
            reply.addProperty("data", "");
        }
        return reply.toString();
    }

    /** A field of the request as text, "" when absent. */
    public static String str(JsonObject data, String name) {
        JsonElement e = data.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** One page of the rows as the paged beans read it: {pageNo, pageSize, totalRecords, totalPage, key: [rows]}. */
    public static JsonObject page(JsonObject d, String key, java.util.List<?> all) {
        int no = Math.max(1, str(d, "pageNo").isEmpty() ? 1 : Integer.parseInt(str(d, "pageNo")));
        int size = Math.max(1, str(d, "pageSize").isEmpty() ? 10 : Integer.parseInt(str(d, "pageSize")));
        int from = Math.min(all.size(), (no - 1) * size);
        JsonObject page = new JsonObject();
        page.addProperty("pageNo", no);
        page.addProperty("pageSize", size);
        page.addProperty("totalRecords", all.size());
        page.addProperty("totalPage", (all.size() + size - 1) / size);
        page.add(key, GSON.toJsonTree(all.subList(from, Math.min(all.size(), from + size))));
        return page;
    }

    /** A catalogue picture: a solid square whose colour comes from its name. */
    private static byte[] picture(String name) throws java.io.IOException {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(120, 120, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = img.getGraphics();
        g.setColor(new java.awt.Color(java.awt.Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.9f)));
        g.fillRect(0, 0, 120, 120);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static byte[] read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
