/*
 * Binds a phone number to a member using an SMS code and a password. It posts five parameters to
 * the bind-phone path and parses the reply so that data becomes a MemberBean.
 */
package tv.yixia.login.request;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;

/**
 * 用短信验证码绑定手机号, data 为绑定后的会员
 */
public abstract class LoginCallback extends RequestTask<Object> {

    @Override
    public String getPath() {
        return "/member/api/bind_phone";
    }

    @Override
    public void onRequestResult(String result) {
        // The anonymous TypeToken subclass keeps the generic argument past type erasure, so Gson
        // builds a MemberBean for data instead of a map.
        Type type = new TypeToken<ResponseBean<MemberBean>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    public void request(String phone, String password, String code, String memberid, String countryCode) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("password", password);
        params.put("code", code);
        params.put("memberid", memberid);
        params.put("country_code", countryCode);
        startRequest(params);
    }
}
