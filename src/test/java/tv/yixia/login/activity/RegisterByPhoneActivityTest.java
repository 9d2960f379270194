/*
 * Covers RegisterByPhoneActivity reached from LoginActivity. A country is picked in
 * ChooseCountryActivity, an SMS code is read from the server state, and the new member is checked
 * afterwards. A second test checks the input rules that stop a register call. Each result screen
 * is built from the intent its caller recorded, and its result is passed back by hand.
 */
package tv.yixia.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.valvivio.framework.session.UserSession;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import standin.server.ServerRule;
import tv.garvoza.base.bean.MemberBean;
import tv.yixia.login.R;

@RunWith(RobolectricTestRunner.class)
public class RegisterByPhoneActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Both stores are cleared, so the member id seen later can only come from this registration.
     */
    @Before
    public void signedOut() {
        MemberBean.login(null);
        UserSession.clearUser();
    }

    /** Register from LoginActivity with a Hong Kong number: area code picked, SMS code sent, member signed in. */
    @Test
    public void registersWithTheChosenCountryCode() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.register_btn).performClick();
        IntentForResult open = shadowOf(login).getNextStartedActivityForResult();
        // Register opens for a result with request code 17, and the same intent later carries the
        // result back.
        assertEquals(17, open.requestCode);
        RegisterByPhoneActivity register = Robolectric.buildActivity(RegisterByPhoneActivity.class, open.intent).setup().get();

        register.findViewById(R.id.choose_country).performClick();
        IntentForResult choose = shadowOf(register).getNextStartedActivityForResult();
        ChooseCountryActivity countries = Robolectric.buildActivity(ChooseCountryActivity.class, choose.intent).setup().get();
        RecyclerView list = (RecyclerView) countries.findViewById(R.id.rv_course_list);
        // The country list fills after a server reply, so rows can be tapped only once the adapter
        // has items.
        ServerRule.await(() -> list.getAdapter().getItemCount() > 0);
        // tapRow measures and lays the list out so its rows exist as children, then matches the
        // code by contains.
        Screens.tapRow(list, R.id.tv_country_code, "+852");
        assertTrue(countries.isFinishing());
        // The picker's own result code and intent are passed on unchanged.
        shadowOf(register).receiveResult(choose.intent, shadowOf(countries).getResultCode(), shadowOf(countries).getResultIntent());
        // The area code label shows the pick with its plus sign.
        assertEquals("+852", ((TextView) register.findViewById(R.id.area_code)).getText().toString());

        ((EditText) register.findViewById(R.id.phone_edit)).setText("61234567");
        register.findViewById(R.id.send_security_code_btn).performClick();
        // The key now carries 852 rather than 86, which shows the chosen area code went with the
        // request.
        String code = Screens.awaitCode(rule, "register:852-61234567");
        ((EditText) register.findViewById(R.id.password_edit)).setText("secret1");
        ((EditText) register.findViewById(R.id.security_code_edit)).setText(code);
        register.findViewById(R.id.register_btn).performClick();
        ServerRule.await(register::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());

        // LoginActivity is expected to finish at once on this result; no wait is used.
        shadowOf(login).receiveResult(open.intent, Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());
        assertEquals(10006, MemberBean.getInstance().getMemberid());
        // The country is stored without the plus sign.
        assertEquals("852", MemberBean.getInstance().getCountry());
        assertEquals("61234567", MemberBean.getInstance().getMobile());
        assertEquals(10006, UserSession.getCurrentUser().getId());
    }

    /** Phone (empty, over 11), password (under 6) and code (under 4) are refused before the server is asked. */
    @Test
    public void refusesBadInputBeforeAsking() {
        RegisterByPhoneActivity register = Robolectric.buildActivity(RegisterByPhoneActivity.class,
                new Intent().putExtra("type", 1)).setup().get();
        // In each call the other fields stay valid, so only one rule fails at a time; here it is
        // the empty phone.
        submit(register, "", "secret1", "1234", "对不起手机号不能为空");
        // Twelve digits, one over the 11 allowed.
        submit(register, "139000000011", "secret1", "1234", "请输入正确的手机号");
        // Five characters, one under the minimum of six.
        submit(register, "13900000002", "12345", "1234", "密码最少6位");
        // Three digits, one under the minimum of four.
        submit(register, "13900000002", "secret1", "123", "验证码最少长度为4位");
        // None of the four refusals may reach the register endpoint.
        assertTrue(rule.server().calls("/member/api/register").isEmpty());
    }

    /**
     * Overwrites all three fields on every call, so earlier input never lingers, then presses
     * register and asserts the latest toast.
     */
    private static void submit(RegisterByPhoneActivity register, String phone, String password, String code, String toast) {
        ((EditText) register.findViewById(R.id.phone_edit)).setText(phone);
        ((EditText) register.findViewById(R.id.password_edit)).setText(password);
        ((EditText) register.findViewById(R.id.security_code_edit)).setText(code);
        register.findViewById(R.id.register_btn).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }
}
