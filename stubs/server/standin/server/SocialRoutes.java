// Stand-in server: members' relations and discovery: follows and fans, black lists, room managers,
// reports, the parts of a member's page (archive, live, shop, group, wallet, profile card, tabs)
// and member search.
// State: "follows" ([follower, followed] pairs, oldest first), "blacks" ([member, blocked] pairs),
// "controls" ([anchor, manager] pairs), "member_praises" (likes a member's lives got: the owner's
// memberid, who liked, the live); a member's short videos are MainRoutes' "main_videos" of its memberid;
// "topics" (name, cover, lives), "director_invites" / "director_answers", "member_reports", "searches" (keys searched, with the
// searcher), "search_default_key" (the search box's hint). The member is the one the request's
// _s / _secdata names, checked against the token kept for it.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

final class SocialRoutes {

    static final int NO_SUCH_MEMBER = MemberRoutes.NO_SUCH_MEMBER;
    static final int SELF = 12001;
    static final int VIDEO_PAGE = 10;
    static final int INVITE_GONE = 13001;
    static final int NO_SUCH_TOPIC = 13003;

    private SocialRoutes() {
    }

    static void install(final StandInServer s) {
        s.seed("seed-social.json");
        final JsonObject st = s.state();

        // follows the members of "friendids" (comma separated); answers each one's new state
        s.route("/game/api/follow_friends", c -> {
            synchronized (st) {
                long me = id(MemberRoutes.signedIn(st, c));
                JsonObject states = new JsonObject();
                for (String part : String.valueOf(c.params.get("friendids")).split(",")) {
                    long other = parseLong(part.trim());
                    member(st, other);
                    if (other == me) throw new StandInServer.Refused(SELF, "不能关注自己");
                    if (!has(st, "follows", me, other)) add(st, "follows", me, other);
                    states.addProperty(String.valueOf(other), focus(st, me, other));
                }
                return states;
            }
        });

        // answers the state after the unfollow: 0, or 3 when the other still follows
        s.route("/game/api/cancle_follow", c -> {
            synchronized (st) {
                long me = id(MemberRoutes.signedIn(st, c));
                long other = parseLong(c.params.get("friendid"));
                remove(st, "follows", me, other);
                return new JsonPrimitive(focus(st, me, other));
            }
        });

        // the members that "memberid" follows / that follow it, newest first; page counts from 1
        s.route("/member/api/get_follows", c -> {
            synchronized (st) {
                long of = parseLong(c.params.get("memberid"));
                return page(st, others(st, "follows", of, true), c, 1, viewer(st, c));
            }
        });
        s.route("/member/api/get_fans", c -> {
            synchronized (st) {
                long of = parseLong(c.params.get("memberid"));
                return page(st, others(st, "follows", of, false), c, 1, viewer(st, c));
            }
        });

        // the signed-in member's black list; page counts from 0
        s.route("/member/api/get_blacks", c -> {
            synchronized (st) {
                long me = id(MemberRoutes.signedIn(st, c));
                return page(st, others(st, "blacks", me, true), c, 0, me);
            }
        });
        s.route("/member/api/add_black", c -> link(st, c, "blacks", "blackid", "不能拉黑自己"));
        s.route("/member/api/cancle_black", c -> {
            synchronized (st) {
                long me = id(MemberRoutes.signedIn(st, c));
                long other = parseLong(c.params.get("blackid"));
                remove(st, "blacks", me, other);
                JsonObject answer = new JsonObject();
                answer.addProperty(String.valueOf(other), 0);
                return answer;
            }
        });

        // the signed-in member's room managers, newest first; page counts from 1
        s.route("/member/api/get_controls", c -> {
            synchronized (st) {
                long me = id(MemberRoutes.signedIn(st, c));
                return page(st, others(st, "controls", me, true), c, 1, me);
            }
        });
        // makes "memberid" a manager of the signed-in member's rooms
        s.route("/member/api/set_control", c -> link(st, c, "controls", "memberid", "不能设置自己为管理员"));
        s.route("/member/api/cancle_control", c -> {
            synchronized (st) {
                long me = id(MemberRoutes.signedIn(st, c));
                remove(st, "controls", me, parseLong(c.params.get("controlid")));
                return "";
            }
        });

        // the likes the signed-in member's lives got, newest first; page counts from 1
        s.route("/message/api/get_member_praises", c -> {
            synchronized (st) {
                long me = id(MemberRoutes.signedIn(st, c));
                List<JsonObject> likes = new ArrayList<>();
                for (JsonElement e : st.getAsJsonArray("member_praises")) {
                    if (num(e.getAsJsonObject(), "memberid") == me) likes.add(0, e.getAsJsonObject());
                }
                return rows(likes, c, 1);
            }
        });

        // comments others left on the signed-in member's videos (CommentRoutes' "comments", whose
        // author_id is the video's member), newest first; page counts from 1
        s.route("/message/api/get_member_comments", c -> {
            synchronized (st) {
                String me = String.valueOf(id(MemberRoutes.signedIn(st, c)));
                List<JsonObject> rows = new ArrayList<>();
                for (JsonElement e : st.getAsJsonArray("comments")) {
                    JsonObject comment = e.getAsJsonObject();
                    if (num(comment, "type") != 0 || !str(comment, "author_id").equals(me)
                            || str(comment, "member_id").equals(me)) continue;
                    JsonObject row = commented(st, comment);
                    row.addProperty("id", num(comment, "id"));
                    row.addProperty("action_nickname", str(comment, "nickname"));
                    row.addProperty("action_avatar", str(comment, "avatar"));
                    row.addProperty("comment_content", str(comment, "contents"));
                    row.addProperty("comment_memberid", num(comment, "member_id"));
                    row.addProperty("createtime", num(comment, "create_time") / 1000);
                    rows.add(0, row);
                }
                JsonObject answer = rows(rows, c, 1);
                answer.addProperty("systime", System.currentTimeMillis() / 1000);
                return answer;
            }
        });
        // the videos the signed-in member commented on, with the comment, newest first
        s.route("/live/api/get_member_comment_lives", c -> {
            synchronized (st) {
                String me = String.valueOf(id(MemberRoutes.signedIn(st, c)));
                List<JsonObject> rows = new ArrayList<>();
                for (JsonElement e : st.getAsJsonArray("comments")) {
                    JsonObject comment = e.getAsJsonObject();
                    if (num(comment, "type") != 0 || !str(comment, "member_id").equals(me)) continue;
                    JsonObject row = commented(st, comment);
                    row.addProperty("comment_content", str(comment, "contents"));
                    row.addProperty("comment_time", num(comment, "create_time") / 1000);
                    rows.add(0, row);
                }
                JsonObject answer = rows(rows, c, 1);
                answer.addProperty("systime", System.currentTimeMillis() / 1000);
                return answer;
            }
        });

        // an anchor's guardians: who sent the anchor the most gold in gifts (GiftRoutes' "gift_sent"
        // priced by "gift_list"), most first; type 0 counts one live (scid). A sent gift keeps no
        // time, so the day (1), week (2), month (3) and all-time (4) ranks count every gift kept.
        s.route("/member/api/contribution_rank", c -> {
            synchronized (st) {
                boolean once = "0".equals(c.params.get("type"));
                return guardians(st, parseLong(c.params.get("memberid")), once ? c.params.get("scid") : null);
            }
        });

        // the signed-in member answers a director's invite (flag 1 accepts, 0 refuses); the invite
        // must still be pending in "director_invites" ({fromid, toid}); an answered one is kept in
        // "director_answers"
        s.route("/director/api/invite_response", c -> {
            synchronized (st) {
                long me = id(MemberRoutes.signedIn(st, c));
                long from = parseLong(c.params.get("fromid"));
                JsonArray invites = st.getAsJsonArray("director_invites");
                for (int i = 0; i < invites.size(); i++) {
                    JsonObject invite = invites.get(i).getAsJsonObject();
                    if (num(invite, "fromid") == from && num(invite, "toid") == me) {
                        invites.remove(i);
                        invite.addProperty("flag", (int) parseLong(c.params.get("flag")));
                        st.getAsJsonArray("director_answers").add(invite);
                        return new JsonObject();
                    }
                }
                throw new StandInServer.Refused(INVITE_GONE, "邀请已失效");
            }
        });

        // the parts of a member's page that the page loads beside get_member_info
        s.route("/member/api/get_member_anchive_info", c -> {
            synchronized (st) {
                JsonObject m = member(st, parseLong(c.params.get("memberid")));
                JsonObject answer = new JsonObject();
                answer.addProperty("achieve_value", num(m, "achieve_value"));
                answer.addProperty("medal_number", num(m, "medal_number"));
                if (m.has("nobleInfo")) answer.add("nobleInfo", m.get("nobleInfo"));
                return answer;
            }
        });
        // the member's live now, or null when not live
        s.route("/member/api/get_member_current_live_info", c -> {
            synchronized (st) {
                JsonObject m = member(st, parseLong(c.params.get("memberid")));
                return m.has("live") ? m.get("live") : JsonNull.INSTANCE;
            }
        });
        s.route("/member/api/get_member_shop_info", c -> {
            synchronized (st) {
                JsonObject m = member(st, parseLong(c.params.get("memberid")));
                JsonObject answer = new JsonObject();
                answer.addProperty("with_product", num(m, "with_product"));
                answer.addProperty("product_link", str(m, "product_link"));
                answer.addProperty("commerce_recruit", str(m, "commerce_recruit"));
                return answer;
            }
        });
        // the member's fans group (LiveRoutes' "fans_groups"), and whether the viewer is in it
        s.route("/member/api/get_member_group_info", c -> {
            synchronized (st) {
                JsonObject m = member(st, parseLong(c.params.get("memberid")));
                return LiveRoutes.memberGroup(st, String.valueOf(id(m)), viewer(st, c));
            }
        });
        s.route("/member/api/get_member_wallet_info", c -> {
            synchronized (st) {
                JsonObject m = member(st, parseLong(c.params.get("memberid")));
                JsonObject answer = new JsonObject();
                answer.addProperty("sent_diamond", num(m, "sent_diamond"));
                answer.addProperty("receive_diamond", num(m, "receive_diamond"));
                return answer;
            }
        });
        // the info tab's card: level, tags, guardians (the first three of the all-time rank) and fan group
        s.route("/member/api/get_huangka_member_info", c -> {
            synchronized (st) {
                JsonObject m = member(st, parseLong(c.params.get("memberid")));
                JsonObject answer = new JsonObject();
                answer.addProperty("level", num(m, "level"));
                answer.add("tags", m.has("tags") ? m.get("tags") : new JsonArray());
                JsonArray guardians = guardians(st, id(m), null);
                JsonArray top = new JsonArray();
                for (int i = 0; i < Math.min(3, guardians.size()); i++) top.add(guardians.get(i));
                answer.add("watchmembers", top);
                answer.addProperty("watch_members_total", guardians.size());
                // the member's own fans group, when they lead one: its name, level and fans
                JsonObject own = LiveRoutes.memberGroup(st, String.valueOf(id(m)), 0);
                if (own.has("groupName")) {
                    JsonArray fans = new JsonArray();
                    for (JsonElement e : LiveRoutes.fansGroup(st, String.valueOf(id(m))).getAsJsonArray("fans")) {
                        JsonObject fan = member(st, num(e.getAsJsonObject(), "memberid"));
                        JsonObject row = new JsonObject();
                        row.addProperty("avatar", str(fan, "avatar"));
                        row.addProperty("ytypevt", num(fan, "ytypevt"));
                        fans.add(row);
                    }
                    answer.add("group_fans_list", fans);
                    answer.addProperty("group_fans_total", fans.size());
                    answer.add("group_name", own.get("groupName"));
                    answer.add("group_level", own.get("groupLevel"));
                }
                return answer;
            }
        });

        // whether the anchor shows its gift total (the info tab's guardian row); shown unless the
        // member's "show_gift_total" says 0
        s.route("/liveroombusiness/giftlist/get_anchor_giftlist_config", c -> {
            synchronized (st) {
                JsonObject m = member(st, parseLong(c.params.get("memberId")));
                JsonObject answer = new JsonObject();
                answer.addProperty("showTotal", m.has("show_gift_total") ? num(m, "show_gift_total") : 1);
                return answer;
            }
        });
        // the member's short videos (the page's first tab) as the member asking sees them, newest first,
        // VIDEO_PAGE a page from 1
        s.route("/game/api/get_member_videos", c -> {
            synchronized (st) {
                String of = String.valueOf(id(member(st, parseLong(c.params.get("memberid")))));
                List<JsonObject> videos = new ArrayList<>();
                for (JsonElement e : st.getAsJsonArray("main_videos")) {
                    if (str(e.getAsJsonObject(), "memberid").equals(of)) videos.add(0, MainRoutes.video(st, e.getAsJsonObject(), viewer(st, c)));
                }
                int page = Math.max(1, (int) parseLong(c.params.get("page")));
                JsonArray list = new JsonArray();
                for (int i = (page - 1) * VIDEO_PAGE; i < Math.min(videos.size(), page * VIDEO_PAGE); i++) {
                    list.add(videos.get(i));
                }
                JsonObject answer = new JsonObject();
                answer.addProperty("page", page);
                answer.addProperty("totalPage", (videos.size() + VIDEO_PAGE - 1) / VIDEO_PAGE);
                answer.add("list", list);
                return answer;
            }
        });
        // the short videos the signed-in member praised (api_id 32), watched (40) or collected (50),
        // as the counts of CommentRoutes keep them by video id, each as that member sees it; page counts from 1
        s.route("/game/api/get_interactive_list", c -> {
            synchronized (st) {
                JsonPrimitive me = new JsonPrimitive(id(MemberRoutes.signedIn(st, c)));
                JsonObject byId = st.getAsJsonObject("counts").getAsJsonObject(String.valueOf(c.params.get("api_id")));
                List<JsonObject> videos = new ArrayList<>();
                for (JsonElement e : st.getAsJsonArray("main_videos")) {
                    JsonObject video = e.getAsJsonObject();
                    String id = str(video, "videoid");
                    if (byId != null && byId.has(id) && byId.getAsJsonArray(id).contains(me)) videos.add(0, MainRoutes.video(st, video, me.getAsLong()));
                }
                return rows(videos, c, 1);
            }
        });
        // the member's lives (the dynamics tab): MainRoutes' "main_lives" of that member, newest
        // first; page counts from 1
        s.route("/live/api/get_live_member_content_list", c -> {
            synchronized (st) {
                String of = String.valueOf(id(member(st, parseLong(c.params.get("memberid")))));
                List<JsonObject> lives = new ArrayList<>();
                for (JsonElement e : st.getAsJsonArray("main_lives")) {
                    if (str(e.getAsJsonObject(), "memberid").equals(of)) lives.add(e.getAsJsonObject());
                }
                lives.sort((a, b) -> Long.compare(num(b, "createtime"), num(a, "createtime")));
                return rows(lives, c, 1);
            }
        });

        // one's own photo (a "main_lives" row), deleted from the dynamics tab
        s.route("/live/api/delete_picture", c -> {
            synchronized (st) {
                String me = String.valueOf(id(MemberRoutes.signedIn(st, c)));
                for (JsonElement e : st.getAsJsonArray("main_lives")) {
                    if (str(e.getAsJsonObject(), "scid").equals(c.params.get("scid")) && str(e.getAsJsonObject(), "memberid").equals(me)) {
                        st.getAsJsonArray("main_lives").remove(e);
                        return new JsonObject();
                    }
                }
                throw new StandInServer.Refused(10002, "照片不存在");
            }
        });

        // member search: nicknames holding the key, or the member with that id; page counts from 1
        s.route("/member/so_api/search_member", c -> {
            synchronized (st) {
                long me = viewer(st, c);
                String key = c.params.get("key") == null ? "" : c.params.get("key").trim();
                JsonObject searched = new JsonObject();
                searched.addProperty("memberid", me);
                searched.addProperty("key", key);
                st.getAsJsonArray("searches").add(searched);
                return page(st, find(st, key), c, 1, me);
            }
        });
        s.route("/member/so_api/search_member_tips", c -> {
            synchronized (st) {
                String key = c.params.get("key") == null ? "" : c.params.get("key").trim();
                JsonObject answer = page(st, find(st, key), c, 1, viewer(st, c));
                return answer;
            }
        });
        // topics, most lives first; page counts from 1
        s.route("/topic/api/get_rank_topics", c -> {
            synchronized (st) {
                List<JsonObject> topics = new ArrayList<>();
                for (JsonElement e : st.getAsJsonArray("topics")) topics.add(e.getAsJsonObject());
                topics.sort((a, b) -> Long.compare(num(b, "live_total"), num(a, "live_total")));
                return rows(topics, c, 1);
            }
        });
        // topics whose name holds the key
        s.route("/topic/so_api/search_topic_tip", c -> {
            synchronized (st) {
                String key = c.params.get("key") == null ? "" : c.params.get("key").trim();
                List<JsonObject> topics = new ArrayList<>();
                for (JsonElement e : st.getAsJsonArray("topics")) {
                    if (!key.isEmpty() && str(e.getAsJsonObject(), "topic").contains(key)) topics.add(e.getAsJsonObject());
                }
                return rows(topics, c, 1);
            }
        });
        // a topic's banner: the topic kept under topicid, else under its name ("#...#" or bare)
        s.route("/topic/api/get_topic_info", c -> {
            synchronized (st) {
                JsonObject topic = topic(st, c);
                if (topic == null) throw new StandInServer.Refused(NO_SUCH_TOPIC, "话题不存在");
                JsonObject answer = new JsonObject();
                answer.add("topic_info", topic);
                return answer;
            }
        });
        // a topic's lives (MainRoutes' "main_lives" whose title holds the topic): hot ones most
        // watched first, paged from 1; new ones newest first, from the "location" the last page
        // answered (-1 the first)
        s.route("/topic/api/get_topic_lives", c -> {
            synchronized (st) {
                List<JsonObject> lives = topicLives(st, c);
                lives.sort((a, b) -> Long.compare(num(b, "online"), num(a, "online")));
                return rows(lives, c, 1);
            }
        });
        s.route("/topic/api/get_topic_new_lives", c -> {
            synchronized (st) {
                List<JsonObject> lives = topicLives(st, c);
                lives.sort((a, b) -> Long.compare(num(b, "createtime"), num(a, "createtime")));
                int from = Math.max(0, (int) parseLong(c.params.get("location")));
                int limit = c.params.containsKey("limit") ? Math.max(1, (int) parseLong(c.params.get("limit"))) : 20;
                JsonArray list = new JsonArray();
                for (int i = from; i < Math.min(lives.size(), from + limit); i++) list.add(lives.get(i));
                JsonObject answer = new JsonObject();
                answer.addProperty("total", lives.size());
                answer.addProperty("limit", limit);
                answer.addProperty("location", from + list.size());
                answer.add("list", list);
                return answer;
            }
        });
        // lives whose title or anchor's nick holds the key, most watched first; page counts from 1
        s.route("/live/so_api/search_live", c -> {
            synchronized (st) {
                String key = c.params.get("key") == null ? "" : c.params.get("key").trim();
                List<JsonObject> lives = new ArrayList<>();
                for (JsonElement e : st.getAsJsonArray("main_lives")) {
                    JsonObject live = e.getAsJsonObject();
                    if (!key.isEmpty() && (str(live, "title").contains(key) || str(live, "nickname").contains(key))) {
                        lives.add(live);
                    }
                }
                lives.sort((a, b) -> Long.compare(num(b, "online"), num(a, "online")));
                return rows(lives, c, 1);
            }
        });
        // short videos whose title holds the key, as the member asking sees them, newest first; page counts from 1
        s.route("/game/api/search_video", c -> {
            synchronized (st) {
                String key = c.params.get("title") == null ? "" : c.params.get("title").trim();
                List<JsonObject> videos = new ArrayList<>();
                for (JsonElement e : st.getAsJsonArray("main_videos")) {
                    if (!key.isEmpty() && str(e.getAsJsonObject(), "title").contains(key)) videos.add(0, MainRoutes.video(st, e.getAsJsonObject(), viewer(st, c)));
                }
                return rows(videos, c, 1);
            }
        });
        s.route("/common/so_api/get_search_default_key", c -> st.get("search_default_key"));
    }

