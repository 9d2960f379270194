// Stand-in server: going live and short videos: the real-name status, creating a live and what a
// running live reports, uploading a video and creating it, and watching videos.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * State: "true_names" (memberid -> real-name status), the lives and videos that members create, in MainRoutes' "main_lives" and
 * "main_videos", "heartbeats" and "stream_reports" (what running lives
 * sent), "video_comments"; counters "next_scid", "next_videoid". Uploaded files are kept by the
 * server (StandInServer.files) and served back at the address a call answers.
 */
final class PublishRoutes {

    static final int NO_SUCH_LIVE = 12001;
    static final int NO_FILE = 12002;
    static final int NO_SUCH_VIDEO = 12003;

    private PublishRoutes() {
    }

    static void install(final StandInServer s) {
        s.seed("seed-publish.json");
        final JsonObject st = s.state();

        s.route("/member/api/get_true_name_status", c -> {
            synchronized (st) {
                JsonObject m = signedIn(st, c);
                JsonObject status = st.getAsJsonObject("true_names").getAsJsonObject(m.get("memberid").getAsString());
                if (status != null) return status;
                // A member who never applied: not verified, agreement accepted.
                JsonObject none = new JsonObject();
                none.addProperty("code", 1);
                none.addProperty("progress", 2);
                none.addProperty("status", 0);
                none.addProperty("agree", 1);
                none.addProperty("mobile", str(m, "mobile"));
                return none;
            }
        });

        // Creates a live for the signed-in member and gives it a push address on this server; with
        // only a scid (a live being restored) answers that live.
        s.route("/live/api/create_live_video", c -> {
            synchronized (st) {
                JsonObject m = signedIn(st, c);
                if (c.params.containsKey("scid") && !c.params.containsKey("title")) {
                    return live(st, c.params.get("scid"));
                }
                long n = st.get("next_scid").getAsLong();
                st.addProperty("next_scid", n + 1);
                String scid = "live-" + n;
                JsonObject live = new JsonObject();
                live.addProperty("scid", scid);
                live.addProperty("memberid", m.get("memberid").getAsLong());
                live.addProperty("nickname", str(m, "nickname"));
                live.addProperty("avatar", str(m, "avatar"));
                live.addProperty("title", c.params.getOrDefault("title", ""));
                live.addProperty("cover", c.params.getOrDefault("cover", ""));
                live.addProperty("address", c.params.getOrDefault("address", ""));
                live.addProperty("livetype", intParam(c, "livetype"));
                live.addProperty("width", intParam(c, "width"));
                live.addProperty("height", intParam(c, "height"));
                live.addProperty("videowidth", intParam(c, "width"));
                live.addProperty("category_id", intParam(c, "sub_category_id"));
                live.addProperty("status", 10);
                live.addProperty("showtype", "0");
                live.addProperty("rtmpurl", "rtmp://127.0.0.1:" + s.port() + "/live/" + scid);
                live.addProperty("playurl", "rtmp://127.0.0.1:" + s.port() + "/live/" + scid);
                live.addProperty("createtime", System.currentTimeMillis() / 1000);
                live.addProperty("fanstotal", m.has("fanstotal") ? m.get("fanstotal").getAsInt() : 0);
                live.addProperty("focustotal", m.has("focustotal") ? m.get("focustotal").getAsInt() : 0);
                st.getAsJsonArray("main_lives").add(live);
                return live;
            }
        });

        // Heartbeats of a running live; status 1 (and report "end") closes it.
        s.route("/live/api/live_on_update_heart", c -> {
            synchronized (st) {
                live(st, c.params.get("scid"));
                return Routes.record(st, "heartbeats", c);
            }
        });
        s.route("/live/api/report_stream", c -> {
            synchronized (st) {
                JsonObject live = live(st, c.params.get("scid"));
                if ("end".equals(c.params.get("action")) || "stop".equals(c.params.get("action"))) {
                    live.addProperty("status", 1);
                }
                return Routes.record(st, "stream_reports", c);
            }
        });
        s.route("/live/api/share_weibo_live_video", c -> {
            synchronized (st) {
                live(st, c.params.get("scid"));
                return new JsonObject();
            }
        });

        // Ending a live: it is kept as ended, and its totals answered for the end screen.
        s.route("/live/api/save_video", c -> {
            synchronized (st) {
                JsonObject live = live(st, c.params.get("scid"));
                live.addProperty("status", 1);
                JsonObject totals = new JsonObject();
                for (String k : new String[]{"goldcoins", "comments", "max_online", "hits", "incr_fans", "buyer_total"}) {
                    totals.addProperty(k, live.has(k) ? live.get(k).getAsLong() : 0);
                }
                return totals;
            }
        });
        // The clips recorded during a live (videos with its scid): how many, and the first one's cover.
        s.route("/game/api/get_end_live_gif", c -> {
            synchronized (st) {
                String scid = live(st, c.params.get("scid")).get("scid").getAsString();
                JsonObject gif = new JsonObject();
                int count = 0;
                String cover = "";
                for (JsonElement e : st.getAsJsonArray("main_videos")) {
                    if (scid.equals(str(e.getAsJsonObject(), "scid"))) {
                        if (count++ == 0) cover = str(e.getAsJsonObject(), "cover");
                    }
                }
                gif.addProperty("gif_url", cover);
                gif.addProperty("count", count);
                return gif;
            }
        });

        // A picture for a live's cover: answers its address.
        s.route("/common/api/upload_image", c -> {
            signedIn(st, c);
            return file(c, "file");
        });

        // A member's video file and cover: answers the cover's and the video's address, the length,
        // and the upload's id.
        s.route("/upload/api/video", c -> {
            synchronized (st) {
                signedIn(st, c);
                long n = st.get("next_videoid").getAsLong();
                JsonObject up = new JsonObject();
                up.addProperty("url", file(c, "file"));
                up.addProperty("cover", c.params.getOrDefault("cover", ""));
                up.addProperty("duration", longParam(c, "duration"));
                up.addProperty("scid", "v-" + n);
                return up;
            }
        });

        s.route("/game/api/create_video", c -> {
            synchronized (st) {
                JsonObject m = signedIn(st, c);
                long n = st.get("next_videoid").getAsLong();
                st.addProperty("next_videoid", n + 1);
                JsonObject v = new JsonObject();
                v.addProperty("videoid", n);
                v.addProperty("scid", c.params.getOrDefault("scid", ""));
                v.addProperty("memberid", m.get("memberid").getAsString());
                v.addProperty("title", c.params.getOrDefault("title", ""));
                v.addProperty("desc", c.params.getOrDefault("desc", ""));
                v.addProperty("status", "1");
                v.addProperty("duration", longParam(c, "duration"));
                v.addProperty("hits", 0);
                v.addProperty("createtime", System.currentTimeMillis() / 1000);
                v.addProperty("cover", c.params.getOrDefault("cover", ""));
                v.addProperty("linkurl", c.params.getOrDefault("linkurl", ""));
                v.addProperty("play_linkurl", c.params.getOrDefault("linkurl", ""));
                v.addProperty("avatar", str(m, "avatar"));
                v.addProperty("nickname", str(m, "nickname"));
                v.addProperty("comment_sum", 0);
                v.addProperty("praise_sum", 0);
                st.getAsJsonArray("main_videos").add(v);
                return v;
            }
        });

        // Watching: a video's detail, its hits, related videos (the same game's, or the same member's).
        s.route("/game/api/get_video_info", c -> {
            synchronized (st) {
                return video(st, c.params.get("videoid"));
            }
        });
        s.route("/game/api/add_video_hits", c -> {
            synchronized (st) {
                JsonObject v = video(st, c.params.get("videoid"));
                v.addProperty("hits", v.get("hits").getAsLong() + 1);
                return new JsonObject();
            }
        });
        s.route("/game/api/get_video_relevant_recommend_list", c -> {
            synchronized (st) {
                JsonObject v = video(st, c.params.get("videoid"));
                JsonArray related = new JsonArray();
                JsonArray all = st.getAsJsonArray("main_videos");
                for (int i = all.size() - 1; i >= 0; i--) {
                    JsonObject o = all.get(i).getAsJsonObject();
                    if (o == v) continue;
                    if (str(o, "gameid").equals(str(v, "gameid")) && !str(v, "gameid").isEmpty()
                            || str(o, "memberid").equals(str(v, "memberid"))) related.add(o);
                }
                c.params.putIfAbsent("limit", c.params.get("item_size"));
                return page(related, c);
            }
        });
        s.route("/game/api/get_game_videos", c -> {
            synchronized (st) {
                JsonArray videos = new JsonArray();
                JsonArray all = st.getAsJsonArray("main_videos");
                for (int i = all.size() - 1; i >= 0; i--) {
                    if (str(all.get(i).getAsJsonObject(), "gameid").equals(c.params.get("gameid"))) videos.add(all.get(i));
                }
                return page(videos, c);
            }
        });
    }

