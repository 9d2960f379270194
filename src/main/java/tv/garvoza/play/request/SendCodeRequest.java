/*
 * Requests a verification code for a phone number, type and country code, parsing the reply into a
 * response bean whose data is typed only as Object.
 */
package tv.garvoza.play.request;

import com.google.gson.reflect.TypeToken;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;

/**
 * 发送短信验证码
 */
public abstract class SendCodeRequest extends RequestTask {

    @Override
    public String getPath() {
        return "/member/api/send_code";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<Object>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    /**
     * @param type 11 绑定手机
     */
    public void requestSendCode(String phone, String type, String countryCode) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("type", type);
        // The country code travels in its own field, country_code, rather than inside phone.
        params.put("country_code", countryCode);
        startRequest(params);
    }
}
