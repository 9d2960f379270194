/*
 * Requests the home video list: start sends only item_size 10, with no page or cursor.
 * onRequestResult parses the reply into responseBean as a ResponseBean of HomeVideoListBean.
 */
package com.yixia.live.request.list;

import com.google.gson.reflect.TypeToken;
import com.yixia.live.bean.HomeVideoListBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;

/**
 * 首页推荐视频，每次取 10 条，data 为 HomeVideoListBean
 */
public abstract class HomeVideoListRequest extends RequestTask {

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

    public void start() {
        Map<String, String> params = new HashMap<>();
        // Every call sends the same single parameter, so any paging is left to the server.
        params.put("item_size", "10");
        startRequest(params);
    }
}
