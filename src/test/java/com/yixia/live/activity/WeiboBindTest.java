package com.yixia.live.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.yixia.live.R;
import com.yixia.privatechat.MemberRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.ServerRule;
import tv.yixia.share.oauth.WBAuthActivity;

@RunWith(RobolectricTestRunner.class)
public class WeiboBindTest {

    @Rule
    public MemberRule rule = new MemberRule();

    /** The withdrawal chooser binds the member's Weibo (bind_weibo) after the Weibo sign-in, then opens the Weibo withdrawal. */
    @Test
    public void withdrawalChooserBindsWeibo() {
        GetMoneyActivity ways = Robolectric.buildActivity(GetMoneyActivity.class).setup().get();
        ways.findViewById(R.id.btn_toweibo).performClick();
        Intent auth = shadowOf(ways).getNextStartedActivityForResult().intent;
        assertEquals(WBAuthActivity.class.getName(), auth.getComponent().getClassName());

        WBAuthActivity weibo = Robolectric.buildActivity(WBAuthActivity.class, auth).setup().get();
        SsoHandler.answer(SsoHandler.COMPLETE, "wb-5566", "wb-token", 3600);
        ServerRule.await(weibo::isFinishing);
        shadowOf(ways).receiveResult(auth, shadowOf(weibo).getResultCode(), shadowOf(weibo).getResultIntent());

        ServerRule.await(() -> rule.server().state().getAsJsonObject("bound_accounts").getAsJsonObject("weibo").has("wb-5566"));
        assertEquals("10001", rule.server().state().getAsJsonObject("bound_accounts").getAsJsonObject("weibo")
                .get("wb-5566").getAsString());
        ServerRule.await(ways::isFinishing);
        assertEquals(GetMoneyToWeiBo.class.getName(), shadowOf(ways).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Activity.RESULT_OK, shadowOf(weibo).getResultCode());
    }
}
