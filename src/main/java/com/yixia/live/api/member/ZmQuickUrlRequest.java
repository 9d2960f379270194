/*
 * Requests a quick link from the member service for the given phone number and decodes it into
 * UrlBean. requestZmUrl sends the phone as the only parameter, and onRequestResult fills
 * responseBean.
 */
package com.yixia.live.api.member;

import com.google.gson.reflect.TypeToken;
import com.yixia.live.bean.UrlBean;

import java.lang.reflect.Type;
import java.util.HashMap;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;

/**
 * 获取芝麻快捷链接
 */
public abstract class ZmQuickUrlRequest extends RequestTask<UrlBean> {
    @Override
    public String getPath() {
        return "/member/api/get_zm_quick_url";
    }

    @Override
    public void onRequestResult(String responeString) {
        // TypeToken keeps the generic envelope type so Gson builds a UrlBean inside it.
        Type type = new TypeToken<ResponseBean<UrlBean>>() {}.getType();
        responseBean = gson.fromJson(responeString, type);
    }

    public void requestZmUrl(String phone) {
        HashMap<String ,String> map = new HashMap<>();
        map.put("phone",phone);
        startRequest(map);
    }
}
