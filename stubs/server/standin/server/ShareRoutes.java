// Stand-in server: sharing: the share texts of a live, and the records and rewards of shares.
package standin.server;

import com.google.gson.JsonObject;

/**
 * State: "share_content" (the texts every live's share uses; share cards point at the live's or
 * the member's page on this server), "share_records" (each share the app
 * reported: member, scid, type, channel), "share_rewards" (each reward asked for).
 */
final class ShareRoutes {

    private ShareRoutes() {
    }

    static void install(final StandInServer s) {
        s.seed("seed-share.json");
        final JsonObject st = s.state();

        // A short video's share links (one page per target) and texts.
        s.route("/game/api/share_video", c -> {
            String id = c.params.get("videoid");
            if (id == null || id.isEmpty()) throw new StandInServer.Refused(400, "缺少视频");
            JsonObject share = new JsonObject();
            for (String target : new String[]{"weibo", "weixin", "weixinCircle", "qq", "qZone"}) {
                share.addProperty(target, "http://127.0.0.1:" + s.port() + "/share/video/" + id + "?to=" + target);
            }
            share.addProperty("share_html", "http://127.0.0.1:" + s.port() + "/share/video/" + id);
            share.addProperty("share_desc", st.getAsJsonObject("share_content").get("video_desc").getAsString());
            return share;
        });

        // A share card: the QR code's content (the live's or the member's page) and its background.
        s.route("/share/api/card_info", c -> {
            String scid = c.params.get("scid");
            String page = scid == null || scid.isEmpty()
                    ? "/share/member/" + c.params.get("memberid") : "/share/live/" + scid;
            JsonObject card = new JsonObject();
            card.addProperty("qr", "http://127.0.0.1:" + s.port() + page);
            card.addProperty("url", "http://127.0.0.1:" + s.port() + page);
            card.addProperty("bg", "");
            return card;
        });

        s.route("/live/api/share_record", c -> record(st, "share_records", c));
        s.route("/live/api/share_reward", c -> record(st, "share_rewards", c));
    }

    /** Keeps the share's params with the signed-in member; the row is whole before it is listed. */
    private static JsonObject record(JsonObject st, String list, StandInServer.Call c) throws StandInServer.Refused {
        JsonObject row = new JsonObject();
        for (java.util.Map.Entry<String, String> e : c.params.entrySet()) {
            if (!"_secdata".equals(e.getKey())) row.addProperty(e.getKey(), e.getValue());
        }
        synchronized (st) {
            row.addProperty("memberid", MemberRoutes.signedIn(st, c).get("memberid").getAsLong());
            st.getAsJsonArray(list).add(row);
            return new JsonObject();
        }
    }
}
