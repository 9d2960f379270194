package tv.garvoza.play.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaCodec;
import android.os.Binder;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.text.ClipboardManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yixia.live.activity.GamePrepareLiveActivityTest;
import com.yixia.live.activity.IndexActivity;
import com.yixia.live.activity.IndexActivityTest;
import com.yixia.live.activity.ShareCardActivityTest;
import com.yixia.live.activity.ShareDialogActivity;
import com.yixia.live.activity.Social;
import com.yixia.live.activity.SplashActivity;
import com.yixia.live.activity.WeekStarGiftRankingActivity;
import com.yixia.live.utils.LiveNavigator;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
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
import standin.server.ServerRule;
import tv.garvoza.base.bean.APPConfigBean;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.play.R;
import tv.garvoza.play.record.RecordScreenDialog;
import tv.garvoza.play.record.ScreenRecorder;
import tv.garvoza.play.record.UploadDialog;
import tv.garvoza.play.record.video.VideoRecorderThread;
import tv.garvoza.play.util.CacheDirUtil;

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

    /**
     * A replay from the live tab: 精彩时刻 asks the system for the screen, its answer starts the recording; stopped
     * after 5 s the file (the picture, no sound: a replay feeds none) is offered for upload, the server keeps it and
     * makes it a record (its cover then leaves the cache), and the share dialog (分享录屏) copies the record's link,
     * the config's record play url.
     */
    @Test
    public void recordsAHighlightOfAReplayAndSharesItsLink() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the upload's cover is loaded through Fresco (the host set-up of the share card's pictures)
        ShareCardActivityTest.showPictures();
        rule.atEnd(() -> System.clearProperty("robolectric.areWindowsMarkedVisible"));
        Robolectric.buildActivity(SplashActivity.class).setup();
        ServerRule.await(() -> APPConfigBean.getInstance() != null && String.valueOf(APPConfigBean.getInstance().getRecordPlayUrl())
                .startsWith("http://127.0.0.1:" + rule.server().port() + "/"));
        VideoPlayActivityTest.live(rule, "replay-20001").addProperty("channel_id", 1);
        IndexActivity index = Social.mainScreen(rule).get();
        index.findViewById(R.id.tab_live).performClick();
        View tab = index.findViewById(android.R.id.tabcontent);
        IndexActivityTest.awaitShown(tab, "昨晚的歌");
        IndexActivityTest.tap(tab, "昨晚的歌");
        VideoPlayActivity room = open(started(VideoPlayActivity.class));
        Dialog dialog = startRecording(room);
        TextView time = dialog.findViewById(R.id.tv_record_time);
        ServerRule.await(() -> screenFrame(room) && "5 s".equals(time.getText().toString()));
        dialog.findViewById(R.id.bt_stop_record).performClick();

        Dialog upload = ShadowDialog.getLatestDialog();
        assertTrue(upload instanceof UploadDialog && upload.isShowing());
        upload.findViewById(R.id.bt_start_upload).performClick();
        Intent[] shared = new Intent[1];
        ServerRule.await(() -> (shared[0] = started(ShareDialogActivity.class)) != null);
        JsonObject record = rule.server().state().getAsJsonArray("records").get(0).getAsJsonObject();
        assertEquals("replay-20001", record.getAsJsonObject("created").get("scid").getAsString());
        File recorded = new File(Environment.getExternalStorageDirectory(), "DCIM/战鲨").listFiles()[0];
        byte[] kept = rule.server().files().get("/replay/record/rec-1");
        assertTrue(recorded.length() > 1024 && kept.length == recorded.length());
        // the cover saved for the upload leaves the cache once the upload is done
        ServerRule.await(() -> !CacheDirUtil.getImageFile(room, "20001.jpg").exists());

        ShareDialogActivity share = Robolectric.buildActivity(ShareDialogActivity.class, shared[0]).setup().get();
        TextView title = share.findViewById(R.id.tv_records_share_titl);
        assertTrue(title.getVisibility() == View.VISIBLE && "分享录屏".equals(title.getText().toString()));
        share.findViewById(R.id.share_record_url).performClick();
        assertEquals("http://127.0.0.1:" + rule.server().port() + "/replay/record/rec-1",
                ((ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
    }

    /** A tap under 5 s only says 至少录制5秒; 取消录屏 then 放弃 deletes the recorded file and uploads nothing. */
    @Test
    public void aHighlightGivenUpIsDeleted() throws Exception {
        VideoPlayActivity room = open(VideoPlayActivityTest.intentFromList(rule, "replay-20001"));
        Dialog dialog = startRecording(room);
        dialog.findViewById(R.id.bt_stop_record).performClick();
        assertEquals("至少录制5秒", ((TextView) dialog.findViewById(R.id.bbd)).getText().toString());
        TextView time = dialog.findViewById(R.id.tv_record_time);
        ServerRule.await(() -> screenFrame(room) && "5 s".equals(time.getText().toString()));
        dialog.findViewById(R.id.bt_close_record).performClick();
        File[] recorded = new File(Environment.getExternalStorageDirectory(), "DCIM/战鲨").listFiles();
        assertTrue(recorded[0].length() > 1024);
        assertTrue(VideoPlayActivityTest.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "放弃"));
        ServerRule.await(() -> !recorded[0].exists());
        assertTrue(rule.server().calls("/upload/api/record").isEmpty() && !dialog.isShowing());
    }

    /** A recording saved after 5 s reaches its listener with its length. */
    @Test
    public void aSavedHighlightKeepsItsLength() throws Exception {
        VideoPlayActivity room = open(VideoPlayActivityTest.intentFromList(rule, "replay-20001"));
        RecordScreenDialog dialog = (RecordScreenDialog) startRecording(room);
        TextView time = dialog.findViewById(R.id.tv_record_time);
        ServerRule.await(() -> screenFrame(room) && "5 s".equals(time.getText().toString()));
        int[] saved = {-1, -1};
        dialog.setRecordListener(new RecordScreenDialog.RecordListener2() {
            @Override public void onCancel() { }
            @Override public void onRecordFinish(int afterSaved, File file, int duration) { saved[0] = afterSaved; saved[1] = duration; }
            @Override public void onError() { }
            @Override public void onRestart() { }
        });
        dialog.saveRecording();
        assertEquals(0, saved[0]);
        assertEquals(5, saved[1]);
    }

    /** The next screen of that class started (the others started meanwhile passed over), or null. */
    private static Intent started(Class<?> type) {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) return next;
        }
        return null;
    }

    /** The record button and the system's answer to its capture request (101): the recording dialog. */
    private static Dialog startRecording(VideoPlayActivity room) {
        VideoPlayActivityTest.playFragment(room).getView().findViewById(R.id.record_synthetic_view).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(room).getNextStartedActivityForResult();
        assertEquals(101, asked.requestCode);
        shadowOf(room).receiveResult(asked.intent, Activity.RESULT_OK, GamePrepareLiveActivityTest.consent());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RecordScreenDialog);
        return dialog;
    }

    /**
     * Host set-up: the host's encoder makes no input surface and nothing draws the screen into the virtual display,
     * so the screen, drawn at the size of the host encoder's input buffer, is handed to the recorder's encoder as
     * the display would hand it a frame.
     */
    private static boolean screenFrame(Activity room) throws ReflectiveOperationException {
        Field field = ScreenRecorder.class.getDeclaredField("videoRecorder");
        field.setAccessible(true);
        Object video = field.get(ScreenRecorder.getInstance());
        field = VideoRecorderThread.class.getDeclaredField("encoder");
        field.setAccessible(true);
        MediaCodec encoder = video == null ? null : (MediaCodec) field.get(video);
        int in = encoder == null ? -1 : encoder.dequeueInputBuffer(0);
        if (in < 0) return true;
        Bitmap frame = Bitmap.createBitmap(8, 16, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        View screen = room.getWindow().getDecorView();
        canvas.scale(8f / Math.max(1, screen.getWidth()), 16f / Math.max(1, screen.getHeight()));
        screen.draw(canvas);
        ByteBuffer buffer = encoder.getInputBuffer(in);
        buffer.clear();
        frame.copyPixelsToBuffer(buffer);
        encoder.queueInputBuffer(in, 0, buffer.position(), SystemClock.uptimeMillis() * 1000, 0);
        return true;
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
        // the result shows its title and its button, one under the other
        Dialog result = ShadowDialog.getLatestDialog();
        View title = result.findViewById(R.id.tv_title), ok = result.findViewById(R.id.btn_ok);
        assertEquals("购买成功", ((TextView) title).getText().toString());
        assertTrue(title.getHeight() > 0 && ok.getHeight() > 0 && title.getBottom() <= ok.getTop());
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

    /**
     * The replay's 聊天, 精彩时刻 (the right column's), 分享 and close, touched at their centre as the room is laid out,
     * open the comment input, ask for the screen capture, open the share panel and leave.
     */
    @Test
    public void theReplaysButtonsAnswerATouchAtTheirCentre() {
        controller = Robolectric.buildActivity(VideoPlayActivity.class, VideoPlayActivityTest.intentFromList(rule, "replay-20001"));
        VideoPlayActivity room = controller.setup().get();
        View chat = room.findViewById(R.id.btn_chat);
        Social.touch(room, chat);
        assertEquals(View.VISIBLE, room.findViewById(R.id.play_chat_input_layout).getVisibility());
        Social.touch(room, ((View) chat.getParent()).findViewById(R.id.record_synthetic_view));
        assertEquals(101, shadowOf(room).getNextStartedActivityForResult().requestCode);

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
