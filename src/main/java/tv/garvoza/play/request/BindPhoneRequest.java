package tv.garvoza.play.request;

import com.google.gson.reflect.TypeToken;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;

/**
 * 绑定手机号
 */
public abstract class BindPhoneRequest extends RequestTask {

    @Override
    public String getPath() {
        return "/member/api/bind_phone";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<Object>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }


    public void requestBindPhone(String phone, String code, String countryCode) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        params.put("country_code", countryCode);
        startRequest(params);
    }
}
