/*
 * Loads a page of newest live videos, parses them into a paged LiveBean list, and routes the
 * finished result through a typed handleResult hook that does nothing unless overridden.
 */
package com.yixia.live.api;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.security.RequestTask;

/**
 * 最新直播
 */
public class NewLiveVideosRequest extends RequestTask {

    @Override
    public String getPath() {
        return "/live/api/get_new_live_videos";
    }

    @Override
    public void onRequestResult(String content) {
        Type type = new TypeToken<ResponseBean<ResponseDataBean<LiveBean>>>() {
        }.getType();
        responseBean = gson.fromJson(content, type);
    }

    @Override
    public void onFinish(boolean isSuccess, String message, Object data) {
        // The base class is used raw, so the result arrives as Object and is cast to the paged
        // LiveBean type before being forwarded.
        handleResult(isSuccess, message, (ResponseDataBean<LiveBean>) data);
    }

    public void handleResult(boolean isSuccess, String message, ResponseDataBean<LiveBean>
            responseDataBean) {
    }

    /**
     * Page and limit are sent as decimal strings; the method returns the same instance so the
     * caller can keep a reference to the running request.
     */
    public NewLiveVideosRequest requestPage(int page, int limit) {
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("limit", String.valueOf(limit));

        // 设置已读
        params.put("_readmessage", "1");

        startRequest(params);
        return this;
    }
}
