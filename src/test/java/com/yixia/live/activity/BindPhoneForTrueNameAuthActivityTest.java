/*
 * Tests that a member with no phone who starts real-name certification is sent to bind a phone
 * first. The phone is bound with a code the server sent, and the certification form appears when
 * the bind screen's result comes back.
 */
package com.yixia.live.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yixia.live.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import standin.server.ServerRule;
import tv.garvoza.base.bean.MemberBean;

@RunWith(RobolectricTestRunner.class)
public class BindPhoneForTrueNameAuthActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /** Without a phone, real-name asks to bind one first: the code sent, the phone bound, the check goes on. */
    @Test
    public void bindsAPhoneBeforeCertifying() {
        JsonObject member = rule.server().state().getAsJsonObject("members").getAsJsonObject("10001");
        // The server record is cleared of its phone before the client copy is made, so both sides
        // see a member with no phone.
        member.addProperty("progress", -1);
        member.addProperty("mobile", "");
        member.addProperty("checkmobile", 0);
        MemberBean.login(new Gson().fromJson(member, MemberBean.class));
        Intent intent = new Intent().putExtra("source_activity", "FROM_ACCOUNTACTIVITY");
        AuthenticationActivity auth = Robolectric.buildActivity(AuthenticationActivity.class, intent).setup().get();
        auth.findViewById(R.id.btn_start_auth).performClick();
        // With no phone, the start button opens the bind screen for a result instead of showing
        // the form.
        IntentForResult asked = shadowOf(auth).getNextStartedActivityForResult();
        assertEquals(BindPhoneForTrueNameAuthActivity.class.getName(), asked.intent.getComponent().getClassName());

        BindPhoneForTrueNameAuthActivity bind = Robolectric.buildActivity(BindPhoneForTrueNameAuthActivity.class,
                asked.intent).setup().get();
        ((EditText) bind.findViewById(R.id.tv_phone_number)).setText("13900000002");
        bind.findViewById(R.id.tv_get_code).performClick();
        JsonObject codes = rule.server().state().getAsJsonObject("sms_codes");
        // The code is read back from the server's sms_codes under the bind_phone key for the typed
        // number.
        ServerRule.await(() -> codes.has("bind_phone:86-13900000002"));
        ((EditText) bind.findViewById(R.id.tv_verify_code)).setText(codes.get("bind_phone:86-13900000002").getAsString());
        bind.findViewById(R.id.btn_commit).performClick();
        ServerRule.await(bind::isFinishing);
        // The bind screen reports RESULT_OK once the server has accepted the code.
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        assertEquals("13900000002", member.get("mobile").getAsString());
        // The signed-in bean is updated as well as the server record.
        assertEquals("13900000002", MemberBean.getInstance().getMobile());

        // Robolectric does not pass results between activities built separately, so the OK result
        // is delivered by hand. The form then shows.
        shadowOf(auth).receiveResult(asked.intent, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, auth.findViewById(R.id.ll_zhima_layout).getVisibility());
    }
}
