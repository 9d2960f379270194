// Stand-in server: live rooms: a room's info, share content and key check, the IM config, comments and
// likes (carried to the room's members through the IM stand-in's RoomHub), follows, the user card and
// what a viewer does to another member there, and the end of a room; members' photos and their likes.
package standin.server;

import com.client.sdk.socket.RoomHub;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Base64;
import java.util.Map;

/**
 * State: the rooms, in MainRoutes' "main_lives" (the seed's "lives", scid -> room, joined to them at start),
 * "live_members" (joined into "members" at start), "live_messages"
 * (scid -> comments said there), "live_praises" (scid -> likes), "fee_orders" (the tickets bought
 * to paid rooms, those with a "live_price"), "week_star_last" (last week's week-star anchors in rank
 * order); follows, blocks and
 * managers are SocialRoutes' pairs. "fans_groups" (anchor id -> the anchor's fans group: its name, score,
 * the product that joins it, and its fans, each with a score, a guard status, sign-in days and the last
 * day signed, and whether it is the fan's default badge). "photos" (scid -> a member's photo, with its likes;
 * its comments are CommentRoutes' "comments" of that content_id).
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
        for (java.util.Map.Entry<String, JsonElement> e : st.remove("lives").getAsJsonObject().entrySet()) {
            st.getAsJsonArray("main_lives").add(e.getValue());
        }

        // A room, as the member asking sees it (whether they follow its anchor, the anchor's fans
        // group and whether their place in it runs on).
        s.route("/live/api/get_live_info", c -> {
            String member = member(c);
            synchronized (st) {
                JsonObject live = live(st, c.params.get("scid")).deepCopy();
                String anchor = live.get("memberid").getAsString();
                live.addProperty("isfocus", follows(st, member, anchor) ? 1 : 0);
                live.add("group", memberGroup(st, anchor, Long.parseLong(member)));
                live.addProperty("fansExpiry", fansExpiry(st, anchor, member));
                if (live.has("live_price")) live.addProperty("is_purchased", bought(st, member, c.params.get("scid")) ? 1 : 0);
                return live;
            }
        });

        // A paid room's ticket: the room's price comes off the buyer's coins, and the order is kept.
        s.route("/payfee/api/create_fee_order", c -> {
            String member = member(c);
            String scid = c.params.get("scid");
            synchronized (st) {
                long price = live(st, scid).get("live_price").getAsLong();
                long coins = wallets(st).has(member) ? wallets(st).get(member).getAsLong() : 0L;
                if (bought(st, member, scid)) throw new StandInServer.Refused(0, "已购买");
                if (coins < price) throw new StandInServer.Refused(WalletRoutes.SHORT_BALANCE, "金币不足");
                wallets(st).addProperty(member, coins - price);
                JsonObject order = new JsonObject();
                order.addProperty("orderid", "fee-" + (st.getAsJsonArray("fee_orders").size() + 1));
                order.addProperty("buyerid", member);
                order.addProperty("scid", scid);
                order.addProperty("price", price);
                st.getAsJsonArray("fee_orders").add(order);
                JsonObject out = new JsonObject();
                out.add("orderid", order.get("orderid"));
                out.addProperty("goldcoin", coins - price);
                out.addProperty("is_buy", 1);
                return out;
            }
        });

        // The week-star gift ranking of an anchor: this week's rank among the anchors by the gold of
        // the gifts kept (GiftRoutes' "gift_sent"), last week's from "week_star_last" (anchor ids in
        // rank order); each with the anchor's picture.
        s.route("/rank/api/week_star_gift_rank", c -> {
            String anchor = c.params.get("memberid");
            synchronized (st) {
                Map<String, Long> prices = new java.util.HashMap<>();
                for (JsonElement e : st.getAsJsonArray("gift_list")) {
                    prices.put(e.getAsJsonObject().get("giftid").getAsString(), e.getAsJsonObject().get("goldcoin").getAsLong());
                }
                Map<String, Long> gold = new java.util.HashMap<>();
                for (JsonElement e : st.getAsJsonArray("gift_sent")) {
                    JsonObject row = e.getAsJsonObject();
                    if (!row.has("anchorid")) continue;
                    long value = Long.parseLong(row.get("amount").getAsString()) * prices.getOrDefault(row.get("giftid").getAsString(), 0L);
                    gold.merge(row.get("anchorid").getAsString(), value, Long::sum);
                }
                java.util.List<String> week = new java.util.ArrayList<>(gold.keySet());
                week.sort((x, y) -> Long.compare(gold.get(y), gold.get(x)));
                java.util.List<String> last = new java.util.ArrayList<>();
                for (JsonElement e : st.getAsJsonArray("week_star_last")) last.add(e.getAsString());
                JsonObject out = new JsonObject();
                out.add("currentWeek", weekRank(st, anchor, week.indexOf(anchor) + 1));
                out.add("lastWeek", weekRank(st, anchor, last.indexOf(anchor) + 1));
                return out;
            }
        });

        s.route("/live/api/get_share_content", c -> {
            synchronized (st) {
                String scid = c.params.get("scid");
                JsonObject live = live(st, scid);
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

        // A photo, as the member asking sees it (whether they follow its owner, its comment count).
        s.route("/live/api/get_picture", c -> {
            String member = member(c);
            synchronized (st) {
                JsonObject photo = photo(st, c.params.get("scid")).deepCopy();
                photo.addProperty("isfocus", follows(st, member, photo.get("memberid").getAsString()) ? 1 : 0);
                photo.addProperty("comment_count", CommentRoutes.count(st, photo.get("scid").getAsString()));
                return photo;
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

        // Likes are counted on the room and the new total is said in it; a photo's are counted on the photo.
        s.route("/praise/api/add_praise", c -> {
            String scid = c.params.get("scid");
            int total;
            synchronized (st) {
                if (st.getAsJsonObject("photos").has(String.valueOf(scid))) {
                    JsonObject photo = photo(st, scid);
                    photo.addProperty("praise_count", photo.get("praise_count").getAsLong()
                            + Integer.parseInt(c.params.getOrDefault("praises", "1")));
                    return new JsonObject();
                }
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

        // The user card: a member (memberid) as the room's viewer, the member signed in, sees them
        // (follow, block, manager, counts, the member's fans group and whether the viewer is in it).
        s.route("/live/api/room_member", c -> {
            String viewer = String.valueOf(SocialRoutes.viewer(st, c));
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
                card.addProperty("sent_goldcoin", giftGold(st, "memberid", id));
                card.addProperty("receive_goldcoin", giftGold(st, "anchorid", id));
                card.add("group", memberGroup(st, id, Long.parseLong(viewer)));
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
                JsonObject wallet = new JsonObject();
                wallet.addProperty("goldcoin", wallets.has(member) ? wallets.get(member).getAsLong() : 0L);
                wallet.addProperty("giftgetgoldcoin", giftGold(st, "anchorid", member));
                return wallet;
            }
        });

        installFansGroups(s);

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
                    if (of != null && of.getAsString().equals(scid)) clips.add(MainRoutes.video(st, e.getAsJsonObject(), SocialRoutes.viewer(st, c)));
                }
                JsonObject answer = new JsonObject();
                answer.addProperty("vidoid", scid);
                answer.add("list", clips);
                return answer;
            }
        });

    }

    /** Fans groups: an anchor's group as a member sees it, a fan's groups, sign-in, the badge, the name. */
    private static void installFansGroups(final StandInServer s) {
        final JsonObject st = s.state();
        s.route("/fansgroup/api/get_group_info", c -> {
            synchronized (st) {
                String me = MemberRoutes.signedIn(st, c).get("memberid").getAsString();
                String anchor = c.params.get("anchorid");
                JsonObject group = fansGroup(st, anchor);
                JsonObject a = st.getAsJsonObject("members").getAsJsonObject(anchor);
                JsonObject fan = fan(group, me);
                int score = group.get("score").getAsInt();
                JsonObject info = new JsonObject();
                info.add("level", level(score, 200));
                JsonObject g = new JsonObject();
                g.addProperty("groupId", anchor);
                g.addProperty("groupName", group.get("group_name").getAsString());
                g.addProperty("anchorId", anchor);
                g.addProperty("anchorName", a.get("nickname").getAsString());
                g.addProperty("anchorAvatar", a.get("avatar").getAsString());
                g.addProperty("score", String.valueOf(score));
                g.addProperty("status", "0");
                info.add("group", g);
                info.add("fans_level", level(fan == null ? 0 : fan.get("score").getAsInt(), 100));
                JsonArray fans = new JsonArray();
                for (JsonElement e : group.getAsJsonArray("fans")) {
                    JsonObject m = st.getAsJsonObject("members").getAsJsonObject(e.getAsJsonObject().get("memberid").getAsString());
                    JsonObject row = new JsonObject();
                    row.add("memberid", m.get("memberid"));
                    row.add("nickname", m.get("nickname"));
                    row.add("avatar", m.get("avatar"));
                    fans.add(row);
                }
                info.add("fans_list", fans);
                JsonObject pay = new JsonObject();
                pay.add("productId", group.get("product_id"));
                pay.addProperty("type", 1);
                pay.add("price", group.get("price"));
                info.add("pay_config", pay);
                info.addProperty("is_fans", fan == null ? 0 : 1);
                info.addProperty("is_anchor", anchor.equals(me) ? 1 : 0);
                info.addProperty("sign_in_days", fan == null ? 0 : fan.get("sign_days").getAsInt());
                info.addProperty("today_sign", fan != null && today().equals(fan.get("last_sign").getAsString()) ? 1 : 0);
                info.addProperty("is_default_group", fan == null ? 0 : fan.get("default").getAsInt());
                info.addProperty("fans_count", fans.size());
                info.addProperty("fans_score_month", score);
                info.addProperty("fans_score_total", score);
                info.addProperty("fans_defend_score_month", fan == null ? 0 : fan.get("score").getAsInt());
                info.addProperty("status", fan == null ? 0 : fan.get("status").getAsInt());
                info.addProperty("expire_day", fan == null ? 0 : 30);
                info.add("fans_task_today", new JsonObject());
                return info;
            }
        });

        // The groups a member (0: the one signed in) is a fan in.
        s.route("/group/api/group_list", c -> {
            synchronized (st) {
                String me = c.params.get("memberid");
                if (me == null || "0".equals(me)) me = MemberRoutes.signedIn(st, c).get("memberid").getAsString();
                JsonArray list = new JsonArray();
                for (Map.Entry<String, JsonElement> e : st.getAsJsonObject("fans_groups").entrySet()) {
                    JsonObject fan = fan(e.getValue().getAsJsonObject(), me);
                    if (fan == null) continue;
                    JsonObject a = st.getAsJsonObject("members").getAsJsonObject(e.getKey());
                    JsonObject row = new JsonObject();
                    row.addProperty("anchorId", e.getKey());
                    row.add("nickName", a.get("nickname"));
                    row.add("avatar", a.get("avatar"));
                    row.add("anchorLevel", a.get("level"));
                    row.add("groupName", e.getValue().getAsJsonObject().get("group_name"));
                    row.addProperty("groupFansScore", fan.get("score").getAsString());
                    row.add("expireTime", fan.get("expire"));
                    row.addProperty("status", fan.get("status").getAsString());
                    row.addProperty("isDefault", fan.get("default").getAsString());
                    row.add("levelBean", level(fan.get("score").getAsInt(), 100));
                    list.add(row);
                }
                JsonObject answer = new JsonObject();
                answer.add("list", list);
                return answer;
            }
        });

        // Wears (type 1) or takes off (type 0) the group's badge; one group's badge at a time.
        s.route("/group/api/set_default_group", c -> {
            synchronized (st) {
                String me = MemberRoutes.signedIn(st, c).get("memberid").getAsString();
                JsonObject fan = fan(fansGroup(st, c.params.get("anchor_id")), me);
                if (fan == null) throw new StandInServer.Refused(0, "你还不是粉丝团成员");
                boolean wear = "1".equals(c.params.get("type"));
                for (Map.Entry<String, JsonElement> e : st.getAsJsonObject("fans_groups").entrySet()) {
                    JsonObject other = fan(e.getValue().getAsJsonObject(), me);
                    if (other != null && wear) other.addProperty("default", 0);
                }
                fan.addProperty("default", wear ? 1 : 0);
                return c.params.get("anchor_id");
            }
        });

        s.route("/group/api/get_group_sign_in_days", c -> {
            synchronized (st) {
                String me = MemberRoutes.signedIn(st, c).get("memberid").getAsString();
                JsonObject fan = fan(fansGroup(st, c.params.get("anchor_id")), me);
                if (fan == null) throw new StandInServer.Refused(0, "你还不是粉丝团成员");
                return signDays(fan);
            }
        });

        // A fan's sign-in of today: the days run on from yesterday's, else start again at 1.
        s.route("/group/api/group_sign_in", c -> {
            synchronized (st) {
                String me = MemberRoutes.signedIn(st, c).get("memberid").getAsString();
                JsonObject fan = fan(fansGroup(st, c.params.get("anchor_id")), me);
                if (fan == null) throw new StandInServer.Refused(0, "你还不是粉丝团成员");
                String last = fan.get("last_sign").getAsString();
                if (today().equals(last)) throw new StandInServer.Refused(0, "今天已经打过卡了");
                boolean onFrom = LocalDate.now().minusDays(1).toString().equals(last);
                fan.addProperty("sign_days", onFrom ? fan.get("sign_days").getAsInt() % 7 + 1 : 1);
                fan.addProperty("last_sign", today());
                fan.addProperty("score", fan.get("score").getAsInt() + 10);
                JsonArray list = new JsonArray();
                list.add(signDays(fan));
                JsonObject answer = new JsonObject();
                answer.addProperty("total", 1);
                answer.add("list", list);
                return answer;
            }
        });

        // Only the anchor names its own group.
        s.route("/group/api/edit_group", c -> {
            synchronized (st) {
                String me = MemberRoutes.signedIn(st, c).get("memberid").getAsString();
                String anchor = c.params.get("anchor_id");
                if (!me.equals(anchor)) throw new StandInServer.Refused(0, "只能修改自己的粉丝团");
                String name = c.params.get("group_name");
                if (name == null || name.trim().isEmpty()) throw new StandInServer.Refused(0, "名称不能为空");
                fansGroup(st, anchor).addProperty("group_name", name.trim());
                return new JsonObject();
            }
        });
    }

    /** The gold of the gifts kept ("gift_sent") whose field (memberid: the sender, anchorid: the receiver) is the member. */
    private static long giftGold(JsonObject st, String field, String member) {
        long gold = 0;
        for (JsonElement e : st.getAsJsonArray("gift_sent")) {
            JsonObject row = e.getAsJsonObject();
            if (!row.has(field) || !row.get(field).getAsString().equals(member)) continue;
            for (JsonElement g : st.getAsJsonArray("gift_list")) {
                if (g.getAsJsonObject().get("giftid").getAsString().equals(row.get("giftid").getAsString())) {
                    gold += g.getAsJsonObject().get("goldcoin").getAsLong()
                            * (row.has("amount") ? row.get("amount").getAsLong() : 1L);
                }
            }
        }
        return gold;
    }

    static JsonObject fansGroup(JsonObject st, String anchor) throws StandInServer.Refused {
        JsonObject groups = st.getAsJsonObject("fans_groups");
        if (anchor == null || !groups.has(anchor)) throw new StandInServer.Refused(400, "主播还没有粉丝团");
        return groups.getAsJsonObject(anchor);
    }

    /** The member's row in the group, or null. */
    static JsonObject fan(JsonObject group, String member) {
        for (JsonElement e : group.getAsJsonArray("fans")) {
            if (e.getAsJsonObject().get("memberid").getAsString().equals(member)) return e.getAsJsonObject();
        }
        return null;
    }

    /** 1 while the member is a fan in the anchor's group whose expire day is not past, else 0. */
    static int fansExpiry(JsonObject st, String anchor, String member) {
        JsonObject group = st.getAsJsonObject("fans_groups").getAsJsonObject(anchor);
        JsonObject fan = group == null ? null : fan(group, member);
        return fan != null && fan.get("expire").getAsString().compareTo(today()) >= 0 ? 1 : 0;
    }

    /** A member's fans group as the member's info carries it: whether they lead one, the groups joined. */
    static JsonObject memberGroup(JsonObject st, String member, long viewer) {
        JsonObject groups = st.getAsJsonObject("fans_groups");
        JsonObject g = new JsonObject();
        int count = 0;
        for (Map.Entry<String, JsonElement> e : groups.entrySet()) {
            if (fan(e.getValue().getAsJsonObject(), member) != null) count++;
        }
        g.addProperty("hasGroup", groups.has(member) ? 1 : 0);
        g.addProperty("groupCount", count);
        if (groups.has(member)) {
            JsonObject own = groups.getAsJsonObject(member);
            g.add("groupName", own.get("group_name"));
            g.addProperty("groupLevel", level(own.get("score").getAsInt(), 200).get("level").getAsInt());
            g.addProperty("inGroup", fan(own, String.valueOf(viewer)) == null ? 0 : 1);
        }
        return g;
    }

    /** A level by score, one level each step of points. */
    private static JsonObject level(int score, int step) {
        int level = 1 + score / step;
        JsonObject l = new JsonObject();
        l.addProperty("level", level);
        l.addProperty("nextLevel", level + 1);
        l.addProperty("nextLevelScore", String.valueOf(level * step));
        l.addProperty("sIcon", "");
        l.addProperty("eIcon", "");
        return l;
    }

    private static JsonObject signDays(JsonObject fan) {
        JsonObject days = new JsonObject();
        days.add("days", fan.get("sign_days"));
        days.addProperty("todaySign", today().equals(fan.get("last_sign").getAsString()) ? 1 : 0);
        return days;
    }

    private static String today() {
        return LocalDate.now().toString();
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
        return PublishRoutes.live(st, scid);
    }

    static JsonObject photo(JsonObject st, String scid) throws StandInServer.Refused {
        JsonObject photos = st.getAsJsonObject("photos");
        if (scid == null || !photos.has(scid)) throw new StandInServer.Refused(0, "照片不存在");
        return photos.getAsJsonObject(scid);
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

    private static JsonObject weekRank(JsonObject st, String anchor, int rank) {
        JsonObject m = st.getAsJsonObject("members").getAsJsonObject(anchor);
        JsonObject out = new JsonObject();
        out.addProperty("rank", rank);
        out.addProperty("cover", m == null || !m.has("avatar") ? "" : m.get("avatar").getAsString());
        return out;
    }

    private static boolean bought(JsonObject st, String member, String scid) {
        for (JsonElement e : st.getAsJsonArray("fee_orders")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("buyerid").getAsString().equals(member) && o.get("scid").getAsString().equals(scid)) return true;
        }
        return false;
    }

    private static JsonObject wallets(JsonObject st) {
        return st.getAsJsonObject("gift_wallets");
    }
}
