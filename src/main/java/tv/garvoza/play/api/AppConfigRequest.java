/*
 * Requests the application configuration and, when the server reports a result of 1, stores the
 * returned configuration through APPConfigBean.save; uploadData attaches an optional data
 * parameter encoded by Encrypt.get375.
 */
package tv.garvoza.play.api;

import com.google.gson.reflect.TypeToken;
import tv.garvoza.base.bean.ResponseBean;
import com.valvivio.framework.network.ApiRequest;

import java.io.Reader;
import java.lang.reflect.Type;

import tv.garvoza.base.bean.APPConfigBean;
import tv.garvoza.base.util.Encrypt;

/**
 *
 * @description 获取应用配置
 *
 */
public class AppConfigRequest extends ApiRequest<APPConfigBean> {

    @Override
    protected String getPath() {
        return "/common/api/config";
    }

    @Override
    public void parseResponse(Reader response) {
        try {
            Type type = new TypeToken<ResponseBean<APPConfigBean>>(){}.getType();
            // A parse exception is caught and dropped, so nothing is saved and responseBean keeps
            // the value it had before this call.
            responseBean = gson.fromJson(response, type);
            if (responseBean != null) {
                if (responseBean.getResult() == 1) {
                    APPConfigBean.save(responseBean.getData());
                }
            }
        } catch (Exception e) {
        }
    }

    public void uploadData(String data) {
        addParam("data", Encrypt.get375(data));
    }

}
