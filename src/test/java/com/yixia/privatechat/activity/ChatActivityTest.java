/*
 * Exercises the private-chat screen end to end under Robolectric. ChatRule signs member 10001 in,
 * connects its IM and logs member 20002 onto RoomHub as rule.other. What the screen sends is
 * checked through rule.other.received and the server's JSON state (follows, member_reports,
 * blacks, chat_uploads). What it receives comes from rule.other.sendText or RoomHub.sendPrivate
 * and is checked in the screen's shown texts or in MessageBiz's local store. Most tests open
 * ChatActivity straight from a user_id after seeding the partner's local row with
 * DaoBiz.insertUser.
 */
package com.yixia.privatechat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.graphics.Bitmap;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.client.sdk.socket.RoomHub;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.yixia.live.activity.MemberInfoActivity;
import com.yixia.live.activity.MessageChatActivity;
import com.yixia.live.activity.Social;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.yixia.privatechat.ChatTestSupport;
import com.yixia.privatechat.ChatRule;
import com.yixia.privatechat.R;
import com.yixia.privatechat.biz.DaoBiz;
import com.yixia.privatechat.biz.MessageBiz;
import com.yixia.privatechat.util.AudioRecorderUtil;
import com.yixia.privatechat.util.MsgTypeUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.server.ServerRule;
import tv.garvoza.play.service.ImConnection;
import tv.garvoza.play.service.PicUploader;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    /**
     * ChatRule signs the member in and brings the IM up before each test body, and logs the other
     * member out afterwards.
     */
    @Rule
    public ChatRule rule = new ChatRule();

    /**
     * The member page's message button opens the chat; two texts go to the other member, whose answer
     * shows in the thread; the message tab lists the thread with what came after the chat closed as unread.
     */
    @Test
    public void twoMembersChat() {
        // Adds the follow pair [10001, 20002] to the server state before the member page loads.
        JsonArray follow = new JsonArray();
        follow.add(10001);
        follow.add(20002);
        rule.server().state().getAsJsonArray("follows").add(follow);
        MemberInfoActivity page = Robolectric.buildActivity(MemberInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MemberInfoActivity.class)
                        .putExtra("bean", Social.bean(rule.serverRule, 20002))).setup().get();
        // Waits for both wallet-info calls the page makes while loading, so the message button is
        // clicked only on a loaded page.
        ServerRule.await(() -> rule.server().calls("/member/api/get_member_wallet_info").size() == 2);
        page.findViewById(com.yixia.live.R.id.message_btn).performClick();
        // The message button starts the chat through the application, so the intent is read from
        // the application's shadow; user_id carries the partner id as a long.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(20002L, open.getLongExtra("user_id", 0));
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, open).setup();
        ChatActivity screen = chat.get();
        // The title turning to the partner's nickname marks the chat as ready to send.
        ServerRule.await(() -> "阿木".equals(((TextView) screen.findViewById(R.id.title_tv)).getText().toString()));

        // Each text is typed and then sent in turn, so the other member must receive them in that
        // order, as indices 0 and 1 check below.
        for (String text : new String[] {"你好呀", "还在吗"}) {
            ((EditText) screen.findViewById(R.id.edit_chat)).setText(text);
            screen.findViewById(R.id.send_message_button).performClick();
        }
        ServerRule.await(() -> rule.other.received.size() == 2);
        assertEquals("你好呀", rule.other.received.get(0).get("message").getAsString());
        assertEquals("还在吗", rule.other.received.get(1).get("message").getAsString());
        assertEquals("10001", rule.other.received.get(0).get("from").getAsString());

        ServerRule.await(() -> ChatTestSupport.texts(screen).contains("还在吗"));
        // The IM server's ack comes after the send's 30 s timeout was posted, and cancels it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        // Message 1 in the local store is the first text; after 31 s of idling its status must
        // still be success, showing the timeout did not mark it failed.
        assertEquals(MsgTypeUtil.MSG_SEND_SUCCESS, MessageBiz.getOneMsg(1).getSendstatus());

        rule.other.sendText("10001", "在的");
        ServerRule.await(() -> ChatTestSupport.texts(screen).contains("在的"));
        // The chat is destroyed before the next text, so that text arrives with no open thread and
        // is counted as unread.
        chat.pause().stop().destroy();
        rule.other.sendText("10001", "晚点聊");
        MessageChatActivity tab = Robolectric.buildActivity(MessageChatActivity.class).setup().get();
        ((ViewPager) tab.findViewById(com.yixia.live.R.id.viewPager)).setCurrentItem(1);
        // Page 1 of the tab's pager holds the private threads; the row must show the last text,
        // the partner's nickname and an unread count of 1.
        ServerRule.await(() -> ChatTestSupport.texts(tab).contains("晚点聊"));
        assertTrue(ChatTestSupport.texts(tab).contains("阿木"));
        assertTrue(ChatTestSupport.texts(tab).contains("1"));
    }

    /** Report and block from the chat's menu: both reach the server, and the blocked member's messages are dropped. */
    @Test
    public void reportsAndBlocks() {
        // Seeds the partner's local row as RELATION_FRIENDS so the chat can open from user_id
        // alone.
        DaoBiz.insertUser("20002", "阿木", MsgTypeUtil.RELATION_FRIENDS, "", 0, 6);
        ChatActivity screen = Robolectric.buildActivity(ChatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("user_id", 20002L))
                .setup().get();
        screen.findViewById(R.id.more_icon).performClick();
        // The more icon shows a dialog; the test waits for it to be showing before tapping the
        // report entry by its text.
        ServerRule.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ChatTestSupport.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "举报该用户"));
        ServerRule.await(() -> rule.server().state().getAsJsonArray("member_reports").size() == 1);
        assertEquals("20002", rule.server().state().getAsJsonArray("member_reports").get(0).getAsJsonObject()
                .get("memberid").getAsString());

        screen.findViewById(R.id.more_icon).performClick();
        // Blocking asks for confirmation in an AlertDialog, and its positive button sends the
        // request; the toast and one entry in blacks show it went through.
        assertTrue(ChatTestSupport.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "加入黑名单"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ServerRule.await(() -> "添加黑名单成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, rule.server().state().getAsJsonArray("blacks").size());

        // After the block, a text from the partner must not be stored: idling the main looper lets
        // any delivery run, and the unread count stays 0.
        rule.other.sendText("10001", "还在吗");
        ShadowLooper.idleMainLooper();
        assertEquals(0, MessageBiz.getALLUnReadMsgCount());
        // Reopened after the block, the menu must show the already-blocked label.
        screen.findViewById(R.id.more_icon).performClick();
        assertTrue(ChatTestSupport.texts(ShadowDialog.getLatestDialog()).contains("已拉黑"));
    }

    /** A picture from the album is uploaded to the server and reaches the other member as a picture message. */
    @Test
    public void sendsAPicture() throws IOException {
        DaoBiz.insertUser("20002", "阿木", MsgTypeUtil.RELATION_FRIENDS, "", 0, 6);
        ChatActivity screen = Robolectric.buildActivity(ChatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("user_id", 20002L))
                .setup().get();
        // The picture button starts ImageGridActivity for a result, and the test answers that
        // request itself with receiveResult.
        screen.findViewById(R.id.menu_picture_ll).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ImageGridActivity.class.getName(), pick.intent.getComponent().getClassName());

        // A 64x48 bitmap saved as JPEG at quality 90 gives a real, non-empty file for the upload.
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        File file = new File(screen.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ImageItem item = new ImageItem();
        item.path = file.getAbsolutePath();
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(item);
        // Delivers result code 1004 with a one-item list under extra_result_items, so exactly one
        // upload and one message follow.
        shadowOf(screen).receiveResult(pick.intent, 1004, new Intent().putExtra("extra_result_items", items));

        ServerRule.await(() -> rule.other.received.size() == 1);
        // The server keeps each upload in chat_uploads; the image message sent over IM must carry
        // the same URL under image_url.
        JsonObject kept = rule.server().state().getAsJsonArray("chat_uploads").get(0).getAsJsonObject();
        assertEquals("image", kept.get("kind").getAsString());
        assertTrue(kept.get("size").getAsInt() > 0);
        assertEquals(MsgTypeUtil.IMAGE, rule.other.received.get(0).get("type").getAsInt());
        assertEquals(kept.get("url").getAsString(), rule.other.received.get(0).get("image_url").getAsString());
        // The local send status changes after delivery, so it is waited for rather than asserted
        // at once.
        ServerRule.await(() -> MessageBiz.getOneMsg(1).getSendstatus() == MsgTypeUtil.MSG_SEND_SUCCESS);
    }

    /** A picture uploaded while the IM connection is down is marked failed, not left uploading. */
    @Test
    public void aPictureSentWhileTheImIsDownFails() throws IOException {
        DaoBiz.insertUser("20002", "阿木", MsgTypeUtil.RELATION_FRIENDS, "", 0, 6);
        ChatActivity screen = Robolectric.buildActivity(ChatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("user_id", 20002L))
                .setup().get();
        PicUploader.getInstance();
        // With the IM connection closed, the upload still reaches the server (waited for below),
        // but the message that should follow it cannot be delivered.
        ImConnection.getInstance().getConnection().disconnect(false);
        screen.findViewById(R.id.menu_picture_ll).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        File file = new File(screen.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ImageItem item = new ImageItem();
        item.path = file.getAbsolutePath();
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(item);
        shadowOf(screen).receiveResult(pick.intent, 1004, new Intent().putExtra("extra_result_items", items));

        ServerRule.await(() -> rule.server().state().getAsJsonArray("chat_uploads").size() == 1);
        // The message row must end as MSG_SEND_FAIL rather than staying in progress, and the other
        // member must receive nothing.
        ServerRule.await(() -> MessageBiz.getOneMsg(1).getSendstatus() == MsgTypeUtil.MSG_SEND_FAIL);
        assertTrue(rule.other.received.isEmpty());
    }

    /** A voice note held and let go is uploaded to the server and reaches the other member as a voice message. */
    @Test
    public void sendsAVoiceNote() throws Exception {
        // Grants RECORD_AUDIO on the application so the record button's permission check passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        DaoBiz.insertUser("20002", "阿木", MsgTypeUtil.RELATION_FRIENDS, "", 0, 6);
        ChatActivity screen = Robolectric.buildActivity(ChatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("user_id", 20002L))
                .setup().get();
        // The audio icon switches the input to the hold-to-record button, which must then be
        // visible.
        screen.findViewById(R.id.to_audio_iv).performClick();
        View button = screen.findViewById(R.id.recordButton);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // What the microphone wrote (the host records nothing).
        Field recorder = button.getClass().getDeclaredField("recorder");
        recorder.setAccessible(true);
        // The button's private recorder field gives the file path the recording goes to; the test
        // creates the parent folder and writes the bytes there itself.
        File note = new File(((AudioRecorderUtil) recorder.get(button)).getPath());
        note.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(note)) {
            out.write("#!AMR\n0123456789".getBytes("UTF-8"));
        }
        // Sets the wall clock 3000 ms ahead of uptime before the button is released; the sent
        // message's recoder_time must then be at least 1.
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 3000);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));

        ServerRule.await(() -> rule.other.received.size() == 1);
        JsonObject kept = rule.server().state().getAsJsonArray("chat_uploads").get(0).getAsJsonObject();
        assertEquals("audio", kept.get("kind").getAsString());
        assertEquals(MsgTypeUtil.AUDIO, rule.other.received.get(0).get("type").getAsInt());
        // The voice message carries the uploaded file's URL under recoder_url.
        assertEquals(kept.get("url").getAsString(), rule.other.received.get(0).get("recoder_url").getAsString());
        assertTrue(rule.other.received.get(0).get("recoder_time").getAsInt() >= 1);
    }

    /** Unsent text stays as a draft for the next visit; the thread's pictures open in a pager. */
    @Test
    public void keepsADraftAndSwipesThroughPictures() {
        DaoBiz.insertUser("20002", "阿木", MsgTypeUtil.RELATION_FRIENDS, "", 0, 6);
        // Sends pictures p1 and p2 to 10001 before the chat opens, each with full and thumbnail
        // URLs on the test server's port and a 64x48 size.
        for (int i = 1; i <= 2; i++) {
            JsonObject picture = rule.other.message("10001", MsgTypeUtil.IMAGE);
            picture.addProperty("image_url", "http://127.0.0.1:" + rule.server().port() + "/chat/image/p" + i + ".jpg");
            picture.addProperty("thumb_image_url", "http://127.0.0.1:" + rule.server().port() + "/chat/image/p" + i + ".jpg");
            picture.addProperty("pic_width", 64);
            picture.addProperty("pic_height", 48);
            RoomHub.get().sendPrivate("10001", picture.toString());
        }
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("user_id", 20002L);
        ActivityController<ChatActivity> first = Robolectric.buildActivity(ChatActivity.class, open).setup();
        ChatActivity screen = first.get();
        // Waits until a received picture row exists; the list's last child is the later picture,
        // p2.
        ServerRule.await(() -> screen.findViewById(R.id.left_pic_iv) != null);
        RecyclerView list = (RecyclerView) screen.findViewById(android.R.id.list);
        list.getChildAt(list.getChildCount() - 1).findViewById(R.id.left_pic_iv).performClick();
        Intent pictures = shadowOf(screen).getNextStartedActivity();
        ShowAllImageActivity pager = Robolectric.buildActivity(ShowAllImageActivity.class, pictures).setup().get();
        // The pager opens on the tapped picture, the second of two, so the index reads 2/2; moving
        // to page 0 makes it read 1/2.
        assertEquals("2/2", ((TextView) pager.findViewById(R.id.image_index_tv)).getText().toString());
        ((ViewPager) pager.findViewById(R.id.image_viewpager)).setCurrentItem(0);
        assertEquals("1/2", ((TextView) pager.findViewById(R.id.image_index_tv)).getText().toString());

        ((EditText) screen.findViewById(R.id.edit_chat)).setText("等下再说");
        first.pause().stop().destroy();
        ChatActivity again = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        assertEquals("等下再说", ((EditText) again.findViewById(R.id.edit_chat)).getText().toString());
    }
}
