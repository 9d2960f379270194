/*
 * Fetches the current member's play count with no parameters. The reply is parsed into a
 * PlayCountBean held in responseBean.
 */
package com.yixia.live.api;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;
import tv.garvoza.play.bean.PlayCountBean;

/**
 * 获取用户播放次数的请求
 * 
 */
public abstract class PlayCountRequest extends RequestTask<PlayCountBean> {

    @Override
    public String getPath() {
        return "/game/api/get_member_playcount";
    }

    @Override
    public void onRequestResult(String source) {
        Type type = new TypeToken<ResponseBean<PlayCountBean>>() {
        }.getType();
        // The data is one PlayCountBean; there is no list or paging wrapper.
        responseBean = gson.fromJson(source, type);
    }

    /**
     * 请求播放次数数据
     */
    public void requestPlayCount() {
        HashMap<String, String> params = new HashMap<String, String>();
        // No member id is sent, so the target member is not chosen by this request.
        startRequest(params);
    }
}
