/*
 * Requests an SMS code for a phone number and a purpose type and parses the reply's data as a
 * String. The Object onFinish is forwarded to a String overload, which subclasses override.
 */
package tv.yixia.login.request;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;

/**
 * 发送短信验证码; type 为验证码用途; 结果可按 Object 或 String 接收
 */
public abstract class SendCodeCallback extends RequestTask<Object> {

    @Override
    public String getPath() {
        return "/member/api/send_code";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<String>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    @Override
    public void onFinish(boolean success, String message, Object data) {
        // A subclass that overrides this Object overload bypasses the String overload completely;
        // a null data passes through the cast as null.
        onFinish(success, message, (String) data);
    }

    public void onFinish(boolean success, String message, String data) {
    }

    public void request(String phone, String type, String countryCode) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("type", type);
        params.put("country_code", countryCode);
        startRequest(params);
    }

    /**
     * Unlike the three-argument forms, this one leaves out the country_code key altogether instead
     * of sending it empty.
     */
    public void sendCode(String phone, String type) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("type", type);
        startRequest(params);
    }

    /**
     * Forwards unchanged to request, so this form also sends country_code.
     */
    public void sendCode(String phone, String type, String countryCode) {
        request(phone, type, countryCode);
    }
}
