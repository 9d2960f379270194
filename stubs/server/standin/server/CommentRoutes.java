// Stand-in server: comments and counts: /comments/api/*, /count/api/*; a photo's comments: /comment/api/*.
// Comments live in state "comments" (newest last), each with the member ids that praised it;
// counted actions (video praise 32, tread 22, collect 50, history 40) in state "counts" by api_id
// and item id. The member is the one in the request's _s.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.function.Function;

final class CommentRoutes {

    /** How many replies a comment of the list carries. */
    private static final int LIST_REPLIES = 2;

    private CommentRoutes() {
    }

    static void install(final StandInServer s) {
        s.seed("seed-comment.json");
        final JsonObject st = s.state();

        s.route("/comments/api/getconfig", c -> st.get("comment_config"));

        // comments of one item, newest first, each with its first replies
        s.route("/comments/api/querylist", c -> {
            long me = member(c);
            synchronized (st) {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject row : rows(st)) {
                    if (row.get("type").getAsInt() == 0 && str(row, "content_id").equals(c.params.get("content_id"))) {
                        rows.add(0, row);
                    }
                }
                return page(rows, c, me, st, true);
            }
        });

        // replies to one comment, newest first
        s.route("/comments/api/query_single_replylist", c -> {
            long me = member(c);
            synchronized (st) {
                return page(replies(st, c.params.get("id")), c, me, st, false);
            }
        });

        s.route("/comments/api/save", c -> {
            long me = member(c);
            if (me <= 0) throw new StandInServer.Refused(100401, "请先登录");
            String contents = c.params.get("contents");
            if (contents == null || contents.trim().isEmpty()) throw new StandInServer.Refused(10001, "评论内容不能为空");
            int type = parseInt(c.params.get("type"));
            synchronized (st) {
                JsonObject row = new JsonObject();
                String id;
                if (type == 1) {
                    JsonObject parent = find(st, c.params.get("comment_id"));
                    if (parent == null) throw new StandInServer.Refused(10002, "评论不存在");
                    row.addProperty("content_id", str(parent, "content_id"));
                    row.addProperty("comment_id", str(parent, "id"));
                    row.addProperty("author_id", str(parent, "author_id"));
                } else {
                    row.addProperty("content_id", c.params.get("content_id"));
                    row.addProperty("author_id", c.params.get("author_id"));
                }
                int next = st.get("comment_next_id").getAsInt();
                st.addProperty("comment_next_id", next + 1);
                id = String.valueOf(next);
                row.addProperty("id", id);
                row.addProperty("type", type);
                row.addProperty("member_id", me);
                JsonObject user = user(st, me);
                row.addProperty("nickname", str(user, "nickname"));
                row.addProperty("avatar", str(user, "avatar"));
                row.addProperty("contents", contents);
                row.addProperty("create_time", System.currentTimeMillis());
                row.add("praised_by", new JsonArray());
                comments(st).add(row);

                JsonObject out = new JsonObject();
                out.addProperty("id", id);
                out.addProperty("create_time", row.get("create_time").getAsLong());
                out.addProperty("show_immediately", "1");
                return out;
            }
        });

        // one's own comment, with its replies
        s.route("/comments/api/remove", c -> {
            long me = member(c);
            synchronized (st) {
                JsonObject row = find(st, c.params.get("id"));
                if (row == null) throw new StandInServer.Refused(10002, "评论不存在");
                if (row.get("member_id").getAsLong() != me) throw new StandInServer.Refused(10003, "只能删除自己的评论");
                JsonArray all = comments(st);
                for (int i = all.size() - 1; i >= 0; i--) {
                    JsonObject r = all.get(i).getAsJsonObject();
                    if (str(r, "id").equals(str(row, "id")) || str(r, "comment_id").equals(str(row, "id"))) all.remove(i);
                }
                return new JsonObject();
            }
        });

