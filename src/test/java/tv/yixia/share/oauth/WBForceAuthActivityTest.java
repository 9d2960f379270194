/*
 * Checks WBForceAuthActivity when it is started with "isBind" set to true. MemberRule supplies a
 * server whose JSON state records which member holds each bound account. A completed Weibo answer
 * for a free openid must finish with RESULT_OK, store that openid against "10001" and set the
 * member's check_weibo to 1. The test then seeds the state so that another openid already belongs
 * to "20001". The same flow with that openid must finish with RESULT_CANCELED and show the refusal
 * toast.
 */
package tv.yixia.share.oauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.yixia.privatechat.MemberRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.ServerRule;
import tv.garvoza.base.bean.MemberBean;

@RunWith(RobolectricTestRunner.class)
public class WBForceAuthActivityTest {

    @Rule
    public MemberRule rule = new MemberRule();

    /**
     * Both activities in the test start from this intent, with "isBind" true selecting the bind
     * flow.
     */
    private Intent fromPrepareLive() {
        return new Intent(RuntimeEnvironment.getApplication(), WBForceAuthActivity.class).putExtra("isBind", true);
    }

    /** Before going live: the Weibo sign-in binds the account to the member (bind_weibo); one bound elsewhere is refused. */
    @Test
    public void bindsWeiboBeforeGoingLive() {
        WBForceAuthActivity bind = Robolectric.buildActivity(WBForceAuthActivity.class, fromPrepareLive()).setup().get();
        SsoHandler.answer(SsoHandler.COMPLETE, "wb-5566", "wb-token", 3600);
        ServerRule.await(bind::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        // bound_accounts.weibo maps each Weibo openid to the member id that holds it, so this
        // checks that the server stored "wb-5566" against "10001".
        assertEquals("10001", rule.server().state().getAsJsonObject("bound_accounts").getAsJsonObject("weibo")
                .get("wb-5566").getAsString());
        // The bind must also update the in-memory MemberBean singleton, not only the server's
        // state.
        assertEquals(1, MemberBean.getInstance().getCheck_weibo());

        // Seeding "wb-7788" as held by "20001" before the second activity starts makes its bind
        // collide with another member.
        rule.server().state().getAsJsonObject("bound_accounts").getAsJsonObject("weibo").addProperty("wb-7788", "20001");
        WBForceAuthActivity refused = Robolectric.buildActivity(WBForceAuthActivity.class, fromPrepareLive()).setup().get();
        SsoHandler.answer(SsoHandler.COMPLETE, "wb-7788", "wb-token", 3600);
        ServerRule.await(refused::isFinishing);
        // A collision must give RESULT_CANCELED rather than OK, together with the toast checked
        // next.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(refused).getResultCode());
        assertTrue(ShadowToast.showedToast("该微博已绑定其他账号"));
    }
}
