/*
 * Fetches topic suggestions for a partial keyword. searchTopicTips sends only the key, and the
 * reply is parsed into a data bean of TopticBean items held in responseBean.
 */
package com.yixia.live.api;

import com.google.gson.reflect.TypeToken;
import com.yixia.live.bean.TopticBean;

import java.lang.reflect.Type;
import java.util.HashMap;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.security.RequestTask;

/**
 * 搜索话题提示的请求
 */
public abstract class TopicSearchTipRequest extends RequestTask<ResponseDataBean<TopticBean>> {

    @Override
    public String getPath() {
        return "/topic/so_api/search_topic_tip";
    }

    @Override
    public void onRequestResult(String source) {
        Type type = new TypeToken<ResponseBean<ResponseDataBean<TopticBean>>>() {
        }.getType();
        // Parsed with the shared gson instance into the same data-bean wrapper the member search
        // uses, but with topic items.
        responseBean = gson.fromJson(source, type);
        if (responseBean.getData() != null) {
            if (responseBean.getData().getList() != null) {
            }

        }

    }

    public void searchTopicTips(String key) {
        HashMap<String, String> params = new HashMap<String, String>();
        // Only the key is sent; no page or limit is given.
        params.put("key", key);
        // Returns void, so the call cannot be chained.
        startRequest(params);
    }

}