        // a photo's comments (LiveRoutes' "photos"), newest first, as the photo page reads them
        s.route("/comment/api/get_comments", c -> {
            synchronized (st) {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject row : rows(st)) {
                    if (row.get("type").getAsInt() == 0 && str(row, "content_id").equals(c.params.get("scid"))) {
                        rows.add(0, row);
                    }
                }
                return page(rows, c, CommentRoutes::photoComment);
            }
        });

        s.route("/comment/api/create_comment", c -> {
            String me = LiveRoutes.member(c);
            String content = c.params.get("content");
            if (content == null || content.trim().isEmpty()) throw new StandInServer.Refused(10001, "评论内容不能为空");
            synchronized (st) {
                JsonObject photo = LiveRoutes.photo(st, c.params.get("scid"));
                JsonObject m = st.getAsJsonObject("members").getAsJsonObject(me);
                if (m == null) throw new StandInServer.Refused(MemberRoutes.NOT_SIGNED_IN, "请先登录");
                int next = st.get("comment_next_id").getAsInt();
                st.addProperty("comment_next_id", next + 1);
                JsonObject row = new JsonObject();
                row.addProperty("id", String.valueOf(next));
                row.addProperty("type", 0);
                row.addProperty("content_id", photo.get("scid").getAsString());
                row.addProperty("author_id", photo.get("memberid").getAsString());
                row.addProperty("member_id", Long.parseLong(me));
                row.addProperty("nickname", str(m, "nickname"));
                row.addProperty("avatar", str(m, "avatar"));
                row.addProperty("contents", content);
                row.addProperty("create_time", System.currentTimeMillis());
                row.add("praised_by", new JsonArray());
                comments(st).add(row);
                return photoComment(row);
            }
        });

        // one's own comment, or any on one's photo
        s.route("/comment/api/delete_comment", c -> {
            long me = Long.parseLong(LiveRoutes.member(c));
            synchronized (st) {
                JsonObject row = find(st, c.params.get("commentid"));
                if (row == null) throw new StandInServer.Refused(10002, "评论不存在");
                if (row.get("member_id").getAsLong() != me && !str(row, "author_id").equals(String.valueOf(me))) {
                    throw new StandInServer.Refused(10003, "只能删除自己的评论");
                }
                comments(st).remove(row);
                return new JsonObject();
            }
        });

        // api_id 1/2: praise of a comment/reply; others: counted actions on an item
        s.route("/count/api/action/save", c -> {
            long me = member(c);
            if (me <= 0) throw new StandInServer.Refused(100401, "请先登录");
            String api = c.params.get("api_id");
            String id = c.params.get("id");
            synchronized (st) {
                JsonArray by;
                if ("1".equals(api) || "2".equals(api)) {
                    JsonObject row = find(st, id);
                    if (row == null) throw new StandInServer.Refused(10002, "评论不存在");
                    by = row.getAsJsonArray("praised_by");
                } else {
                    by = counted(st, api, id);
                }
                if (!by.contains(new JsonPrimitive(me))) by.add(me);
                JsonObject out = new JsonObject();
                out.addProperty("count", by.size());
                return out;
            }
        });

        s.route("/count/api/action/remove", c -> {
            long me = member(c);
            String api = c.params.get("api_id");
            synchronized (st) {
                JsonObject byId = counts(st, api);
                List<String> ids = new ArrayList<>();
                if ("1".equals(c.params.get("del_all"))) {
                    ids.addAll(byId.keySet());
                } else if (c.params.get("ids") != null) {
                    for (String id : c.params.get("ids").split(",")) ids.add(id.trim());
                }
                for (String id : ids) {
                    if (byId.has(id)) byId.getAsJsonArray(id).remove(new JsonPrimitive(me));
                }
                return new JsonObject();
            }
        });
    }

    /** The member id in _s (base64 of {"memberid":..}), 0 when none. */
    static long member(StandInServer.Call c) {
        String s = c.params.get("_s");
        if (s == null || s.isEmpty()) return 0;
        try {
            String json = new String(Base64.getUrlDecoder().decode(s), StandardCharsets.UTF_8);
            JsonElement id = new JsonParser().parse(json).getAsJsonObject().get("memberid");
            return id == null ? 0 : id.getAsLong();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** A page of rows as the app reads it: total, page, limit, totalPage, list. */
    private static JsonObject page(List<JsonObject> rows, StandInServer.Call c, long me, JsonObject st, boolean withReplies) {
        return page(rows, c, stored -> {
            JsonObject row = view(stored, me);
            if (withReplies) {
                List<JsonObject> replies = replies(st, str(row, "id"));
                JsonArray first = new JsonArray();
                for (int k = 0; k < Math.min(LIST_REPLIES, replies.size()); k++) first.add(view(replies.get(k), me));
                row.addProperty("reply_count", replies.size());
                row.add("reply_list", first);
            }
            return row;
        });
    }

    /** The page asked for of the rows, each shown as shown() makes it. */
    private static JsonObject page(List<JsonObject> rows, StandInServer.Call c, Function<JsonObject, JsonObject> shown) {
        int page = Math.max(1, parseInt(c.params.get("page")));
        int limit = Math.max(1, parseInt(c.params.get("limit")));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(rows.size(), page * limit); i++) {
            list.add(shown.apply(rows.get(i)));
        }
        JsonObject out = new JsonObject();
        out.addProperty("total", rows.size());
        out.addProperty("page", page);
        out.addProperty("limit", limit);
        out.addProperty("totalPage", (rows.size() + limit - 1) / limit);
        out.add("list", list);
        return out;
    }

    /** A stored comment as the app sees it: praise count and whether this member praised it. */
    private static JsonObject view(JsonObject row, long me) {
        JsonObject out = row.deepCopy();
        JsonArray by = out.getAsJsonArray("praised_by");
        out.remove("praised_by");
        out.addProperty("total_like_count", by.size());
        out.addProperty("is_praise", by.contains(new JsonPrimitive(me)) ? 1 : 0);
        return out;
    }

    /** A stored comment as the photo page reads it (CommentBean). */
    private static JsonObject photoComment(JsonObject row) {
        JsonObject out = new JsonObject();
        out.addProperty("id", row.get("id").getAsLong());
        out.add("memberid", row.get("member_id"));
        out.addProperty("nickname", str(row, "nickname"));
        out.addProperty("avatar", str(row, "avatar"));
        out.addProperty("content", str(row, "contents"));
        out.add("createtime", row.get("create_time"));
        return out;
    }

    /** How many comments (not replies) an item has. */
    static int count(JsonObject st, String contentId) {
        int n = 0;
        for (JsonObject row : rows(st)) {
            if (row.get("type").getAsInt() == 0 && str(row, "content_id").equals(contentId)) n++;
        }
        return n;
    }

    private static List<JsonObject> replies(JsonObject st, String parentId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : rows(st)) {
            if (row.get("type").getAsInt() == 1 && str(row, "comment_id").equals(parentId)) rows.add(0, row);
        }
        return rows;
    }

    private static List<JsonObject> rows(JsonObject st) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : comments(st)) rows.add(e.getAsJsonObject());
        return rows;
    }

    private static JsonArray comments(JsonObject st) {
        return st.getAsJsonArray("comments");
    }

    private static JsonObject find(JsonObject st, String id) {
        for (JsonElement e : comments(st)) {
            if (str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject counts(JsonObject st, String api) {
        JsonObject all = st.getAsJsonObject("counts");
        if (!all.has(String.valueOf(api))) all.add(String.valueOf(api), new JsonObject());
        return all.getAsJsonObject(String.valueOf(api));
    }

    private static JsonArray counted(JsonObject st, String api, String id) {
        JsonObject byId = counts(st, api);
        if (!byId.has(id)) byId.add(id, new JsonArray());
        return byId.getAsJsonArray(id);
    }

    /** Nickname and avatar of a member from the comment users of the seed. */
    private static JsonObject user(JsonObject st, long id) {
        JsonObject users = st.getAsJsonObject("comment_users");
        return users.has(String.valueOf(id)) ? users.getAsJsonObject(String.valueOf(id)) : new JsonObject();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
