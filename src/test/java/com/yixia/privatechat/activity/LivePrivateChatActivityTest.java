/*
 * Opens the live room's private-chat screen by class name with a memberID extra. It checks that
 * the title shows the nickname from the partner's seeded local row. It then checks that a typed
 * text reaches the other member over IM and shows in the thread.
 */
package com.yixia.privatechat.activity;

import static org.junit.Assert.assertEquals;

import android.content.ComponentName;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.yixia.privatechat.ChatTestSupport;
import com.yixia.privatechat.ChatRule;
import com.yixia.privatechat.R;
import com.yixia.privatechat.biz.DaoBiz;
import com.yixia.privatechat.util.MsgTypeUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class LivePrivateChatActivityTest {

    /**
     * ChatRule signs 10001 in with the IM connected and logs member 20002 on as rule.other to
     * receive.
     */
    @Rule
    public ChatRule rule = new ChatRule();

    /** Opened from the live room on a member (as VideoPlayActivity names it), the chat sends to that member. */
    @Test
    public void chatsFromTheLiveRoom() {
        DaoBiz.insertUser("20002", "阿木", MsgTypeUtil.RELATION_FRIENDS, "", 0, 6);
        // The component is named by string and memberID is passed as a long, not user_id as
        // ChatActivity takes it.
        Intent open = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication().getPackageName(),
                "com.yixia.privatechat.activity.LivePrivateChatActivity")).putExtra("memberID", 20002L);
        LivePrivateChatActivity screen = Robolectric.buildActivity(LivePrivateChatActivity.class, open).setup().get();
        assertEquals("阿木", ((TextView) screen.findViewById(R.id.title_tv)).getText().toString());

        ((EditText) screen.findViewById(R.id.edit_chat)).setText("主播好");
        screen.findViewById(R.id.send_message_button).performClick();
        // The text must first reach the other member and then show in the screen's own thread.
        ServerRule.await(() -> rule.other.received.size() == 1);
        assertEquals("主播好", rule.other.received.get(0).get("message").getAsString());
        ServerRule.await(() -> ChatTestSupport.texts(screen).contains("主播好"));
    }
}
