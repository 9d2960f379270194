/*
 * Posts a caller-supplied game id string to the interest endpoint and parses the reply into a
 * ResponseBean holding a String.
 */
package com.yixia.live.api;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;

/**
 * 添加感兴趣的游戏
 */
public abstract class AddGameInterestRequest extends RequestTask<String> {

    @Override
    public String getPath() {
        return "/game/api/add_interest_info";
    }

    @Override
    public void onRequestResult(String str) {
        Type type = new TypeToken<ResponseBean<String>>() {
        }.getType();
        responseBean = gson.fromJson(str, type);
    }

    /**
     * The gameids value is sent unchanged as one parameter, so any joining of several ids must
     * happen before this call.
     */
    public void addGameIds(String gameids) {
        Map<String, String> params = new HashMap<>();
        params.put("gameids", gameids);
        startRequest(params);
    }

}
