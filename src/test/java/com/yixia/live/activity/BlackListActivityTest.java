/*
 * Tests the black list, reached from the footer of the message screen. The test blocks member
 * 20001 for 10001 on the server and in the client's MemberRelationBiz.blackSet, opens the list
 * from the footer, and unblocks that member's row. It then checks that the server pair, the client
 * set and the list all empty, and that a toast confirms it.
 */
package com.yixia.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonArray;
import com.yixia.live.R;
import com.yixia.privatechat.biz.MemberRelationBiz;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class BlackListActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /** From the message screen's footer to the black list; unblocking a member empties it and says so. */
    @Test
    public void unblocksFromTheBlackListOfTheMessageScreen() {
        Social.signIn(rule, 10001);
        JsonArray pair = new JsonArray();
        pair.add(10001);
        pair.add(20001);
        // A black entry is a [blocker, blocked] pair in the server's blacks array.
        rule.server().state().getAsJsonArray("blacks").add(pair);
        // The client set is seeded as well, so both sides start out agreeing the member is
        // blocked.
        MemberRelationBiz.blackSet.add(20001L);

        MessageChatActivity messages = Robolectric.buildActivity(MessageChatActivity.class).setup().get();
        // The footer is looked up by polling because it appears only after the screen loads.
        ServerRule.await(() -> messages.findViewById(R.id.black_ll) != null);
        messages.findViewById(R.id.black_ll).performClick();
        Intent next = shadowOf(messages).getNextStartedActivity();
        assertEquals(BlackListActivity.class.getName(), next.getComponent().getClassName());

        BlackListActivity screen = Robolectric.buildActivity(BlackListActivity.class, next).setup().get();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.list);
        ServerRule.await(() -> Social.row(list, R.id.blacklist_nickname_txt, "鹿小葵") != null);
        // The unblock button is found inside that member's own row, not anywhere on the screen.
        Social.row(list, R.id.blacklist_nickname_txt, "鹿小葵").findViewById(R.id.cancle_black_list_btn).performClick();
        ServerRule.await(() -> screen.findViewById(R.id.no_friends).getVisibility() == View.VISIBLE);
        assertFalse(Social.kept(rule, "blacks", 10001, 20001));
        // Unblocking also removes the id from the client-side set.
        assertFalse(MemberRelationBiz.blackSet.contains(20001L));
        assertTrue(ShadowToast.showedToast("已移出黑名单"));
    }
}
