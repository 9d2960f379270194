/*
 * Fetches search suggestions for a partial keyword. searchMemberTips sends only the key, and the
 * reply is parsed into a data bean of SearchBean items.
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
 * 搜索用户提示的请求
 * 
 */
public abstract class MemberSearchTipsRequest extends RequestTask<ResponseDataBean<SearchBean>> {

    @Override
    public String getPath() {
        return "/member/so_api/search_member_tips";
    }

    @Override
    public void onRequestResult(String source) {
        Type type = new TypeToken<ResponseBean<ResponseDataBean<SearchBean>>>() {
        }.getType();
        // Uses the same response type as the full member search, so both can feed the same
        // SearchBean handling.
        responseBean = gson.fromJson(source, type);
        if (responseBean.getData() != null) {
            if (responseBean.getData().getList() != null) {
            }

        }

    }

    public void searchMemberTips(String key) {
        HashMap<String, String> params = new HashMap<String, String>();
        // Only the key is sent: no page or limit, so the server decides how many tips come back.
        params.put("key", key);
        // Returns void, so callers cannot chain off this call.
        startRequest(params);
    }

}
