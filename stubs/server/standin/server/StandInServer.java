// Stand-in for the app's own servers (HTTP API, upload, statistics, comments): they can't be had,
// so this small server answers the paths the app calls, on 127.0.0.1, from in-memory state seeded
// by seed.json beside it. Not part of the app; tests and the start harness run it in-process.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import javax.imageio.ImageIO;

public class StandInServer {

    /** The port comes from the one setting the app reads its server address from. */
    public static final int DEFAULT_PORT = 18080;

    /** One request as the server received it. */
    public static class Call {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        public final String body;

        Call(String method, String path, Map<String, String> params, String body) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.body = body;
        }
    }

    /** Answers one path: returns the envelope's data, or throws Refused for result != 1. */
    public interface Route {
        Object answer(Call call) throws Refused;
    }

    /** A route's data with the message the server gives beside result 1. */
    public static class Answer {
        final String msg;
        final Object data;

        public Answer(String msg, Object data) {
            this.msg = msg;
            this.data = data;
        }
    }

    public static class Refused extends Exception {
        final int result;

        public Refused(int result, String msg) {
            super(msg);
            this.result = result;
        }
    }

    private final Gson gson = new Gson();
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final List<Call> calls = Collections.synchronizedList(new ArrayList<Call>());
    /** The server's state: seed.json at start, changed by what the app sends. */
    final JsonObject state;
    private HttpServer server;
    private final WeiboApi weibo;

    public StandInServer() {
        state = new JsonObject();
        seed("seed.json");
        Routes.install(this);
        weibo = new WeiboApi(this);
    }

    /** Adds the top-level entries of a seed file beside this class to the state. */
    public void seed(String name) {
        InputStream in = StandInServer.class.getResourceAsStream(name);
        JsonObject seed = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) state.add(e.getKey(), e.getValue());
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    public JsonObject state() {
        return state;
    }

    public StandInServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        weibo.start();
        onPort(state);
        return this;
    }

    /**
     * The seed's file addresses name the default port: they follow the port the server runs on, and
     * each picture among them is served, a placeholder of one colour.
     */
    private JsonElement onPort(JsonElement e) {
        String seedBase = "http://127.0.0.1:" + DEFAULT_PORT;
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) m.setValue(onPort(m.getValue()));
        } else if (e.isJsonArray()) {
            for (int i = 0; i < e.getAsJsonArray().size(); i++) e.getAsJsonArray().set(i, onPort(e.getAsJsonArray().get(i)));
        } else if (e.isJsonPrimitive() && e.getAsString().matches(Pattern.quote(seedBase) + "/(avatar|cover|photo|video|replay|files)/.*")) {
            String path = e.getAsString().substring(seedBase.length());
            if (path.matches("/(avatar|cover|photo)/.*\\.(jpg|png)")) files.computeIfAbsent(path, StandInServer::picture);
            return new JsonPrimitive("http://127.0.0.1:" + port() + path);
        }
        return e;
    }

    /** A picture of one colour in the format its name gives. */
    private static byte[] picture(String name) {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new java.awt.Color(0x4A90E2));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, name.endsWith(".png") ? "png" : "jpg", out);
        } catch (IOException ex) {
            throw new IllegalStateException(ex);
        }
        return out.toByteArray();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The port of the Weibo API stand-in, the HTTPS proxy that reaches it. */
    public int weiboPort() {
        return weibo.port();
    }

    public void stop() {
        if (server != null) server.stop(0);
        weibo.stop();
    }

    /** What the app has sent so far, oldest first. */
    public List<Call> calls() {
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }

    public List<Call> calls(String path) {
        List<Call> out = new ArrayList<>();
        for (Call c : calls()) if (c.path.equals(path)) out.add(c);
        return out;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] raw = readAll(ex.getRequestBody());
        if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) {
            raw = readAll(new GZIPInputStream(new java.io.ByteArrayInputStream(raw)));
        }
        String body = new String(raw, StandardCharsets.UTF_8);
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || type.startsWith("application/x-www-form-urlencoded")) parseForm(body, params);
        if (type != null && type.startsWith("multipart/form-data")) parseMultipart(raw, type, params);
        if ("GET".equals(ex.getRequestMethod()) && files.containsKey(path)) {
            calls.add(new Call("GET", path, params, ""));
            byte[] file = files.get(path);
            ex.sendResponseHeaders(200, file.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(file);
            }
            return;
        }
        Call call = new Call(ex.getRequestMethod(), path, params, body);
        calls.add(call);

        JsonObject envelope = new JsonObject();
        int status = 200;
        Route route = routes.get(path);
        if (route == null) {
            status = 404;
            envelope.addProperty("result", 404);
            envelope.addProperty("msg", "no such path: " + path);
        } else {
            try {
                Object data = route.answer(call);
                envelope.addProperty("result", 1);
                envelope.addProperty("msg", data instanceof Answer ? ((Answer) data).msg : "");
                if (data instanceof Answer) data = ((Answer) data).data;
                envelope.add("data", data instanceof JsonElement ? (JsonElement) data : gson.toJsonTree(data));
            } catch (Refused r) {
                envelope.addProperty("result", r.result);
                envelope.addProperty("msg", r.getMessage());
            } catch (RuntimeException e) {
                status = 500;
                envelope.addProperty("result", 500);
                envelope.addProperty("msg", String.valueOf(e));
            }
        }
        byte[] out = gson.toJson(envelope).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /**
     * A multipart body: its text fields go into the params; each file is stored and served back under
     * /files/..., and its address stands in the params under the field's name.
     */
    private void parseMultipart(byte[] raw, String type, Map<String, String> into) {
        int at = type.indexOf("boundary=");
        if (at < 0) return;
        String boundary = "--" + type.substring(at + 9).replace("\"", "").trim();
        String text = new String(raw, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = part.substring(0, head);
            String content = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) continue;
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (file.find()) {
                String stored = "/files/" + (files.size() + 1) + "-"
                        + new String(file.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                files.put(stored, content.getBytes(StandardCharsets.ISO_8859_1));
                // the address is percent-encoded, as a client asks for it; the path it asks for reads back as stored
                into.put(name.group(1), "http://127.0.0.1:" + port()
                        + URLEncoder.encode(stored, StandardCharsets.UTF_8).replace("%2F", "/").replace("+", "%20"));
            } else {
                into.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    /** Files uploaded in multipart bodies, by the path they are served under. */
    public Map<String, byte[]> files() {
        return files;
    }

    static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            try {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (Exception ignored) {
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) bos.write(buf, 0, n);
        return bos.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(System.getProperty("yzb.server.port", String.valueOf(DEFAULT_PORT)));
        new StandInServer().start(port);
        System.out.println("stand-in server on 127.0.0.1:" + port);
    }
}