    /** One page ("page" from 0 or 1, "limit") of the list, in the list-bean shape the app reads. */
    private static JsonObject page(JsonArray all, StandInServer.Call c) {
        int limit = intParam(c, "limit") > 0 ? intParam(c, "limit") : 10;
        int page = Math.max(1, intParam(c, "page"));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(all.size(), page * limit); i++) list.add(all.get(i));
        JsonObject out = new JsonObject();
        out.addProperty("total", all.size());
        out.addProperty("page", page);
        out.addProperty("limit", limit);
        out.addProperty("totalPage", (all.size() + limit - 1) / limit);
        out.add("list", list);
        return out;
    }

    /** The signed-in member; the app's ApiRequest sends the same session as "_s". */
    private static JsonObject signedIn(JsonObject st, StandInServer.Call c) throws StandInServer.Refused {
        if (c.params.containsKey("_s")) c.params.putIfAbsent("_secdata", c.params.get("_s"));
        return MemberRoutes.signedIn(st, c);
    }

    static JsonObject live(JsonObject st, String scid) throws StandInServer.Refused {
        for (JsonElement e : st.getAsJsonArray("main_lives")) {
            if (e.getAsJsonObject().get("scid").getAsString().equals(scid)) return e.getAsJsonObject();
        }
        throw new StandInServer.Refused(NO_SUCH_LIVE, "直播不存在");
    }

    static JsonObject video(JsonObject st, String videoid) throws StandInServer.Refused {
        for (JsonElement e : st.getAsJsonArray("main_videos")) {
            if (e.getAsJsonObject().get("videoid").getAsString().equals(videoid)) return e.getAsJsonObject();
        }
        throw new StandInServer.Refused(NO_SUCH_VIDEO, "视频不存在");
    }

    /** The address the server stored the call's file field under. */
    private static String file(StandInServer.Call c, String field) throws StandInServer.Refused {
        String url = c.params.get(field);
        if (url == null || !url.contains("/files/")) throw new StandInServer.Refused(NO_FILE, "请选择文件");
        return url;
    }

    private static int intParam(StandInServer.Call c, String name) {
        try {
            return Integer.parseInt(c.params.get(name));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static long longParam(StandInServer.Call c, String name) {
        try {
            return Long.parseLong(c.params.get(name));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String str(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }
}
