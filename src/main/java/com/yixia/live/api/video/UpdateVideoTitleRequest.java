/*
 * Changes a video's title on the update_video_title path and parses the reply into a ResponseBean
 * holding the updated VideoBean.
 */
package com.yixia.live.api.video;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;
import tv.garvoza.play.bean.VideoBean;

public abstract class UpdateVideoTitleRequest extends RequestTask<VideoBean> {
    @Override
    public String getPath() {
        return "/game/api/update_video_title";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<VideoBean>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }


    /**
     * videoid and title are put unchanged into a new map. Each call sends exactly these two keys.
     */
    public void updateVideoTitle(String videoid, String title) {
        Map<String, String> map = new HashMap<>();
        map.put("videoid", videoid);
        map.put("title", title);
        startRequest(map);
    }
}
