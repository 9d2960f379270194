// Stand-in for Weibo's open API (https://api.weibo.com), beside the Weibo sign-in stand-in (SsoHandler):
// Weibo is a sign-in service, not rebuilt here. It listens on 127.0.0.1 as the JVM's HTTPS proxy
// (https.proxyHost, set by ServerRule): it takes the CONNECT, ends TLS as api.weibo.com with the
// certificate in weibo-api.p12 (trusted through weibo-trust.p12), and answers /2/users/show.json from
// the Weibo accounts the stand-in keeps ("weibo_users" in seed-weibo.json: uid -> token, name, avatar).
package standin.server;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public final class WeiboApi {

    /** The password of both key stores. */
    public static final String STORE_PASSWORD = "standin";

    private final JsonObject st;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private ServerSocket listener;
    private SSLContext tls;

    WeiboApi(StandInServer s) {
        s.seed("seed-weibo.json");
        st = s.state();
    }

    /** The file of a key store kept beside this class (weibo-api.p12, weibo-trust.p12). */
    public static String store(String name) {
        try {
            return new File(WeiboApi.class.getResource(name).toURI()).getPath();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    WeiboApi start() throws IOException {
        try {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = WeiboApi.class.getResourceAsStream("weibo-api.p12")) {
                keys.load(in, STORE_PASSWORD.toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, STORE_PASSWORD.toCharArray());
            tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
        listener = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        pool.execute(() -> {
            while (!listener.isClosed()) {
                try {
                    Socket client = listener.accept();
                    pool.execute(() -> serve(client));
                } catch (IOException closed) {
                    return;
                }
            }
        });
        return this;
    }

    public int port() {
        return listener.getLocalPort();
    }

    void stop() {
        try {
            if (listener != null) listener.close();
        } catch (IOException ignored) {
        }
        pool.shutdownNow();
    }

    /** One tunnel: the proxy's CONNECT, then one HTTPS request to api.weibo.com. */
    private void serve(Socket raw) {
        try (Socket socket = raw) {
            head(raw.getInputStream());
            raw.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            raw.getOutputStream().flush();
            SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(raw, null, raw.getPort(), false);
            secure.setUseClientMode(false);
            String target = head(secure.getInputStream()).split(" ")[1];
            int q = target.indexOf('?');
            Map<String, String> params = new LinkedHashMap<>();
            StandInServer.parseForm(q < 0 ? null : target.substring(q + 1), params);
            JsonObject answer = usersShow(q < 0 ? target : target.substring(0, q), params);
            byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
            OutputStream out = secure.getOutputStream();
            out.write(("HTTP/1.1 " + (answer.has("error") ? "400 Bad Request" : "200 OK") + "\r\n"
                    + "Content-Type: application/json;charset=UTF-8\r\nContent-Length: " + body.length
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.write(body);
            out.flush();
            secure.close();
        } catch (IOException | RuntimeException ignored) {
            // the client went away
        }
    }

    /** A Weibo account's profile when the token is the one that account signed in with; else Weibo's error. */
    private JsonObject usersShow(String path, Map<String, String> params) {
        JsonObject out = new JsonObject();
        synchronized (st) {
            JsonObject user = "/2/users/show.json".equals(path) && params.containsKey("uid")
                    ? st.getAsJsonObject("weibo_users").getAsJsonObject(params.get("uid")) : null;
            if (user == null || !user.get("token").getAsString().equals(params.get("access_token"))) {
                out.addProperty("error", "invalid_access_token");
                out.addProperty("error_code", 21332);
                out.addProperty("request", path);
                return out;
            }
            out.addProperty("id", params.get("uid"));
            out.add("name", user.get("name"));
            out.add("avatar_large", user.get("avatar_large"));
        }
        return out;
    }

    /** Reads a request's line and headers, up to the empty line; returns the request line. */
    private static String head(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) >= 0) {
            bytes.write(b);
            if (b != '\n') continue;
            String text = bytes.toString("ISO-8859-1");
            if (text.endsWith("\r\n\r\n")) return text.substring(0, text.indexOf("\r\n"));
        }
        throw new IOException("closed before the request ended");
    }
}
