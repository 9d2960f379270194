/*
 * Queries topic information by topic id and topic text, then parses the reply into a ResponseBean
 * whose data is a map from string keys to LiveBean.
 */
package com.yixia.live.api;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.security.RequestTask;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.ResponseBean;

public abstract class TopicInfoRequest extends RequestTask<Map<String, LiveBean>> {

    public void query(String recordId, String topic) {
        Map<String, String> params = new HashMap<>();
        // String.valueOf returns a non-null String unchanged but turns null into the text "null",
        // so a missing value is sent as that word.
        params.put("topicid", String.valueOf(recordId));
        params.put("topic", String.valueOf(topic));
        startRequest(params);
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<Map<String, LiveBean>>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    @Override
    public String getPath() {
        return "/topic/api/get_topic_info";
    }
}
