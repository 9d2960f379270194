/*
 * Searches lives by keyword with a caller-chosen page and page size, then parses the reply into a
 * ResponseBean wrapping a ResponseDataBean of LiveBean.
 */
package com.yixia.live.api;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.security.RequestTask;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.ResponseDataBean;

/**
 * 搜索直播接口
 */
public abstract class SearchLiveRequest extends RequestTask<ResponseDataBean<LiveBean>> {

    /**
     * page and limit become decimal strings while key goes in as given, so search("abc", 2, 20)
     * sends key abc, page "2" and limit "20"; the method returns this so the request can be kept
     * after it starts.
     */
    public SearchLiveRequest search(String key, int page, int limit) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("key", key);
        params.put("page", String.valueOf(page));
        params.put("limit", String.valueOf(limit));
        startRequest(params);
        return this;
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<ResponseDataBean<LiveBean>>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }


    @Override
    public String getPath() {
        return "/live/so_api/search_live";
    }
}
