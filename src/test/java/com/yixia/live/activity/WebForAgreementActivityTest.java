/*
 * Opens the agreement web page signed in as member 10001, taps agree, and checks that the screen
 * finishes and that the member's server record has agree set to 1.
 */
package com.yixia.live.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yixia.live.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.ServerRule;
import tv.garvoza.base.bean.MemberBean;

@RunWith(RobolectricTestRunner.class)
public class WebForAgreementActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /** Agreeing to the anchor agreement is kept on the server and closes the page. */
    @Test
    public void agreesToTheAgreement() {
        // member is the object held inside the server state, so reading it after the tap shows
        // what the server stored.
        JsonObject member = rule.server().state().getAsJsonObject("members").getAsJsonObject("10001");
        MemberBean.login(new Gson().fromJson(member, MemberBean.class));
        Intent intent = new Intent().putExtra("url", "http://127.0.0.1/www/mobile/agreement");
        WebForAgreementActivity screen = Robolectric.buildActivity(WebForAgreementActivity.class, intent).setup().get();
        screen.findViewById(R.id.btn_agree).performClick();
        ServerRule.await(screen::isFinishing);
        assertEquals(1, member.get("agree").getAsInt());
    }
}
