/*
 * Drives MessageChatActivity under Robolectric against the server that ChatRule provides. The
 * first test seeds a follow and three letters, then opens the screen's second pager page and waits
 * for the thread list. It then taps rows and checks each activity the tap starts, popping intents
 * from the application shadow's started-activity queue. The second test touches the 私信 tab and
 * checks which pager page becomes current.
 */
package com.yixia.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.google.gson.JsonArray;
import com.yixia.live.R;
import com.yixia.privatechat.ChatTestSupport;
import com.yixia.privatechat.ChatRule;
import com.yixia.privatechat.ChatTestSupport.OtherMember;
import com.yixia.privatechat.activity.ChatActivity;
import com.yixia.privatechat.activity.NoAttentionListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class MessageChatActivityTest {

    @Rule
    public ChatRule rule = new ChatRule();

    /**
     * Letters as other members send them: a followed member's thread shows with its unread count and
     * opens; one the member doesn't follow goes under the strangers' row, which lists and opens it.
     */
    @Test
    public void threadsAndUnreadCounts() {
        // The pair links 10001 to 20002, the member rule.other sends as (its thread opens with
        // user_id 20002 below); OtherMember 10009 has no such pair, so its letter lands among the
        // strangers.
        JsonArray follow = new JsonArray();
        follow.add(10001);
        follow.add(20002);
        rule.server().state().getAsJsonArray("follows").add(follow);
        // Two letters from the followed member give its thread the unread count 2 checked below;
        // the single letter from 10009 gives the strangers' row its count 1.
        rule.other.sendText("10001", "在吗");
        rule.other.sendText("10001", "晚上好");
        new OtherMember("10009").sendText("10001", "你好");

        MessageChatActivity screen = Robolectric.buildActivity(MessageChatActivity.class).setup().get();
        ((ViewPager) screen.findViewById(R.id.viewPager)).setCurrentItem(1);
        ServerRule.await(() -> ChatTestSupport.texts(screen).contains("晚上好"));
        assertTrue(ChatTestSupport.texts(screen).contains("阿木"));
        assertTrue(ChatTestSupport.texts(screen).contains("2"));
        assertTrue(ChatTestSupport.texts(screen).contains("1"));
        // The stranger's letter must not appear in the main list, only behind the strangers' row.
        assertTrue(!ChatTestSupport.texts(screen).contains("你好"));

        ChatTestSupport.tapText(screen.getWindow().getDecorView(), "晚上好");
        // getNextStartedActivity pops the oldest started intent, so each tap's intent is checked
        // right after that tap, in order.
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(20002L, chat.getLongExtra("user_id", 0));

        // The tap is scoped to the user list layout so the "1" it matches is the strangers' row
        // count.
        ChatTestSupport.tapText(screen.findViewById(R.id.message_user_list_layout), "1");
        Intent strangers = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NoAttentionListActivity.class.getName(), strangers.getComponent().getClassName());
        // The strangers' list is built from the very intent the tap started, so it gets that
        // intent's extras.
        Activity list = Robolectric.buildActivity(NoAttentionListActivity.class, strangers).setup().get();
        ServerRule.await(() -> ChatTestSupport.texts(list).contains("你好"));
        ChatTestSupport.tapText(list.getWindow().getDecorView(), "你好");
        assertEquals(10009L, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .getLongExtra("user_id", 0));
    }

    /** The 私信 tab, touched at its centre, brings the private chats' page. */
    @Test
    public void privateChatTabIsTouched() {
        MessageChatActivity screen = Robolectric.buildActivity(MessageChatActivity.class).setup().get();
        Social.touch(screen, IndexActivityTest.find(screen.findViewById(R.id.tabLayout), "私信"));
        // Page index 1 is the same private chats' page the first test opens directly.
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.viewPager)).getCurrentItem());
    }
}
