/*
 * Edits a live video on the edit_live_video path. editLiveVideo sends scid, cover and topic, and
 * the reply is parsed into a ResponseBean holding a PublishLiveBean.
 */
package com.yixia.live.api.video;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;
import tv.garvoza.publish.bean.PublishLiveBean;

public abstract class EditLiveVideoRequest extends RequestTask<PublishLiveBean> {
    @Override
    public String getPath() {
        return "/live/api/edit_live_video";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<PublishLiveBean>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }


    /**
     * All three values go into a new map unchanged. A cover or topic that should stay the same
     * must still be passed, because each call sends all three keys.
     */
    public void editLiveVideo(String scid, String cover, String topic) {
        Map<String, String> map = new HashMap<>();
        map.put("scid", scid);
        map.put("cover", cover);
        map.put("topic", topic);
        startRequest(map);
    }
}
