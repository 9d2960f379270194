// Stand-in server: the main screen: video feed, live list (banners, game channels, collections),
// followed members' lives and videos, play counts, follow, hot games and interests; the version
// check's download.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * State: "main_videos" (short videos, newest last), "main_served" (memberid -> the videoids the feed
 * has given them), "main_lives" (live rooms, each with its
 * channel_id), "main_channels", "main_banners", "main_games",
 * "main_interests" (memberid -> game ids).
 */
final class MainRoutes {

    private MainRoutes() {
    }

    static void install(final StandInServer s) {
        s.seed("seed-main.json");
        final JsonObject st = s.state();

        // Video feed (it sends no page): the next item_size videos not yet served to the caller, with
        // focus set for the authors the caller follows.
        s.route("/game/api/get_video_list", c -> {
            synchronized (st) {
                long me = PushRoutes.memberOf(c);
                JsonArray served = LiveRoutes.list(st.getAsJsonObject("main_served"), String.valueOf(me));
                int size = intParam(c, "item_size", 10);
                JsonArray list = new JsonArray();
                for (JsonObject v : rows(st, "main_videos")) {
                    if (list.size() == size) break;
                    if (served.contains(v.get("videoid"))) continue;
                    served.add(v.get("videoid"));
                    list.add(video(st, v, me));
                }
                JsonObject data = new JsonObject();
                data.add("sliders", new JsonArray());
                data.add("list", list);
                return data;
            }
        });

        // Videos of the same game as videoid, but not videoid itself.
        s.route("/game/api/get_banner_list", c -> {
            JsonObject data = new JsonObject();
            data.add("list", st.get("main_banners"));
            return data;
        });

        s.route("/game/api/get_channel_list", c -> {
            JsonObject data = new JsonObject();
            data.add("list", st.get("main_channels"));
            return data;
        });

        // Home live list: one collection a channel that has lives.
        s.route("/game/api/get_home_live_videos", c -> {
            synchronized (st) {
                long me = PushRoutes.memberOf(c);
                JsonArray out = new JsonArray();
                for (JsonObject ch : rows(st, "main_channels")) {
                    JsonArray lives = new JsonArray();
                    for (JsonObject l : rows(st, "main_lives")) {
                        if (str(l, "channel_id").equals(str(ch, "channel_id"))) lives.add(live(st, l, me));
                    }
                    JsonObject col = new JsonObject();
                    col.addProperty("channel_id", str(ch, "channel_id"));
                    col.addProperty("channel_name", str(ch, "title"));
                    col.addProperty("is_hot", out.size() == 0 ? 1 : 0);
                    col.add("list", lives);
                    if (lives.size() > 0) out.add(col);
                }
                return out;
            }
        });

        s.route("/game/api/get_channel_live_video", c -> {
            synchronized (st) {
                long me = PushRoutes.memberOf(c);
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject l : rows(st, "main_lives")) {
                    if (str(l, "channel_id").equals(c.params.get("channel_id"))) rows.add(live(st, l, me));
                }
                return page(rows, c);
            }
        });

