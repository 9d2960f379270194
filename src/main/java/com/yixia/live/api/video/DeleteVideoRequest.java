/*
 * Deletes a video on the delete_video path and parses the reply into a ResponseBean holding a
 * VideoBean. deleteVideo sends only the videoid string.
 */
package com.yixia.live.api.video;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;
import tv.garvoza.play.bean.VideoBean;

public abstract class DeleteVideoRequest extends RequestTask<VideoBean> {
    @Override
    public String getPath() {
        return "/game/api/delete_video";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<VideoBean>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }


    /**
     * videoid is taken as a String and sent unchanged, unlike the request classes that convert a
     * long id.
     */
    public void deleteVideo(String videoid) {
        Map<String, String> map = new HashMap<>();
        map.put("videoid", videoid);
        startRequest(map);
    }
}
