/*
 * Tests the real-name certification screen end to end under Robolectric, against the server held
 * by the rule, checking both the screens and the member record the server keeps. The @Before step
 * marks member 10001 uncertified on the server, signs that member in and grants the camera
 * permission, so each test starts from the same state. Each test reaches AuthenticationActivity in
 * its own way. The shared certify helper then fills the form and returns the SDK screen's intent,
 * which the test builds and either completes or backs out of. member() returns the member's object
 * inside the server state, so later reads show what the server stored.
 */
package com.yixia.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yixia.live.R;
import com.zmxy.ZMCertificationActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.ServerRule;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.view.ConfirmDialog;

@RunWith(RobolectricTestRunner.class)
public class AuthenticationActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    @Before
    public void uncertified() {
        // The assertions treat progress -1 as uncertified and 1 as certified. The value is written
        // into the server's record before the client copy is made.
        member().addProperty("progress", -1);
        // The client bean is parsed after the change, so the signed-in copy is uncertified too.
        MemberBean.login(new Gson().fromJson(member(), MemberBean.class));
        // Granted on the shadow application, so any camera permission check during the flow sees
        // it as allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /** The wallet's withdraw asks an uncertified member to certify; passing it certifies on the server. */
    @Test
    public void certifiesFromTheWallet() {
        // setup() runs the activity through create, start and resume. Every later screen is built
        // by hand the same way, because Robolectric does not launch the activities that get
        // started.
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        account.findViewById(R.id.account_rmb_cash).performClick();
        // The dialog can appear only after background work, so the test polls for it instead of
        // asserting at once.
        ServerRule.await(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        // tap searches the dialog's whole view tree for the confirm label and clicks it.
        assertTrue(tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        // The withdraw path starts certification for a result. Its intent is reused below so the
        // screen gets exactly the extras the wallet sent.
        IntentForResult asked = shadowOf(account).getNextStartedActivityForResult();
        assertEquals(AuthenticationActivity.class.getName(), asked.intent.getComponent().getClassName());

        AuthenticationActivity screen = Robolectric.buildActivity(AuthenticationActivity.class, asked.intent).setup().get();
        Intent sdk = certify(screen);
        ZMCertificationActivity zm = Robolectric.buildActivity(ZMCertificationActivity.class, sdk).setup().get();
        assertTrue(tap(zm.getWindow().getDecorView(), "完成认证"));
        // The screen finishes only once the server has answered, so this is awaited rather than
        // checked.
        ServerRule.await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The server stored both the new progress and the name typed in certify.
        assertEquals(1, member().get("progress").getAsInt());
        assertEquals("王小鹿", member().get("truename").getAsString());
    }

    /** Cancelling the certification leaves the member uncertified and says so; back closes. */
    @Test
    public void aCancelledCertificationFails() {
        // This is the source extra the account screen uses. Unlike the last test, no member extra
        // is passed.
        Intent intent = new Intent().putExtra("source_activity", "FROM_ACCOUNTACTIVITY");
        AuthenticationActivity screen = Robolectric.buildActivity(AuthenticationActivity.class, intent).setup().get();
        Intent sdk = certify(screen);
        // Backing out of the SDK screen is the cancel path. The toast is awaited because the
        // failure is reported asynchronously.
        Robolectric.buildActivity(ZMCertificationActivity.class, sdk).setup().get().onBackPressed();
        ServerRule.await(() -> "认证失败，您可以选择再次认证或者使用照片认证".equals(ShadowToast.getTextOfLatestToast()));
        // The cancelled attempt wrote nothing: progress is still the -1 set up in @Before.
        assertEquals(-1, member().get("progress").getAsInt());

        screen.findViewById(R.id.left_btn).performClick();
        assertTrue(screen.isFinishing());
    }

    /** Opened with the member alone (no source screen), a passed certification says so and keeps the screen. */
    @Test
    public void certifiesWithoutASourceScreen() {
        // Only the member extra is given. With no source screen, success shows a toast instead of
        // finishing with a result.
        Intent intent = new Intent().putExtra("member_bean", MemberBean.getInstance());
        AuthenticationActivity screen = Robolectric.buildActivity(AuthenticationActivity.class, intent).setup().get();
        Intent sdk = certify(screen);
        ZMCertificationActivity zm = Robolectric.buildActivity(ZMCertificationActivity.class, sdk).setup().get();
        assertTrue(tap(zm.getWindow().getDecorView(), "完成认证"));
        ServerRule.await(() -> "认证成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, member().get("progress").getAsInt());
        assertFalse(screen.isFinishing());
    }

    /** Starts the certification with a name and ID number; answers the SDK screen it opens. */
    private Intent certify(AuthenticationActivity screen) {
        // The start button reveals the form, and the assertion below proves it did before any
        // typing.
        screen.findViewById(R.id.btn_start_auth).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_zhima_layout).getVisibility());
        ((EditText) screen.findViewById(R.id.tv_user_name)).setText("王小鹿");
        ((EditText) screen.findViewById(R.id.tv_identi)).setText("11010519491231002X");
        screen.findViewById(R.id.btn_start_zhima_auth).performClick();
        // A one-slot array lets the lambda hand the matching intent out, since a lambda can't
        // assign a local.
        final Intent[] next = new Intent[1];
        // Each poll drains the queue of started activities. It returns true at the first SDK
        // screen and false when the queue runs dry, so await tries again.
        ServerRule.await(() -> {
            // screens started earlier (this one, for a result) are passed over
            while ((next[0] = shadowOf(screen).getNextStartedActivity()) != null) {
                if (ZMCertificationActivity.class.getName().equals(next[0].getComponent().getClassName())) return true;
            }
            return false;
        });
        // The value is the SDK intent found by the last successful poll.
        return next[0];
    }

    private JsonObject member() {
        return rule.server().state().getAsJsonObject("members").getAsJsonObject("10001");
    }

    /**
     * This is a depth-first search that clicks the first TextView whose text equals the label
     * exactly. It returns performClick's result, which is true only if a click listener was set.
     */
    private static boolean tap(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tap(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        // Neither the view nor any descendant matched.
        return false;
    }
}
