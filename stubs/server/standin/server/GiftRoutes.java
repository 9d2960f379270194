// Stand-in server: gifts and wallet: the gift list, each gift's art, sending paid and free gifts,
// the wallet balance. Wallets and free gift counts are kept per member.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class GiftRoutes {

    /** A 1x1 PNG: the cover every gift's art path serves. */
    private static final byte[] COVER = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    /** Serves the gifts' art (covers and zipped animations); the envelope server answers JSON only. */
    private static HttpServer artServer;

    private GiftRoutes() {
    }

    static void install(final StandInServer s) {
        s.seed("seed-gift.json");
        final JsonObject st = s.state();

        // Gift list: everything, unless the app already holds this version (then an empty list).
        s.route("/gift/api/get_gift_list", c -> {
            synchronized (st) {
                int version = st.get("gift_version").getAsInt();
                JsonObject data = new JsonObject();
                JsonArray list = new JsonArray();
                if (!String.valueOf(version).equals(c.params.get("giftVersion"))) {
                    for (JsonElement e : st.getAsJsonArray("gift_list")) list.add(withArt(e.getAsJsonObject()));
                }
                data.add("list", list);
                data.add("nodisplay", new JsonArray());
                data.addProperty("giftVersion", version);
                return data;
            }
        });

        // A live room's gifts, with the member's free counts.
        s.route("/gift/api/get_live_gift_list", c -> {
            String member = member(c);
            synchronized (st) {
                JsonObject free = freeCounts(st, member);
                JsonArray list = new JsonArray();
                for (JsonElement e : st.getAsJsonArray("gift_list")) {
                    JsonObject gift = withArt(e.getAsJsonObject());
                    String id = gift.get("giftid").getAsString();
                    if (free.has(id)) gift.add("freeGiftNumber", free.get(id));
                    list.add(gift);
                }
                return list;
            }
        });

        // Paid gift: the price times amount comes off the member's coins; a short balance is refused.
        s.route("/gift/api/send_gift", c -> {
            String member = member(c);
            int amount = Integer.parseInt(c.params.getOrDefault("amount", "1"));
            synchronized (st) {
                JsonObject gift = gift(st, c.params.get("giftid"));
                long cost = gift.get("goldcoin").getAsLong() * amount;
                JsonObject wallets = st.getAsJsonObject("gift_wallets");
                long coins = wallets.has(member) ? wallets.get(member).getAsLong() : 0L;
                if (coins < cost) {
                    throw new StandInServer.Refused(0, "金币不足");
                }
                wallets.addProperty(member, coins - cost);
                record(st, c, member);
                JsonObject wallet = wallet(st, member);
                wallet.addProperty("amount", amount);
                wallet.addProperty("combonum", 1);
                return wallet;
            }
        });

        // Free gift: one a call while the member has any of that gift left.
        s.route("/gift/api/send_free_gift", c -> {
            String member = member(c);
            String id = c.params.get("giftid");
            synchronized (st) {
                gift(st, id);
                JsonObject free = freeCounts(st, member);
                int left = free.has(id) ? free.get(id).getAsInt() : 0;
                if (left <= 0) {
                    throw new StandInServer.Refused(0, "免费礼物已用完");
                }
                free.addProperty(id, left - 1);
                record(st, c, member);
                JsonObject data = new JsonObject();
                data.addProperty("giftid", Integer.parseInt(id));
                data.addProperty("count", left - 1);
                return data;
            }
        });

    }

    /** The member a call is for: its memberid param, else the one in its session token. */
    static String member(StandInServer.Call c) {
        String id = c.params.get("memberid");
        if (id != null && !id.isEmpty()) return id;
        String sec = c.params.get("_secdata");
        if (sec == null) return "0";
        JsonObject o = new JsonParser().parse(new String(Base64.getUrlDecoder().decode(sec), StandardCharsets.UTF_8)).getAsJsonObject();
        return o.get("memberid").getAsString();
    }

    private static JsonObject gift(JsonObject st, String id) throws StandInServer.Refused {
        for (JsonElement e : st.getAsJsonArray("gift_list")) {
            if (e.getAsJsonObject().get("giftid").getAsString().equals(id)) return e.getAsJsonObject();
        }
        throw new StandInServer.Refused(0, "礼物不存在");
    }

    /** The member's free gift counts, starting from the seed's for a member first seen. */
    private static JsonObject freeCounts(JsonObject st, String member) {
        JsonObject all = st.getAsJsonObject("gift_free");
        if (!all.has(member)) all.add(member, st.getAsJsonObject("gift_free_start").deepCopy());
        return all.getAsJsonObject(member);
    }

    private static JsonObject wallet(JsonObject st, String member) {
        JsonObject wallets = st.getAsJsonObject("gift_wallets");
        JsonObject wallet = new JsonObject();
        wallet.addProperty("goldcoin", wallets.has(member) ? wallets.get(member).getAsLong() : 0L);
        return wallet;
    }

    private static void record(JsonObject st, StandInServer.Call c, String member) {
        JsonObject row = new JsonObject();
        row.addProperty("memberid", member);
        for (String key : new String[]{"giftid", "amount", "anchorid", "scid"}) {
            if (c.params.containsKey(key)) row.addProperty(key, c.params.get(key));
        }
        st.getAsJsonArray("gift_sent").add(row);
    }

    /** A copy of the gift with its art paths made into addresses on the art server. */
    private static JsonObject withArt(JsonObject gift) {
        JsonObject out = gift.deepCopy();
        for (String key : new String[]{"cover", "webpurl"}) {
            if (out.has(key) && out.get(key).getAsString().startsWith("/")) {
                out.addProperty(key, "http://127.0.0.1:" + artPort() + out.get(key).getAsString());
            }
        }
        return out;
    }

    /** Starts the art server once: /gift/art/NAME.png is a cover, /gift/art/NAME.zip an animation. */
    private static synchronized int artPort() {
        if (artServer == null) {
            try {
                artServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            artServer.createContext("/gift/art/", ex -> {
                String path = ex.getRequestURI().getPath();
                byte[] body = path.endsWith(".png") ? COVER : path.endsWith(".zip") ? zip(path) : null;
                ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
                try (OutputStream os = ex.getResponseBody()) {
                    if (body != null) os.write(body);
                }
            });
            artServer.start();
        }
        return artServer.getAddress().getPort();
    }

    /** An animation archive: the cover as its frame and a small config naming it. */
    private static byte[] zip(String path) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bos)) {
            zip.putNextEntry(new ZipEntry("frame_0.png"));
            zip.write(COVER);
            zip.putNextEntry(new ZipEntry("config.json"));
            zip.write(("{\"name\":\"" + path.substring(path.lastIndexOf('/') + 1) + "\",\"frames\":1}").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bos.toByteArray();
    }
}
