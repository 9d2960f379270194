/*
 * Fetches a page of ranked topics and parses it as a paged list of TopticBean inside a
 * ResponseBean.
 */
package com.yixia.live.api;

import com.google.gson.reflect.TypeToken;
import com.yixia.live.bean.TopticBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.security.RequestTask;

/**
 * 话题排行
 */
public abstract class RankTopicsRequest extends RequestTask<ResponseDataBean<TopticBean>> {
    @Override
    public String getPath() {
        return "/topic/api/get_rank_topics";
    }

    @Override
    public void onRequestResult(String data) {
        Type type = new TypeToken<ResponseBean<ResponseDataBean<TopticBean>>>() {
        }.getType();
        responseBean = gson.fromJson(data, type);
    }

    /**
     * isIndex is sent as its decimal value, so any integer passes through; the method returns this
     * so the caller can hold the running request.
     */
    public RankTopicsRequest requestPage(int page, int limit,int isIndex) {
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("limit", String.valueOf(limit));
        params.put("is_index", String.valueOf(isIndex));
        startRequest(params);
        return this;
    }
}
