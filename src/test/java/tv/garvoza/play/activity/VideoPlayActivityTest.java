package tv.garvoza.play.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.EditText;

import com.client.sdk.socket.RoomHub;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.yixia.live.activity.Social;
import com.yixia.live.utils.LiveNavigator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.ServerRule;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.LiveShareBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.play.R;
import tv.garvoza.play.bean.MsgBean;
import tv.garvoza.play.chat.MessageAdapter;
import tv.garvoza.play.fragment.BindPhoneDialogFragment;
import tv.garvoza.play.fragment.PlayFragment;
import tv.garvoza.play.fragment.PlayVideoFragment;
import tv.garvoza.play.service.ImConnection;
import tv.garvoza.play.view.PlayInfoView;
import tv.garvoza.play.view.UserInfoView;
import tv.garvoza.play.service.ServiceMessageDispatcher;
import com.chat.im.sdk.protocol.message.packet.RoomInfoPacket;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();
    private RoomMember other;

    @Before
    public void signedIn() {
        Social.signIn(rule, 10001);
    }

    private ActivityController<VideoPlayActivity> controller;

    /** The member leaves the room (its chat stops listening to the room's messages). */
    @After
    public void leave() {
        if (other != null) other.leave();
        if (controller != null) controller.pause().stop().destroy();
    }

    /** A list item opens the room: its info, share content and the replay's room events load, and the replay's player is set up. */
    @Test
    public void entersARoomFromAListItem() {
        VideoPlayActivity room = open("replay-20001");
        ServerRule.await(() -> rule.server().calls("/live/api/get_live_info").size() == 1
                && rule.server().calls("/live/api/get_share_content").size() == 1
                && rule.server().calls("/live/api/replay_messages").size() == 1);
        assertEquals("鹿小葵", ((TextView) room.findViewById(R.id.info_header_view).findViewById(R.id.name_tv)).getText().toString());
        assertTrue(playFragment(room) instanceof PlayVideoFragment);
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    /** A comment typed in the room reaches a second member there; what that member says comes into this room's chat list. */
    @Test
    public void chatReachesTheOtherMemberInTheRoom() throws Exception {
        VideoPlayActivity room = open("replay-20001");
        awaitJoined("replay-20001");
        other = new RoomMember(30002, "replay-20001");

        room.findViewById(R.id.btn_chat).performClick();
        ((EditText) room.findViewById(R.id.play_chat_input)).setText("晚上好");
        room.findViewById(R.id.play_chat_send).performClick();
        ServerRule.await(() -> other.chats.size() == 1);
        assertTrue(other.chats.get(0).contains("晚上好"));
        JsonArray kept = rule.server().state().getAsJsonObject("live_messages").getAsJsonArray("replay-20001");
        assertEquals(10001, kept.get(0).getAsJsonObject().get("memberid").getAsInt());

        // The room shows its own line once its send is answered; the other's line comes after it.
        MessageAdapter adapter = (MessageAdapter) ((RecyclerView) room.findViewById(R.id.play_chat_list)).getAdapter();
        ServerRule.await(() -> adapter.getItemCount() == 1);
        other.post(rule.server(), "/live/api_event/send_comment", "scid=replay-20001&comment=%E4%BD%A0%E5%A5%BD");
        ServerRule.await(() -> adapter.getItemCount() == 2);
        assertEquals("晚上好", adapter.getMessage(0).getContent());
        MsgBean said = adapter.getMessage(1);
        assertEquals("你好", said.getContent());
        assertEquals("路人甲", said.getNickname());
    }

    /** A line said in the room comes into the chat list as a new row at its end. */
    @Test
    public void aChatLineComesInAsANewRow() throws Exception {
        VideoPlayActivity room = open("replay-20001");
        awaitJoined("replay-20001");
        other = new RoomMember(30002, "replay-20001");
        MessageAdapter adapter = (MessageAdapter) ((RecyclerView) room.findViewById(R.id.play_chat_list)).getAdapter();
        List<Integer> inserted = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(positionStart);
            }
        });
        other.post(rule.server(), "/live/api_event/send_comment", "scid=replay-20001&comment=%E4%BD%A0%E5%A5%BD");
        ServerRule.await(() -> adapter.getItemCount() == 1);
        assertEquals(Arrays.asList(0), inserted);
    }

    /** A room that asks for a bound phone refuses a member without one the comment and offers the binding, whose code button counts down. */
    @Test
    public void aRoomThatAsksForAPhoneOffersTheBinding() {
        MemberBean.login(new Gson().fromJson(rule.server().state().getAsJsonObject("members").get("30002"), MemberBean.class));
        VideoPlayActivity room = open("replay-20002");
        room.findViewById(R.id.btn_chat).performClick();
        ((EditText) room.findViewById(R.id.play_chat_input)).setText("我来了");
        room.findViewById(R.id.play_chat_send).performClick();
        ServerRule.await(() -> room.getSupportFragmentManager().findFragmentByTag("bind_phone") instanceof BindPhoneDialogFragment);
        assertFalse(rule.server().state().getAsJsonObject("live_messages").has("replay-20002"));

        // the code button stays off through its countdown, even when the number is edited
        View binding = room.getSupportFragmentManager().findFragmentByTag("bind_phone").getView();
        EditText phone = binding.findViewById(R.id.et_phone_num);
        phone.setText("1390000000");
        View code = binding.findViewById(R.id.btn_security);
        code.performClick();
        ServerRule.await(() -> rule.server().calls("/member/api/send_code").size() == 1 && !code.isEnabled());
        phone.setText("13900000002");
        assertFalse(code.isEnabled());
    }

    /** The share button hands the room and the share content the server gave to the share dialog. */
    @Test
    public void sharesTheRoom() {
        VideoPlayActivity room = open("replay-20001");
        ServerRule.await(() -> rule.server().calls("/live/api/get_share_content").size() == 1);
        ServerRule.await(() -> {
            room.findViewById(R.id.btn_share).performClick();
            return shadowOf(room).peekNextStartedActivity() != null;
        });
        Intent share = shadowOf(room).getNextStartedActivity();
        assertEquals("com.yixia.live.activity.ShareDialogActivity", share.getComponent().getClassName());
        LiveShareBean content = share.getParcelableExtra("shareBean");
        assertEquals("http://127.0.0.1:" + rule.server().port() + "/share/live/replay-20001", content.getTargetUrl());
        assertEquals("replay-20001", ((LiveBean) share.getParcelableExtra("bean")).getScid());
    }

    /** A tap on the picture likes the room: the server counts it and says the total in the room. */
    @Test
    public void likesTheRoom() {
        VideoPlayActivity room = open("replay-20001");
        awaitJoined("replay-20001");
        other = new RoomMember(30002, "replay-20001");
        View picture = playFragment(room).getView();
        picture.performClick();
        picture.performClick();
        ServerRule.await(() -> other.praises.size() == 2);
        assertEquals(2, rule.server().state().getAsJsonObject("live_praises").get("replay-20001").getAsInt());
        // the two likes may reach the room in either order
        assertTrue(other.praises.stream().anyMatch(p -> p.contains("\"praises\":\"2\"")));
    }

    /** The follow button of the room's header follows the anchor on the server, then offers the anchor's fans group (no words). */
    @Test
    public void followsTheAnchor() {
        VideoPlayActivity room = open("replay-20001");
        ServerRule.await(() -> rule.server().calls("/live/api/get_live_info").size() == 1);
        View follow = room.findViewById(R.id.follow_btn);
        ServerRule.await(() -> follow.getVisibility() == View.VISIBLE);
        follow.performClick();
        ServerRule.await(() -> rule.server().state().getAsJsonArray("follows").contains(pair(10001, 20001)));
        ServerRule.await(() -> follow.getVisibility() == View.VISIBLE && "".contentEquals(((TextView) follow).getText()));
    }

    /** Following the anchor leaves the viewers listed in the room as they were: unfollowed. */
    @Test
    public void followingTheAnchorLeavesTheViewersUnfollowed() {
        JsonArray events = rule.server().state().getAsJsonObject("replay_events").getAsJsonArray("replay-20001");
        events.add(new Gson().fromJson("{\"sec\":0,\"type\":\"user\",\"user\":{\"memberid\":30002,\"level\":5}}", com.google.gson.JsonObject.class));
        events.add(new Gson().fromJson("{\"sec\":0,\"type\":\"user\",\"user\":{\"memberid\":10002,\"level\":3}}", com.google.gson.JsonObject.class));
        VideoPlayActivity room = open("replay-20001");
        PlayInfoView info = room.findViewById(R.id.info_layout);
        ServerRule.await(() -> info.findUser(30002) != null && info.findUser(10002) != null);
        View follow = room.findViewById(R.id.follow_btn);
        ServerRule.await(() -> follow.getVisibility() == View.VISIBLE);
        follow.performClick();
        ServerRule.await(() -> rule.server().state().getAsJsonArray("follows").contains(pair(10001, 20001)));
        assertEquals(0, info.findUser(30002).getIsfocus());
        assertEquals(0, info.findUser(10002).getIsfocus());
    }

    /** The anchor's card opens from the room's header with what the server knows; follow and report from it. */
    @Test
    public void userCardFollowsAndReports() {
        VideoPlayActivity room = open("replay-20001");
        room.findViewById(R.id.info_header_view).performClick();
        UserInfoView card = (UserInfoView) ((ViewGroup) room.findViewById(R.id.user_info_layout)).getChildAt(0);
        ServerRule.await(() -> rule.server().calls("/live/api/room_member").size() == 1);
        TextView signature = card.findViewById(R.id.signature_tv);
        ServerRule.await(() -> "每晚八点唱歌".equals(signature.getText().toString()));
        assertEquals("鹿小葵", ((TextView) card.findViewById(R.id.name_tv)).getText().toString());
        // the card lays out (its FlexboxLayout runs on androidx.core's ViewCompat)
        card.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        card.layout(0, 0, 1080, card.getMeasuredHeight());

        card.findViewById(R.id.follow_layout).performClick();
        ServerRule.await(() -> rule.server().state().getAsJsonArray("follows").contains(pair(10001, 20001)));
        // the anchor leads a fans group, which the member, following now, is offered
        assertEquals("加入真爱团", ((TextView) card.findViewById(R.id.tv_follow_status)).getText().toString());

        card.findViewById(R.id.btn_play_report).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(tapText(sheet.getWindow().getDecorView(), "色情违规直播"));
        ServerRule.await(() -> rule.server().state().getAsJsonArray("feedback").size() == 1);
        assertEquals("4", rule.server().state().getAsJsonArray("feedback").get(0).getAsJsonObject().get("type").getAsString());
    }

    /** The anchor's card shows the gold of the gifts that the server keeps: what others sent the anchor, and what it sent. */
    @Test
    public void userCardShowsTheGoldOfTheGiftsKept() throws Exception {
        VideoPlayActivity room = open("replay-20001");
        other = new RoomMember(10002, "replay-20001");
        other.post(rule.server(), "/gift/api/send_gift", "scid=replay-20001&anchorid=20001&giftid=2&amount=3");
        other.post(rule.server(), "/gift/api/send_gift", "scid=replay-20001&anchorid=20001&giftid=5&amount=1");
        rule.server().state().getAsJsonObject("gift_wallets").addProperty("20001", 10);
        RoomMember anchor = new RoomMember(20001, "replay-10002");
        try {
            anchor.post(rule.server(), "/gift/api/send_gift", "scid=replay-10002&anchorid=10002&giftid=2&amount=1");
        } finally {
            anchor.leave();
        }

        room.findViewById(R.id.info_header_view).performClick();
        UserInfoView card = (UserInfoView) ((ViewGroup) room.findViewById(R.id.user_info_layout)).getChildAt(0);
        TextView received = card.findViewById(R.id.diamond_tv);
        ServerRule.await(() -> "530".equals(received.getText().toString()));
        assertEquals("10", ((TextView) card.findViewById(R.id.send_gold)).getText().toString());
    }

    /** The anchor's card, opened by a tap on the room's header, is seen once it has come in. */
    @Test
    public void userCardComesInSeen() {
        VideoPlayActivity room = open("replay-20001");
        room.findViewById(R.id.info_header_view).performClick();
        View card = ((ViewGroup) room.findViewById(R.id.user_info_layout)).getChildAt(0);
        ServerRule.await(() -> card.getAlpha() == 1f);
    }

    /** The card of a followed anchor with a fans group offers the group: a tap opens its page, the member not in it. */
    @Test
    public void userCardOfAFollowedAnchorOffersItsFansGroup() {
        rule.server().state().getAsJsonArray("follows").add(pair(10001, 20001));
        VideoPlayActivity room = open("replay-20001");
        room.findViewById(R.id.info_header_view).performClick();
        UserInfoView card = (UserInfoView) ((ViewGroup) room.findViewById(R.id.user_info_layout)).getChildAt(0);
        TextView status = card.findViewById(R.id.tv_follow_status);
        ServerRule.await(() -> "加入真爱团".equals(status.getText().toString()));
        card.findViewById(R.id.follow_layout).performClick();
        Intent group = shadowOf(room).getNextStartedActivity();
        assertEquals(TrueLoveActivity.class.getName(), group.getComponent().getClassName());
        assertEquals(20001L, group.getLongExtra("anchorId", 0));
        assertEquals(0, group.getIntExtra("status", -1));
        assertTrue(Social.kept(rule, "follows", 10001, 20001));
    }

    /** A member whose place in the anchor's fans group runs on is offered, on the anchor's card, to view the group. */
    @Test
    public void userCardOfAFansGroupMemberOffersToViewTheGroup() {
        rule.server().state().getAsJsonArray("follows").add(pair(10001, 20001));
        JsonArray fans = rule.server().state().getAsJsonObject("fans_groups").getAsJsonObject("20001").getAsJsonArray("fans");
        com.google.gson.JsonObject fan = fans.get(0).getAsJsonObject().deepCopy();
        fan.addProperty("memberid", 10001);
        fans.add(fan);
        VideoPlayActivity room = open("replay-20001");
        // the header's follow button turns to the fans group's once the room's info is in
        TextView follow = room.findViewById(R.id.follow_btn);
        ServerRule.await(() -> follow.getVisibility() == View.VISIBLE && "".contentEquals(follow.getText()));
        room.findViewById(R.id.info_header_view).performClick();
        UserInfoView card = (UserInfoView) ((ViewGroup) room.findViewById(R.id.user_info_layout)).getChildAt(0);
        TextView status = card.findViewById(R.id.tv_follow_status);
        ServerRule.await(() -> "查看真爱团".equals(status.getText().toString()));
    }

    /** The room's info (online counts) reaches the header while the member is in the room, and no longer once they leave. */
    @Test
    public void leavingStopsTheRoomInfo() throws Exception {
        VideoPlayActivity room = open("replay-20001");
        PlayInfoView info = room.findViewById(R.id.info_layout);
        ServiceMessageDispatcher.getInstance().dispatchRoomInfo(new RoomInfoPacket(
                "{\"scid\":\"replay-20001\",\"status\":10,\"online\":120,\"onlines\":7}".getBytes("UTF-8")));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(120, info.getOnLineNum());

        controller.pause().stop().destroy();
        controller = null;
        ServiceMessageDispatcher.getInstance().dispatchRoomInfo(new RoomInfoPacket(
                "{\"scid\":\"replay-20001\",\"status\":10,\"online\":300,\"onlines\":9}".getBytes("UTF-8")));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(120, info.getOnLineNum());
    }

    /** The room's guardian list opens from its info bar with the anchor and the room. */
    @Test
    public void opensTheGuardianList() {
        VideoPlayActivity room = open("replay-20001");
        room.findViewById(R.id.guardian_list).performClick();
        Intent list = shadowOf(room).getNextStartedActivity();
        assertEquals("com.yixia.live.activity.AnchoWatchListActivity", list.getComponent().getClassName());
        assertEquals(20001L, list.getLongExtra("memberId", 0));
        assertEquals("replay-20001", list.getStringExtra("scid"));
        Robolectric.buildActivity(com.yixia.live.activity.AnchoWatchListActivity.class, list).setup();
        ServerRule.await(() -> rule.server().calls("/member/api/contribution_rank").size() > 0);
        assertEquals("20001", rule.server().calls("/member/api/contribution_rank").get(0).params.get("memberid"));
    }

    /** A room whose state turns to ended shows the end screen with the anchor and the room's hits; its close leaves. */
    @Test
    public void anEndedRoomShowsTheEndScreen() throws Exception {
        VideoPlayActivity room = open("replay-20001");
        // The room is not drawn here, so the exit animation of the fragments the end removes
        // (support's EndViewTransitionAnimator ends on a pre-draw) would run without end: frames
        // come only as the clock is moved on.
        ShadowChoreographer.setPaused(true);
        ServiceMessageDispatcher.getInstance().dispatchRoomInfo(new RoomInfoPacket(
                "{\"scid\":\"replay-20001\",\"status\":1,\"hits\":345}".getBytes("UTF-8")));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        View end = room.findViewById(R.id.end_live_frame);
        TextView name = end.findViewById(R.id.play_end_name);
        assertEquals("鹿小葵", name.getText().toString());
        assertTrue(((TextView) end.findViewById(R.id.play_end_count)).getText().toString().contains("345"));
        end.findViewById(R.id.play_end_close).performClick();
        assertTrue(room.isFinishing());
    }

    /** The day task opens from the room's info bar with the member's tasks from the server. */
    @Test
    public void showsTheDayTask() {
        VideoPlayActivity room = open("replay-20001");
        room.findViewById(R.id.task_live).performClick();
        ViewGroup dialogs = room.findViewById(R.id.dialog_frame);
        ServerRule.await(() -> rule.server().calls("/member/api/live_user_task").size() > 0);
        assertEquals("10001", rule.server().calls("/member/api/live_user_task").get(0).params.get("memberid"));
        ServerRule.await(() -> hasText(dialogs, "观看直播  0/10  10经验"));
        assertTrue(hasText(dialogs, "送出礼物  0/1  20经验"));
    }

    static boolean hasText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return true;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (hasText(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** A member who is broadcasting their game can't enter a room: they are told so and the room closes. */
    @Test
    public void aBroadcastingMemberCantEnter() {
        tv.garvoza.play.util.GameSettings.getInstance().setPublishing(true);
        try {
            VideoPlayActivity room = open("replay-20001");
            assertTrue(ShadowToast.showedToast("当前账号正在直播中"));
            assertTrue(room.isFinishing());
            assertEquals(0, rule.server().calls("/live/api/get_live_info").size());
        } finally {
            tv.garvoza.play.util.GameSettings.getInstance().setPublishing(false);
        }
    }

    /** Waits until this app's IM client is in the room. */
    public static void awaitJoined(String scid) {
        ServerRule.await(() -> ImConnection.getInstance().getConnection() != null
                && scid.equals(RoomHub.get().roomOf(ImConnection.getInstance().getConnection())));
    }

    static boolean tapText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root.performClick();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (tapText(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    static PlayFragment playFragment(VideoPlayActivity room) {
        for (Fragment f : room.getSupportFragmentManager().getFragments()) {
            if (f instanceof PlayFragment) return (PlayFragment) f;
        }
        throw new AssertionError("no play fragment");
    }

    private VideoPlayActivity open(String scid) {
        controller = Robolectric.buildActivity(VideoPlayActivity.class, intentFromList(rule, scid));
        // Not laid out: the chat rows are coloured with a hidden colour (README) and the user card's
        // FlexboxLayout needs androidx.core, which the host lacks; the tests read views and data.
        return controller.create().start().postCreate(null).resume().get();
    }

    /** What a list item of the main screen starts for the room. */
    static Intent intentFromList(ServerRule rule, String scid) {
        LiveBean bean = new Gson().fromJson(live(rule, scid), LiveBean.class);
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        LiveNavigator.openLive(list, bean);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** A room as the server keeps it, in its lives (MainRoutes' "main_lives"). */
    static com.google.gson.JsonObject live(ServerRule rule, String scid) {
        for (com.google.gson.JsonElement e : rule.server().state().getAsJsonArray("main_lives")) {
            if (scid.equals(e.getAsJsonObject().get("scid").getAsString())) return e.getAsJsonObject();
        }
        throw new AssertionError("no live " + scid);
    }

    private static com.google.gson.JsonArray pair(long a, long b) {
        com.google.gson.JsonArray pair = new com.google.gson.JsonArray();
        pair.add(a);
        pair.add(b);
        return pair;
    }
}
