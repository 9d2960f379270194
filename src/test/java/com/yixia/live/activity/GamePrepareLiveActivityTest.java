package com.yixia.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.media.projection.MediaProjection;
import android.os.Binder;
import android.os.Bundle;
import android.os.SystemClock;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.yixia.live.R;
import com.tencent.tauth.Tencent;
import com.yixia.live.bean.HotGameBean;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowToast;

import standin.server.ServerRule;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.play.activity.EndForGameActivity;
import tv.garvoza.play.util.GameSettings;
import tv.garvoza.publish.game.manager.GamePublishManager;
import tv.garvoza.publish.game.view.GamePublishCircleView;
import tv.garvoza.publish.game.view.GamePublishRectangleView;
import tv.garvoza.publish.game.service.GamePublishService;
import tv.garvoza.publish.view.RestoreStreamDialog;

@RunWith(RobolectricTestRunner.class)
public class GamePrepareLiveActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    private ActivityController<IndexActivity> main;

    @Before
    public void signedIn() {
        MemberBean.login(new Gson().fromJson(rule.server().state().getAsJsonObject("members").get("10001"),
                MemberBean.class));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        ShadowSettings.setCanDrawOverlays(true);
    }

    /**
     * From the chooser: a game picked, start creates the live, the publishing service pushes it to the
     * live's address, beats its heart, reads the wallet, pauses and resumes (the heartbeat says the anchor left
     * and came back), and on end the main screen opens the end screen, which shows the live's length; the next
     * main screen offers no restore. (The live's classes read the wall clock: instrumented, they read Robolectric's,
     * set to the present.)
     */
    @Test
    @Config(instrumentedPackages = {"tv.garvoza.publish.util", "tv.garvoza.play.activity"})
    public void startsAGameLiveAndEndsItToTheEndScreen() {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        IndexActivity index = (main = Social.mainScreen(rule)).get();
        GamePublishService service = onAir("上分局");
        JsonArray lives = rule.server().state().getAsJsonArray("main_lives");
        JsonObject live = lives.get(lives.size() - 1).getAsJsonObject();
        assertEquals("上分局", live.get("title").getAsString());
        assertEquals("640", rule.server().calls("/live/api/create_live_video").get(0).params.get("width"));
        String scid = live.get("scid").getAsString();
        ServerRule.await(() -> rule.server().calls("/live/api/share_weibo_live_video").size() == 1
                && rule.server().calls("/live/api/get_share_content").size() == 1);
        assertEquals(scid, rule.server().calls("/live/api/share_weibo_live_video").get(0).params.get("scid"));

        ServerRule.await(() -> heartbeat(scid, "10") && rule.server().calls("/pay/api/get_wallet").size() == 1);
        assertEquals("10001", rule.server().calls("/pay/api/get_wallet").get(0).params.get("memberid"));

        View circle = floatView(GamePublishCircleView.class);
        circle.findViewById(R.id.iv_satellite_3).performClick();
        ServerRule.await(() -> heartbeat(scid, "11"));
        int kept = rule.server().state().getAsJsonArray("heartbeats").size();
        circle.findViewById(R.id.iv_satellite_3).performClick();
        ServerRule.await(() -> rule.server().state().getAsJsonArray("heartbeats").size() > kept && heartbeat(scid, "10"));
        ShadowLooper.idleMainLooper(3, TimeUnit.MINUTES);
        circle.findViewById(R.id.iv_satellite_1).performClick();
        assertTrue(tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        ShadowLooper.idleMainLooper();
        Intent end = shadowOf(index).getNextStartedActivity();
        while (end != null && !end.getComponent().getClassName().equals(EndForGameActivity.class.getName())) {
            end = shadowOf(index).getNextStartedActivity();
        }
        assertNotNull(end);
        assertEquals(scid, ((LiveBean) end.getParcelableExtra("liveBean")).getScid());
        assertTrue(shadowOf(service).isStoppedBySelf());

        EndForGameActivity endScreen = Robolectric.buildActivity(EndForGameActivity.class, end).setup().get();
        // the stream's stop report ends the live too: the end screen's own save_video is waited for
        ServerRule.await(() -> rule.server().calls("/game/api/get_end_live_gif").size() == 1
                && rule.server().calls("/live/api/save_video").size() == 1 && live.get("status").getAsInt() == 1);
        assertEquals(scid, rule.server().calls("/live/api/save_video").get(0).params.get("scid"));
        assertTrue(((TextView) endScreen.findViewById(R.id.tv_during)).getText().toString().matches("03:0\\d"));
        endScreen.findViewById(R.id.tv_game_end_index).performClick();
        assertTrue(endScreen.isFinishing());
        reopenMain();
        assertFalse(ShadowDialog.getLatestDialog() instanceof RestoreStreamDialog);
    }

    /**
     * The app goes away while its game live is on air (the service never ends it): the next main screen offers
     * it back; restoring asks the server for the live again and then for the screen, not restoring saves it.
     */
    @Test
    public void offersBackALiveCutOffOnAir() {
        // earlier tests' lives, never ended, keep their heartbeats (per live number) in this JVM: this one gets its own number
        rule.server().state().addProperty("next_scid", 1000);
        main = Social.mainScreen(rule);
        onAir("断线局");
        ServerRule.await(() -> rule.server().calls("/live/api/live_on_update_heart").size() > 0);
        String scid = rule.server().calls("/live/api/live_on_update_heart").get(0).params.get("scid");
        // a new process: nothing publishes in it
        GameSettings.getInstance().setPublishing(false);

        IndexActivity next = reopenMain();
        tapRestore(R.id.tv_restore_ok);
        ServerRule.await(() -> rule.server().calls("/live/api/create_live_video").size() == 2);
        assertEquals(scid, rule.server().calls("/live/api/create_live_video").get(1).params.get("scid"));
        assertNotNull(startedForResult(next, 6666));

        reopenMain();
        tapRestore(R.id.tv_restore_cancel);
        ServerRule.await(() -> rule.server().calls("/live/api/save_video").size() == 1);
        assertEquals(scid, rule.server().calls("/live/api/save_video").get(0).params.get("scid"));
    }

    private IndexActivity reopenMain() {
        main.pause().stop().destroy();
        return (main = Social.mainScreen(rule)).get();
    }

    private static void tapRestore(int button) {
        assertTrue(ShadowDialog.getLatestDialog() instanceof RestoreStreamDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    /** Whether the latest heartbeat the server keeps for that live has that status. */
    private boolean heartbeat(String scid, String status) {
        JsonArray beats = rule.server().state().getAsJsonArray("heartbeats");
        if (beats.size() == 0) return false;
        JsonObject last = beats.get(beats.size() - 1).getAsJsonObject();
        return scid.equals(last.get("scid").getAsString()) && status.equals(last.get("status").getAsString());
    }

    /** The floating panel's QQ button shares the live through the main screen: its share link to QQ. */
    @Test
    public void sharesTheGameLiveFromThePanel() {
        Social.mainScreen(rule);
        onAir("分享局");
        floatView(GamePublishCircleView.class).findViewById(R.id.iv_satellite_2).performClick();
        // until the service holds the live's share content, a tap only asks again
        ServerRule.await(() -> {
            floatView(GamePublishRectangleView.class).findViewById(R.id.share_qq).performClick();
            ShadowLooper.idleMainLooper();
            return Tencent.pending() != null;
        });
        Tencent.Request share = Tencent.pending();
        assertTrue(share.params.getString("targetUrl").contains("/share/live/"));
        assertTrue(Tencent.answer(Tencent.COMPLETE, null, null));
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowToast.showedToast("分享成功"));
    }

    /** A tap on the floating menu's item closes the menu: it stays while its items slide back, then goes. */
    @Test
    public void theFloatingMenuClosesWithItsItemsSlidingBack() {
        Social.mainScreen(rule);
        onAir("收起局");
        View circle = floatView(GamePublishCircleView.class);
        View menu = circle.findViewById(R.id.rl_satellite_menu);
        circle.findViewById(R.id.iv_satellite_4).performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, circle.findViewById(R.id.iv_satellite_4).getVisibility());
        assertEquals(View.GONE, menu.getVisibility());
    }

    /** From the chooser to the publishing service: a game picked, the title typed, start, the capture allowed. */
    private GamePublishService onAir(String title) {
        GamePrepareLiveActivity screen = openFromChooser();
        ServerRule.await(() -> verified(screen));
        pickGame(screen, "1");
        assertEquals("王者荣耀", ((TextView) screen.findViewById(R.id.bt_game_slect)).getText().toString());
        ((EditText) screen.findViewById(R.id.edt_live_title)).setText(title);
        screen.findViewById(R.id.bt_start_publish).performClick();
        IntentForResult capture = startedForResult(screen, 6666);
        shadowOf(screen).receiveResult(capture.intent, Activity.RESULT_OK, consent());
        assertTrue(screen.isFinishing());
        hostAcceptsCapture();
        return Robolectric.buildService(GamePublishService.class,
                startedService(GamePublishService.class)).create().startCommand(0, 1).get();
    }

    /** A member who is not verified is told so at start and nothing is created. */
    @Test
    public void refusesToStartWithoutRealName() {
        JsonObject status = rule.server().state().getAsJsonObject("true_names").getAsJsonObject("10001");
        status.addProperty("code", 1);
        status.addProperty("progress", 2);
        GamePrepareLiveActivity screen = openFromChooser();
        assertEquals(AuthenticationActivity.class.getName(),
                startedForResult(screen, 20).intent.getComponent().getClassName());
        pickGame(screen, "0");
        screen.findViewById(R.id.bt_start_publish).performClick();
        assertEquals("您未完成实名制认证", ShadowToast.getTextOfLatestToast());
        ServerRule.await(() -> rule.server().calls("/member/api/get_true_name_status").size() == 2);
        assertEquals(0, rule.server().calls("/live/api/create_live_video").size());
    }

    /** The prepare screen's orientation choices and quality button show their words. */
    @Test
    public void theChoicesShowTheirWords() {
        GamePrepareLiveActivity screen = openFromChooser();
        assertEquals("竖屏", ((TextView) screen.findViewById(R.id.tv_vertical_select)).getText().toString());
        assertEquals("横屏", ((TextView) screen.findViewById(R.id.tv_cross_select)).getText().toString());
        assertEquals("清晰度：高清", ((TextView) screen.findViewById(R.id.bt_level_slect)).getText().toString());
    }

    private GamePrepareLiveActivity openFromChooser() {
        GameChooseActivity chooser = Robolectric.buildActivity(GameChooseActivity.class).setup().get();
        chooser.findViewById(R.id.btn_choose_game_live).performClick();
        Intent next = shadowOf(chooser).getNextStartedActivity();
        while (!next.getComponent().getClassName().equals(GamePrepareLiveActivity.class.getName())) {
            next = shadowOf(chooser).getNextStartedActivity();
        }
        ActivityController<GamePrepareLiveActivity> c = Robolectric.buildActivity(GamePrepareLiveActivity.class, next);
        return c.setup().get();
    }

    /** Whether the screen has the server's answer that the member is verified. */
    private static boolean verified(GamePrepareLiveActivity screen) throws ReflectiveOperationException {
        java.lang.reflect.Field f = GamePrepareLiveActivity.class.getDeclaredField("realNameVerified");
        f.setAccessible(true);
        return (Boolean) f.get(screen);
    }

    /** What the system's screen-capture consent answers: a projection token. */
    public static Intent consent() {
        Bundle extras = new Bundle();
        extras.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", new Binder());
        return new Intent().putExtras(extras);
    }

    /**
     * Host set-up: under Robolectric the Android 14 rule that a projection needs a callback before
     * capture applies whatever the app targets (28 here), so the test registers one.
     */
    static void hostAcceptsCapture() {
        try {
            java.lang.reflect.Field f = GamePublishManager.class.getDeclaredField("mediaProjection");
            f.setAccessible(true);
            ((MediaProjection) f.get(GamePublishManager.getInstance())).registerCallback(new MediaProjection.Callback() {
            }, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The next screen started for that request code (others started meanwhile are passed over). */
    static IntentForResult startedForResult(Activity from, int requestCode) {
        IntentForResult[] found = new IntentForResult[1];
        ServerRule.await(() -> {
            IntentForResult next;
            while ((next = shadowOf(from).getNextStartedActivityForResult()) != null) {
                if (next.requestCode == requestCode) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    static Intent startedService(Class<?> type) {
        Intent service;
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (service.getComponent().getClassName().equals(type.getName())) return service;
        }
        throw new AssertionError(type.getName() + " not started");
    }

    /** Taps the first view under root that shows exactly text. */
    static boolean tapText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root.performClick();
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                if (tapText(((android.view.ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** The floating view of that type the service put on the screen. */
    static View floatView(Class<? extends View> type) {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (type.isInstance(v)) return v;
        }
        throw new AssertionError(type.getName() + " not shown");
    }

    private static void pickGame(GamePrepareLiveActivity screen, String orientation) {
        screen.findViewById(R.id.fl_game_slect).performClick();
        IntentForResult pick = startedForResult(screen, 6667);
        assertEquals(HotGameSelectActivity.class.getName(), pick.intent.getComponent().getClassName());
        HotGameBean game = new Gson().fromJson("{\"id\":\"7\",\"title\":\"王者荣耀\",\"orientation\":\"" + orientation + "\"}",
                HotGameBean.class);
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("hotgamebean", game));
    }
}
