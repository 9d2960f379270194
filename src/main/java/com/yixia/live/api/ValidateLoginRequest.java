/*
 * Sends a code through startRequestForGift to a full url from getRequestUrl rather than a path,
 * then parses the reply into a raw ResponseBean.
 */
package com.yixia.live.api;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import com.valvivio.framework.FrameworkConfig;

import tv.garvoza.base.security.RequestTask;
import com.google.gson.reflect.TypeToken;
import tv.garvoza.base.bean.ResponseBean;

public abstract class ValidateLoginRequest extends RequestTask {

    public void validate(String args){

        Map<String,String> params = new HashMap<String, String>();
        params.put("code",args);
        this.startRequestForGift(params);
    }

    @Override
    public String getPath() {
        // No path is used; the full address comes from getRequestUrl.
        return null;
    }

    @Override
    public void onRequestResult(String result){
        // Prints the raw reply to standard output before it is parsed.
        System.out.print(result);

        Type type = new TypeToken<ResponseBean>(){}.getType();
        responseBean = gson.fromJson(result,type);
        //数据处理，通过Gson转bean
    }

    @Override
    public String getRequestUrl() {
        return String.format("%s%s", FrameworkConfig.URL_SCHEME, "pay.clips.example/login/api/validate");
    }
}
