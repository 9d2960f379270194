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
    static final int MIC_QUEUED = 12004;
    static final int MIC_NOT_QUEUED = 12005;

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
                return newLive(s, st, m, c);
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

        // Watching: a video's detail, its hits, related videos (the same game's, or the same
        // member's), each as the member asking sees it.
        s.route("/game/api/get_video_info", c -> {
            synchronized (st) {
                return MainRoutes.video(st, video(st, c.params.get("videoid")), SocialRoutes.viewer(st, c));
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
                            || str(o, "memberid").equals(str(v, "memberid"))) related.add(MainRoutes.video(st, o, SocialRoutes.viewer(st, c)));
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
                    if (str(all.get(i).getAsJsonObject(), "gameid").equals(c.params.get("gameid"))) {
                        videos.add(MainRoutes.video(st, all.get(i).getAsJsonObject(), SocialRoutes.viewer(st, c)));
                    }
                }
                return page(videos, c);
            }
        });

        // KTV: the seed songs ("ktv_songs"), each served as a zip of its accompaniment (.aac) and
        // lyrics (.lrc) under /files/ktv-<id>.zip; a search finds them by name or singer.
        for (JsonElement e : st.getAsJsonArray("ktv_songs")) {
            JsonObject song = e.getAsJsonObject();
            s.files().put(songPath(song), songZip(song));
        }
        s.route("/ktv/api/search_music", c -> {
            synchronized (st) {
                signedIn(st, c);
                String keyword = c.params.getOrDefault("keyword", "");
                JsonArray found = new JsonArray();
                for (JsonElement e : st.getAsJsonArray("ktv_songs")) {
                    JsonObject song = e.getAsJsonObject();
                    if (keyword.isEmpty() || !str(song, "name").contains(keyword) && !str(song, "singer").contains(keyword)) continue;
                    JsonObject music = new JsonObject();
                    for (String k : new String[]{"id", "name", "singer", "desc"}) music.add(k, song.get(k));
                    music.addProperty("download_url", "http://127.0.0.1:" + s.port() + songPath(song));
                    found.add(music);
                }
                return found;
            }
        });

        // The mic order of a carousel room ("mic_houses": scid -> title, turn_seconds, ktv_switch,
        // queue of memberids): joining, leaving, the list, the anchor's ready state and the wait
        // until the anchor's turn; the anchor's live is a new live of the room.
        s.route("/carousel/api/micorder_list", c -> {
            synchronized (st) {
                JsonObject m = signedIn(st, c);
                JsonArray queue = house(st, c.params.get("scid")).getAsJsonArray("queue");
                JsonArray anchors = new JsonArray();
                for (JsonElement id : queue) {
                    JsonObject a = st.getAsJsonObject("members").getAsJsonObject(id.getAsString());
                    JsonObject anchor = new JsonObject();
                    anchor.addProperty("memberId", id.getAsLong());
                    anchor.addProperty("nickName", str(a, "nickname"));
                    anchor.addProperty("avatar", str(a, "avatar"));
                    anchor.addProperty("level", a.has("level") ? a.get("level").getAsInt() : 0);
                    anchor.addProperty("ytypevt", a.has("ytypevt") ? a.get("ytypevt").getAsInt() : 0);
                    anchor.addProperty("focus", SocialRoutes.has(st, "follows", m.get("memberid").getAsLong(), id.getAsLong()) ? 1 : 0);
                    anchors.add(anchor);
                }
                JsonObject out = page(anchors, c);
                out.addProperty("status", queue.contains(m.get("memberid")) ? 2 : 1);
                return out;
            }
        });
        s.route("/carousel/api/add_micorder", c -> {
            synchronized (st) {
                JsonObject m = signedIn(st, c);
                JsonArray queue = house(st, c.params.get("scid")).getAsJsonArray("queue");
                if (queue.contains(m.get("memberid"))) throw new StandInServer.Refused(MIC_QUEUED, "您已在麦序中");
                queue.add(m.get("memberid"));
                return new JsonObject();
            }
        });
        s.route("/carousel/api/quit_micorder", c -> {
            synchronized (st) {
                JsonObject m = signedIn(st, c);
                if (!house(st, c.params.get("scid")).getAsJsonArray("queue").remove(m.get("memberid"))) {
                    throw new StandInServer.Refused(MIC_NOT_QUEUED, "您不在麦序中");
                }
                return new JsonObject();
            }
        });
        s.route("/carousel/api/micorder_start_live", c -> {
            synchronized (st) {
                JsonObject m = signedIn(st, c);
                String houseScid = queuedIn(st, m);
                JsonObject house = house(st, houseScid);
                c.params.put("title", str(house, "title"));
                JsonObject live = newLive(s, st, m, c);
                live.addProperty("micHouseScid", houseScid);
                live.add("ktv_switch", house.get("ktv_switch"));
                return live;
            }
        });
        s.route("/carousel/api/micorder_member_status_modify", c -> {
            synchronized (st) {
                JsonObject live = live(st, c.params.get("scid"));
                live.addProperty("mic_status", intParam(c, "status_type"));
                JsonObject state = new JsonObject();
                state.add("status", live.get("mic_status"));
                return state;
            }
        });
        // A carousel room's page: its name, logo and notice, the anchors who went live in it (most gold
        // first); its programs are the anchors in its mic order.
        s.route("/carousel/api/micorder_detail", c -> {
            synchronized (st) {
                String scid = c.params.get("scid");
                JsonObject house = house(st, scid);
                JsonObject detail = new JsonObject();
                detail.addProperty("mic_house_name", str(house, "title"));
                detail.addProperty("mic_house_logo", str(house, "logo"));
                detail.addProperty("mic_house_desc", str(house, "desc"));
                detail.addProperty("mic_house_announcement", str(house, "announcement"));
                java.util.List<JsonObject> anchors = new java.util.ArrayList<>();
                for (JsonElement e : st.getAsJsonArray("main_lives")) {
                    if (scid.equals(str(e.getAsJsonObject(), "micHouseScid"))) anchors.add(e.getAsJsonObject());
                }
                anchors.sort((a, b) -> Long.compare(gold(b), gold(a)));
                JsonArray ranking = new JsonArray();
                for (JsonObject live : anchors) {
                    JsonObject anchor = new JsonObject();
                    anchor.add("memberId", live.get("memberid"));
                    anchor.add("avatar", live.get("avatar"));
                    ranking.add(anchor);
                }
                detail.add("anchors_income_ranking", ranking);
                detail.add("audience_contribution_ranking", new JsonArray());
                return detail;
            }
        });
        s.route("/carousel/api/micorder_detail_programs", c -> {
            synchronized (st) {
                JsonArray programs = new JsonArray();
                for (JsonElement id : house(st, c.params.get("scid")).getAsJsonArray("queue")) {
                    JsonObject a = st.getAsJsonObject("members").getAsJsonObject(id.getAsString());
                    JsonObject program = new JsonObject();
                    program.addProperty("memberId", id.getAsLong());
                    program.addProperty("nickName", str(a, "nickname"));
                    program.addProperty("avatar", str(a, "avatar"));
                    program.addProperty("desc", str(a, "desc"));
                    programs.add(program);
                }
                return page(programs, c);
            }
        });
        // Type 1: seconds until the member's turn (the turn on air and the anchors ahead, a turn
        // each); else one turn.
        s.route("/carousel/api/micorder_get_anchor_time", c -> {
            synchronized (st) {
                JsonObject m = signedIn(st, c);
                JsonObject house = house(st, queuedIn(st, m));
                int turns = 1;
                JsonArray queue = house.getAsJsonArray("queue");
                for (int i = 0; intParam(c, "type") == 1 && !queue.get(i).equals(m.get("memberid")); i++) turns++;
                JsonObject time = new JsonObject();
                time.addProperty("time", turns * house.get("turn_seconds").getAsLong());
                return time;
            }
        });
    }

    private static long gold(JsonObject live) {
        return live.has("goldcoins") ? live.get("goldcoins").getAsLong() : 0;
    }

    private static String songPath(JsonObject song) {
        return "/files/ktv-" + str(song, "id") + ".zip";
    }

    private static byte[] songZip(JsonObject song) {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            zip.putNextEntry(new java.util.zip.ZipEntry(str(song, "id") + ".aac"));
            zip.write(str(song, "name").getBytes(java.nio.charset.StandardCharsets.UTF_8));
            zip.putNextEntry(new java.util.zip.ZipEntry(str(song, "id") + ".lrc"));
            zip.write(str(song, "lyrics").getBytes(java.nio.charset.StandardCharsets.UTF_8));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    private static JsonObject house(JsonObject st, String scid) throws StandInServer.Refused {
        JsonObject house = scid == null ? null : st.getAsJsonObject("mic_houses").getAsJsonObject(scid);
        if (house == null) throw new StandInServer.Refused(NO_SUCH_LIVE, "直播不存在");
        return house;
    }

    /** The carousel room whose mic order the member is in. */
    private static String queuedIn(JsonObject st, JsonObject m) throws StandInServer.Refused {
        for (java.util.Map.Entry<String, JsonElement> e : st.getAsJsonObject("mic_houses").entrySet()) {
            if (e.getValue().getAsJsonObject().getAsJsonArray("queue").contains(m.get("memberid"))) return e.getKey();
        }
        throw new StandInServer.Refused(MIC_NOT_QUEUED, "您不在麦序中");
    }

    /** A new live of the member, with a push address on this server, kept in "main_lives". */
    private static JsonObject newLive(StandInServer s, JsonObject st, JsonObject m, StandInServer.Call c) {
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
        // The cover in the sizes a live's share reads (big, middle, small): the one picture here.
        JsonObject covers = new JsonObject();
        for (String size : new String[]{"b", "m", "s"}) covers.addProperty(size, c.params.getOrDefault("cover", ""));
        live.add("covers", covers);
        live.addProperty("address", c.params.getOrDefault("address", ""));
        live.addProperty("livetype", intParam(c, "livetype"));
        live.addProperty("width", intParam(c, "width"));
        live.addProperty("height", intParam(c, "height"));
        live.addProperty("videowidth", intParam(c, "width"));
        live.addProperty("category_id", intParam(c, "sub_category_id"));
        live.addProperty("status", 10);
        live.addProperty("showtype", "0");
        // KTV (singing) is switched on for the anchors in "ktv_anchors".
        live.addProperty("ktv_switch", st.getAsJsonArray("ktv_anchors").contains(m.get("memberid")) ? 1 : 0);
        live.addProperty("rtmpurl", "rtmp://127.0.0.1:" + s.port() + "/live/" + scid);
        live.addProperty("playurl", "rtmp://127.0.0.1:" + s.port() + "/live/" + scid);
        live.addProperty("createtime", System.currentTimeMillis() / 1000);
        live.addProperty("fanstotal", m.has("fanstotal") ? m.get("fanstotal").getAsInt() : 0);
        live.addProperty("focustotal", m.has("focustotal") ? m.get("focustotal").getAsInt() : 0);
        st.getAsJsonArray("main_lives").add(live);
        return live;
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
