/*
 * Asks the member service for the parameters needed to start identity certification and decodes
 * them into ZhiMaAuthenBean. It sends name, id number, phone and country.
 */
package com.yixia.live.api.member;

import com.google.gson.reflect.TypeToken;
import com.yixia.live.bean.ZhiMaAuthenBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;
import tv.garvoza.base.util.LogUtil2;

/**
 * 获取芝麻认证参数
 */
public abstract class AuthenticationRequest extends RequestTask<ZhiMaAuthenBean> {
    @Override
    public String getPath() {
        return "/member/api/get_certify_param_new";
    }

    @Override
    public void onRequestResult(String responeString) {
        Type type = new TypeToken<ResponseBean<ZhiMaAuthenBean>>() {
        }.getType();
        responseBean = gson.fromJson(responeString, type);
    }

    public void authenticate(String truename,String identification,String phone,String country) {
        // Only the request URL is logged; name, id number and phone are not written to the log.
        LogUtil2.log("AuthenticationRequest", getRequestUrl());
        Map<String, String> params = new HashMap<>();
        params.put("truename", truename);
        params.put("identification", identification);
        params.put("phone", phone);
        params.put("country", country);
        // All four values go out as given, with no checks for null or empty text.
        startRequest(params);
    }
}
