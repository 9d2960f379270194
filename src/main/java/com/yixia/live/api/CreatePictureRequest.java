/*
 * Sends a link URL and a title to the picture-creation endpoint and parses the reply into a
 * ResponseBean carrying a LiveBean.
 */
package com.yixia.live.api;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;

/**
 * 创建图片
 *
 */
public abstract class CreatePictureRequest extends RequestTask<LiveBean> {
    @Override
    public String getPath() {
        return "/live/api/create_picture";
    }

    @Override
    public void onRequestResult(String str) {
        Type type = new TypeToken<ResponseBean<LiveBean>>() {
        }.getType();
        responseBean = gson.fromJson(str, type);
    }

    /**
     * The title is sent under the desc key, and address is always the same fixed literal rather
     * than a value from the caller.
     */
    public void requestCreate(String linkUrl,String title) {
        Map<String, String> params = new HashMap<>();
        params.put("linkurl", linkUrl);
        params.put("desc", title);
        params.put("address", "示例地址");
        startRequest(params);
    }
}
