package tv.yixia.share.network.bind;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;

/**
 * 绑定微博账号, data 为绑定后的会员
 */
public abstract class WeiboBindCallback extends RequestTask<MemberBean> {

    @Override
    public String getPath() {
        return "/member/api/bind_weibo";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<MemberBean>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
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
