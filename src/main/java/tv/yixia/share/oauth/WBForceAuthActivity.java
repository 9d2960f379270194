/*
 * Adds a bind step after Weibo authorization. When the intent's isBind extra is true, the new
 * token is bound to the current member. RESULT_OK with the token extras is set only when the bind
 * succeeds and returns a member; any other outcome shows the message and cancels.
 */
package tv.yixia.share.oauth;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.yixia.base.util.ToastUtil;

import tv.garvoza.base.bean.MemberBean;
import tv.yixia.share.api.weibo.WeiboBindCallback;

/**
 * 开播前必须绑定微博: 授权后 ("isBind" 为 true 时) 把微博绑定到当前会员, 绑定成功才返回 RESULT_OK
 */
public class WBForceAuthActivity extends WBAuthActivity {

    @Override
    protected void onAuthorized(final Oauth2AccessToken token) {
        if (!getIntent().getBooleanExtra("isBind", false)) {
            super.onAuthorized(token);
            return;
        }
        new WeiboBindCallback() {
            @Override
            public void onFinish(boolean success, String message, Object data) {
                if (success && data instanceof MemberBean) {
                    MemberBean.login((MemberBean) data);
                    setResult(RESULT_OK, tokenIntent(token));
                    finish();
                } else {
                    ToastUtil.show(WBForceAuthActivity.this, message);
                    finishCanceled();
                }
            }
        }.bind(String.valueOf(MemberBean.getInstance().getMemberid()), token.getUid(), token.getToken(),
                token.getRefreshToken(), String.valueOf(token.getExpiresTime() / 1000));
    }
}
