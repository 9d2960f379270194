// Stand-in server: the paths the app calls, grouped by area, answered from the server's state.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class Routes {

    private Routes() {
    }

    static void install(final StandInServer s) {
        final JsonObject st = s.state();

        // start: app config, version check, start-up and location reports
        s.route("/common/api/config", c -> st.get("config"));
        s.route("/common/api/check_version", c -> MainRoutes.version(st));
        s.route("/common/api/startup_report", c -> record(st, "startups", c));
        s.route("/common/api/report_location", c -> record(st, "locations", c));

        PushRoutes.install(s);
        StatsRoutes.install(s);
        CommentRoutes.install(s);
        MemberRoutes.install(s);
        SocialRoutes.install(s);
        GiftRoutes.install(s);
        MainRoutes.install(s);
        WalletRoutes.install(s);
        PublishRoutes.install(s);
        RecordRoutes.install(s);
        ChatRoutes.install(s);
        ShareRoutes.install(s);
        LiveRoutes.install(s);
    }

    /** Keeps the call's params in the state list of that name; answers an empty object. */
    static JsonObject record(JsonObject st, String list, StandInServer.Call c) {
        JsonObject row = new JsonObject();
        for (java.util.Map.Entry<String, String> e : c.params.entrySet()) row.addProperty(e.getKey(), e.getValue());
        synchronized (st) {
            JsonArray arr = st.getAsJsonArray(list);
            arr.add(row);
        }
        return new JsonObject();
    }
}
