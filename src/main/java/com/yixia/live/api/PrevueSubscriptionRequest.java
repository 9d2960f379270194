/*
 * Sends a subscription request for one prevue id and type and parses the reply into a ResponseBean
 * of FollowBean. The finish callback is routed to handleResult with the response cast to
 * FollowBean.
 */
package com.yixia.live.api;

import com.google.gson.reflect.TypeToken;
import com.yixia.live.bean.FollowBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.security.RequestTask;
import tv.garvoza.base.bean.ResponseBean;

/**
 * 预告订阅
 */
public class PrevueSubscriptionRequest extends RequestTask {

    public void subscribe(int id, int type) {
        Map<String, String> params = new HashMap<>();
        params.put("prevue_id", String.valueOf(id));
        params.put("type", String.valueOf(type));
        startRequest(params);
    }


    /**
     * Empty hook; override it to receive the outcome with the response already typed as
     * FollowBean.
     */
    public void handleResult(boolean isSuccess, String errMsg, FollowBean response) {
    }

    @Override
    public void onFinish(boolean isSuccess, String errMsg, Object response) {
        // A null response passes through the cast; a non-null object of another type throws
        // ClassCastException here.
        handleResult(isSuccess, errMsg, (FollowBean) response);
    }

    @Override
    public String getPath() {
        return "/prevue/api/do_prevue_subscription";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<FollowBean>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }
}
