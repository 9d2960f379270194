// Stand-in server: statistics: report config (token), log uploads, network error reports.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.UUID;

final class StatsRoutes {

    private StatsRoutes() {
    }

    static void install(final StandInServer s) {
        s.seed("seed-stats.json");
        final JsonObject st = s.state();

        // Config request: the signed action JSON of a device; hands out the device's token.
        s.route("/report/init", c -> {
            JsonObject action = parse(c.body);
            if (action == null || !action.has("did") || !action.has("sig")) {
                throw new StandInServer.Refused(-1, "bad config request");
            }
            String did = action.get("did").getAsString();
            synchronized (st) {
                JsonObject tokens = st.getAsJsonObject("stats_tokens");
                if (!tokens.has(did)) {
                    tokens.addProperty(did, UUID.randomUUID().toString().replace("-", ""));
                }
                JsonObject data = new JsonObject();
                data.add("token", tokens.get(did));
                return data;
            }
        });

        // Upload: one report JSON a line (gzip decoded by the server); each needs a token.
        s.route("/report/data", c -> {
            JsonArray got = new JsonArray();
            for (String line : c.body.split("\n")) {
                if (line.trim().isEmpty()) continue;
                JsonObject report = parse(line);
                if (report == null || !report.has("token")) {
                    throw new StandInServer.Refused(-1, "bad report: " + line);
                }
                got.add(report);
            }
            if (got.size() == 0) throw new StandInServer.Refused(-1, "empty report");
            synchronized (st) {
                st.getAsJsonArray("stats_logs").addAll(got);
            }
            JsonObject data = new JsonObject();
            data.addProperty("received", got.size());
            return data;
        });

        // Video play, share and praise logs (type tells them apart).
        s.route("/game/api/video_play_orion_log", c -> Routes.record(st, "video_play_logs", c));

        // Network diagnostics: the probe that allows reports, then the reports (forms).
        s.route("/api/can_send.osp", c -> Routes.record(st, "network_probes", c));
        s.route("/api/network_error.osp", c -> Routes.record(st, "network_errors", c));
    }

    private static JsonObject parse(String json) {
        try {
            JsonElement e = new JsonParser().parse(json);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
