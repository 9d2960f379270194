/*
 * Asks the server to unfollow one friend, then marks that friend as not followed in the local
 * relation store; the reply is decoded as a ResponseBean carrying an Integer.
 */
package com.yixia.live.api.member;

import com.google.gson.reflect.TypeToken;
import com.yixia.privatechat.biz.MemberRelationBiz;
import com.yixia.privatechat.util.MsgTypeUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;

public abstract class CancelFollowRequest extends RequestTask<Integer> {
    @Override
    public String getPath() {
        return "/game/api/cancle_follow";
    }

    @Override
    public void onRequestResult(String jsonObject) {
        Type type = new TypeToken<ResponseBean<Integer>>() {
        }.getType();
        responseBean = gson.fromJson(jsonObject, type);
    }

    /**
     * A null friendId is sent as the text "null", since String.valueOf(Object) accepts null. The
     * local relation is set to not-followed right after startRequest is called, and this method
     * never reads responseBean first.
     */
    public void cancelFollow(Long friendId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("friendid", String.valueOf(friendId));
        startRequest(params);
        MemberRelationBiz.updateAttentionAndTmprelation(friendId, MsgTypeUtil.RELATION_NOATTENTON);
    }
}
