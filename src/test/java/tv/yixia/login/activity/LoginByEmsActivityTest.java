/*
 * Drives LoginByEmsActivity against the test server. A code is requested for a phone, read back
 * from the server's sms_codes state, typed in and used to sign in. The number check is then tried
 * with two area codes.
 */
package tv.yixia.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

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
import tv.garvoza.play.view.CommonDialog;
import tv.yixia.login.R;

@RunWith(RobolectricTestRunner.class)
public class LoginByEmsActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    @Before
    public void signedOut() {
        MemberBean.login(null);
    }

    /** The code the server texts to the phone signs the member in. */
    @Test
    public void signsInBySmsCode() {
        // The number comes only from the phone_number extra; the test never types it.
        LoginByEmsActivity screen = Robolectric.buildActivity(LoginByEmsActivity.class,
                new Intent().putExtra("phone_number", "13900000001")).setup().get();
        screen.findViewById(R.id.send_security_code_btn).performClick();
        // No country was picked, so the key carries 86 as the area code.
        String code = Screens.awaitCode(rule, "login:86-13900000001");
        ((EditText) screen.findViewById(R.id.security_code_edit)).setText(code);
        screen.findViewById(R.id.ok_btn).performClick();
        ServerRule.await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(10001, MemberBean.getInstance().getMemberid());
        // Once a code is used it is gone from the server's state, and codeLeft reports that as an
        // empty string.
        assertEquals("", Screens.codeLeft(rule, "login:86-13900000001"));
    }

    /** With +86 a number must have 11 digits; another area code takes it as it is, and an unknown number offers registration. */
    @Test
    public void numberFormatFollowsTheCountryCode() {
        LoginByEmsActivity screen = Robolectric.buildActivity(LoginByEmsActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.phone_edit)).setText("1390000000");
        screen.findViewById(R.id.send_security_code_btn).performClick();
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        assertTrue(rule.server().calls("/member/api/send_code").isEmpty());

        screen.findViewById(R.id.choose_country).performClick();
        // The picker's answer is built by hand here and fed back with result code 4 and area code
        // 65.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, 4,
                new Intent().putExtra("code", "65").putExtra("country", "新加坡"));
        ((EditText) screen.findViewById(R.id.phone_edit)).setText("81234567");
        screen.findViewById(R.id.send_security_code_btn).performClick();
        // The server's reply for this number shows a CommonDialog. Reaching it means send_code has
        // already been called.
        ServerRule.await(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog);
        assertEquals("65", rule.server().calls("/member/api/send_code").get(0).params.get("country_code"));
        // After a send, the button switches to its resend label.
        assertEquals("重新获取", ((android.widget.Button) screen.findViewById(R.id.send_security_code_btn)).getText().toString());
    }
}