    /** 0 none, 1 I follow, 2 each other, 3 only they follow me. */
    static int focus(JsonObject st, long me, long other) {
        boolean mine = has(st, "follows", me, other);
        boolean theirs = has(st, "follows", other, me);
        return mine ? (theirs ? 2 : 1) : (theirs ? 3 : 0);
    }

    /** Adds the counts and the viewer's relation to a copy of a member that is answered. */
    static void relate(JsonObject st, JsonObject copy, long viewer) {
        long id = id(copy);
        synchronized (st) {
            copy.addProperty("focustotal", others(st, "follows", id, true).size());
            copy.addProperty("fanstotal", others(st, "follows", id, false).size());
            if (viewer > 0 && viewer != id) {
                copy.addProperty("isfocus", focus(st, viewer, id));
                copy.addProperty("isblack", has(st, "blacks", viewer, id) ? 1 : 0);
            }
        }
    }

    /** The signed-in member's id, or 0 for a caller not signed in. */
    static long viewer(JsonObject st, StandInServer.Call c) {
        try {
            return id(MemberRoutes.signedIn(st, c));
        } catch (StandInServer.Refused r) {
            return 0;
        }
    }

    private static List<Long> find(JsonObject st, String key) {
        List<Long> ids = new ArrayList<>();
        if (key.isEmpty()) return ids;
        for (java.util.Map.Entry<String, JsonElement> e : st.getAsJsonObject("members").entrySet()) {
            JsonObject m = e.getValue().getAsJsonObject();
            if (str(m, "nickname").contains(key) || e.getKey().equals(key)) ids.add(id(m));
        }
        return ids;
    }

