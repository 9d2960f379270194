/*
 * Exercises the refusals of LoginByPhoneNumberActivity. Local checks on phone and password never
 * reach the server. Server refusals turn into a CommonDialog whose right button moves on to SMS
 * login or to registration. A fresh screen is built before each test, and the login helper fills
 * both fields and presses the ok button.
 */
package tv.yixia.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.ServerRule;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.play.view.CommonDialog;
import tv.yixia.login.R;

@RunWith(RobolectricTestRunner.class)
public class LoginByPhoneNumberActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Built anew by open() before each test and shared by the helpers.
     */
    private LoginByPhoneNumberActivity screen;

    @Before
    public void open() {
        MemberBean.login(null);
        screen = Robolectric.buildActivity(LoginByPhoneNumberActivity.class).setup().get();
    }

    /** An empty phone or a password under 6 is refused on the screen; the server is not asked. */
    @Test
    public void emptyPhoneOrShortPasswordIsRefused() {
        // The empty phone is refused even though the password is long enough.
        login("", "abc123");
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        // Five characters, one under the minimum of six.
        login("13900000001", "abc12");
        assertEquals("密码最少为6位", ShadowToast.getTextOfLatestToast());
        assertTrue(rule.server().calls("/member/api/login_by_password").isEmpty());
    }

    /** A wrong password (11006) offers SMS login with the number; an unknown number (11010) offers registration. */
    @Test
    public void serverRefusalsOfferSmsLoginOrRegistration() {
        login("13900000001", "wrong12");
        Dialog dialog = awaitDialog();
        assertEquals("密码错误，可以试试短信登录", text(dialog, tv.garvoza.play.R.id.play_common_dialog_message));
        // The right button must carry the number along to LoginByEmsActivity, with nobody signed
        // in yet.
        dialog.findViewById(tv.garvoza.play.R.id.play_common_dialog_right).performClick();
        IntentForResult sms = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(LoginByEmsActivity.class.getName(), sms.intent.getComponent().getClassName());
        assertEquals("13900000001", sms.intent.getStringExtra("phone_number"));
        assertFalse(MemberBean.isLogin());

        // A number the server does not know yields the not-registered dialog instead.
        login("13900000099", "abc123");
        dialog = awaitDialog();
        assertEquals("该手机号尚未注册", text(dialog, tv.garvoza.play.R.id.play_common_dialog_message));
        dialog.findViewById(tv.garvoza.play.R.id.play_common_dialog_right).performClick();
        assertEquals(RegisterByPhoneActivity.class.getName(),
                shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // Neither refusal closes the phone screen.
        assertFalse(screen.isFinishing());
    }

    private void login(String phone, String password) {
        ((EditText) screen.findViewById(R.id.phone_edit)).setText(phone);
        ((EditText) screen.findViewById(R.id.password_edit)).setText(password);
        screen.findViewById(R.id.ok_btn).performClick();
    }

    private static Dialog awaitDialog() {
        // Waits for a CommonDialog that is actually showing, so a dismissed one from an earlier
        // step does not end the wait.
        ServerRule.await(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        // Reads the text of a view inside the dialog, such as its message.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
