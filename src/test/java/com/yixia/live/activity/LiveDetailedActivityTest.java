package com.yixia.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yixia.live.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class LiveDetailedActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /** A photo's push (type 2) opens its page, which shows it; a like and a comment there are kept, the comment listed. */
    @Test
    public void aPhotosPushOpensItsPageWhereALikeAndACommentAreKept() {
        Social.signIn(rule, 10001);
        LiveDetailedActivity screen = openFromPush();
        RecyclerView list = (RecyclerView) screen.findViewById(android.R.id.list);
        ServerRule.await(() -> Social.row(list, R.id.desc_tv, "今天的晚霞") != null);
        Social.row(list, R.id.desc_tv, "今天的晚霞").findViewById(R.id.praise_fm).performClick();
        // The wait is on the server's stored count rather than on the view, because the like only
        // counts as kept once the server has it.
        ServerRule.await(() -> photo().get("praise_count").getAsInt() == 3);

        send(screen, "真好看");
        ServerRule.await(() -> kept("真好看") && Social.row(list, R.id.content_tv, "真好看") != null);
        // Once a comment is kept, the edit box reads empty again.
        assertEquals("", ((EditText) screen.findViewById(R.id.edit_view)).getText().toString());
    }

    /** An empty comment is not sent; the photo's owner deletes another member's comment from its menu, and it leaves the list. */
    @Test
    public void anEmptyCommentStaysAndTheOwnerDeletesAnothers() {
        Social.signIn(rule, 10001);
        LiveDetailedActivity screen = openFromPush();
        // One get_comments call marks the page's first load as made before anything is sent.
        ServerRule.await(() -> rule.server().calls("/comment/api/get_comments").size() == 1);
        // Text made only of spaces is refused with a toast. The create_comment count of one,
        // checked below, shows the blank text never reached the server.
        send(screen, "   ");
        assertTrue(ShadowToast.showedToast("评论内容不能为空"));
        send(screen, "第一条");
        ServerRule.await(() -> kept("第一条"));
        assertEquals(1, rule.server().calls("/comment/api/create_comment").size());

        // Member 20001, the id the photo's key carries, now opens the same page, and the comment's
        // row is tapped to open its menu.
        Social.signIn(rule, 20001);
        RecyclerView list = (RecyclerView) openFromPush().findViewById(android.R.id.list);
        ServerRule.await(() -> Social.row(list, R.id.content_tv, "第一条") != null);
        Social.row(list, R.id.content_tv, "第一条").performClick();
        Social.tapInDialog("删除评论");
        ServerRule.await(() -> !kept("第一条") && Social.row(list, R.id.content_tv, "第一条") == null);
    }

    private LiveDetailedActivity openFromPush() {
        Intent push = new Intent(RuntimeEnvironment.getApplication(), GetPushInfoActivity.class)
                .putExtra("type", "2").putExtra("data", "photo-20001");
        GetPushInfoActivity info = Robolectric.buildActivity(GetPushInfoActivity.class, push).setup().get();
        // A one-slot array lets the lambda store the intent it found, since a lambda can only
        // capture effectively final locals.
        Intent[] next = new Intent[1];
        ServerRule.await(() -> (next[0] = shadowOf(info).getNextStartedActivity()) != null);
        assertEquals(LiveDetailedActivity.class.getName(), next[0].getComponent().getClassName());
        // The intent the push screen started is reused, so the detail page gets the same extras.
        return Robolectric.buildActivity(LiveDetailedActivity.class, next[0]).setup().get();
    }

    private static void send(LiveDetailedActivity screen, String text) {
        ((EditText) screen.findViewById(R.id.edit_view)).setText(text);
        screen.findViewById(R.id.send_btn).performClick();
    }

    private JsonObject photo() {
        JsonObject st = rule.server().state();
        // Reads under the state's lock and returns a deep copy, so the caller can read
        // praise_count after the lock is released.
        synchronized (st) {
            return st.getAsJsonObject("photos").getAsJsonObject("photo-20001").deepCopy();
        }
    }

    /** Whether 10001's comment on the photo is kept. */
    private boolean kept(String content) {
        JsonObject st = rule.server().state();
        synchronized (st) {
            // A comment matches only when content_id, member_id (10001) and contents all match.
            // Any other photo, commenter or text gives false.
            for (JsonElement e : st.getAsJsonArray("comments")) {
                JsonObject row = e.getAsJsonObject();
                if ("photo-20001".equals(row.get("content_id").getAsString()) && row.get("member_id").getAsLong() == 10001
                        && content.equals(row.get("contents").getAsString())) {
                    return true;
                }
            }
            return false;
        }
    }
}
