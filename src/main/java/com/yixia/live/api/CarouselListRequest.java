/*
 * Defines the carousel-list call for the shared request task: it supplies the endpoint path and
 * turns the raw response text into a data bean of LooperMikeBean items, stored in the inherited
 * responseBean. Subclasses stay abstract and start the call through requestCarouselList.
 */
package com.yixia.live.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yixia.live.bean.LooperMikeBean;

import java.lang.reflect.Type;
import java.util.HashMap;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.security.RequestTask;

/**
 * 轮播列表
 * 
 */
public abstract class CarouselListRequest extends
        RequestTask<ResponseDataBean<LooperMikeBean>> {

    @Override
    public String getPath() {
        return "/live/api/get_carousel_list";
    }

    @Override
    public void onRequestResult(String source) {
        // The anonymous TypeToken subclass keeps the nested generic arguments at runtime, so Gson
        // builds the typed wrapper instead of untyped maps.
        Type type = new TypeToken<ResponseBean<ResponseDataBean<LooperMikeBean>>>() {}.getType();
        // Builds a fresh Gson here instead of using the inherited gson field.
        responseBean = new Gson().fromJson(source, type);
    }

    public CarouselListRequest requestCarouselList() {
        HashMap<String, String> params = new HashMap<String, String>();
        // Sends an empty parameter map and returns this, so callers can chain calls or keep the
        // request.
        startRequest(params);
        return this;
    }
}
