package com.yixia.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.yixia.live.R;
import com.yixia.live.bean.IndexTabJumpBean;
import com.yixia.live.video.activity.DetailVideoActivity;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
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
import org.robolectric.shadows.ShadowToast;

import standin.server.ServerRule;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.event.EventBusBean;
import tv.garvoza.play.bean.GameEventBean;

@RunWith(RobolectricTestRunner.class)
public class IndexActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signedIn() {
        MemberBean.login(new Gson().fromJson(rule.server().state().getAsJsonObject("members").get("10001"), MemberBean.class));
    }

    /** Shows text somewhere under root, visible. */
    public static boolean shows(View root, String text) {
        if (root == null || root.getVisibility() != View.VISIBLE) return false;
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return true;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** The visible view under root that shows text, or null. */
    public static View find(View root, String text) {
        if (root == null || root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the view showing text, or the nearest view around it that takes clicks. */
    public static void tap(View root, String text) {
        View view = find(root, text);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
    }

    public static void awaitShown(View root, String... texts) {
        for (String text : texts) ServerRule.await(() -> shows(root, text));
    }

    /** Each tab of the bar shows the server's items: videos, lives by channel, followed members, the profile. */
    @Test
    public void eachTabShowsTheServersItems() {
        IndexActivity index = Social.mainScreen(rule).get();
        View tabs = index.findViewById(android.R.id.tabcontent);
        awaitShown(tabs, "王者荣耀精彩集锦 1", "阿杰");

        index.findViewById(R.id.tab_live).performClick();
        awaitShown(tabs, "新赛季开战", "英雄联盟", "阿杰的王者荣耀直播间", "七七的王者荣耀直播间");

        index.findViewById(R.id.tab_follow).performClick();
        awaitShown(tabs, "第一局");
        assertFalse(shows(tabs, "英雄联盟精彩集锦 3"));

        index.findViewById(R.id.tab_mine).performClick();
        awaitShown(tabs, "小鹿", "赞过", "Lv.5");
        // the tab asks for the member, the wallet and the counts at once: the counts' call is waited for
        ServerRule.await(() -> rule.server().calls("/game/api/get_member_playcount").size() == 1);
    }

    /** Back leaves a video's page opened from the feed; on the main screen it asks once, and a second back within 2 s closes it. */
    @Test
    public void backLeavesAVideosPageAndTwiceTheMainScreen() {
        IndexActivity index = Social.mainScreen(rule).get();
        awaitShown(index.findViewById(android.R.id.tabcontent), "王者荣耀精彩集锦 1");
        View row = find(index.findViewById(android.R.id.tabcontent), "王者荣耀精彩集锦 1");
        while (row.findViewById(R.id.item_video_common_bottom_view) == null) row = (View) row.getParent();
        row.findViewById(R.id.item_video_common_bottom_view).performClick();
        DetailVideoActivity page = Robolectric.buildActivity(DetailVideoActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // the page's details lay in its comments; none is left to land in the next test
        ServerRule.await(() -> !page.getSupportFragmentManager().getFragments().isEmpty());
        back(page);
        assertTrue(page.isFinishing());

        back(index);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(index.isFinishing());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        back(index);
        assertTrue(index.isFinishing());
    }

    /** A press of the device's back key on the screen's window. */
    private static void back(Activity screen) {
        screen.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** A finished upload (IndexTabJumpBean FOLLOW) shows the follow tab, where its progress is, with the follow item lit. */
    @Test
    public void anUploadLeadsToTheFollowTab() {
        IndexActivity index = Social.mainScreen(rule).get();
        EventBus.getDefault().post(new IndexTabJumpBean(IndexTabJumpBean.Index.FOLLOW));
        ServerRule.await(() -> true);
        assertTrue(index.getSupportFragmentManager().findFragmentByTag("ZSFollowListFragment").isVisible());
        assertTrue(index.findViewById(R.id.tab_follow).isSelected());
    }

    /** The bar's publish button opens the chooser. */
    @Test
    public void publishOpensTheChooser() {
        IndexActivity index = Social.mainScreen(rule).get();
        index.findViewById(R.id.tab_publish).performClick();
        assertEquals(GameChooseActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** The small window's guide, left open on a main screen that is destroyed, shows again on the next main screen. */
    @Test
    public void theFloatGuideShowsAgainOnTheNextMainScreen() {
        ActivityController<IndexActivity> first = Social.mainScreen(rule);
        // leaving a room that is on air, as the room posts it
        EventBus.getDefault().post(new GameEventBean(5, new LiveBean()));
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        first.pause().stop().destroy();

        IndexActivity second = Social.mainScreen(rule).get();
        EventBus.getDefault().post(new GameEventBean(5, new LiveBean()));
        assertNotSame(guide, ShadowDialog.getLatestDialog());
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "新增小窗播放功能，去开启相关权限开启"));
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "我知道了");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Logged out (4003): the main screen closes and the preparation page opens; signing in again opens one main screen. */
    @Test
    public void logoutClosesTheMainScreenAndSigningInOpensOne() {
        IndexActivity index = Social.mainScreen(rule).get();
        MemberBean.login(new MemberBean());
        EventBus.getDefault().post(new EventBusBean(4003, ""));
        assertTrue(index.isFinishing());
        Intent prepare = shadowOf(app).getNextStartedActivity();
        assertEquals(PrepareActivity.class.getName(), prepare.getComponent().getClassName());

        signedIn();
        Robolectric.buildActivity(PrepareActivity.class, prepare).setup();
        assertEquals(IndexActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
