package com.yixia.privatechat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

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

    /** Report and block from the chat's menu: both reach the server, and the blocked member's messages are dropped. */
    @Test
    public void reportsAndBlocks() {
        DaoBiz.insertUser("10002", "阿木", MsgTypeUtil.RELATION_FRIENDS, "", 0, 6);
        ChatActivity screen = Robolectric.buildActivity(ChatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("user_id", 10002L))
                .setup().get();
        screen.findViewById(R.id.more_icon).performClick();
        ServerRule.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ChatTestSupport.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "举报该用户"));
        ServerRule.await(() -> rule.server().state().getAsJsonArray("member_reports").size() == 1);
        assertEquals("10002", rule.server().state().getAsJsonArray("member_reports").get(0).getAsJsonObject()
                .get("memberid").getAsString());

        screen.findViewById(R.id.more_icon).performClick();
        assertTrue(ChatTestSupport.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "加入黑名单"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ServerRule.await(() -> rule.server().state().getAsJsonObject("blacks").getAsJsonArray("10001").size() == 1);

        other.sendText("10001", "还在吗");
        ShadowLooper.idleMainLooper();
        assertEquals(0, MessageBiz.getALLUnReadMsgCount());
        screen.findViewById(R.id.more_icon).performClick();
        assertTrue(ChatTestSupport.texts(ShadowDialog.getLatestDialog()).contains("已拉黑"));
    }
}
