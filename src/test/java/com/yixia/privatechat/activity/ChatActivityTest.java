package com.yixia.privatechat.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.yixia.privatechat.ChatTestSupport;
import com.yixia.privatechat.ChatTestSupport.OtherMember;
import com.yixia.privatechat.R;
import com.yixia.privatechat.biz.DaoBiz;
import com.yixia.privatechat.biz.MessageBiz;
import com.yixia.privatechat.util.MsgTypeUtil;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();
    private OtherMember other;

    @Before
    public void signedIn() {
        ChatTestSupport.signIn(rule.server(), "10001");
        other = ChatTestSupport.otherMember("10002");
    }

    @After
    public void leave() {
        ChatTestSupport.leave(other);
    }

    /** A text goes to the other member; the other member's answer shows in the thread. */
    @Test
    public void twoMembersChat() {
        // As the member page does before it opens the chat.
        DaoBiz.insertUser("10002", "阿木", MsgTypeUtil.RELATION_FRIENDS, "", 0, 6);
        ChatActivity screen = Robolectric.buildActivity(ChatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("user_id", 10002L))
                .setup().get();
        ServerRule.await(() -> "阿木".equals(((TextView) screen.findViewById(R.id.title_tv)).getText().toString()));

        ((EditText) screen.findViewById(R.id.edit_chat)).setText("你好呀");
        screen.findViewById(R.id.send_message_button).performClick();
        ServerRule.await(() -> other.received.size() == 1);
        assertEquals("你好呀", other.received.get(0).get("message").getAsString());
        assertEquals("10001", other.received.get(0).get("from").getAsString());

        ServerRule.await(() -> ChatTestSupport.texts(screen).contains("你好呀"));
        // The IM server's ack comes after the send's 30 s timeout was posted, and cancels it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(MsgTypeUtil.MSG_SEND_SUCCESS, MessageBiz.getOneMsg(1).getSendstatus());

        other.sendText("10001", "在的");
        ServerRule.await(() -> ChatTestSupport.texts(screen).contains("在的"));
    }
}