        // Lives of the members the caller follows (the game and the live variant of the path).
        StandInServer.Route followLives = c -> {
            synchronized (st) {
                long me = PushRoutes.memberOf(c);
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject l : rows(st, "main_lives")) {
                    if (follows(st, me, l.get("memberid").getAsLong())) rows.add(live(st, l, me));
                }
                return page(rows, c);
            }
        };
        s.route("/game/api/get_follow_member_lives", followLives);
        s.route("/live/api/get_follow_member_lives", followLives);

        // Videos of the members the caller follows, newest first; the follow tab pages them from 0.
        s.route("/game/api/get_foucus_member_video", c -> {
            synchronized (st) {
                long me = PushRoutes.memberOf(c);
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject v : rows(st, "main_videos")) {
                    if (follows(st, me, Long.parseLong(str(v, "memberid")))) rows.add(0, video(st, v, me));
                }
                JsonObject data = new JsonObject();
                data.add("list", page(rows, c, 0).get("list"));
                return data;
            }
        });

        // The mine tab's counts: the videos the caller collected (api_id 50), praised (32) and
        // watched (40), as the count paths (CommentRoutes) keep them.
        s.route("/game/api/get_member_playcount", c -> {
            synchronized (st) {
                long me = SocialRoutes.viewer(st, c);
                JsonObject counts = new JsonObject();
                counts.addProperty("collection", String.valueOf(counted(st, "50", me)));
                counts.addProperty("praise", String.valueOf(counted(st, "32", me)));
                counts.addProperty("history", String.valueOf(counted(st, "40", me)));
                return counts;
            }
        });

        // Games to stream: id, title, icon, orientation; also what the interest page offers.
        s.route("/game/api/get_game_list", c -> st.get("main_games"));
        s.route("/game/api/get_interest_list", c -> {
            JsonArray list = new JsonArray();
            for (JsonObject g : rows(st, "main_games")) {
                JsonObject i = new JsonObject();
                i.addProperty("gameid", str(g, "id"));
                i.addProperty("name", str(g, "title"));
                i.addProperty("icon", str(g, "icon"));
                list.add(i);
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return data;
        });

        // The games (comma-separated gameids) the caller likes.
        s.route("/game/api/add_interest_info", c -> {
            synchronized (st) {
                long me = PushRoutes.memberOf(c);
                if (me == 0) throw new StandInServer.Refused(MemberRoutes.NOT_SIGNED_IN, "请先登录");
                JsonArray ids = new JsonArray();
                for (String id : c.params.getOrDefault("gameids", "").split(",")) if (!id.isEmpty()) ids.add(id);
                st.getAsJsonObject("main_interests").add(String.valueOf(me), ids);
                return "";
            }
        });

    }

    /**
     * The version the server offers, its download address pointing at the download server: a
     * /download/NAME.apk path there answers an archive (not an installable build: the app
     * installs only one signed like itself).
     */
    static JsonObject version(JsonObject st) {
        JsonObject v = st.getAsJsonObject("version").deepCopy();
        String url = str(v, "url");
        int at = url.indexOf("/download/");
        if (at >= 0) v.addProperty("url", "http://127.0.0.1:" + downloadPort() + url.substring(at));
        return v;
    }

    private static HttpServer downloads;

    private static synchronized int downloadPort() {
        if (downloads == null) {
            try {
                downloads = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            downloads.createContext("/download/", ex -> {
                String path = ex.getRequestURI().getPath();
                byte[] body = path.endsWith(".apk") ? archive(path) : null;
                ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
                try (OutputStream os = ex.getResponseBody()) {
                    if (body != null) os.write(body);
                }
            });
            downloads.start();
        }
        return downloads.getAddress().getPort();
    }

    private static byte[] archive(String path) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bos)) {
            zip.putNextEntry(new ZipEntry("README"));
            zip.write(("stand-in download " + path).getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bos.toByteArray();
    }

    /** A page of rows by the call's page (from 1) and limit: total, page, limit, totalPage, list. */
    static JsonObject page(List<JsonObject> rows, StandInServer.Call c) {
        return page(rows, c, 1);
    }

    /** A page of rows by the call's page, counted from first, and limit. */
    static JsonObject page(List<JsonObject> rows, StandInServer.Call c, int first) {
        int page = Math.max(first, intParam(c, "page", first));
        int limit = Math.max(1, intParam(c, "limit", 10));
        int from = (page - first) * limit;
        JsonArray list = new JsonArray();
        for (int i = from; i < rows.size() && i < from + limit; i++) list.add(rows.get(i));
        JsonObject data = new JsonObject();
        data.addProperty("total", rows.size());
        data.addProperty("page", page);
        data.addProperty("limit", limit);
        data.addProperty("totalPage", (rows.size() + limit - 1) / limit);
        data.add("list", list);
        return data;
    }

    /**
     * A copy of the video as member me sees it: whether me follows its author, its praises, whether
     * me collected it.
     */
    static JsonObject video(JsonObject st, JsonObject v, long me) {
        JsonObject copy = v.deepCopy();
        copy.addProperty("carousel_isfocus", follows(st, me, Long.parseLong(str(v, "memberid"))) ? 1 : 0);
        // praises (api_id 32) and collections (50) of a video are kept by the count paths (CommentRoutes)
        JsonArray by = countedBy(st, "32", v);
        if (by != null) {
            copy.addProperty("praise_sum", (copy.has("praise_sum") ? copy.get("praise_sum").getAsLong() : 0) + by.size());
            copy.addProperty("is_praise", by.contains(new com.google.gson.JsonPrimitive(me)) ? 1 : 0);
        }
        JsonArray collectors = countedBy(st, "50", v);
        copy.addProperty("is_collection", collectors != null && collectors.contains(new com.google.gson.JsonPrimitive(me)) ? 1 : 0);
        return copy;
    }

    /** The member ids the count paths keep under api_id for the video, or null. */
    private static JsonArray countedBy(JsonObject st, String api, JsonObject v) {
        JsonObject counts = st.has("counts") ? st.getAsJsonObject("counts").getAsJsonObject(api) : null;
        return counts == null ? null : counts.getAsJsonArray(str(v, "videoid"));
    }

    /** How many ids the count paths keep under api_id with me among their members. */
    private static int counted(JsonObject st, String api, long me) {
        JsonObject byId = st.getAsJsonObject("counts").getAsJsonObject(api);
        int n = 0;
        if (byId == null) return n;
        for (java.util.Map.Entry<String, JsonElement> e : byId.entrySet()) {
            if (e.getValue().getAsJsonArray().contains(new com.google.gson.JsonPrimitive(me))) n++;
        }
        return n;
    }

    private static JsonObject live(JsonObject st, JsonObject l, long me) {
        JsonObject copy = l.deepCopy();
        copy.addProperty("isfocus", follows(st, me, l.get("memberid").getAsLong()) ? 1 : 0);
        return copy;
    }

    /** Whether me follows other, in the follows that SocialRoutes keeps. */
    static boolean follows(JsonObject st, long me, long other) {
        return SocialRoutes.has(st, "follows", me, other);
    }

    private static List<JsonObject> rows(JsonObject st, String name) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : st.getAsJsonArray(name)) out.add(e.getAsJsonObject());
        return out;
    }

    private static JsonObject find(List<JsonObject> rows, String field, String value) {
        for (JsonObject row : rows) if (str(row, field).equals(value)) return row;
        return null;
    }

    static int intParam(StandInServer.Call c, String name, int fallback) {
        try {
            return Integer.parseInt(c.params.get(name));
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    static String str(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }
}
