/*
 * Walks the go-live flow through GetPushInfoActivity, RecordActivity and PrepareLiveActivity,
 * signed in as 10001 with camera, audio and storage permissions granted before each test. Each
 * step starts the next activity with an intent the test pops from a shadow and builds by hand.
 * Answers such as a picked topic or picture are fed back with receiveResult. The server's state
 * (members, main_lives, stream_reports) both supplies sign-in data and shows what the screens
 * created. field reads private prepare-screen fields by reflection, and a non-null value marks
 * that a server answer has arrived.
 */
package com.yixia.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.EditText;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yixia.live.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import standin.server.ServerRule;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.play.fragment.PlayEndFragment;
import tv.garvoza.publish.activity.LiveLoveFansActivity;
import tv.garvoza.publish.activity.RecordActivity;

@RunWith(RobolectricTestRunner.class)
public class PrepareLiveActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    @Before
    public void signedIn() {
        // signIn builds the member from the server's own members record, so client and server
        // agree on who is signed in.
        signIn("10001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * The go-live push opens the camera live, which opens the prepare screen; start creates the live,
     * the camera live pushes it to the live's address and reports it, and closing it ends it.
     */
    @Test
    public void startsACameraLiveAndEndsIt() {
        GetPushInfoActivity push = Robolectric.buildActivity(GetPushInfoActivity.class,
                new Intent().putExtra("type", "7").putExtra("topic", "晚安")).setup().get();
        // next drains the push screen's started intents until RecordActivity's appears.
        Intent open = next(push, RecordActivity.class.getName());
        ActivityController<RecordActivity> record = Robolectric.buildActivity(RecordActivity.class, open).setup();
        Intent prepareIntent = shadowOf(record.get()).getNextStartedActivity();
        assertEquals("com.yixia.live.activity.PrepareLiveActivity", prepareIntent.getAction());
        PrepareLiveActivity prepare = Robolectric.buildActivity(PrepareLiveActivity.class, prepareIntent).setup().get();
        // Once trueNameApproveBean is filled the real-name answer is in, before the title and
        // buttons are used.
        ServerRule.await(() -> field(prepare, "trueNameApproveBean") != null);
        EditText title = (EditText) prepare.findViewById(R.id.et_title);
        // The topic extra 晚安 becomes the title prefix "#晚安# " with a trailing space.
        assertEquals("#晚安# ", title.getText().toString());
        prepare.findViewById(R.id.tv_topic).performClick();
        Intent topics = GamePrepareLiveActivityTest.startedForResult(prepare, 0).intent;
        assertEquals(TopicActivity.class.getName(), topics.getComponent().getClassName());
        // The topic screen's answer uses the extra key toptic; the chosen #唱歌# is appended to the
        // title.
        shadowOf(prepare).receiveResult(topics, 0, new Intent().putExtra("toptic", "#唱歌#"));
        prepare.findViewById(R.id.layout_head).performClick();
        // The head tap opens a chooser dialog whose 相册 entry starts the picker under request code
        // 2.
        assertTrue(GamePrepareLiveActivityTest.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "相册"));
        Intent pick = GamePrepareLiveActivityTest.startedForResult(prepare, 2).intent;
        shadowOf(prepare).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        // coverUrl is filled once the picked file's upload answer is in, so start then runs with a
        // cover.
        ServerRule.await(() -> field(prepare, "coverUrl") != null);
        prepare.findViewById(R.id.btn_live).performClick();

        // Start creates the live on the server and finishes the prepare screen, leaving the camera
        // live in front.
        ServerRule.await(() -> prepare.isFinishing());
        JsonObject live = last(rule.server().state().getAsJsonArray("main_lives"));
        // "#晚安# " plus " #唱歌# " gives the double space in the expected title.
        assertEquals("#晚安#  #唱歌# ", live.get("title").getAsString());
        assertTrue(live.get("cover").getAsString().contains("/files/"));
        String scid = live.get("scid").getAsString();
        // The pause–resume cycle drives the record screen's lifecycle so it pushes and sends its
        // start report.
        record.pause().resume();
        JsonArray reports = rule.server().state().getAsJsonArray("stream_reports");
        ServerRule.await(() -> reports.size() >= 1);
        assertEquals(scid, reports.get(0).getAsJsonObject().get("scid").getAsString());
        assertEquals("start", reports.get(0).getAsJsonObject().get("action").getAsString());
        assertEquals(10, live.get("status").getAsInt());

        // Signed in as 20002, the live appears by title in the followed list; 10001 is signed back
        // in for the remaining steps.
        signIn("20002");
        Activity followed = Robolectric.buildActivity(FollowGameListActivity.class).setup().get();
        IndexActivityTest.awaitShown(followed.findViewById(android.R.id.content), "#晚安#  #唱歌# ");
        signIn("10001");

        RecordActivity screen = record.get();
        screen.findViewById(R.id.btn_share).performClick();
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.yixia.live.activity.ShareDialogActivity", share.getComponent().getClassName());
        assertEquals(scid, ((LiveBean) share.getParcelableExtra("bean")).getScid());
        screen.findViewById(R.id.btn_screenshots).performClick();
        assertTrue(ShadowToast.showedToast("截图已保存到相册"));
        screen.findViewById(R.id.unReadMessageCount).performClick();
        assertEquals("com.yixia.privatechat.activity.LivePrivateChatActivity",
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // live_love_fans lies in the panel that btn_more opens, so these two clicks go in this
        // order.
        screen.findViewById(R.id.btn_more).performClick();
        screen.findViewById(R.id.live_love_fans).performClick();
        Intent fans = shadowOf(screen).getNextStartedActivity();
        assertEquals(LiveLoveFansActivity.class.getName(), fans.getComponent().getClassName());
        assertEquals(10001L, fans.getLongExtra("anchorId", 0));

        record.get().findViewById(R.id.close_btn).performClick();
        // Closing asks for confirmation; live is the server's own record, so the await sees its
        // status change to 1 in place.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_ok).performClick();
        ServerRule.await(() -> live.get("status").getAsInt() == 1);
        // Idling the main looper runs pending posts so the end fragment is attached before it is
        // looked up.
        ShadowLooper.idleMainLooper();
        assertTrue(record.get().getSupportFragmentManager().findFragmentById(R.id.end_live_frame)
                instanceof PlayEndFragment);
        record.destroy();
    }

    /**
     * The approval page's go-live link opens the camera live; closing the prepare screen closes it,
     * and no live is created.
     */
    @Test
    public void closingThePrepareScreenClosesTheCameraLive() {
        // The live count taken first is compared at the end to show that closing created none.
        int lives = rule.server().state().getAsJsonArray("main_lives").size();
        Intent link = new Intent().setData(Uri.parse("scheme_record://tv.garvoza.publish")).putExtra("isJump", true);
        // The scheme link resolves to RecordActivity through the package manager's intent
        // matching.
        assertEquals(RecordActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(link, 0).activityInfo.name);
        ActivityController<RecordActivity> record = Robolectric.buildActivity(RecordActivity.class, link).setup();
        PrepareLiveActivity prepare = Robolectric.buildActivity(PrepareLiveActivity.class,
                shadowOf(record.get()).getNextStartedActivity()).setup().get();
        prepare.findViewById(R.id.btn_close).performClick();
        assertTrue(prepare.isFinishing());
        assertTrue(record.get().isFinishing());
        record.destroy();
        assertEquals(lives, rule.server().state().getAsJsonArray("main_lives").size());
    }

    /**
     * With no network, start shows the network dialog and creates no live; on Wi-Fi the same start
     * creates the live and hands it to the camera live.
     */
    @Test
    public void startsOnWifiAndAsksForANetworkWithNone() {
        int lives = rule.server().state().getAsJsonArray("main_lives").size();
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A null active network is what the screen treats as no network, so start shows the dialog
        // instead of creating a live.
        shadowOf(cm).setActiveNetworkInfo(null);
        ActivityController<RecordActivity> record = Robolectric.buildActivity(RecordActivity.class,
                new Intent().setData(Uri.parse("scheme_record://tv.garvoza.publish")).putExtra("isJump", true)).setup();
        PrepareLiveActivity prepare = Robolectric.buildActivity(PrepareLiveActivity.class,
                shadowOf(record.get()).getNextStartedActivity()).setup().get();
        prepare.findViewById(R.id.btn_live).performClick();
        assertTrue(IndexActivityTest.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "直播无法开启"));
        ShadowDialog.getLatestDialog().dismiss();

        // With a connected Wi-Fi network set, the same button goes on and creates exactly one
        // live.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        prepare.findViewById(R.id.btn_live).performClick();
        ServerRule.await(() -> prepare.isFinishing());
        assertEquals(lives + 1, rule.server().state().getAsJsonArray("main_lives").size());
        record.destroy();
    }

    private void signIn(String member) {
        MemberBean.login(new Gson().fromJson(rule.server().state().getAsJsonObject("members").get(member),
                MemberBean.class));
    }

    /**
     * Pops started intents until one has the given component class; intents without a component or
     * of another class are dropped for good, and the await retries while the start is still
     * pending.
     */
    private static Intent next(Activity from, String className) {
        Intent[] found = new Intent[1];
        ServerRule.await(() -> {
            Intent i;
            while ((i = shadowOf(from).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && className.equals(i.getComponent().getClassName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** What the prepare screen keeps from the server's answers (the real-name status, the cover's address). */
    private static Object field(PrepareLiveActivity screen, String name) throws ReflectiveOperationException {
        // getDeclaredField finds only fields declared on PrepareLiveActivity itself, and
        // setAccessible lets a private one be read.
        java.lang.reflect.Field f = PrepareLiveActivity.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(screen);
    }

    private static File picture() {
        try {
            // A fresh temp file with a .png name and a few bytes serves as the picked picture; an
            // IO failure fails the test as an AssertionError.
            File f = File.createTempFile("cover", ".png");
            Files.write(f.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
            return f;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static JsonObject last(JsonArray a) {
        // Takes the newest element, the live just created; an empty array makes get(-1) throw.
        return a.get(a.size() - 1).getAsJsonObject();
    }
}
