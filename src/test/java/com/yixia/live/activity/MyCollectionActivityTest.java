package com.yixia.live.activity;

import static org.junit.Assert.assertFalse;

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

    /** One's collected videos, as the mine tab opens them; deleting all empties the list on the server too. */
    @Test
    public void listsAndDeletesCollectedVideos() {
        Social.signIn(rule, 10001);
        JsonObject video = new JsonObject();
        video.addProperty("videoid", 7);
        video.addProperty("scid", "v7");
        video.addProperty("memberid", "20001");
        video.addProperty("nickname", "鹿小葵");
        video.addProperty("title", "第七首");
        video.addProperty("status", "1");
        video.addProperty("cover", "http://127.0.0.1/cover/7.jpg");
        rule.server().state().getAsJsonArray("member_videos").add(video);
        JsonObject collected = new JsonObject();
        JsonArray by = new JsonArray();
        by.add(10001);
        collected.add("7", by);
        rule.server().state().getAsJsonObject("counts").add("50", collected);

        MyCollectionActivity screen = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recyclerView);
        ServerRule.await(() -> Social.row(list, R.id.tv_title, "第七首") != null);

        screen.findViewById(R.id.tv_edit).performClick();
        screen.findViewById(R.id.tv_delete_all).performClick();
        ServerRule.await(() -> screen.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE);
        assertFalse(by.contains(new JsonPrimitive(10001)));
    }
}