    /** The other side of each pair where "of" is first (first true) or second, newest first. */
    static List<Long> others(JsonObject st, String list, long of, boolean first) {
        List<Long> ids = new ArrayList<>();
        for (JsonElement e : st.getAsJsonArray(list)) {
            JsonArray pair = e.getAsJsonArray();
            if (pair.get(first ? 0 : 1).getAsLong() == of) ids.add(0, pair.get(first ? 1 : 0).getAsLong());
        }
        return ids;
    }

    static boolean has(JsonObject st, String list, long a, long b) {
        for (JsonElement e : st.getAsJsonArray(list)) {
            JsonArray pair = e.getAsJsonArray();
            if (pair.get(0).getAsLong() == a && pair.get(1).getAsLong() == b) return true;
        }
        return false;
    }

    static void add(JsonObject st, String list, long a, long b) {
        JsonArray pair = new JsonArray();
        pair.add(a);
        pair.add(b);
        st.getAsJsonArray(list).add(pair);
    }

    /** Keeps the signed-in member → the member in "param" in the pair list; answers {other: 1}. */
    private static JsonObject link(JsonObject st, StandInServer.Call c, String list, String param, String self)
            throws StandInServer.Refused {
        synchronized (st) {
            long me = id(MemberRoutes.signedIn(st, c));
            long other = parseLong(c.params.get(param));
            member(st, other);
            if (other == me) throw new StandInServer.Refused(SELF, self);
            if (!has(st, list, me, other)) add(st, list, me, other);
            JsonObject answer = new JsonObject();
            answer.addProperty(String.valueOf(other), 1);
            return answer;
        }
    }

