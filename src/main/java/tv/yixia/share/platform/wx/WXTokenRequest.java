/*
 * Exchanges a WeChat authorization code for an access token and openid through the shared
 * RequestTask flow. request builds the query and calls startRequest. onRequestResult parses the
 * raw reply into responseBean, and onFinish hands the outcome and bean to the subclass's onResult.
 */
package tv.yixia.share.platform.wx;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;
import tv.yixia.share.bean.WXAccessTokenBean;

/**
 * 用微信授权码换取 access_token 和 openid. 答复是微信的原始 JSON, 不带信封.
 * The app secret stays on the app's server, which makes the exchange: the client sends only the code.
 */
public abstract class WXTokenRequest extends RequestTask<WXAccessTokenBean> {

    private static final String APP_ID = "YOUR_WECHAT_APP_ID";

    public abstract void onResult(boolean success, WXAccessTokenBean bean);

    @Override
    public String getPath() {
        return "/sns/oauth2/access_token";
    }

    @Override
    public void onRequestResult(String result) {
        WXAccessTokenBean bean = new Gson().fromJson(result, WXAccessTokenBean.class);
        responseBean = new ResponseBean<>();
        // Only a reply with a non-empty access_token gets a success result and data. A WeChat
        // error object, or a reply Gson parses to null, leaves responseBean with no result set and
        // no data.
        if (bean != null && !TextUtils.isEmpty(bean.getAccess_token())) {
            responseBean.setResult(ResponseBean.RESULT_SUCCESS);
            responseBean.setData(bean);
        }
    }

    @Override
    public void onFinish(boolean success, String message, WXAccessTokenBean data) {
        onResult(success, data);
    }

    public void request(String code) {
        Map<String, String> params = new HashMap<>();
        params.put("appid", APP_ID);
        params.put("code", code);
        // The grant_type value is the fixed string WeChat's code exchange expects alongside appid
        // and code.
        params.put("grant_type", "authorization_code");
        startRequest(params);
    }
}
