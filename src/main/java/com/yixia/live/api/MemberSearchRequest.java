/*
 * Searches members by keyword, one page at a time. searchMembers builds the query and starts the
 * inherited request. The reply is parsed into a data bean of SearchBean results held in
 * responseBean.
 */
package com.yixia.live.api;

import com.google.gson.reflect.TypeToken;
import com.yixia.live.bean.SearchBean;

import java.lang.reflect.Type;
import java.util.HashMap;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.security.RequestTask;

/**
 * 搜索用户列表的请求
 * 
 */
public abstract class MemberSearchRequest extends RequestTask<ResponseDataBean<SearchBean>> {

    @Override
    public String getPath() {
        return "/member/so_api/search_member";
    }

    @Override
    public void onRequestResult(String source) {
        Type type = new TypeToken<ResponseBean<ResponseDataBean<SearchBean>>>() {
        }.getType();
        // The reply shares its type with ControlsRequest and the tips request: a data bean of
        // SearchBean.
        responseBean = gson.fromJson(source, type);
        if (responseBean.getData() != null) {
            if (responseBean.getData().getList() != null) {
            }

        }

    }

    public MemberSearchRequest searchMembers(String key, int page) {
        HashMap<String, String> params = new HashMap<String, String>();
        // The keyword is sent as given by the caller.
        params.put("key", key);
        params.put("page", String.valueOf(page));
        // Each page is capped at 50 results.
        params.put("limit", "50");
        // Sent with the constant value "1" on every search.
        params.put("_readmessage", "1");
        startRequest(params);
        return this;
    }

}
