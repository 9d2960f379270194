/*
 * Loads a single video's details by id from the get_video_info path and parses the reply into a
 * ResponseBean holding a VideoBean.
 */
package com.yixia.live.api.video;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;
import tv.garvoza.play.bean.VideoBean;

public abstract class GetVideoInfoRequest extends RequestTask<VideoBean> {

    @Override
    public String getPath() {
        return "/game/api/get_video_info";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<VideoBean>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    /**
     * The videoid string is the only parameter and is sent unchanged in a new map for each call.
     */
    public void getVideoInfo(String videoid) {
        HashMap<String, String> map = new HashMap<>();
        map.put("videoid", videoid);
        startRequest(map);
    }

}
