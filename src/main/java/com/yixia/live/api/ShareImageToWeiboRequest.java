/*
 * Sends an image value with a fixed title string and parses the reply into a ResponseBean of
 * String. The finish callback is passed through a String overload of onFinish and on to
 * handleResult.
 */
package com.yixia.live.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.security.RequestTask;
import tv.garvoza.base.bean.ResponseBean;

/**
 * 分享图片到微博
 */
public class ShareImageToWeiboRequest extends RequestTask {

    public void shareImage(String image) {
        Map<String, String> params = new HashMap<>();
        params.put("image", image);
        params.put("title", "来蓝鲸直播看我");
        startRequest(params);
    }


    public void handleResult(boolean isSuccess, String errMsg, String response) {
    }

    @Override
    public void onFinish(boolean isSuccess, String errMsg, Object response) {
        // Casting to String selects the overload below instead of calling this method again, so
        // control reaches handleResult once.
        onFinish(isSuccess, errMsg, (String) response);
    }

    public void onFinish(boolean isSuccess, String errMsg, String response) {
        handleResult(isSuccess, errMsg, response);
    }

    @Override
    public String getPath() {
        return "/live/api/share_image_to_weibo";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<String>>() {
        }.getType();
        // Builds a local Gson that shadows the inherited gson field for this one parse.
        Gson gson = new Gson();
        responseBean = gson.fromJson(result, type);
    }
}
