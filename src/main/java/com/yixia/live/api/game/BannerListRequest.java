/*
 * Fetches the game section's banner list and decodes it into a SliderListBean. Only the path and
 * the decoding live here, so the caller or subclass starts the request with its own parameters.
 */
package com.yixia.live.api.game;

import com.google.gson.reflect.TypeToken;
import com.yixia.live.bean.SliderListBean;

import java.lang.reflect.Type;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;

/**
 * 获取banner列表
 */
public abstract class BannerListRequest extends RequestTask<SliderListBean> {

    @Override
    public String getPath() {
        return "/game/api/get_banner_list";
    }

    @Override
    public void onRequestResult(String responeString) {
        // TypeToken keeps the generic envelope type so Gson knows to build SliderListBean inside
        // it.
        Type type = new TypeToken<ResponseBean<SliderListBean>>() {
        }.getType();
        responseBean = gson.fromJson(responeString, type);
    }

}
