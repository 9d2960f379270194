/*
 * Searches videos by title with a caller-set page and limit, then parses the reply into a
 * ResponseBean wrapping a ResponseDataBean of VideoBean kept in the inherited responseBean field.
 */
package com.yixia.live.api;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.security.RequestTask;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.play.bean.VideoBean;

/**
 * 搜索游戏视频接口
 */
public abstract class SearchVideoRequest extends RequestTask<ResponseDataBean<VideoBean>> {

    /**
     * The search text goes under the key title rather than key as in the live and topic searches;
     * page and limit become decimal strings, and this is returned.
     */
    public SearchVideoRequest search(String title, int page, int limit) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("title", title);
        params.put("page", String.valueOf(page));
        params.put("limit", String.valueOf(limit));
        startRequest(params);
        return this;
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<ResponseDataBean<VideoBean>>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    @Override
    public String getPath() {
        return "/game/api/search_video";
    }
}
