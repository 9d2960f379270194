// Stand-in server: live rooms: a room's info, share content and key check, the IM config, comments and
// likes (carried to the room's members through the IM stand-in's RoomHub), follows, the user card and
// what a viewer does to another member there, and the end of a room.
package standin.server;

import com.client.sdk.socket.RoomHub;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * State: "lives" (scid -> room), "live_members" (joined into "members" at start), "live_messages"
 * (scid -> comments said there), "live_praises" (scid -> likes); follows, blocks and
 * managers are SocialRoutes' pairs.
 */
final class LiveRoutes {

    private LiveRoutes() {
    }

    static void install(final StandInServer s) {
        s.seed("seed-live.json");
        final JsonObject st = s.state();
        for (java.util.Map.Entry<String, JsonElement> e : st.getAsJsonObject("live_members").entrySet()) {
            st.getAsJsonObject("members").add(e.getKey(), e.getValue());
            if (!wallets(st).has(e.getKey())) wallets(st).addProperty(e.getKey(), 0L);
        }

        // A room, as the member asking sees it (whether they follow its anchor).
        s.route("/live/api/get_live_info", c -> {
            String member = member(c);
            synchronized (st) {
                JsonObject live = live(st, c.params.get("scid")).deepCopy();
                live.addProperty("isfocus", follows(st, member, live.get("memberid").getAsString()) ? 1 : 0);
                return live;
            }
        });

        s.route("/live/api/get_share_content", c -> {
            synchronized (st) {
                String scid = c.params.get("scid");
                // a room of this area's, or a live that a member created (PublishRoutes)
                JsonObject live = st.getAsJsonObject("lives").has(String.valueOf(scid)) ? live(st, scid) : PublishRoutes.live(st, scid);
                String text = live.get("nickname").getAsString() + "正在直播：" + live.get("title").getAsString();
                JsonObject share = new JsonObject();
                share.addProperty("title", live.get("title").getAsString());
                for (String key : new String[]{"weiboContent", "weiXinFriendContent", "weiXinCircleContent", "QQContent", "QZoneContent"}) {
                    share.addProperty(key, text);
                }
                share.addProperty("targetUrl", "http://127.0.0.1:" + s.port() + "/share/live/" + scid);
                share.addProperty("imageUrl", live.get("avatar").getAsString());
                return share;
            }
        });

        // A private room's key: it must match the room's.
        s.route("/live/api/check_secretkey", c -> {
            synchronized (st) {
                JsonObject live = live(st, c.params.get("scid"));
                String key = live.has("secretkey") ? live.get("secretkey").getAsString() : "";
                if (!key.equals(c.params.get("secretkey"))) throw new StandInServer.Refused(0, "密钥错误");
                return new JsonObject();
            }
        });

        // A comment is kept and said in the room: every member there gets it.
        s.route("/live/api_event/send_comment", c -> {
            String member = member(c);
            String scid = c.params.get("scid");
            JsonObject msg;
            int needMobile;
            synchronized (st) {
                JsonObject live = live(st, scid);
                JsonObject m = st.getAsJsonObject("members").getAsJsonObject(member);
                if (m == null) throw new StandInServer.Refused(MemberRoutes.NOT_SIGNED_IN, "请先登录");
                needMobile = live.has("need_mobile") && live.get("need_mobile").getAsInt() == 1
                        && (!m.has("checkmobile") || m.get("checkmobile").getAsInt() != 1) ? 1 : 0;
                if (needMobile == 1) {
                    JsonObject data = new JsonObject();
                    data.addProperty("needMobile", 1);
                    return data;
                }
                msg = new JsonObject();
                msg.addProperty("scid", scid);
                msg.addProperty("memberid", m.get("memberid").getAsLong());
                for (String key : new String[]{"nickname", "avatar", "sex", "level"}) {
                    if (m.has(key)) msg.add(key, m.get(key));
                }
                msg.addProperty("content", c.params.get("comment"));
                list(st.getAsJsonObject("live_messages"), scid).add(msg);
            }
            RoomHub.get().publish(scid, RoomHub.CHAT, msg.toString().getBytes(StandardCharsets.UTF_8), member);
            JsonObject data = new JsonObject();
            data.addProperty("needMobile", 0);
            return data;
        });

        // Likes are counted on the room and the new total is said in it.
        s.route("/praise/api/add_praise", c -> {
            String scid = c.params.get("scid");
            int total;
            synchronized (st) {
                live(st, scid);
                JsonObject praises = st.getAsJsonObject("live_praises");
                total = (praises.has(scid) ? praises.get(scid).getAsInt() : 0)
                        + Integer.parseInt(c.params.getOrDefault("praises", "1"));
                praises.addProperty(scid, total);
            }
            JsonObject body = new JsonObject();
            body.addProperty("scid", scid);
            body.addProperty("praises", String.valueOf(total));
            RoomHub.get().publish(scid, RoomHub.PRAISE, body.toString().getBytes(StandardCharsets.UTF_8));
            return new JsonObject();
        });

        // A replay's room events (comments, entries, likes, views) by second since the start.
        s.route("/live/api/replay_messages", c -> {
            synchronized (st) {
                live(st, c.params.get("scid"));
                return list(st.getAsJsonObject("replay_events"), c.params.get("scid"));
            }
        });

        // The user card: a member as the room's viewer sees them (follow, block, manager, counts).
        s.route("/live/api/room_member", c -> {
            String viewer = member(c);
            String id = c.params.get("memberid");
            String anchor = c.params.get("anchorid");
            synchronized (st) {
                JsonObject m = st.getAsJsonObject("members").getAsJsonObject(id);
                if (m == null) throw new StandInServer.Refused(MemberRoutes.NO_SUCH_MEMBER, "用户不存在");
                JsonObject card = new JsonObject();
                for (String key : new String[]{"memberid", "nickname", "avatar", "desc", "sex", "level"}) {
                    if (m.has(key)) card.add(key, m.get(key));
                }
                card.addProperty("isfocus", follows(st, viewer, id) ? 1 : 0);
                card.addProperty("isblack", has(st, "blacks", anchor, id) ? 1 : 0);
                card.addProperty("iscontrol", has(st, "controls", anchor, id) ? 1 : 0);
                card.addProperty("focustotal", count(st, id, false));
                card.addProperty("fanstotal", count(st, id, true));
                card.addProperty("sent_goldcoin", 0);
                card.addProperty("receive_goldcoin", 0);
                return card;
            }
        });

        // What a viewer with the right does to another member in the room: block, make manager, undo.
        s.route("/live/api/add_black", c -> {
            synchronized (st) {
                return mark(st, "blacks", c.params.get("anchorid"), c.params.get("blackid"));
            }
        });
        s.route("/live/api/set_control", c -> {
            synchronized (st) {
                JsonObject live = live(st, c.params.get("scid"));
                return mark(st, "controls", live.get("memberid").getAsString(), c.params.get("memberid"));
            }
        });
        // A member's wallet: their coins and the coins of the gifts they have received.
        s.route("/pay/api/get_wallet", c -> {
            String member = c.params.get("memberid");
            synchronized (st) {
                JsonObject wallets = st.getAsJsonObject("gift_wallets");
                long received = 0;
                for (JsonElement e : st.getAsJsonArray("gift_sent")) {
                    JsonObject row = e.getAsJsonObject();
                    if (!row.has("anchorid") || !row.get("anchorid").getAsString().equals(member)) continue;
                    for (JsonElement g : st.getAsJsonArray("gift_list")) {
                        if (g.getAsJsonObject().get("giftid").getAsString().equals(row.get("giftid").getAsString())) {
                            received += g.getAsJsonObject().get("goldcoin").getAsLong()
                                    * (row.has("amount") ? row.get("amount").getAsLong() : 1L);
                        }
                    }
                }
                JsonObject wallet = new JsonObject();
                wallet.addProperty("goldcoin", wallets.has(member) ? wallets.get(member).getAsLong() : 0L);
                wallet.addProperty("giftgetgoldcoin", received);
                return wallet;
            }
        });

        // The play nodes of a CDN (GetNGBServer keeps them for the live player).
        s.route("/live/api/play_nodes", c -> {
            synchronized (st) {
                JsonObject nodes = st.getAsJsonObject("play_nodes");
                String cdn = c.params.get("cdn");
                if (cdn == null || !nodes.has(cdn)) throw new StandInServer.Refused(0, "没有这个CDN");
                return nodes.get(cdn);
            }
        });

        // The clips recorded during a live (MainRoutes' videos with its scid), for the end screen's
        // highlights page; each keeps its is_type (4: a highlight).
        s.route("/game/api/get_video_wonderful_gif_list", c -> {
            synchronized (st) {
                String scid = c.params.get("scid");
                JsonArray clips = new JsonArray();
                for (JsonElement e : st.getAsJsonArray("main_videos")) {
                    JsonElement of = e.getAsJsonObject().get("scid");
                    if (of != null && of.getAsString().equals(scid)) clips.add(e);
                }
                JsonObject answer = new JsonObject();
                answer.addProperty("vidoid", scid);
                answer.add("list", clips);
                return answer;
            }
        });

    }

