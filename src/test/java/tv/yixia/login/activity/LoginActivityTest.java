/*
 * Walks LoginActivity through its sign-in routes under Robolectric, each backed by the server that
 * ServerRule provides for the test. Robolectric only records a screen started for a result, so the
 * test builds it by hand from the recorded intent and drives it. Its result is then fed back to
 * LoginActivity with receiveResult. The @Before method clears the member and the session so each
 * test starts signed out. The checks read MemberBean, UserSession, the SDK's common parameters,
 * shared preferences and the server's recorded calls and state.
 */
package tv.yixia.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.valvivio.framework.session.UserSession;
import com.yixia.base.YiXiaSDK;
import com.yixia.zhansha.wxapi.WXEntryActivity;
import com.yixia.zhansha.wxapi.WXEntryActivityTest;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.Tencent;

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
import tv.yixia.share.oauth.QQAuthActivity;
import tv.yixia.share.oauth.WBAuthActivity;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * JUnit creates a new instance of this field for each test method.
     */
    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * MemberBean and UserSession are reached through static calls, so their state outlives a
     * single test and is reset before each one.
     */
    @Before
    public void signedOut() {
        MemberBean.login(null);
        UserSession.clearUser();
    }

    /** Phone and password: the member is stored with the profile from the server and the screen closes. */
    @Test
    public void signsInByPhoneAndPassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_login_by_phone).performClick();
        // Phone login is started for a result. The recorded intent is reused both to build the
        // phone screen and, later, to deliver its result back.
        IntentForResult open = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(LoginByPhoneNumberActivity.class.getName(), open.intent.getComponent().getClassName());

        LoginByPhoneNumberActivity phone = Robolectric.buildActivity(LoginByPhoneNumberActivity.class, open.intent).setup().get();
        ((EditText) phone.findViewById(R.id.phone_edit)).setText("13900000001");
        ((EditText) phone.findViewById(R.id.password_edit)).setText("abc123");
        phone.findViewById(R.id.ok_btn).performClick();
        // The phone screen finishes only after the server has answered the login, so the test
        // waits for that before reading the result code.
        ServerRule.await(phone::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(phone).getResultCode());

        // The data passed back is null, so the profile checked below does not travel in this
        // result.
        shadowOf(login).receiveResult(open.intent, Activity.RESULT_OK, null);
        // LoginActivity may finish some time after the result arrives, hence a second wait.
        ServerRule.await(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        MemberBean member = MemberBean.getInstance();
        assertEquals(10001, member.getMemberid());
        // The birthday is held in seconds: the profile screen's test formats the same value
        // multiplied by 1000 as milliseconds.
        assertEquals(788918400L, member.getBirthday());
        // The token must equal the one the server recorded for member 10001, which shows it came
        // from the server's reply.
        assertEquals(member.getAccesstoken(),
                rule.server().state().getAsJsonObject("members").getAsJsonObject("10001").get("accesstoken").getAsString());
        assertEquals(10001, UserSession.getCurrentUser().getId());
        // The member id must also reach the SDK's common request parameters, as a string.
        assertEquals("10001", YiXiaSDK.getCommonParams().get("memberid"));
        // The phone-and-password route leaves login_type 3 in the login_info preferences.
        assertEquals(3, login.getSharedPreferences("login_info", Context.MODE_PRIVATE).getInt("login_type", 0));
    }

    /** WeChat is not installed; Weibo and QQ authorization cancelled by the user: nobody is signed in. */
    @Test
    public void thirdPartyWaysAnswerNotSignedIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_by_wx_btn).performClick();
        // With WeChat absent, the click only toasts and starts no screen.
        assertEquals(login.getString(R.string.sns_weixin_uninstall), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());

        // Weibo and QQ each open their own auth screen, with request codes 19 and 20, and both are
        // cancelled.
        authorizeAndReturn(login, R.id.login_by_wb_btn, WBAuthActivity.class, 19);
        authorizeAndReturn(login, R.id.login_by_qq_btn, QQAuthActivity.class, 20);
        assertFalse(login.isFinishing());
        assertFalse(MemberBean.isLogin());
        // A cancelled authorization must never reach the server's open-login endpoint.
        assertEquals(0, rule.server().calls("/member/api/login_by_open").size());

        // BangWeiXinActivity is a separate screen that gives the same not-installed answer through
        // its own toast text.
        BangWeiXinActivity bind = Robolectric.buildActivity(BangWeiXinActivity.class).setup().get();
        bind.findViewById(R.id.bang_weixin_btn).performClick();
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
    }

    /** WeChat's authorization code reaches the app's server for the exchange, without the app secret. */
    @Test
    public void weChatCodeGoesToTheServerWithoutTheSecret() {
        Robolectric.buildActivity(LoginActivity.class).setup();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-code-1";
        // The response reaches WXEntryActivity inside the intent built by
        // WXEntryActivityTest.fromWeChat.
        Robolectric.buildActivity(WXEntryActivity.class, WXEntryActivityTest.fromWeChat(resp)).setup();
        // The exchange happens after setup returns, so the test waits until the server has logged
        // a call to the token endpoint.
        ServerRule.await(() -> !rule.server().calls("/sns/oauth2/access_token").isEmpty());
        assertEquals("wx-code-1", rule.server().calls("/sns/oauth2/access_token").get(0).params.get("code"));
        // The first recorded call must carry the code unchanged and no secret parameter at all.
        assertFalse(rule.server().calls("/sns/oauth2/access_token").get(0).params.containsKey("secret"));
    }

    /** The user agreement opens in ApproveWebActivity; a commit link closes it and says so. */
    @Test
    public void userAgreementOpensInApproveWeb() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.use_agreement).performClick();
        // The agreement screen is started plainly, not for a result, so getNextStartedActivity is
        // the call that sees it.
        Intent open = shadowOf(login).getNextStartedActivity();
        assertEquals(ApproveWebActivity.class.getName(), open.getComponent().getClassName());

        ApproveWebActivity web = Robolectric.buildActivity(ApproveWebActivity.class, open).setup().get();
        WebView view = (WebView) web.findViewById(R.id.web_view);
        // The web view must load exactly the url extra it was opened with, and that url must carry
        // a secdata query parameter.
        assertEquals(open.getStringExtra("url"), shadowOf(view).getLastLoadedUrl());
        assertTrue(open.getStringExtra("url").contains("privacy-policy.html?secdata="));
        // Calling shouldOverrideUrlLoading plays the page following the commit link. The activity
        // must then finish and report approve_commit as true.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://www.live-app.example/apply_check_commit");
        assertTrue(web.isFinishing());
        assertTrue(shadowOf(web).getResultIntent().getBooleanExtra("approve_commit", false));
    }

    /**
     * Clicks one third-party button and checks which auth screen and request code it starts. It
     * builds that screen, cancels it and returns RESULT_CANCELED to LoginActivity. The caller
     * checks afterwards that nobody was signed in.
     */
    private static void authorizeAndReturn(LoginActivity login, int button, Class<? extends Activity> auth, int requestCode) {
        login.findViewById(button).performClick();
        IntentForResult open = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(auth.getName(), open.intent.getComponent().getClassName());
        assertEquals(requestCode, open.requestCode);
        Activity authScreen = Robolectric.buildActivity(auth, open.intent).setup().get();
        // The Weibo or QQ user backs out.
        SsoHandler.answer(SsoHandler.CANCEL, null, null, 0);
        Tencent.answer(Tencent.CANCEL, null, null);
        // The auth screen finishes only after the cancel is handled, so the test waits for it.
        ServerRule.await(authScreen::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(authScreen).getResultCode());
        // Handing the cancel back must leave LoginActivity open, which the test asserts once both
        // routes are done.
        shadowOf(login).receiveResult(open.intent, Activity.RESULT_CANCELED, null);
    }
}
