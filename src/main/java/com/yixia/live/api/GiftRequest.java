/*
 * Starts a request keyed by a member id through the base class's gift-specific start method,
 * echoes the raw reply to standard output, then parses it into a ResponseBean.
 */
package com.yixia.live.api;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;
import com.google.gson.reflect.TypeToken;

/**
 * 礼物
 *
 */
public abstract class GiftRequest extends RequestTask {

    @Override
    public String getPath() {
        return null;
    }

    @Override
    public void onRequestResult(String data) {
        System.out.print(data);
        // The TypeToken has no type argument, so Gson does not bind the payload to any bean class.
        Type type = new TypeToken<ResponseBean>() {
        }.getType();
        responseBean = gson.fromJson(data, type);
    }

    public void requestGift(String memberId) {
        Map<String, String> params = new HashMap<>();
        params.put("memberid", memberId);
        startRequestForGift(params);
    }
}