    private static void remove(JsonObject st, String list, long a, long b) {
        JsonArray rows = st.getAsJsonArray(list);
        for (int i = rows.size() - 1; i >= 0; i--) {
            JsonArray pair = rows.get(i).getAsJsonArray();
            if (pair.get(0).getAsLong() == a && pair.get(1).getAsLong() == b) rows.remove(i);
        }
    }

    /** The commented video as a live row: its scid, title, member and cover (empty when not kept). */
    private static JsonObject commented(JsonObject st, JsonObject comment) {
        JsonObject row = new JsonObject();
        String content = str(comment, "content_id");
        row.addProperty("scid", content);
        row.addProperty("memberid", num(comment, "author_id"));
        JsonObject covers = new JsonObject();
        covers.addProperty("s", "");
        for (JsonElement e : st.getAsJsonArray("main_videos")) {
            JsonObject video = e.getAsJsonObject();
            if (str(video, "videoid").equals(content) || str(video, "scid").equals(content)) {
                row.addProperty("title", str(video, "title"));
                covers.addProperty("s", str(video, "cover"));
            }
        }
        row.add("covers", covers);
        return row;
    }

    /** One page of rows as they are kept: total, page, limit, totalPage, list. */
    /** The anchor's guardians, most gold first (of one live when scid is given). */
    private static JsonArray guardians(JsonObject st, long anchorId, String scid) throws StandInServer.Refused {
        String anchor = String.valueOf(anchorId);
        java.util.Map<Long, Long> prices = new java.util.HashMap<>();
        for (JsonElement e : st.getAsJsonArray("gift_list")) {
            prices.put(num(e.getAsJsonObject(), "giftid"), num(e.getAsJsonObject(), "goldcoin"));
        }
        java.util.Map<Long, Long> gold = new java.util.LinkedHashMap<>();
        for (JsonElement e : st.getAsJsonArray("gift_sent")) {
            JsonObject row = e.getAsJsonObject();
            if (!str(row, "anchorid").equals(anchor)) continue;
            if (scid != null && !str(row, "scid").equals(scid)) continue;
            long value = num(row, "amount") * prices.getOrDefault(num(row, "giftid"), 0L);
            gold.merge(num(row, "memberid"), value, Long::sum);
        }
        List<java.util.Map.Entry<Long, Long>> ranked = new ArrayList<>(gold.entrySet());
        ranked.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        JsonArray list = new JsonArray();
        for (java.util.Map.Entry<Long, Long> e : ranked) {
            JsonObject m = member(st, e.getKey());
            JsonObject item = new JsonObject();
            item.addProperty("memberid", e.getKey());
            item.addProperty("nickname", str(m, "nickname"));
            item.addProperty("avatar", str(m, "avatar"));
            item.addProperty("level", num(m, "level"));
            item.addProperty("goldcoin", e.getValue());
            list.add(item);
        }
        return list;
    }

