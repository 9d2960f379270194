// Stand-in server: push: token sync.
package standin.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

final class PushRoutes {

    /** Channel numbers the app sends its tokens under (1 JPush, 3 OPPO, 4 Xiaomi, 5 Huawei, 7 Getui, 8 Umeng). */
    private static final String[] CHANNELS = {"1", "3", "4", "5", "7", "8"};

    private PushRoutes() {
    }

    static void install(final StandInServer s) {
        s.seed("seed-push.json");
        final JsonObject st = s.state();

        // Keeps the member's token per channel; a channel not sent keeps its earlier token.
        s.route("/member/api/upload_push_tokens", c -> {
            long member = memberOf(c);
            if (member <= 0) throw new StandInServer.Refused(401, "请先登录");
            synchronized (st) {
                JsonObject all = st.getAsJsonObject("push_tokens");
                JsonObject mine = all.has(String.valueOf(member)) ? all.getAsJsonObject(String.valueOf(member)) : new JsonObject();
                for (String ch : CHANNELS) {
                    String token = c.params.get(ch);
                    if (token != null && !token.isEmpty()) mine.addProperty(ch, token);
                }
                all.add(String.valueOf(member), mine);
                JsonObject account = new JsonObject();
                account.addProperty("memberid", member);
                return account;
            }
        });
    }

    /** The member id inside _secdata (URL-safe Base64 JSON), 0 without one. */
    static long memberOf(StandInServer.Call c) {
        String sec = c.params.get("_secdata");
        if (sec == null || sec.isEmpty()) return 0;
        try {
            String json = new String(Base64.getUrlDecoder().decode(sec), StandardCharsets.UTF_8);
            JsonObject o = new JsonParser().parse(json).getAsJsonObject();
            return o.has("memberid") ? o.get("memberid").getAsLong() : 0;
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
