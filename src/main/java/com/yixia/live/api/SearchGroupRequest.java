/*
 * Searches groups for a member by sending member id, page and limit, then parses the JSON reply
 * into a ResponseBean of FindLoverBean held in the inherited responseBean field.
 */
package com.yixia.live.api;

import com.google.gson.reflect.TypeToken;
import com.yixia.live.bean.FindLoverBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.security.RequestTask;
import tv.garvoza.base.bean.ResponseBean;

/**
 * 查个友
 */
public abstract class SearchGroupRequest extends RequestTask<FindLoverBean> {

    /**
     * All three values arrive as strings and are put into the map unchanged, so any formatting or
     * range checking is left to the caller.
     */
    public void search(String memberId, String page, String limit) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("memberid", memberId);
        params.put("page", page);
        params.put("limit", limit);
        startRequest(params);
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<FindLoverBean>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }


    @Override
    public String getPath() {
        return "/group/api/search_group";
    }


}
