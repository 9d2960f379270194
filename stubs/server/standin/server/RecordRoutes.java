// Stand-in server: a room's highlights (精彩时刻): the recorded file's upload and the record made of it.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URI;

/**
 * State: "records" (each uploaded highlight: its id, the member who recorded it, the room and its
 * anchor, the length, the description, the file's address, and once made a record, what
 * create_record sent). A made record is served at the config's record play url
 * (/replay/record/ID, the address its share copies).
 */
final class RecordRoutes {

    static final int NO_SUCH_RECORD = 13001;

    private RecordRoutes() {
    }

    static void install(final StandInServer s) {
        final JsonObject st = s.state();
        st.add("records", new JsonArray());

        // The recorded file of a room: kept with its room's anchor (zypid), answers its id and address.
        s.route("/upload/api/record", c -> {
            synchronized (st) {
                String member = c.params.getOrDefault("memberid", "");
                if (!st.getAsJsonObject("members").has(member)) throw new StandInServer.Refused(MemberRoutes.NOT_SIGNED_IN, "请先登录");
                JsonObject live = PublishRoutes.live(st, c.params.get("scid"));
                String url = c.params.get("file");
                if (url == null || !url.contains("/files/")) throw new StandInServer.Refused(PublishRoutes.NO_FILE, "请选择文件");
                JsonObject record = new JsonObject();
                record.addProperty("recordid", "rec-" + (st.getAsJsonArray("records").size() + 1));
                record.addProperty("memberid", member);
                record.addProperty("scid", live.get("scid").getAsString());
                record.addProperty("zypid", live.get("memberid").getAsLong());
                record.addProperty("duration", c.params.getOrDefault("duration", "0"));
                record.addProperty("desc", c.params.getOrDefault("desc", ""));
                record.addProperty("url", url);
                record.addProperty("videotype", "mp4");
                st.getAsJsonArray("records").add(record);
                JsonObject out = new JsonObject();
                for (String key : new String[]{"url", "recordid", "zypid", "videotype"}) out.add(key, record.get(key));
                return out;
            }
        });

        // Makes the uploaded highlight a record of its room: keeps what is sent, serves the file at
        // the record's play address, answers the record's id and its share text.
        s.route("/live/api/create_record", c -> {
            synchronized (st) {
                JsonObject m = MemberRoutes.signedIn(st, c);
                JsonObject record = null;
                for (JsonElement e : st.getAsJsonArray("records")) {
                    if (e.getAsJsonObject().get("recordid").getAsString().equals(c.params.get("recordid"))) record = e.getAsJsonObject();
                }
                if (record == null || !record.get("scid").getAsString().equals(c.params.get("scid"))) {
                    throw new StandInServer.Refused(NO_SUCH_RECORD, "录屏不存在");
                }
                JsonObject created = new JsonObject();
                created.add("memberid", m.get("memberid"));
                for (String key : new String[]{"scid", "url", "recordid", "duration"}) created.addProperty(key, c.params.get(key));
                record.add("created", created);
                // The address is percent-encoded; the file is kept under its decoded path, as a GET reads it.
                s.files().put("/replay/record/" + record.get("recordid").getAsString(),
                        s.files().get(URI.create(record.get("url").getAsString()).getPath()));
                JsonObject out = new JsonObject();
                out.add("rcid", record.get("recordid"));
                out.add("shareDesc", record.get("desc"));
                return out;
            }
        });
    }
}
