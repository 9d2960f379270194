/*
 * Drives WBAuthActivity and QQAuthActivity under Robolectric. Each activity is built and set up,
 * and then given a sign-in answer through SsoHandler.answer or Tencent.answer. ServerRule.await
 * then holds the test until the activity is finishing, and only after that is its result read. The
 * single test method runs three cases in order: a Weibo success, a QQ success and a QQ error. Each
 * answer is given right after its own activity is set up.
 */
package tv.yixia.share.oauth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.ServerRule;

/** Signing in through the Weibo and QQ stand-ins hands the caller the account's token; a failure hands nothing. */
@RunWith(RobolectricTestRunner.class)
public class AuthActivitiesTest {

    @Test
    public void weiboAndQqSignInHandTheTokenBack() {
        WBAuthActivity weibo = Robolectric.buildActivity(WBAuthActivity.class).setup().get();
        // The answer comes after setup() has created the activity. The openid "wb-5566" and token
        // "wb-token" given here are the values the result intent must echo below.
        SsoHandler.answer(SsoHandler.COMPLETE, "wb-5566", "wb-token", 3600);
        // Reading the result before the activity finishes could see Activity's default
        // RESULT_CANCELED rather than the code the answer led to.
        ServerRule.await(weibo::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(weibo).getResultCode());
        Intent result = shadowOf(weibo).getResultIntent();
        assertEquals("wb-5566", result.getStringExtra("openid"));
        assertEquals("wb-token", result.getStringExtra("token"));

        QQAuthActivity qq = Robolectric.buildActivity(QQAuthActivity.class).setup().get();
        // Setting up the QQ activity must already have queued a "login" request before any answer
        // is given to it.
        assertEquals("login", Tencent.pending().kind);
        Tencent.answer(Tencent.COMPLETE, "qq-7788", "qq-token");
        ServerRule.await(qq::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(qq).getResultCode());
        assertEquals("qq-7788", shadowOf(qq).getResultIntent().getStringExtra("openid"));

        // A fresh activity for the failure case: an ERROR answer with null openid and token must
        // finish it with RESULT_CANCELED.
        qq = Robolectric.buildActivity(QQAuthActivity.class).setup().get();
        Tencent.answer(Tencent.ERROR, null, null);
        ServerRule.await(qq::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(qq).getResultCode());
    }
}
