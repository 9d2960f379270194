/*
 * Binds a Weibo account to a member using its openid and tokens. When the reply succeeds, the
 * returned member is logged in in place of the current one, and the current access token is kept.
 * The Object onFinish forwards to a MemberBean overload for subclasses.
 */
package tv.yixia.share.api.weibo;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;

/**
 * 绑定微博账号, data 为绑定后的会员; 结果可按 Object 或 MemberBean 接收
 */
public abstract class WeiboBindCallback extends RequestTask<Object> {

    @Override
    public String getPath() {
        return "/member/api/bind_weibo";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<MemberBean>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
        // 绑定后的会员取代当前会员 (微博 openid, token), 登录令牌不变
        MemberBean bound = responseBean != null && responseBean.isSuccess() ? (MemberBean) responseBean.getData() : null;
        if (bound != null) {
            // The token is read from the current member before login replaces it, so these two
            // lines must stay in this order.
            bound.setAccesstoken(MemberBean.getInstance().getAccesstoken());
            MemberBean.login(bound);
        }
    }

    @Override
    public void onFinish(boolean success, String message, Object data) {
        onFinish(success, message, (MemberBean) data);
    }

    public void onFinish(boolean success, String message, MemberBean data) {
    }

    public void bind(String memberid, String openid, String token, String refreshToken, String refreshTime) {
        Map<String, String> params = new HashMap<>();
        params.put("memberid", memberid);
        params.put("openid", openid);
        params.put("token", token);
        params.put("refreshtoken", refreshToken);
        params.put("refreshtime", refreshTime);
        startRequest(params);
    }
}
