/*
 * Exercises the private-chat path through ChatActivity and the message store. A send made while
 * the IM is disconnected is stored as failed and can be resent from its row. Senders on the
 * server's black list are filtered from incoming messages once the list has been fetched. ChatRule
 * supplies the server and a second member whose received messages can be inspected. The assertions
 * read stored messages by id starting at 1.
 */
package tv.garvoza.play.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.imsdk.live.core.client.ImClient;
import com.yixia.privatechat.ChatRule;
import com.yixia.privatechat.ChatTestSupport.OtherMember;
import com.yixia.privatechat.R;
import com.yixia.privatechat.activity.ChatActivity;
import com.yixia.privatechat.biz.DaoBiz;
import com.yixia.privatechat.biz.MessageBiz;
import com.yixia.privatechat.request.GetBlackListRequest;
import com.yixia.privatechat.util.MsgTypeUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.ServerRule;
import tv.garvoza.base.bean.MemberBean;

/** The private-message store's branches: a failed send and its repeat, a blocked sender. */
@RunWith(RobolectricTestRunner.class)
public class MessageSenderTest {

    @Rule
    public ChatRule rule = new ChatRule();

    /** With the IM down a text is kept as failed; its retry sends the same message once the IM is back. */
    @Test
    public void failedSendIsRepeatedFromItsRow() {
        // Disconnecting first makes the click below fail to send, so the row is saved with the
        // failed status instead of being delivered.
        ImConnection.getInstance().disconnect();
        // The user 20002 is stored before the screen opens, with the friends relation, so
        // ChatActivity opened with user_id 20002 has a conversation partner.
        DaoBiz.insertUser("20002", "阿木", MsgTypeUtil.RELATION_FRIENDS, "", 0, 6);
        ChatActivity screen = Robolectric.buildActivity(ChatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("user_id", 20002L))
                .setup().get();
        ((EditText) screen.findViewById(R.id.edit_chat)).setText("收到吗");
        screen.findViewById(R.id.send_message_button).performClick();
        // The status is read right after the click with no wait, so the failure has to be recorded
        // during the click itself.
        assertEquals(MsgTypeUtil.MSG_SEND_FAIL, MessageBiz.getOneMsg(1).getSendstatus());
        // The error icon belongs to the message row and may not exist until the list lays out,
        // hence the null check inside the wait.
        ServerRule.await(() -> screen.findViewById(R.id.send_error_iv) != null
                && screen.findViewById(R.id.send_error_iv).getVisibility() == View.VISIBLE);

        // Reconnection completes later. The wait holds until the connection reports
        // STATUS_CONNECTED, so the retry does not fail a second time.
        ImServiceManager.getInstance().reconnect();
        ServerRule.await(() -> ImConnection.getInstance().getConnection() != null
                && ImConnection.getInstance().getConnection().getStatus() == ImClient.STATUS_CONNECTED);
        // Tapping the error icon opens a confirm dialog, and its positive button triggers the
        // resend.
        screen.findViewById(R.id.send_error_iv).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Both the other member's receipt and the stored row turning successful are awaited
        // together, because either may finish first.
        ServerRule.await(() -> rule.other.received.size() == 1
                && MessageBiz.getOneMsg(1).getSendstatus() == MsgTypeUtil.MSG_SEND_SUCCESS);
        assertEquals("收到吗", rule.other.received.get(0).get("message").getAsString());
        // An ackId of 1 matches the row id, so the retry resent the stored message. Row 2 staying
        // null confirms no second copy was stored.
        assertEquals("1", rule.other.received.get(0).get("ackId").getAsString());
        assertNull(MessageBiz.getOneMsg(2));
    }

    /** A member on the server's black list is filtered once the list is fetched; others still reach the store. */
    @Test
    public void blockedSenderIsDropped() {
        // Adds the pair 10001, 20002 to the blacks list in the server state, which the black-list
        // request then returns.
        JsonArray pair = new JsonArray();
        pair.add(10001);
        pair.add(20002);
        rule.server().state().getAsJsonArray("blacks").add(pair);
        // A one-element array lets the anonymous callback set a flag that the wait's lambda can
        // read.
        final boolean[] done = {false};
        new GetBlackListRequest() {
            @Override
            public void onFinish(boolean success, String message, Object data) {
                done[0] = true;
            }
        }.start(MemberBean.getInstance().getMemberid(), 0, 1000);
        // Filtering depends on the fetched list, so the test waits for onFinish before any text
        // arrives; the success flag itself is not checked.
        ServerRule.await(() -> done[0]);

        // The two texts come from different senders, and only the stranger's is expected to reach
        // the store.
        rule.other.sendText("10001", "看我");
        OtherMember stranger = new OtherMember("10009");
        stranger.sendText("10001", "你好");
        // Exactly one unread message, whose stored text is the stranger's, shows the other text
        // was dropped rather than stored as read.
        assertEquals(1, MessageBiz.getALLUnReadMsgCount());
        assertEquals("你好", MessageBiz.getOneMsg(1).getMessage());
    }
}
