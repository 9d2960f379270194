/*
 * Walks settings → bind phone → change number as member 10001. openVerify builds SettingActivity,
 * BindPhoneActivity and VerifyPhoneNumberActivity in turn, each from the intent the one before
 * started. One test sends a code to the old phone and takes the "can't receive" branch to the H5
 * check screen. The other enters a wrong code and then the right one, then finishes the change in
 * RegisterByPhoneActivity and hands its result back to the verify screen by hand. startedForResult
 * drains the shadow's queue of for-result starts until a start of the asked class shows up.
 */
package com.yixia.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yixia.live.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import standin.server.ServerRule;
import tv.garvoza.base.bean.MemberBean;
import tv.yixia.login.activity.RegisterByPhoneActivity;
import tv.yixia.login.activity.Screens;

@RunWith(RobolectricTestRunner.class)
public class BindPhoneActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Changing the bound phone from settings: the server allows it, the old number gets a code,
     * and a certified member who can't receive it goes on to the web check.
     */
    @Test
    public void changesThePhoneFromSettings() {
        JsonObject st = rule.server().state();
        VerifyPhoneNumberActivity verify = openVerify();
        verify.findViewById(R.id.send_security_code_btn).performClick();
        // The server keeps sent codes in sms_codes under a key that ends with the old number, and
        // this waits for that key.
        ServerRule.await(() -> st.getAsJsonObject("sms_codes").has("9:86-13900000001"));

        verify.findViewById(R.id.tv_can_not_receive).performClick();
        IntentForResult h5 = startedForResult(verify, ChangeMobileH5CheckActivity.class);
        // The web check is told which flow it serves through its url extra.
        assertTrue(h5.intent.getStringExtra("url").contains("modifytel"));
        // The H5 screen is only built, to show it creates from that intent without error.
        Robolectric.buildActivity(ChangeMobileH5CheckActivity.class, h5.intent).setup();
    }

    /**
     * The old phone's code passes its check (a wrong one is refused); the new phone, with its own
     * code, then takes the old one's place.
     */
    @Test
    public void changesThePhoneWithTheOldPhonesCode() {
        VerifyPhoneNumberActivity verify = openVerify();
        verify.findViewById(R.id.send_security_code_btn).performClick();
        // awaitCode reads the code the server stored for the old number.
        String code = Screens.awaitCode(rule, "9:86-13900000001");
        EditText codeEdit = (EditText) verify.findViewById(R.id.security_code_edit);
        // The wrong code is always different from the real one. If the server sent "0000" the test
        // types "1111", and otherwise it types "0000".
        codeEdit.setText("0000".equals(code) ? "1111" : "0000");
        // This drains the for-result starts already queued from earlier screens. The null check
        // after the wrong code then sees only starts caused by that attempt.
        while (shadowOf(verify).getNextStartedActivityForResult() != null) {
            // the screens that led here
        }
        verify.findViewById(R.id.btn_next).performClick();
        // Any toast means the refusal came back. After it, no screen may have been started.
        ServerRule.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertNull(shadowOf(verify).getNextStartedActivityForResult());

        codeEdit.setText(code);
        verify.findViewById(R.id.btn_next).performClick();
        // The right code opens the new-phone screen for a result, with type 3 in its extras.
        IntentForResult change = startedForResult(verify, RegisterByPhoneActivity.class);
        assertEquals(3, change.intent.getIntExtra("type", 0));
        RegisterByPhoneActivity register = Robolectric.buildActivity(RegisterByPhoneActivity.class, change.intent).setup().get();
        ((EditText) register.findViewById(R.id.phone_edit)).setText("13900000009");
        register.findViewById(R.id.send_security_code_btn).performClick();
        ((EditText) register.findViewById(R.id.security_code_edit)).setText(Screens.awaitCode(rule, "change_phone:86-13900000009"));
        register.findViewById(R.id.register_btn).performClick();
        // The register screen closes only after the server accepts the new number.
        ServerRule.await(register::isFinishing);
        // Robolectric does not route results between activities built separately, so the register
        // screen's result code is delivered by hand.
        shadowOf(verify).receiveResult(change.intent, shadowOf(register).getResultCode(), null);
        // The verify screen closes on the result it got back.
        assertTrue(verify.isFinishing());
        // The server's member record now holds the new number.
        assertEquals("13900000009", rule.server().state().getAsJsonObject("members").getAsJsonObject("10001").get("mobile").getAsString());
    }

    /** Settings → 绑定手机 → 更换手机号: the old phone's check, as the member signed in (10001) reaches it. */
    private VerifyPhoneNumberActivity openVerify() {
        JsonObject st = rule.server().state();
        MemberBean.login(new Gson().fromJson(st.getAsJsonObject("members").get("10001"), MemberBean.class));
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Settings shows the phone held on the signed-in bean before anything changes.
        assertEquals("13900000001", ((TextView) setting.findViewById(R.id.tv_phone)).getText().toString());
        setting.findViewById(R.id.tv_bindphone).performClick();
        final Intent[] next = new Intent[1];
        // The bind screen may start after background work, so its start is polled for.
        ServerRule.await(() -> (next[0] = shadowOf(setting).getNextStartedActivity()) != null);
        assertEquals(BindPhoneActivity.class.getName(), next[0].getComponent().getClassName());

        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class, next[0]).setup().get();
        bind.findViewById(R.id.btn_change_number).performClick();
        IntentForResult verifyIntent = startedForResult(bind, VerifyPhoneNumberActivity.class);
        return Robolectric.buildActivity(VerifyPhoneNumberActivity.class, verifyIntent.intent).setup().get();
    }

    /** The next screen of that class the activity started for a result (earlier ones passed over). */
    private static IntentForResult startedForResult(android.app.Activity from, Class<?> screen) {
        // This one-slot array carries the match out of the lambda.
        IntentForResult[] found = new IntentForResult[1];
        ServerRule.await(() -> {
            IntentForResult next;
            while ((next = shadowOf(from).getNextStartedActivityForResult()) != null) {
                if (screen.getName().equals(next.intent.getComponent().getClassName())) {
                    found[0] = next;
                    return true;
                }
            }
            // The queue is empty with no match, so await polls again.
            return false;
        });
        return found[0];
    }
}
