/*
 * Fetches lives for one topic, positioned by a location value rather than a page number, then
 * parses the reply into a ResponseBean wrapping a ResponseDataBean of LiveBean.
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

public abstract class TopicNewLivesRequest extends RequestTask<ResponseDataBean<LiveBean>> {

    /**
     * Takes the same parameters as the page-based topic query, except that location replaces page.
     * location and limit are sent as decimal strings, so 40 becomes "40".
     */
    public TopicNewLivesRequest query(int location,int limit, String recordId, String topic) {
        Map<String, String> params = new HashMap<>();
        params.put("location", String.valueOf(location));
        params.put("limit", String.valueOf(limit));
        params.put("topicid", recordId);
        params.put("topic", topic);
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
        return "/topic/api/get_topic_new_lives";
    }
}
