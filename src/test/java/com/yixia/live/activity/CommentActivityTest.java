/*
 * Tests the comments screen in two ways. One opens it through GetPushInfoActivity with push extras
 * and lists a comment another member left on the signed-in member's video. The other opens it
 * directly for a member with no comments and expects every tab's empty view. The first test seeds
 * the server's main_videos and comments arrays so the comment points at video 7, which member
 * 10001 owns.
 */
package com.yixia.live.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.yixia.live.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /** As the push of a comment opens it: the comments others left on one's video. */
    @Test
    public void listsTheCommentsOnOnesVideos() {
        Social.signIn(rule, 10001);
        // Video 7 belongs to 10001, and the comment below refers to it by content_id "7".
        JsonObject video = new JsonObject();
        video.addProperty("videoid", 7);
        video.addProperty("memberid", "10001");
        video.addProperty("title", "第七首");
        video.addProperty("cover", "http://127.0.0.1/cover/7.jpg");
        rule.server().state().getAsJsonArray("main_videos").add(video);
        // Member 20001 wrote the comment and 10001 is its author_id, so it counts as received by
        // the signed-in member. praised_by starts empty.
        JsonObject comment = new JsonObject();
        comment.addProperty("id", "90");
        comment.addProperty("type", 0);
        comment.addProperty("content_id", "7");
        comment.addProperty("author_id", "10001");
        comment.addProperty("member_id", 20001);
        comment.addProperty("nickname", "鹿小葵");
        comment.addProperty("avatar", "http://127.0.0.1/avatar/20001.jpg");
        comment.addProperty("contents", "真好听");
        comment.addProperty("create_time", System.currentTimeMillis());
        comment.add("praised_by", new JsonArray());
        rule.server().state().getAsJsonArray("comments").add(comment);

        // These are the push extras the push screen turns into a start of CommentActivity.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), GetPushInfoActivity.class)
                .putExtra("type", "6").putExtra("data", "4");
        Robolectric.buildActivity(GetPushInfoActivity.class, push).setup();
        Intent[] next = new Intent[1];
        // The start is recorded on the application's shadow, not the push activity's, so that is
        // where it is polled for.
        ServerRule.await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(CommentActivity.class.getName(), next[0].getComponent().getClassName());
        CommentActivity screen = Robolectric.buildActivity(CommentActivity.class, next[0]).setup().get();
        RecyclerView received = (RecyclerView) screen.findViewById(android.R.id.list);
        // The row is matched by its content text once the list loads.
        ServerRule.await(() -> Social.row(received, R.id.content, "真好听") != null);
        // Opening the screen fetched the received comments exactly once.
        assertEquals(1, rule.server().calls("/message/api/get_member_comments").size());
    }

    /** A member with no comments, left or received: each tab shows its empty view. */
    @Test
    public void noCommentsShowTheEmptyViews() {
        Social.signIn(rule, 10001);
        CommentActivity screen = Robolectric.buildActivity(CommentActivity.class).setup().get();
        // The comment-lives request being made once marks the screen's loading as under way.
        ServerRule.await(() -> rule.server().calls("/live/api/get_member_comment_lives").size() == 1);
        // Each fragment the screen's manager holds must show its own empty view. Each one is
        // polled separately because they can fill at different times.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            View empty = f.getView().findViewById(R.id.no_friends);
            ServerRule.await(() -> empty.getVisibility() == View.VISIBLE);
        }
    }
}
