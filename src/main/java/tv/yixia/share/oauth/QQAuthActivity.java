/*
 * Starts QQ login as soon as the screen is created and always finishes with a result. On success
 * it returns RESULT_OK with token, openid and unionId extras. After an error, a cancel, or a reply
 * that lacks its openid or token, it returns RESULT_CANCELED. Results from the QQ screen arrive
 * through onActivityResult, which passes them to the listener.
 */
package tv.yixia.share.oauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.yixia.base.util.ToastUtil;

import org.json.JSONObject;

/**
 * QQ 授权. 成功后以 RESULT_OK 交回 token, openid, unionId
 */
public class QQAuthActivity extends Activity {
    private static final String APP_ID = "YOUR_QQ_APP_ID";

    private Tencent tencent;

    private final IUiListener listener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            // Any response that is not a JSONObject is replaced by an empty one, so it fails the
            // check below instead of throwing.
            JSONObject json = response instanceof JSONObject ? (JSONObject) response : new JSONObject();
            String openId = json.optString("openid");
            String token = json.optString("access_token");
            if (openId.length() == 0 || token.length() == 0) {
                ToastUtil.show(QQAuthActivity.this, "QQ授权失败");
                setResult(RESULT_CANCELED);
                finish();
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("token", token);
            intent.putExtra("openid", openId);
            // When the reply has no unionid, the openid is sent as unionId, so the extra is always
            // present.
            intent.putExtra("unionId", json.optString("unionid", openId));
            setResult(RESULT_OK, intent);
            finish();
        }

        @Override
        public void onError(UiError uiError) {
            ToastUtil.show(QQAuthActivity.this, "QQ授权失败");
            setResult(RESULT_CANCELED);
            finish();
        }

        @Override
        public void onCancel() {
            setResult(RESULT_CANCELED);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tencent = Tencent.createInstance(APP_ID, getApplicationContext());
        tencent.login(this, "all", listener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This forward is what lets the listener receive the result of the QQ login screen.
        Tencent.onActivityResultData(requestCode, resultCode, data, listener);
    }
}
