/*
 * Fetches the anchor ranking list with no parameters and decodes it into a paged list of
 * AnchorBean. Callers subclass it, call requestAnchors, and read the result from responseBean.
 */
package com.yixia.live.api.discover;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yixia.live.bean.AnchorBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.security.RequestTask;

/**
 * 主播排行榜
 */
public abstract class AnchorRankRequest extends RequestTask<ResponseDataBean<AnchorBean>> {
    @Override
    public String getPath() {
        return "/discover/api/rank_list";
    }

    @Override
    public void onRequestResult(String responeString) {
        Type type = new TypeToken<ResponseBean<ResponseDataBean<AnchorBean>>>() {
        }.getType();
        // A new Gson instance is built for each reply instead of using the inherited gson field.
        responseBean = new Gson().fromJson(responeString, type);
    }

    public AnchorRankRequest requestAnchors() {
        // An empty map is sent, so the request carries no query values of its own.
        Map<String, String> map = new HashMap<>();
        startRequest(map);
        return this;
    }
}
