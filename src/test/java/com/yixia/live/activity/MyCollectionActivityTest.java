/*
 * Seeds a collected video into the server state through counted and opens MyCollectionActivity as
 * member 10001. It then checks that edit mode's 全部删除 empties both the list and the server's
 * record. PraiseActivityTest reuses counted with api id 32 for praised videos.
 */
package com.yixia.live.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.yixia.live.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class MyCollectionActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /** One's collected videos, as the mine tab opens them; deleting all (in edit mode) empties the list on the server too. */
    @Test
    public void listsAndDeletesCollectedVideos() {
        Social.signIn(rule, 10001);
        // by is the JsonArray held inside the server state itself, so after the delete it shows
        // directly whether 10001 was removed.
        JsonArray by = counted(rule, "50", 7, "第七首");

        MyCollectionActivity screen = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recyclerView);
        ServerRule.await(() -> Social.row(list, R.id.tv_title, "第七首") != null);

        // the top bar's 删除 opens edit mode: only then does its panel offer 全部删除
        assertFalse(screen.findViewById(R.id.tv_delete_all).isShown());
        assertTrue(Social.tapText(screen.getWindow().getDecorView(), "删除"));
        assertTrue(screen.findViewById(R.id.tv_delete_all).isShown());
        screen.findViewById(R.id.tv_delete_all).performClick();
        ServerRule.await(() -> screen.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE);
        // new JsonPrimitive(10001) equals the int element counted added, since Gson compares
        // numeric primitives by value.
        assertFalse(by.contains(new JsonPrimitive(10001)));
    }

    /** A video of 20001 that 10001 praised (api_id 32), watched (40) or collected (50), as the counts keep it. */
    static JsonArray counted(ServerRule rule, String api, int videoid, String title) {
        // Each call appends a new record to main_videos; two calls with one videoid add two
        // records.
        JsonObject video = new JsonObject();
        video.addProperty("videoid", videoid);
        video.addProperty("scid", "v" + videoid);
        video.addProperty("memberid", "20001");
        video.addProperty("nickname", "鹿小葵");
        video.addProperty("title", title);
        video.addProperty("status", "1");
        video.addProperty("cover", "http://127.0.0.1/cover/" + videoid + ".jpg");
        rule.server().state().getAsJsonArray("main_videos").add(video);
        JsonObject byVideo = rule.server().state().getAsJsonObject("counts").getAsJsonObject(api);
        // The per-api object is made on first use, so later videos under the same api share it.
        if (byVideo == null) {
            byVideo = new JsonObject();
            rule.server().state().getAsJsonObject("counts").add(api, byVideo);
        }
        JsonArray by = new JsonArray();
        by.add(10001);
        // The key is the videoid as text and the array lists who acted on it, here only 10001; a
        // second call with the same videoid replaces the array.
        byVideo.add(String.valueOf(videoid), by);
        return by;
    }
}