    private static JsonObject rows(List<JsonObject> rows, StandInServer.Call c, int first) {
        int page = Math.max(first, (int) parseLong(c.params.get("page")));
        int limit = c.params.containsKey("limit") ? Math.max(1, (int) parseLong(c.params.get("limit"))) : 20;
        int from = (page - first) * limit;
        JsonArray list = new JsonArray();
        for (int i = from; i < Math.min(rows.size(), from + limit); i++) list.add(rows.get(i));
        JsonObject answer = new JsonObject();
        answer.addProperty("total", rows.size());
        answer.addProperty("page", page);
        answer.addProperty("limit", limit);
        answer.addProperty("totalPage", (rows.size() + limit - 1) / limit);
        answer.add("list", list);
        return answer;
    }

    /** One page of members as the lists read them, with the viewer's relation to each. */
    private static JsonObject page(JsonObject st, List<Long> ids, StandInServer.Call c, int first, long viewer)
            throws StandInServer.Refused {
        List<JsonObject> rows = new ArrayList<>();
        for (long id : ids) {
            JsonObject m = member(st, id);
            JsonObject row = new JsonObject();
            for (String field : new String[]{"memberid", "nickname", "avatar", "desc", "sex", "level", "ytypevt"}) {
                if (m.has(field)) row.add(field, m.get(field));
            }
            row.addProperty("fanstotal", others(st, "follows", id, false).size());
            if (viewer > 0) {
                row.addProperty("isfocus", focus(st, viewer, id));
                row.addProperty("iscontrol", has(st, "controls", viewer, id) ? 1 : 0);
            }
            rows.add(row);
        }
        return rows(rows, c, first);
    }

