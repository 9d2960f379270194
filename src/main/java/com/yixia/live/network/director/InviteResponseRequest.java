/*
 * Answers an invitation: request puts the two ids and the flag into the parameter map and calls
 * startRequest. onRequestResult parses the reply into the inherited responseBean with an untyped
 * Object payload.
 */
package com.yixia.live.network.director;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;

/**
 * 回应导播邀请：flag 1 同意，0 拒绝
 */
public abstract class InviteResponseRequest extends RequestTask {

    @Override
    public String getPath() {
        return "/director/api/invite_response";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<Object>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    /**
     * @param toId   被邀请人（当前用户）
     * @param fromId 邀请人
     */
    public void request(String toId, String fromId, int flag) {
        Map<String, String> params = new HashMap<>();
        // Both ids go in unchanged, nulls included; flag is sent as its decimal string, so any int
        // passes through unchecked.
        params.put("toid", toId);
        params.put("fromid", fromId);
        params.put("flag", String.valueOf(flag));
        startRequest(params);
    }
}
