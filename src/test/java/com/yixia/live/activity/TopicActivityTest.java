/*
 * Checks the topic picker against the rule's server, with member 10001 signed in through Social.
 * Tapping a row of the default list finishes the screen and puts the topic in the "toptic" result
 * extra. The search box replaces its list with each keystroke's answer while keeping one
 * create-topic header. The last test reroutes the search so the first keystroke's answer is
 * delayed, and checks that this late answer does not overwrite the later one.
 */
package com.yixia.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.yixia.live.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.ServerRule;
import tv.garvoza.base.recycler.adapter.RecyclerItemTypes;

@RunWith(RobolectricTestRunner.class)
public class TopicActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /** Picking a topic for a live, as the live's prepare screen asks for one: the topic comes back. */
    @Test
    public void picksATopicForALive() {
        Social.signIn(rule, 10001);
        TopicActivity screen = Robolectric.buildActivity(TopicActivity.class).setup().get();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.swipe_layout).findViewById(android.R.id.list);
        // Rows arrive asynchronously; the poll waits for a row showing this topic, and the next
        // line expects that row to be the list's first child.
        ServerRule.await(() -> Social.row(list, R.id.toptic, "#深夜食堂#") != null);
        assertEquals("#深夜食堂#", Social.text(list.getChildAt(0), R.id.toptic));
        Social.row(list, R.id.toptic, "#旅行日记#").performClick();
        // The tap itself finishes the screen, so the result can be read at once.
        assertTrue(screen.isFinishing());
        assertEquals("#旅行日记#", shadowOf(screen).getResultIntent().getStringExtra("toptic"));
    }

    /** Typing a topic: each keystroke's answer replaces the list, under one "create topic" row. */
    @Test
    public void searchKeepsOneCreateRow() {
        Social.signIn(rule, 10001);
        TopicActivity screen = Robolectric.buildActivity(TopicActivity.class).setup().get();
        View search = screen.findViewById(R.id.search_user_frame);
        RecyclerView list = (RecyclerView) search.findViewById(android.R.id.list);
        EditText key = (EditText) search.findViewById(R.id.search_toptic);
        key.setText("旅");
        ServerRule.await(() -> Social.row(list, R.id.toptic_name, "#旅行日记#") != null);
        key.setText("深");
        ServerRule.await(() -> Social.row(list, R.id.toptic_name, "#深夜食堂#") != null);
        // After two answers the adapter still reports exactly one header; a count of 2 would mean
        // an answer added a second create row.
        assertEquals(1, ((RecyclerItemTypes<?>) list.getAdapter()).getHeaderCount());
    }

    /** Typing on while the first keystroke's answer is slow: the list ends on the last keystroke's topics. */
    @Test
    public void aLateAnswerLeavesTheLastKeystrokesTopics() {
        Social.signIn(rule, 10001);
        // Overrides the tip route: the key 旅 is answered after a 600 ms sleep, and every key gets
        // a one-row "list" holding a single topic.
        rule.server().route("/topic/so_api/search_topic_tip", c -> {
            String key = c.params.get("key");
            if ("旅".equals(key)) {
                try {
                    Thread.sleep(600);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
            JsonObject topic = new JsonObject();
            topic.addProperty("topic", "旅".equals(key) ? "#旅行日记#" : "#深夜食堂#");
            JsonArray rows = new JsonArray();
            rows.add(topic);
            JsonObject answer = new JsonObject();
            answer.add("list", rows);
            return answer;
        });
        TopicActivity screen = Robolectric.buildActivity(TopicActivity.class).setup().get();
        View search = screen.findViewById(R.id.search_user_frame);
        RecyclerView list = (RecyclerView) search.findViewById(android.R.id.list);
        EditText key = (EditText) search.findViewById(R.id.search_toptic);
        // Both keys are set back to back, so two requests are in flight at once.
        key.setText("旅");
        key.setText("深");
        ServerRule.await(() -> Social.row(list, R.id.toptic_name, "#深夜食堂#") != null);
        // Once the later topic shows, the test waits a further second, well past the 600 ms delay,
        // so the slow answer has had time to arrive.
        long shown = System.currentTimeMillis();
        ServerRule.await(() -> System.currentTimeMillis() > shown + 1000);
        // The slow first answer must not have replaced the list.
        assertEquals(null, Social.row(list, R.id.toptic_name, "#旅行日记#"));
    }
}
