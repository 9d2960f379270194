/*
 * Reports an install-source uniqid after registration as a single uniqid parameter and parses the
 * reply's data as a String.
 */
package tv.yixia.login.task;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;

/**
 * 注册成功后上报安装来源的 uniqid
 */
public abstract class UniqIdTask extends RequestTask<Object> {

    @Override
    public String getPath() {
        return "/member/api/report_uniqid";
    }

    @Override
    public void onRequestResult(String result) {
        // The TypeToken keeps ResponseBean's generic argument, so Gson reads data as a String
        // rather than as an arbitrary JSON value.
        Type type = new TypeToken<ResponseBean<String>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    public abstract void onResult(boolean result, String message, String data);

    public void start(String uniqId) {
        Map<String, String> params = new HashMap<>();
        params.put("uniqid", uniqId);
        startRequest(params);
    }
}
