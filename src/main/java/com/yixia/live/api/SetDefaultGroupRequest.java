/*
 * Sends an anchor id and a type, both strings chosen by the caller, then parses the reply into a
 * ResponseBean whose data is a plain String.
 */
package com.yixia.live.api;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.security.RequestTask;
import tv.garvoza.base.bean.ResponseBean;

public abstract class SetDefaultGroupRequest extends RequestTask<String> {

    /**
     * Neither argument is checked or converted; whatever strings the caller passes go into the map
     * as they are.
     */
    public void setDefault(String id, String type) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("anchor_id", id);
        params.put("type", type);
        startRequest(params);
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<String>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    @Override
    public String getPath() {
        return "/group/api/set_default_group";
    }
}
