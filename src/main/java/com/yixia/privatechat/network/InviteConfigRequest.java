/*
 * Fetches the settings with an empty parameter map and parses the reply as a string-to-object map,
 * so each field keeps whatever value type Gson gives it.
 */
package com.yixia.privatechat.network;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;

/**
 * 私信/邀请设置 (invite_set, person_letter_set and the auto-reply texts), as a map of fields.
 */
public abstract class InviteConfigRequest extends RequestTask<Object> {

    @Override
    public String getPath() {
        return "/member/api/get_invite_config";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<Map<String, Object>>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    /**
     * No parameters are sent; the server picks the settings from the request alone.
     */
    public void start() {
        startRequest(new HashMap<String, String>());
    }
}
