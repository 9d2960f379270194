/*
 * Fetches one page, sized 30, from the user buy list endpoint filtered by a type code, and parses
 * it into a paged LiveBean list.
 */
package com.yixia.live.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.security.RequestTask;

public abstract class UserBuyListRequest extends RequestTask<ResponseDataBean<LiveBean>> {

    @Override
    public String getPath() {
        return "/live/api/get_user_buy_list";
    }

    @Override
    public void onRequestResult(String content) {
        Type type = new TypeToken<ResponseBean<ResponseDataBean<LiveBean>>>() {
        }.getType();
        // Parses with a fresh Gson instance instead of the inherited gson field, so any settings
        // on that field do not apply here.
        responseBean = new Gson().fromJson(content, type);
    }

    /**
     * The type code comes before the page number, so callers must keep that order; limit is fixed
     * at 30.
     */
    public UserBuyListRequest requestPage(int type,int page) {
        Map<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(type));
        params.put("page", String.valueOf(page));
        params.put("limit", String.valueOf(30));
        // 设置已读
        params.put("_readmessage", "1");
        startRequest(params);
        return this;
    }

}
