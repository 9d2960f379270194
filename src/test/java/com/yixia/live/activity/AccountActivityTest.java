package com.yixia.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yixia.live.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.ServerRule;
import tv.garvoza.base.bean.MemberBean;

@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    @Before
    public void signedIn() {
        // Runs before each test, so every screen and request acts for member 10001, whose wallet
        // wallet() reads.
        MemberBean.login(new Gson().fromJson(state().getAsJsonObject("members").get("10001"), MemberBean.class));
    }

    /** The wallet shows the balance; withdrawing 50 to Alipay takes it off on the server. */
    @Test
    public void withdrawsWithinTheBalance() {
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        // The cash field is read right after the diamond count appears, without its own wait, so
        // both must be filled together.
        ServerRule.await(() -> "5000".equals(text(account, R.id.tv_totaldiamind)));
        assertEquals("250.0", text(account, R.id.tv_cash));
        account.findViewById(R.id.account_question_tv).performClick();
        Intent faq = shadowOf(account).getNextStartedActivity();
        assertEquals(tv.yixia.login.activity.ApproveWebActivity.class.getName(), faq.getComponent().getClassName());
        assertTrue(faq.getStringExtra("url").startsWith("http://127.0.0.1:" + rule.server().port() + "/www/mobile/questions?secdata="));

        account.findViewById(R.id.account_rmb_cash).performClick();
        Intent next = await(account);
        assertEquals(GetMoneyActivity.class.getName(), next.getComponent().getClassName());
        GetMoneyActivity ways = Robolectric.buildActivity(GetMoneyActivity.class, next).setup().get();
        ways.findViewById(R.id.btn_toalipay).performClick();
        next = shadowOf(ways).getNextStartedActivity();
        assertEquals(GetMoneyToAliPay.class.getName(), next.getComponent().getClassName());

        // The 50 typed is in yuan: the server records it as outmoney 5000, and cash goes from the
        // seeded 250.0 to 200.0.
        GetMoneyToAliPay form = fillForm(next, "50");
        form.findViewById(R.id.btn_getmoney).performClick();
        // Waiting for the form to finish keeps the reads below from running before the withdrawal
        // is stored.
        ServerRule.await(form::isFinishing);
        JsonObject order = state().getAsJsonArray("withdrawals").get(0).getAsJsonObject();
        assertEquals(5000, order.get("outmoney").getAsLong());
        assertEquals("me@example.com", order.get("account").getAsString());
        assertEquals(200.0, wallet().get("totalcash").getAsDouble(), 0.001);

        // A fresh screen loads the wallet again, so the lowered cash it shows must come from the
        // server, not from the earlier screen.
        AccountActivity again = Robolectric.buildActivity(AccountActivity.class).setup().get();
        ServerRule.await(() -> "200.0".equals(text(again, R.id.tv_cash)));
    }

    /** Over today's limit the form refuses at once; over the cash the server refuses. */
    @Test
    public void refusesAnAmountOverTheBalance() {
        // An empty intent is enough to open the form; the huge amount is refused by the form
        // itself, which also clears the amount field.
        GetMoneyToAliPay form = fillForm(new Intent(), "30000000000");
        form.findViewById(R.id.btn_getmoney).performClick();
        assertEquals("您的余额不足,请重新输入", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(form, R.id.et_num));

        // Cash is cut to 100 in the server state, so 150, which passes the form's own check, is
        // refused by the server. Nothing is stored and the cash stays 100.
        wallet().addProperty("totalcash", 100.0);
        form = fillForm(new Intent(), "150");
        form.findViewById(R.id.btn_getmoney).performClick();
        ServerRule.await(() -> ShadowToast.showedToast("您的余额不足"));
        assertEquals(0, state().getAsJsonArray("withdrawals").size());
        assertEquals(100.0, wallet().get("totalcash").getAsDouble(), 0.001);
    }

    /** The form's code button (获取验证码), touched at its centre, sends the SMS code: its countdown runs on and no error shows. */
    @Test
    public void sendsTheFormsCode() {
        GetMoneyToAliPay form = Robolectric.buildActivity(GetMoneyToAliPay.class).setup().get();
        Social.touch(form, form.findViewById(R.id.sms_verify_tv));
        // The code's entry in sms_codes shows the request reached the server.
        ServerRule.await(() -> state().getAsJsonObject("sms_codes").has("0:86-13900000001"));
        // Waiting past the first two countdown seconds, then finding a value from 57 down to 50,
        // shows the timer keeps running instead of resetting.
        ServerRule.await(() -> !text(form, R.id.sms_verify_tv).matches("5[89]秒后可重新获取"));
        assertTrue(text(form, R.id.sms_verify_tv).matches("5[0-7]秒后可重新获取"));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /** Withdrawing to WeChat asks for the WeChat app, which this device doesn't have. */
    @Test
    public void weChatWithdrawNeedsTheApp() {
        GetMoneyActivity ways = Robolectric.buildActivity(GetMoneyActivity.class).setup().get();
        ways.findViewById(R.id.btn_toweixin).performClick();
        Intent next = shadowOf(ways).getNextStartedActivity();
        assertEquals(tv.yixia.login.activity.BangWeiXinActivity.class.getName(), next.getComponent().getClassName());
        Activity wechat = Robolectric.buildActivity(tv.yixia.login.activity.BangWeiXinActivity.class, next).setup().get();
        wechat.findViewById(tv.yixia.login.R.id.bang_weixin_btn).performClick();
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
    }

    /** Opens the Alipay form, asks for the SMS code and fills in the amount (yuan). */
    private GetMoneyToAliPay fillForm(Intent intent, String amount) {
        GetMoneyToAliPay form = Robolectric.buildActivity(GetMoneyToAliPay.class, intent).setup().get();
        // Waits until the hint shows the day's amount, so the form has its server data before the
        // code is requested.
        ServerRule.await(() -> text(form, R.id.tv_hint).startsWith("今日可提现：200"));
        // Clearing the stored code first makes the next wait see this request's code, not one left
        // from an earlier send.
        state().getAsJsonObject("sms_codes").remove("0:86-13900000001");
        form.findViewById(R.id.sms_verify_tv).performClick();
        ServerRule.await(() -> state().getAsJsonObject("sms_codes").has("0:86-13900000001"));
        // The code the server generated is read back from its state and typed in as a user would.
        String code = state().getAsJsonObject("sms_codes").get("0:86-13900000001").getAsString();
        ((EditText) form.findViewById(R.id.et_num)).setText(amount);
        ((EditText) form.findViewById(R.id.et_account)).setText("me@example.com");
        ((EditText) form.findViewById(R.id.et_name)).setText("小鹿");
        ((EditText) form.findViewById(R.id.sms_verify_et)).setText(code);
        return form;
    }

    private static Intent await(Activity screen) {
        final Intent[] next = new Intent[1];
        // Each poll takes an intent off the shadow's started-activity queue, so the one found is
        // the one handed back.
        ServerRule.await(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        return next[0];
    }

    private JsonObject state() {
        return rule.server().state();
    }

    private JsonObject wallet() {
        return state().getAsJsonObject("wallets").getAsJsonObject("10001");
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The phone check's 下一步 opens the account, whose answer closes the check. */
    @Test
    public void verifyPhoneClosesOnTheAccountsAnswer() {
        VerifyPhoneActivity check = Robolectric.buildActivity(VerifyPhoneActivity.class).setup().get();
        check.findViewById(R.id.cash_continue).performClick();
        Intent next = shadowOf(check).getNextStartedActivity();
        assertEquals(AccountActivity.class.getName(), next.getComponent().getClassName());
        // The result is fed back through the shadow as if the account screen had returned
        // RESULT_OK; that alone must finish the check.
        shadowOf(check).receiveResult(next, Activity.RESULT_OK, null);
        assertTrue(check.isFinishing());
    }
}
