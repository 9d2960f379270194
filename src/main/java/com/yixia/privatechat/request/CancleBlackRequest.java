/*
 * Sends one cancel-black request for a member id and parses the reply as a map from id to number.
 * On a successful reply, the id is removed from MemberRelationBiz.blackSet. start stores the id
 * before sending, so the result handler knows which id to remove.
 */
package com.yixia.privatechat.request;

import com.google.gson.reflect.TypeToken;
import com.yixia.privatechat.biz.MemberRelationBiz;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;

/**
 * 取消拉黑; the id leaves the local black list when the server agrees.
 */
public abstract class CancleBlackRequest extends RequestTask<Map<Long, Integer>> {

    private long blackId;

    @Override
    public String getPath() {
        return "/member/api/cancle_black";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<Map<Long, Integer>>>() {
        }.getType();
        // A null parse or an unsuccessful reply leaves the set unchanged; removing an id not in
        // the set does nothing.
        responseBean = gson.fromJson(result, type);
        if (responseBean != null && responseBean.isSuccess()) {
            MemberRelationBiz.blackSet.remove(blackId);
        }
    }

    public void start(long blackId) {
        this.blackId = blackId;
        Map<String, String> params = new HashMap<>();
        params.put("blackid", String.valueOf(blackId));
        startRequest(params);
    }
}
