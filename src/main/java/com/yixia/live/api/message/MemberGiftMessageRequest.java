/*
 * Requests the member's gift messages with no parameters. It decodes the reply's data as a flat
 * map of string keys to string values.
 */
package com.yixia.live.api.message;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;

/**
 * 获取礼物消息列表
 */
public abstract class MemberGiftMessageRequest extends RequestTask<Map<String, String>> {

    @Override
    public String getPath() {
        return "/message/api/get_member_gift_message";
    }

    @Override
    public void onRequestResult(String responeString) {
        // The data field is read as a map from string keys to string values, so the reply is
        // treated as one flat object.
        Type type = new TypeToken<ResponseBean<Map<String, String>>>() {
        }.getType();
        responseBean = gson.fromJson(responeString, type);
    }

    public void requestGiftMessages() {
        // The map stays empty, so the request carries no values of its own.
        Map<String, String> map = new HashMap<>();
        startRequest(map);
    }
}
