/*
 * Searches topics by keyword with a fixed page size of 20, then parses the reply into a
 * ResponseBean wrapping a ResponseDataBean of TopticBean.
 */
package com.yixia.live.api;

import com.google.gson.reflect.TypeToken;
import com.yixia.live.bean.TopticBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.security.RequestTask;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.ResponseDataBean;

/**
 * 搜索话题接口
 */
public abstract class SearchTopicRequest extends RequestTask<ResponseDataBean<TopticBean>> {

    /**
     * Only the keyword and the page vary; limit is always the string "20", and the method returns
     * this for chaining.
     */
    public SearchTopicRequest search(String key, int page) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("key", key);
        params.put("page", String.valueOf(page));
        params.put("limit", String.valueOf(20));
        startRequest(params);
        return this;
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<ResponseDataBean<TopticBean>>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
        // The data is read back but not altered, so responseBean stays exactly as Gson produced
        // it.
        ResponseDataBean<TopticBean> data = responseBean.getData();
        if (data != null && data.getList() == null) {
        }
    }


    @Override
    public String getPath() {
        return "/topic/so_api/search_topic";
    }
}
