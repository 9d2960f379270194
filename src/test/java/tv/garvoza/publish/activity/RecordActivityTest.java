/*
 * Drives RecordActivity, the camera live screen, through its feature panel, viewer interaction,
 * director messages over the IM, and its rank and task pages. Every test starts with onAir, which
 * opens the screen with isJump, completes the prepare screen it launches, and resumes, so a live
 * exists on the server. Tests that need IM delivery use onAirOnTop instead, which also makes the
 * live the device's top task and waits for its room to be joined. anchor, onAir and field are
 * public static so other test classes reuse them, and each test destroys its controller at the
 * end.
 */
package tv.garvoza.publish.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;

import android.support.v7.widget.RecyclerView;

import com.client.sdk.socket.RoomHub;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.yixia.live.activity.PrepareLiveActivity;
import com.yixia.live.activity.Social;
import com.yixia.live.view.profession.DirectActivityDialog;
import com.imsdk.live.core.client.ImClient;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.server.ServerRule;
import tv.garvoza.play.activity.RoomMember;
import tv.garvoza.play.activity.VideoPlayActivityTest;
import tv.garvoza.play.chat.MessageAdapter;
import tv.garvoza.publish.R;

@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    @Before
    public void signedIn() {
        // Runs before every test, so each starts signed in as 10001 with the permissions granted.
        anchor(rule);
    }

    /** 10001 signed in, the camera, microphone and storage granted. */
    public static void anchor(ServerRule rule) {
        Social.signIn(rule, 10001);
        // Granting on the shadow application makes the activity's permission checks succeed for
        // camera, microphone and storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** The feature panel's beauty button opens the beauty styles, polished picked first; a tap picks another. */
    @Test
    public void theBeautyPanelPicksAStyle() {
        ActivityController<RecordActivity> record = onAir();
        RecordActivity live = record.get();
        View panel = live.findViewById(R.id.live_beauty_features_container);
        // The beauty panel starts hidden. btn_more opens the feature panel and live_beauty then
        // shows the beauty panel.
        assertEquals(View.GONE, panel.getVisibility());
        live.findViewById(R.id.btn_more).performClick();
        live.findViewById(R.id.live_beauty).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The polished style is already selected before any style is tapped.
        assertTrue(live.findViewById(R.id.live_beauty_polished).isSelected());

        live.findViewById(R.id.live_beauty_whitening).performClick();
        assertTrue(live.findViewById(R.id.live_beauty_whitening).isSelected());
        // Selection is exclusive: picking whitening clears polished.
        assertFalse(live.findViewById(R.id.live_beauty_polished).isSelected());
        record.destroy();
    }

    /** On the back camera, which the camera button turns to, the mirror button says mirroring is the front camera's. */
    @Test
    public void theMirrorButtonMirrorsTheFrontCameraOnly() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Camera 0 is the back camera and camera 1 the front. A single switch lands on the back
        // camera, so the live starts on the front one.
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        ActivityController<RecordActivity> record = onAir();
        RecordActivity live = record.get();
        live.findViewById(R.id.btn_more).performClick();
        live.findViewById(R.id.live_camera_switch).performClick();
        // The feature panel is opened again before each of its buttons is pressed.
        live.findViewById(R.id.btn_more).performClick();
        live.findViewById(R.id.live_mirror).performClick();
        // The mirror button on the back camera only shows this toast.
        assertTrue(ShadowToast.showedToast("镜像功能只有前置摄像头可用"));
        record.destroy();
    }

    /** Another member enters the live, comments and likes: the server takes both, the anchor's chat gets the comment. */
    @Test
    public void aViewerCommentsAndLikesTheLive() throws Exception {
        ActivityController<RecordActivity> record = onAir();
        JsonArray lives = rule.server().state().getAsJsonArray("main_lives");
        // The live onAir created is the last entry of main_lives in the server state, and its scid
        // names the room.
        String scid = lives.get(lives.size() - 1).getAsJsonObject().get("scid").getAsString();
        // The anchor's room is joined on the IM before the viewer acts, so the comment broadcast
        // reaches the anchor's chat.
        VideoPlayActivityTest.awaitJoined(scid);
        // A second member, 30002, in the same room. It posts to the server as that member and
        // collects the praise events it receives.
        RoomMember viewer = new RoomMember(30002, scid);
        String info = viewer.post(rule.server(), "/live/api/get_live_info", "scid=" + scid);
        // A result of 1 from get_live_info shows the server knows the live before the comment is
        // sent.
        assertEquals(1, new JsonParser().parse(info).getAsJsonObject().get("result").getAsInt());
        viewer.post(rule.server(), "/live/api_event/send_comment", "scid=" + scid + "&comment=hi");
        viewer.post(rule.server(), "/praise/api/add_praise", "scid=" + scid + "&praises=1");

        MessageAdapter chat = (MessageAdapter) ((RecyclerView) record.get().findViewById(R.id.play_chat_list)).getAdapter();
        // The comment and the praise both arrive later and in no fixed order, so the chat count
        // and the viewer's praise count are awaited together.
        ServerRule.await(() -> chat.getItemCount() == 1 && viewer.praises.size() == 1);
        assertEquals("hi", chat.getMessage(0).getContent());
        // One add_praise with praises=1 leaves the server's live_praises count for this scid at 1.
        assertEquals(1, rule.server().state().getAsJsonObject("live_praises").get(scid).getAsInt());
        // The viewer leaves before destroy so its membership does not outlast the test.
        viewer.leave();
        record.destroy();
    }

    /**
     * A director's invite that the director's console hands to the IM for the anchor on air reaches
     * the chat service the main screen bound, which lays the invite over the live (the device's top
     * task is the live); with 抢收 off the invite's window closes at once.
     */
    @Test
    public void aDirectorsInviteOpensOverTheLive() throws Exception {
        ActivityController<RecordActivity> record = onAirOnTop();
        // The invite goes from the director 20001 to the anchor 10001.
        byte[] invite = "{\"from\":20001,\"to\":10001,\"message\":\"邀请你进入导播间\"}".getBytes(StandardCharsets.UTF_8);
        // the room's connection takes no director data: the invite opens once the chat service's is on too
        ServerRule.await(() -> RoomHub.get().sendToMember("10001", ImClient.DATA_DIRECT_MESSAGE, invite) == 2
                && shadowOf(record.get()).peekNextStartedActivityForResult() != null);
        // The wait resends until sendToMember returns 2, meaning both connections of 10001 took
        // the data, and a started activity is pending.
        ShadowActivity.IntentForResult opened = shadowOf(record.get()).getNextStartedActivityForResult();
        // The invite is started for a result from the live screen as DirectActivityDialog.
        assertEquals(new ComponentName(record.get(), DirectActivityDialog.class), opened.intent.getComponent());
        DirectActivityDialog dialog = Robolectric.buildActivity(DirectActivityDialog.class, opened.intent).setup().get();
        // Social.shows searches the dialog's view tree for the prefixed invite text.
        assertTrue(Social.shows(dialog.getWindow().getDecorView(), "导播邀请你进入导播间"));

        // Setting isReceive to 0 in directSP before the second invite makes the newly opened
        // dialog finish during its own setup.
        record.get().getSharedPreferences("directSP", Context.MODE_PRIVATE).edit().putInt("isReceive", 0).apply();
        // No wait this time: the chat service is already connected, so the started activity is
        // pending as soon as this send returns.
        RoomHub.get().sendToMember("10001", ImClient.DATA_DIRECT_MESSAGE, invite);
        opened = shadowOf(record.get()).getNextStartedActivityForResult();
        assertTrue(Robolectric.buildActivity(DirectActivityDialog.class, opened.intent).setup().get().isFinishing());
        record.destroy();
    }

    /**
     * A director's stream switch opens over the live; the anchor's 同意, then 拒绝 to the next one, reach the
     * director on the IM, once each.
     */
    @Test
    public void aStreamSwitchAnswerReachesTheDirector() throws Exception {
        ActivityController<RecordActivity> record = onAirOnTop();
        // The answers are appended from the chat service's thread, so the list has to tolerate
        // concurrent writes.
        List<String> answers = new CopyOnWriteArrayList<>();
        // The director logs into the hub as member 20001, so any data sent to that id is recorded
        // in answers with its kind.
        RoomHub.Member director = new RoomHub.Member() {
            public String getMemberId() { return "20001"; }
            public void onRoomMessage(String roomId, int kind, byte[] body) { }
            public void onPrivateMessage(String json) { }
            public void onMemberData(int kind, byte[] data) {
                answers.add(kind + " " + new String(data, StandardCharsets.UTF_8));
            }
        };
        RoomHub.get().login(director);
        // Registered with the rule's atEnd so the director is logged out once the test is over.
        rule.atEnd(() -> RoomHub.get().logout(director));
        byte[] ask = "{\"from\":20001,\"to\":10001}".getBytes(StandardCharsets.UTF_8);
        // Round one answers with the yes button and round two with the no button, matching the
        // order of the expected answers.
        int[] buttons = {R.id.btn_direct_yes, R.id.btn_direct_no};
        for (int i = 0; i < buttons.length; i++) {
            // Each round resends the stream-switch request until both connections take it and a
            // dialog start is pending.
            ServerRule.await(() -> RoomHub.get().sendToMember("10001", ImClient.DATA_DIRECT_LIVE, ask) == 2
                    && shadowOf(record.get()).peekNextStartedActivityForResult() != null);
            Robolectric.buildActivity(DirectActivityDialog.class, shadowOf(record.get()).getNextStartedActivityForResult().intent)
                    .setup().get().findViewById(buttons[i]).performClick();
            // A final copy of the round number for the lambda. Waiting for this round's answer
            // keeps the next round's dialog from being confused with this one.
            int answered = i + 1;
            // the chat service answers off the main thread
            ServerRule.await(() -> answers.size() >= answered);
        }
        // Both answers are sent as DATA_SWITCH_FLOW from the anchor's id 10001, with agree true
        // and then false.
        assertEquals(Arrays.asList(ImClient.DATA_SWITCH_FLOW + " {\"type\":\"switch_flow\",\"agree\":true,\"from\":10001}",
                ImClient.DATA_SWITCH_FLOW + " {\"type\":\"switch_flow\",\"agree\":false,\"from\":10001}"), answers);
        record.destroy();
    }

    /** The anchor's rank page and task page, each opened by its button, close with back. */
    @Test
    public void backClosesTheRankAndTaskPages() {
        ActivityController<RecordActivity> record = onAir();
        RecordActivity live = record.get();
        View rank = live.findViewById(R.id.anchor_level_daily_rank_webview_container);
        live.findViewById(R.id.anchor_level_daily_rank).performClick();
        // The rank container appears as soon as its button is clicked.
        assertEquals(View.VISIBLE, rank.getVisibility());
        live.onBackPressed();
        // Back alone does not hide the page before the check, so the main looper is idled for a
        // second first.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, rank.getVisibility());

        View task = live.findViewById(R.id.open_anchor_level_task_webview_container);
        // The task page opens from the view showing its label. The result is asserted true so a
        // missing label fails at this point.
        assertTrue(Social.tapText(live.getWindow().getDecorView(), "主播任务"));
        assertEquals(View.VISIBLE, task.getVisibility());
        live.onBackPressed();
        // Same idle as for the rank page before its hidden state is checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, task.getVisibility());
        record.destroy();
    }

    /** On air, the live the device's top task, and its room joined on the IM. */
    private ActivityController<RecordActivity> onAirOnTop() {
        ActivityController<RecordActivity> record = onAir();
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = record.get().getComponentName();
        // A single running task whose top activity is the live screen. The invite tests depend on
        // the live being the device's top task.
        shadowOf((ActivityManager) record.get().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        JsonArray lives = rule.server().state().getAsJsonArray("main_lives");
        // Waits until the newest live's room is joined on the IM.
        VideoPlayActivityTest.awaitJoined(lives.get(lives.size() - 1).getAsJsonObject().get("scid").getAsString());
        return record;
    }

    /** The camera live as the go-live link opens it (the member signed in), its live created from the prepare screen. */
    public static ActivityController<RecordActivity> onAir() {
        // isJump makes the live screen start PrepareLiveActivity, which is then built from the
        // intent the live screen started.
        ActivityController<RecordActivity> record = Robolectric.buildActivity(RecordActivity.class,
                new Intent().putExtra("isJump", true)).setup();
        PrepareLiveActivity prepare = Robolectric.buildActivity(PrepareLiveActivity.class,
                shadowOf(record.get()).getNextStartedActivity()).setup().get();
        // The go button is pressed only after the prepare screen has loaded its real-name
        // approval, which is read through field.
        ServerRule.await(() -> field(prepare, "trueNameApproveBean") != null);
        prepare.findViewById(R.id.btn_live).performClick();
        // The prepare screen finishing marks the live as created.
        ServerRule.await(() -> prepare.isFinishing());
        // Pausing and resuming brings the live screen back to the front, as returning from the
        // prepare screen would.
        return record.pause().resume();
    }

    /**
     * Reads a field declared on the object's own class. A field declared only on a superclass is
     * not found and throws NoSuchFieldException.
     */
    public static Object field(Object screen, String name) throws ReflectiveOperationException {
        java.lang.reflect.Field f = screen.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(screen);
    }
}