    private static JsonObject member(JsonObject st, long id) throws StandInServer.Refused {
        JsonObject m = st.getAsJsonObject("members").getAsJsonObject(String.valueOf(id));
        if (m == null) throw new StandInServer.Refused(NO_SUCH_MEMBER, "用户不存在");
        return m;
    }

    private static long id(JsonObject m) {
        return m.get("memberid").getAsLong();
    }

    private static long parseLong(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The kept topic that a call names by "topicid", else by "topic" with or without its '#'. */
    private static JsonObject topic(JsonObject st, StandInServer.Call c) {
        String id = c.params.get("topicid") == null ? "" : c.params.get("topicid").trim();
        String name = c.params.get("topic") == null ? "" : c.params.get("topic").replace("#", "").trim();
        for (JsonElement e : st.getAsJsonArray("topics")) {
            JsonObject topic = e.getAsJsonObject();
            if (!id.isEmpty() && id.equals(str(topic, "topicid"))) return topic;
        }
        for (JsonElement e : st.getAsJsonArray("topics")) {
            JsonObject topic = e.getAsJsonObject();
            if (!name.isEmpty() && name.equals(str(topic, "topic").replace("#", ""))) return topic;
        }
        return null;
    }

    /** The lives in "main_lives" whose title holds the named topic ("#topic#", as PrepareLive writes it). */
    private static List<JsonObject> topicLives(JsonObject st, StandInServer.Call c) throws StandInServer.Refused {
        JsonObject topic = topic(st, c);
        if (topic == null) throw new StandInServer.Refused(NO_SUCH_TOPIC, "话题不存在");
        String name = str(topic, "topic").replace("#", "");
        List<JsonObject> lives = new ArrayList<>();
        for (JsonElement e : st.getAsJsonArray("main_lives")) {
            if (str(e.getAsJsonObject(), "title").contains("#" + name + "#")) lives.add(e.getAsJsonObject());
        }
        return lives;
    }

    private static long num(JsonObject m, String field) {
        return m.has(field) && !m.get(field).isJsonNull() ? m.get(field).getAsLong() : 0;
    }

    private static String str(JsonObject m, String field) {
        return m.has(field) && !m.get(field).isJsonNull() ? m.get(field).getAsString() : "";
    }
}
