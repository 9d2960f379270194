/*
 * Runs the Weibo withdrawal path with MemberRule. The chooser starts WBAuthActivity for a result,
 * and the SSO sign-in is answered with account wb30001's stored token. That result is fed back, so
 * the chooser binds the account and opens GetMoneyToWeiBo. The form requests an SMS code and
 * withdraws 50 using the code the server stored, and the server's withdrawals record the order. A
 * second chooser then opens the form directly because the account is bound.
 */
package com.yixia.live.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.yixia.live.R;
import com.yixia.privatechat.MemberRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.ServerRule;
import tv.yixia.share.oauth.WBAuthActivity;

@RunWith(RobolectricTestRunner.class)
public class WeiboBindTest {

    @Rule
    public MemberRule rule = new MemberRule();

    /**
     * The withdrawal chooser binds the member's Weibo (bind_weibo) after the Weibo sign-in, then opens the
     * Weibo withdrawal, which shows the bound account's Weibo name and pays a withdrawal to it; once bound,
     * 微博 opens the form at once.
     */
    @Test
    public void withdrawalChooserBindsWeibo() {
        JsonObject account = rule.server().state().getAsJsonObject("weibo_users").getAsJsonObject("wb30001");
        GetMoneyActivity ways = Robolectric.buildActivity(GetMoneyActivity.class).setup().get();
        ways.findViewById(R.id.btn_toweibo).performClick();
        // The intent is taken from the for-result queue so the auth result can be handed back
        // against it.
        Intent auth = shadowOf(ways).getNextStartedActivityForResult().intent;
        assertEquals(WBAuthActivity.class.getName(), auth.getComponent().getClassName());

        WBAuthActivity weibo = Robolectric.buildActivity(WBAuthActivity.class, auth).setup().get();
        SsoHandler.answer(SsoHandler.COMPLETE, "wb30001", account.get("token").getAsString(), 3600);
        ServerRule.await(weibo::isFinishing);
        // Robolectric does not pass results between built activities, so the auth screen's result
        // code and intent are delivered by hand.
        shadowOf(ways).receiveResult(auth, shadowOf(weibo).getResultCode(), shadowOf(weibo).getResultIntent());

        ServerRule.await(ways::isFinishing);
        // bound_accounts.weibo maps the Weibo uid to the member id.
        assertEquals("10001", rule.server().state().getAsJsonObject("bound_accounts").getAsJsonObject("weibo")
                .get("wb30001").getAsString());
        Intent next = shadowOf(ways).getNextStartedActivity();
        assertEquals(GetMoneyToWeiBo.class.getName(), next.getComponent().getClassName());

        GetMoneyToWeiBo form = Robolectric.buildActivity(GetMoneyToWeiBo.class, next).setup().get();
        ServerRule.await(() -> account.get("name").getAsString().equals(text(form, R.id.tv_wb_nickname)));
        // Both texts load asynchronously: the bound account's name and a daily limit of 200.
        ServerRule.await(() -> text(form, R.id.tv_hint).startsWith("今日可提现：200"));
        Social.touch(form, form.findViewById(R.id.sms_verify_tv));
        ServerRule.await(() -> text(form, R.id.sms_verify_tv).endsWith("秒后可重新获取"));
        // Waits until the server has stored the code, which the test then types into the form.
        ServerRule.await(() -> rule.server().state().getAsJsonObject("sms_codes").has("0:86-13900000001"));
        ((EditText) form.findViewById(R.id.et_num)).setText("50");
        ((EditText) form.findViewById(R.id.sms_verify_et)).setText(
                rule.server().state().getAsJsonObject("sms_codes").get("0:86-13900000001").getAsString());
        form.findViewById(R.id.btn_getmoney).performClick();
        ServerRule.await(form::isFinishing);
        JsonObject order = rule.server().state().getAsJsonArray("withdrawals").get(0).getAsJsonObject();
        assertEquals("4", order.get("outtype").getAsString());
        assertEquals("wb30001", order.get("account").getAsString());
        // The 50 typed into the form is recorded as 5000.
        assertEquals(5000, order.get("outmoney").getAsLong());
        assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());

        GetMoneyActivity again = Robolectric.buildActivity(GetMoneyActivity.class).setup().get();
        again.findViewById(R.id.btn_toweibo).performClick();
        // Once the account is bound, the button starts the form with no auth step.
        assertEquals(GetMoneyToWeiBo.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Activity.RESULT_OK, shadowOf(weibo).getResultCode());
    }

    /**
     * Reads a TextView's text by view id; the cast fails for any other view type.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
