// Stand-in server: private chat: the IM server's address and the follows it reads for a letter, black lists, reports, the private-chat
// settings and the uploads of chat pictures and voice notes.
package standin.server;

import com.client.sdk.socket.RoomHub;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * State: "im_config" (read_timeout and sdkcode of the IM server, whose host is this server's; the
 * black list is SocialRoutes'), "member_configs" (memberid -> private-chat settings and auto-replies),
 * "chat_uploads" (each kept picture / voice upload: member, kind, file name, size, url),
 * "member_reports" (who reported whom).
 */
final class ChatRoutes {

    static final int NO_FILE = 400;

    private ChatRoutes() {
    }

    static void install(final StandInServer s) {
        s.seed("seed-chat.json");
        final JsonObject st = s.state();

        // The IM server is the in-process one (RoomHub); its "host" is this machine.
        s.route("/common/api/get_live_room_config", c -> {
            JsonObject config = st.getAsJsonObject("im_config").deepCopy();
            config.addProperty("host", "127.0.0.1:" + s.port());
            return config;
        });
        // It reads the follows (SocialRoutes') for the relation a letter reaches its receiver with.
        RoomHub.get().setFollows((member, other) -> {
            synchronized (st) {
                return SocialRoutes.has(st, "follows", Long.parseLong(member), Long.parseLong(other));
            }
        });

        s.route("/member/api/report_member", c -> {
            synchronized (st) {
                JsonObject row = new JsonObject();
                row.addProperty("from", MemberRoutes.signedIn(st, c).get("memberid").getAsLong());
                row.addProperty("memberid", c.params.get("memberid"));
                row.addProperty("type", c.params.get("type"));
                st.getAsJsonArray("member_reports").add(row);
                return new JsonObject();
            }
        });

        s.route("/member/api/get_invite_config", c -> {
            synchronized (st) {
                return config(st, MemberRoutes.signedIn(st, c)).deepCopy();
            }
        });

        // Sets the auto-reply given (auto_follow_comment or auto_message_comment).
        s.route("/member/api/update_member_config", c -> {
            synchronized (st) {
                JsonObject config = config(st, MemberRoutes.signedIn(st, c));
                for (String key : new String[]{"auto_follow_comment", "auto_message_comment"}) {
                    if (c.params.containsKey(key)) config.addProperty(key, c.params.get(key));
                }
                return new JsonObject();
            }
        });

        // The 动态 tab's counts: unread system messages, new fans not yet seen and the chests reached, not yet opened.
        s.route("/message/api/get_message_stat", c -> {
            synchronized (st) {
                String me = MemberRoutes.signedIn(st, c).get("memberid").getAsString();
                int sys = list(st, "system_messages", me).size();
                int read = st.getAsJsonObject("system_read").has(me) ? st.getAsJsonObject("system_read").get(me).getAsInt() : 0;
                int fans = 0;
                for (JsonElement fan : list(st, "new_fans", me)) {
                    if (!fan.getAsJsonObject().get("seen").getAsBoolean()) fans++;
                }
                int chests = 0;
                for (JsonElement chest : WalletRoutes.treasures(st, me)) {
                    if (chest.getAsJsonObject().get("state").getAsInt() == 1) chests++;
                }
                JsonObject stat = new JsonObject();
                stat.addProperty("sys_count", Math.max(0, sys - read));
                stat.addProperty("fans_count", fans);
                stat.addProperty("treatise_count", chests);
                stat.addProperty("comment_count", 0);
                stat.addProperty("praise_count", 0);
                stat.addProperty("total", Math.max(0, sys - read) + fans);
                return stat;
            }
        });

        // A page of system messages; reading them clears their count.
        s.route("/message/api/get_member_system_msg", c -> {
            synchronized (st) {
                String me = MemberRoutes.signedIn(st, c).get("memberid").getAsString();
                JsonArray all = list(st, "system_messages", me);
                st.getAsJsonObject("system_read").addProperty(me, all.size());
                JsonObject data = new JsonObject();
                data.add("list", page(all, c, 0));
                data.addProperty("total", all.size());
                data.addProperty("totalPage", totalPage(all, c));
                return data;
            }
        });

        // The new fans ("new_list" those not seen before); seeing them clears their count.
        s.route("/message/api/get_member_new_fans", c -> {
            synchronized (st) {
                String me = MemberRoutes.signedIn(st, c).get("memberid").getAsString();
                JsonArray all = list(st, "new_fans", me);
                JsonArray fresh = new JsonArray();
                JsonArray out = new JsonArray();
                for (JsonElement e : page(all, c, 1)) {
                    JsonObject fan = e.getAsJsonObject().deepCopy();
                    boolean seen = fan.remove("seen").getAsBoolean();
                    e.getAsJsonObject().addProperty("seen", true);
                    (seen ? out : fresh).add(fan);
                }
                JsonObject data = new JsonObject();
                data.add("new_list", fresh);
                data.add("list", out);
                data.addProperty("totalPage", totalPage(all, c));
                return data;
            }
        });

        // Chat uploads: the bytes' name and size are kept; the answer is the file's address.
        s.route("/file/api/upload_audio", c -> upload(s, c, "audio").get("url").getAsString());
        s.route("/file/api/upload_image", c -> upload(s, c, "image").get("url").getAsString());
        s.route("/common/api/upload_file", c -> {
            JsonObject data = new JsonObject();
            data.add("url", upload(s, c, "image").get("url"));
            return data;
        });
    }

    /** Keeps the multipart upload's file part (field "file") for the signed-in member. */
    private static JsonObject upload(StandInServer s, StandInServer.Call c, String kind) throws StandInServer.Refused {
        JsonObject st = s.state();
        synchronized (st) {
            JsonObject me = MemberRoutes.signedIn(st, c);
            Matcher m = Pattern.compile("name=\"file\"; filename=\"([^\"]*)\"\r\n(?:[^\r\n]+\r\n)*\r\n")
                    .matcher(c.body);
            if (!m.find()) throw new StandInServer.Refused(NO_FILE, "请选择文件");
            int end = c.body.indexOf("\r\n--", m.end());
            JsonObject row = new JsonObject();
            row.addProperty("memberid", me.get("memberid").getAsLong());
            row.addProperty("kind", kind);
            row.addProperty("name", m.group(1));
            row.addProperty("size", (end < 0 ? c.body.length() : end) - m.end());
            JsonArray uploads = st.getAsJsonArray("chat_uploads");
            row.addProperty("url", "http://127.0.0.1:" + s.port() + "/chat/" + kind + "/" + uploads.size() + "-" + m.group(1));
            uploads.add(row);
            return row;
        }
    }

    private static JsonObject config(JsonObject st, JsonObject member) {
        JsonObject configs = st.getAsJsonObject("member_configs");
        String id = member.get("memberid").getAsString();
        if (!configs.has(id)) {
            JsonObject config = new JsonObject();
            config.addProperty("person_letter_set", 1);
            config.addProperty("invite_set", 0);
            config.addProperty("auto_follow_comment", "");
            config.addProperty("auto_message_comment", "");
            configs.add(id, config);
        }
        return configs.getAsJsonObject(id);
    }

    private static JsonArray list(JsonObject st, String name, String memberId) {
        JsonObject lists = st.getAsJsonObject(name);
        if (!lists.has(memberId)) lists.add(memberId, new JsonArray());
        return lists.getAsJsonArray(memberId);
    }

    /** The call's page ("page" counted from first, "limit") of the list. */
    private static JsonArray page(JsonArray all, StandInServer.Call c, int first) {
        int limit = limit(c);
        int from = Math.max(0, intParam(c, "page", first) - first) * limit;
        JsonArray out = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + limit); i++) out.add(all.get(i));
        return out;
    }

    /** How many pages of the call's "limit" the list makes. */
    private static int totalPage(JsonArray all, StandInServer.Call c) {
        int limit = limit(c);
        return (all.size() + limit - 1) / limit;
    }

    /** The call's page size ("limit", 30 when not given). */
    private static int limit(StandInServer.Call c) {
        return Math.max(1, intParam(c, "limit", 30));
    }

    private static int intParam(StandInServer.Call c, String name, int def) {
        try {
            return Integer.parseInt(c.params.get(name));
        } catch (RuntimeException e) {
            return def;
        }
    }
}
