/*
 * Requests application configuration. The data parameter is passed through Encrypt.get375 before
 * sending, and the payload of a successful response is persisted through APPConfigBean.save.
 * onFinish forwards to onConfigResult, an empty hook for subclasses.
 */
package tv.garvoza.play.request;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import tv.garvoza.base.bean.APPConfigBean;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;
import tv.garvoza.base.util.Encrypt;

/**
 * 加载配置数据
 *
 */
public class AppConfigRequest extends RequestTask<APPConfigBean> {

    @Override
    public void onFinish(boolean isSuccess, String msg, APPConfigBean configBean) {
        onConfigResult(isSuccess, msg, configBean);
    }

    public void onConfigResult(boolean isSuccess, String msg, APPConfigBean configBean) {

    }

    @Override
    public String getPath() {
        return "/common/api/config";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<APPConfigBean>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
        // Only a non-null, successful envelope is saved, so a failed call leaves the stored
        // configuration as it was.
        if (responseBean != null && responseBean.isSuccess()) {
            APPConfigBean.save(responseBean.getData());
        }
    }

    public void requestConfig(Map<String, String> params) {
        // Replaces the caller's data entry in place, so the map passed in is changed; params must
        // not be null.
        params.put("data", Encrypt.get375(params.get("data")));
        startRequest(params);
    }

}
