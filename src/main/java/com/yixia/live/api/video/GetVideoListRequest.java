/*
 * Loads the home video list from the get_video_list path and parses the reply into a ResponseBean
 * holding a HomeVideoListBean.
 */
package com.yixia.live.api.video;

import com.google.gson.reflect.TypeToken;
import com.yixia.live.bean.HomeVideoListBean;

import java.lang.reflect.Type;
import java.util.HashMap;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;

public abstract class GetVideoListRequest extends RequestTask<HomeVideoListBean> {

    @Override
    public String getPath() {
        return "/game/api/get_video_list";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<HomeVideoListBean>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    /**
     * Sends a fixed item_size of "10" and no page key, so this request always asks for the same
     * window of results.
     */
    public void getVideoList() {
        HashMap<String, String> map = new HashMap<>();
        map.put("item_size", "10");
        startRequest(map);
    }
}
