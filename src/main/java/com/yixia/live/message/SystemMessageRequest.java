/*
 * Fetches one page of the member's system messages and decodes it into a ResponseDataBean of
 * SystemMessageBean items; loadPage starts the request and hands back this for chaining.
 */
package com.yixia.live.message;

import com.google.gson.reflect.TypeToken;
import com.yixia.live.bean.SystemMessageBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.security.RequestTask;

/**
 * 接口：/message/api/get_member_system_msg
 * 参数：page=1&limit=30
 */

public abstract class SystemMessageRequest extends RequestTask<ResponseDataBean<SystemMessageBean>> {

    @Override
    public String getPath() {
        return "/message/api/get_member_system_msg";
    }

    @Override
    public void onRequestResult(String jsonObject) {
        // Capturing the full nested generic type lets Gson build SystemMessageBean objects inside
        // the ResponseDataBean.
        Type type = new TypeToken<ResponseBean<ResponseDataBean<SystemMessageBean>>>(){}.getType();
        responseBean = gson.fromJson(jsonObject,type);
    }


    public SystemMessageRequest loadPage(int page) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", String.valueOf(page));
        // The page size is hard-coded, and the caller's page value is sent unchecked, including
        // zero or negatives.
        params.put("limit", "30");
        startRequest(params);
        return this;
    }
}
