/*
 * Sends one black-list request for a member id and parses the reply as a map from id to number. On
 * a successful reply, the id is added to MemberRelationBiz.blackSet. start stores the id before
 * sending, so the result handler knows which id to add.
 */
package com.yixia.privatechat.network;

import com.google.gson.reflect.TypeToken;
import com.yixia.privatechat.biz.MemberRelationBiz;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;

/**
 * 拉黑; the id joins the local black list when the server agrees.
 */
public abstract class AddBlackRequest extends RequestTask<Map<Long, Integer>> {

    private long blackId;

    @Override
    public String getPath() {
        return "/member/api/add_black";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<Map<Long, Integer>>>() {
        }.getType();
        // A null parse or an unsuccessful reply leaves the set unchanged.
        responseBean = gson.fromJson(result, type);
        if (responseBean != null && responseBean.isSuccess()) {
            MemberRelationBiz.blackSet.add(blackId);
        }
    }

    public void start(long blackId) {
        this.blackId = blackId;
        Map<String, String> params = new HashMap<>();
        params.put("blackid", String.valueOf(blackId));
        startRequest(params);
    }
}
