/*
 * Starts Weibo authorization when the screen is created and finishes with a result. A valid token
 * is stored through AccessTokenStore and passed to onAuthorized. Otherwise the activity finishes
 * with RESULT_CANCELED, showing a toast for errors but not when the user cancels. onAuthorized,
 * tokenIntent and finishCanceled are protected, so a subclass can add steps after authorization
 * while reusing the same extras and cancel path.
 */
package tv.yixia.share.oauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.yixia.base.util.ToastUtil;

import tv.yixia.share.util.AccessTokenStore;

/**
 * 微博授权. 成功后以 RESULT_OK 交回 openid, token, refreshtoken, refreshtime(过期时间, 秒)
 */
public class WBAuthActivity extends Activity {
    private static final String APP_KEY = "YOUR_WEIBO_APP_KEY";
    private static final String REDIRECT_URL = "http://auth.example/wb/login_back";
    private static final String SCOPE = "email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog,invitation_write";

    /**
     * Kept as a field because onActivityResult must pass the returning result to the same handler
     * that started authorization.
     */
    private SsoHandler ssoHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ssoHandler = new SsoHandler(this, new AuthInfo(this, APP_KEY, REDIRECT_URL, SCOPE));
        ssoHandler.authorize(new WeiboAuthListener() {
            @Override
            public void onComplete(Bundle values) {
                Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(values);
                // A parsed token counts only when isSessionValid holds; a missing or expired token
                // takes the failure path.
                if (token != null && token.isSessionValid()) {
                    // The token is written before onAuthorized runs, so a subclass finds it
                    // already stored.
                    AccessTokenStore.writeAccessToken(WBAuthActivity.this, token);
                    onAuthorized(token);
                } else {
                    ToastUtil.show(WBAuthActivity.this, "微博授权失败");
                    finishCanceled();
                }
            }

            @Override
            public void onWeiboException(WeiboException e) {
                ToastUtil.show(WBAuthActivity.this, "微博授权失败");
                finishCanceled();
            }

            @Override
            public void onCancel() {
                finishCanceled();
            }
        });
    }

    /**
     * 授权完成; 默认把令牌交回调用方
     */
    protected void onAuthorized(Oauth2AccessToken token) {
        setResult(RESULT_OK, tokenIntent(token));
        finish();
    }

    protected Intent tokenIntent(Oauth2AccessToken token) {
        Intent intent = new Intent();
        intent.putExtra("openid", token.getUid());
        intent.putExtra("token", token.getToken());
        intent.putExtra("refreshtoken", token.getRefreshToken());
        // getExpiresTime is in milliseconds, so it is converted to seconds before becoming a
        // string; for example, 90000 becomes "90".
        intent.putExtra("refreshtime", String.valueOf(token.getExpiresTime() / 1000));
        return intent;
    }

    /**
     * Every failure and cancel path goes through here, so they all end with the same result code.
     */
    protected void finishCanceled() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
}
