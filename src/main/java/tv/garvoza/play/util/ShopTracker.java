/*
 * Sends shop click events as form POSTs to the statistics endpoint on
 * FrameworkConfig.serverAddress, without waiting for or reporting results. Each public method
 * names an event and a few key-value fields, and send builds and enqueues the request.
 */
package tv.garvoza.play.util;

import android.util.Log;

import com.valvivio.framework.FrameworkConfig;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 直播间购物相关的点击统计，发到统计接口
 */
public class ShopTracker {

    private static final String TAG = "ShopTracker";
    /**
     * One shared client, so all events reuse its connection pool and threads.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public static void trackClick(int liveStatus, String scid, String eventId) {
        send(eventId, "scid", scid, "status", String.valueOf(liveStatus));
    }

    public static void trackFollow(String scid, String from) {
        send("shop_follow", "scid", scid, "from", from);
    }

    public static void trackRecharge(String scid) {
        send("shop_recharge", "scid", scid);
    }

    public static void trackIconClick() {
        send("shop_icon_click");
    }

    public static void trackCardClick() {
        send("shop_card_click");
    }

    public static void trackTrialEnd() {
        send("shop_trial_end");
    }

    private static void send(String event, String... keyValues) {
        FormBody.Builder body = new FormBody.Builder().add("event", event);
        // Arguments are read as key, value pairs, and an unpaired trailing key is ignored:
        // ("scid", "a", "from") sends only scid=a. Null values are sent as empty strings.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            body.add(keyValues[i], keyValues[i + 1] == null ? "" : keyValues[i + 1]);
        }
        Request request = new Request.Builder()
                .url(FrameworkConfig.serverAddress + "/statistics/api/event")
                .post(body.build())
                .build();
        // enqueue runs the call on OkHttp's threads; failures are only logged.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.w(TAG, "track " + call.request().url() + " failed: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Closing releases the connection without reading the body.
                response.close();
            }
        });
    }
}
