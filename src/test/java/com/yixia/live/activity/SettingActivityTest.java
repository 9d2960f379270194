package com.yixia.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yixia.base.util.PreferenceHelper;
import com.yixia.live.R;
import com.yixia.live.view.profession.DirectActivityDialog;
import com.yixia.live.view.profession.DirectActivityDialogTest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.ServerRule;
import tv.garvoza.base.bean.MemberBean;
import tv.yixia.login.activity.LoginActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Runs after the rule has set up the server, so member() finds record 10001; a test that edits
     * the record logs in again itself, as unbindsWeibo does.
     */
    @Before
    public void signedIn() {
        MemberBean.login(new Gson().fromJson(member(), MemberBean.class));
    }

    /** Logout signs out on the server, and the main screen goes back to the login screen. */
    @Test
    public void logoutReturnsToTheLoginScreen() {
        // The main screen is built first so logout's effect on it can be seen; clearing its
        // started activities drops what it launched while being set up, so the next intent read is
        // the one logout causes.
        IndexActivity index = Social.mainScreen(rule).get();
        shadowOf(index).clearNextStartedActivities();
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        screen.findViewById(R.id.logout_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Logout ends only after the server call, marked by the screen finishing; by then the
        // server record has lost its accesstoken and the local login flag is off.
        ServerRule.await(screen::isFinishing);
        assertFalse(member().has("accesstoken"));
        assertFalse(MemberBean.isLogin());
        // The main screen goes to PrepareActivity, which in turn starts the login screen for a
        // result.
        Intent next = shadowOf(index).getNextStartedActivity();
        assertEquals(PrepareActivity.class.getName(), next.getComponent().getClassName());
        PrepareActivity prepare = Robolectric.buildActivity(PrepareActivity.class, next).setup().get();
        Intent login = shadowOf(prepare).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }

    /** Clear cache empties the cache dir and shows the size left. */
    @Test
    public void clearsTheCache() throws IOException {
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // 2048 bytes give the cache a non-zero size; the label is compared with
        // FormatUtil.formatSize(0), so the zero-size text need not be written out here.
        File file = new File(screen.getCacheDir(), "picture.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[2048]);
        }
        screen.findViewById(R.id.clear_cache_layout).performClick();
        // Toast, deletion and label are checked right after the click with no await, so the clear
        // must finish on the click itself.
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(file.exists());
        assertEquals(tv.garvoza.base.util.FormatUtil.formatSize(0), text(screen, R.id.cache_tv));
    }

    /** Feedback from the settings screen is kept on the server. */
    @Test
    public void sendsFeedback() {
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        screen.findViewById(R.id.feedback_layout).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, next).setup().get();
        // An empty submit must be refused with a toast; the filled one is stored in the server's
        // feedback array with memberid 10001 from the signed-in member.
        feedback.findViewById(R.id.feedback_submit).performClick();
        assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.feedback_content)).setText("直播间卡顿");
        ((EditText) feedback.findViewById(R.id.feedback_contact)).setText("13900000001");
        feedback.findViewById(R.id.feedback_submit).performClick();
        ServerRule.await(feedback::isFinishing);
        JsonObject kept = rule.server().state().getAsJsonArray("feedback").get(0).getAsJsonObject();
        assertEquals("直播间卡顿", kept.get("content").getAsString());
        assertEquals("10001", kept.get("memberid").getAsString());
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
    }

    /** The private-chat entry reads the member's settings from the server before opening them. */
    @Test
    public void opensThePrivateChatSettings() {
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        screen.findViewById(R.id.private_chat_layout).performClick();
        // A one-element array lets the await lambda keep the intent it reads, since a lambda
        // cannot assign a local; it retries until the server reply has started the screen.
        final Intent[] next = new Intent[1];
        ServerRule.await(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertTrue(next[0].getComponent().getClassName().endsWith("SettingPrivateChatActivity"));
    }

    /** A bound Weibo account is unbound on the server and shown as unbound. */
    @Test
    public void unbindsWeibo() {
        // Marking check_weibo as 1 and adding binding wb1 for 10001, then logging in again, makes
        // the screen show 已绑定; after confirming, the label becomes 绑定, check_weibo is 0 and the
        // weibo map is empty.
        member().addProperty("check_weibo", 1);
        rule.server().state().getAsJsonObject("bound_accounts").getAsJsonObject("weibo").addProperty("wb1", "10001");
        MemberBean.login(new Gson().fromJson(member(), MemberBean.class));
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("已绑定", text(screen, R.id.btn_weibo));
        screen.findViewById(R.id.btn_weibo).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ServerRule.await(() -> "绑定".equals(text(screen, R.id.btn_weibo)));
        assertEquals(0, member().get("check_weibo").getAsInt());
        assertEquals(0, rule.server().state().getAsJsonObject("bound_accounts").getAsJsonObject("weibo").size());
    }

    /** Both diagnose entries open their screens. */
    @Test
    public void opensTheDiagnoseScreens() {
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        screen.findViewById(R.id.ngb_msg).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(NGBDiagnoseActivity.class.getName(), next.getComponent().getClassName());
        // The first diagnose screen is built from its intent so it must start cleanly before the
        // second entry is tapped.
        Robolectric.buildActivity(NGBDiagnoseActivity.class, next).setup();
        screen.findViewById(R.id.device_msg).performClick();
        assertEquals(DiagnoseActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** Each tap of the 礼物抢收 switch flips it, and with it whether a director's next invite closes at once. */
    @Test
    public void giftGrabSwitchDecidesTheNextInvite() {
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View button = screen.findViewById(R.id.btn_receive_request);
        // The switch starts selected; a tap on the row and a tap on the button each flip it. While
        // off, an invite dialog from 20001 to 10001 finishes as soon as it is set up; once on
        // again, it stays open.
        assertTrue(button.isSelected());
        screen.findViewById(R.id.receive_request_layout).performClick();
        assertFalse(button.isSelected());
        assertTrue(Robolectric.buildActivity(DirectActivityDialog.class, DirectActivityDialogTest.opened(20001, 10001)).setup().get().isFinishing());
        button.performClick();
        assertTrue(button.isSelected());
        assertFalse(Robolectric.buildActivity(DirectActivityDialog.class, DirectActivityDialogTest.opened(20001, 10001)).setup().get().isFinishing());
    }

    /** The floating-window switch starts on, as the room reads it, and the first tap turns it off. */
    @Test
    public void floatSwitchFirstTapTurnsItOff() {
        View button = Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.bt_set_float);
        assertTrue(button.isSelected());
        button.performClick();
        assertFalse(button.isSelected());
        // With a default of true, this passes only if the tap stored false under
        // SETTING_FLOAT_KAIGUAN.
        assertFalse(PreferenceHelper.getInstance().getBoolean("SETTING_FLOAT_KAIGUAN", true));
    }

    /**
     * The member record held in the server state, so properties added to it change what the server
     * later serves.
     */
    private JsonObject member() {
        return rule.server().state().getAsJsonObject("members").getAsJsonObject("10001");
    }

    /**
     * Throws ClassCastException if id names a view that is not a TextView.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