    /** The member a call is for: ApiRequest sends the session as _s, the other bases as _secdata. */
    static String member(StandInServer.Call c) {
        String sec = c.params.get("_s");
        if (sec != null && !c.params.containsKey("_secdata") && !c.params.containsKey("memberid")) {
            return new JsonParser().parse(new String(Base64.getUrlDecoder().decode(sec), StandardCharsets.UTF_8))
                    .getAsJsonObject().get("memberid").getAsString();
        }
        return GiftRoutes.member(c);
    }

    /** Keeps the pair [anchor, id] in SocialRoutes' list of that name; answers {id: 1}. */
    private static JsonObject mark(JsonObject st, String name, String anchor, String id) {
        if (!has(st, name, anchor, id)) SocialRoutes.add(st, name, Long.parseLong(anchor), Long.parseLong(id));
        JsonObject data = new JsonObject();
        data.addProperty(id, 1);
        return data;
    }

    private static boolean has(JsonObject st, String name, String anchor, String id) {
        return SocialRoutes.has(st, name, Long.parseLong(anchor), Long.parseLong(id));
    }

    private static int count(JsonObject st, String member, boolean fans) {
        return SocialRoutes.others(st, "follows", Long.parseLong(member), !fans).size();
    }

    static JsonObject live(JsonObject st, String scid) throws StandInServer.Refused {
        JsonObject lives = st.getAsJsonObject("lives");
        if (scid == null || !lives.has(scid)) throw new StandInServer.Refused(0, "直播不存在");
        return lives.getAsJsonObject(scid);
    }

    static boolean follows(JsonObject st, String member, String other) {
        return has(st, "follows", member, other);
    }

    /** The list under key in the object, made empty when first asked for. */
    static JsonArray list(JsonObject o, String key) {
        if (!o.has(key)) o.add(key, new JsonArray());
        return o.getAsJsonArray(key);
    }

    static void remove(JsonArray arr, String id) {
        for (int i = arr.size() - 1; i >= 0; i--) {
            if (arr.get(i).getAsString().equals(id)) arr.remove(i);
        }
    }

    private static JsonObject wallets(JsonObject st) {
        return st.getAsJsonObject("gift_wallets");
    }
}
