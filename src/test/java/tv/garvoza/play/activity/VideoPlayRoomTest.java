package tv.garvoza.play.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yixia.live.activity.Social;
import com.yixia.live.activity.WeekStarGiftRankingActivity;
import com.yixia.live.utils.LiveNavigator;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import standin.server.ServerRule;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.play.R;
import tv.garvoza.play.record.RecordScreenDialog;

/** The room's screen recording and its paid rooms. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayRoomTest {

    @Rule
    public ServerRule rule = new ServerRule();
    private ActivityController<VideoPlayActivity> controller;

    @Before
    public void signIn() {
        MemberBean.login(new Gson().fromJson(rule.server().state().getAsJsonObject("members").get("10001"), MemberBean.class));
    }

    @After
    public void leave() {
        if (controller != null) controller.pause().stop().destroy();
    }

    /** The replay's record button asks the system for the screen; its answer starts the recording dialog, which counts the seconds and stops. */
    @Test
    public void recordsTheScreenFromTheReplay() {
        VideoPlayActivity room = open(VideoPlayActivityTest.intentFromList(rule, "replay-20001"));
        View record = VideoPlayActivityTest.playFragment(room).getView().findViewById(R.id.record_synthetic_view);
        assertEquals(View.VISIBLE, record.getVisibility());
        record.performClick();

        ShadowActivity.IntentForResult asked = shadowOf(room).getNextStartedActivityForResult();
        assertEquals(101, asked.requestCode);
        // The system's capture screen answers with its projection.
        Bundle projection = new Bundle();
        projection.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", new Binder());
        shadowOf(room).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtras(projection));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RecordScreenDialog);
        TextView time = dialog.findViewById(R.id.tv_record_time);
        ServerRule.await(() -> "5 s".equals(time.getText().toString()));
        dialog.findViewById(R.id.bt_stop_record).performClick();
        assertTrue(!dialog.isShowing());
        // The host's encoder gets no picture from the virtual display, so the file stays empty and the
        // room says the recording failed; its close button comes back.
        assertTrue(ShadowToast.showedToast("录制视频失败，请重试"));
        assertEquals(View.VISIBLE, room.findViewById(R.id.close_btn).getVisibility());
    }

    /** A paid room from a list shows its trial countdown over the picture, the panel with the price and the member's coins when the trial ends, and no panel once the ticket is bought (the price taken from the coins) and only the new picture. */
    @Test
    public void buysTheTicketOfAPaidRoom() {
        VideoPlayActivity room = open(fromListByType("paid-20001"));
        View paid = room.findViewById(R.id.private_live_layout);
        View countdown = paid.findViewById(R.id.counter_down_view);
        View panel = paid.findViewById(R.id.rl_end_layout);
        assertEquals(View.VISIBLE, countdown.getVisibility());
        assertEquals(View.GONE, panel.getVisibility());
        TextView coins = panel.findViewById(R.id.tv_coins);
        ServerRule.await(() -> "金币余额：100".equals(coins.getText().toString()));

        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("预览结束", ((TextView) panel.findViewById(R.id.tv_action_tip)).getText().toString());
        assertEquals("60金币", ((TextView) panel.findViewById(R.id.tv_price)).getText().toString());

        panel.findViewById(R.id.btn_buy_live).performClick();
        ServerRule.await(() -> panel.getVisibility() == View.GONE);
        assertEquals(1, rule.server().state().getAsJsonArray("fee_orders").size());
        assertEquals(40, rule.server().state().getAsJsonObject("gift_wallets").get("10001").getAsInt());
        assertEquals(View.GONE, countdown.getVisibility());
        // Only the new picture stays in the room: the stopped one is gone from its player layout.
        ShadowLooper.idleMainLooper();
        ViewGroup player = room.findViewById(R.id.player_layout);
        assertEquals(1, player.getChildCount());
        assertEquals(player.getChildAt(0), VideoPlayActivityTest.playFragment(room).getView().getParent());
    }

    /** A paid room whose trial is over asks at once to buy: a member short of coins is led to recharge, and cancel leaves the room. */
    @Test
    public void anEndedTrialAsksToBuyOrLeave() {
        VideoPlayActivityTest.live(rule, "paid-20001").addProperty("yzb_remain_seconds", 0);
        rule.server().state().getAsJsonObject("gift_wallets").addProperty("10001", 10);
        VideoPlayActivity room = open(fromListByType("paid-20001"));
        View paid = room.findViewById(R.id.private_live_layout);
        assertEquals("预览结束", ((TextView) paid.findViewById(R.id.tv_action_tip)).getText().toString());
        assertEquals(View.GONE, paid.findViewById(R.id.counter_down_view).getVisibility());
        TextView coins = paid.findViewById(R.id.tv_coins);
        ServerRule.await(() -> "金币余额：10".equals(coins.getText().toString()));

        paid.findViewById(R.id.btn_buy_live).performClick();
        assertTrue(VideoPlayActivityTest.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去充值"));
        assertEquals("com.yixia.live.activity.TestPayActivity", shadowOf(room).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, rule.server().state().getAsJsonArray("fee_orders").size());

        paid.findViewById(R.id.btn_cancel_buy).performClick();
        assertTrue(room.isFinishing());
    }

    /** A paid room of a course series offers the series: its introduction opens the course's page. */
    @Test
    public void aCourseRoomOpensItsCoursePage() {
        JsonObject room = VideoPlayActivityTest.live(rule, "paid-20001");
        room.addProperty("livePayType", 40);
        room.addProperty("liveCourseId", 7);
        JsonObject course = new JsonObject();
        course.addProperty("title", "唱歌入门");
        course.addProperty("lessonNum", 12);
        course.addProperty("aboutPath", "http://127.0.0.1:" + rule.server().port() + "/course/7");
        room.add("courseInfo", course);
        VideoPlayActivity paid = open(fromListByType("paid-20001"));
        TextView introduce = paid.findViewById(R.id.tv_live_introduce);
        assertEquals("《唱歌入门》查看课程系列介绍>，本系列共12节课", introduce.getText().toString());
        assertEquals("购买后可以观看本系列课程所有直播和回放", ((TextView) paid.findViewById(R.id.tv_explain)).getText().toString());

        introduce.performClick();
        Intent page = shadowOf(paid).getNextStartedActivity();
        assertEquals(CoursePackageH5Activity.class.getName(), page.getComponent().getClassName());
        CoursePackageH5Activity h5 = Robolectric.buildActivity(CoursePackageH5Activity.class, page).setup().get();
        assertEquals("http://127.0.0.1:" + rule.server().port() + "/course/7", shadowOf((WebView) ((android.view.ViewGroup) h5.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl());
    }

    /** The room's info bar shows the anchor's week-star rank from the gifts the server keeps; a tap opens the ranking page for that anchor. */
    @Test
    public void showsTheAnchorsWeekStarRank() {
        JsonObject sent = new JsonObject();
        sent.addProperty("memberid", "10002");
        sent.addProperty("giftid", "5");
        sent.addProperty("amount", "1");
        sent.addProperty("anchorid", "20001");
        rule.server().state().getAsJsonArray("gift_sent").add(sent);
        VideoPlayActivity room = open(VideoPlayActivityTest.intentFromList(rule, "replay-20001"));
        View badge = room.findViewById(R.id.week_ranking);
        TextView rank = badge.findViewById(R.id.week_bg_tv);
        ServerRule.await(() -> "Top 1".equals(rank.getText().toString()));
        assertEquals("20001", rule.server().calls("/rank/api/week_star_gift_rank").get(0).params.get("memberid"));

        badge.performClick();
        Intent ranking = shadowOf(room).getNextStartedActivity();
        assertEquals("com.yixia.zhansha.activity.WeekStarGiftRankingActivity", ranking.getAction());
        WeekStarGiftRankingActivity page = Robolectric.buildActivity(WeekStarGiftRankingActivity.class, ranking).setup().get();
        assertEquals("http://www.live.example/templates/default/www/h5_hybrid/week_star_gift_list/index.html?req=20001",
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    /** The replay's 聊天, 分享 and close, touched at their centre as the room is laid out, open the comment input, the share panel and leave. */
    @Test
    public void theReplaysButtonsAnswerATouchAtTheirCentre() {
        controller = Robolectric.buildActivity(VideoPlayActivity.class, VideoPlayActivityTest.intentFromList(rule, "replay-20001"));
        VideoPlayActivity room = controller.setup().get();
        View chat = room.findViewById(R.id.btn_chat);
        Social.touch(room, chat);
        assertEquals(View.VISIBLE, room.findViewById(R.id.play_chat_input_layout).getVisibility());

        // the room's own 分享 (the picture's share image comes first by id)
        View share = ((View) chat.getParent()).findViewById(R.id.btn_share);
        assertEquals("分享", ((TextView) share).getText().toString());
        // until the room's share content is in, a tap only asks to retry (网络错误,请重试)
        ServerRule.await(() -> {
            Social.touch(room, share);
            return shadowOf(room).peekNextStartedActivity() != null;
        });
        assertEquals("com.yixia.live.activity.ShareDialogActivity", shadowOf(room).getNextStartedActivity().getComponent().getClassName());

        Social.touch(room, room.findViewById(R.id.close_btn));
        assertTrue(room.isFinishing());
    }

    /** What a list that opens rooms by their type (ranked and member lives) starts for the room. */
    private Intent fromListByType(String scid) {
        LiveBean bean = new Gson().fromJson(VideoPlayActivityTest.live(rule, scid), LiveBean.class);
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        LiveNavigator.openLiveByType(list, bean);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private VideoPlayActivity open(Intent intent) {
        controller = Robolectric.buildActivity(VideoPlayActivity.class, intent);
        return controller.create().start().postCreate(null).resume().get();
    }
}
