/*
 * Requests share info for one video id from the share_video endpoint. The response is parsed into
 * a ResponseBean wrapping a VideoShareBean and stored in the inherited responseBean field.
 */
package com.yixia.zhansha.request;

import com.google.gson.reflect.TypeToken;
import com.yixia.zhansha.bean.VideoShareBean;

import java.lang.reflect.Type;
import java.util.HashMap;

import tv.garvoza.base.security.RequestTask;
import tv.garvoza.base.bean.ResponseBean;

public abstract class VideoShareRequest extends RequestTask<Object> {
    @Override
    public String getPath() {
        return "/game/api/share_video";
    }

    @Override
    public void onRequestResult(String result) {
        // The anonymous TypeToken subclass keeps the generic type so Gson can build the nested
        // ResponseBean<VideoShareBean>.
        Type type = new TypeToken<ResponseBean<VideoShareBean>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    public void requestVideoShare(String videoid) {
        HashMap<String, String> params = new HashMap<>();
        params.put("videoid", videoid);
        startRequest(params);
    }
}
