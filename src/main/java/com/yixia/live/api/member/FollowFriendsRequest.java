/*
 * Follows several friends in one request. The IDs are joined into one comma-separated parameter
 * and sent, then each ID is marked as a friend in the local relation store. The varargs and List
 * overloads do the same work, and the reply is decoded as a map from Long to Integer.
 */
package com.yixia.live.api.member;

import com.google.gson.reflect.TypeToken;
import com.yixia.privatechat.biz.MemberRelationBiz;
import com.yixia.privatechat.util.MsgTypeUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;

public abstract class FollowFriendsRequest extends RequestTask<Map<Long, Integer>> {

    @Override
    public String getPath() {
        return "/game/api/follow_friends";
    }

    @Override
    public void onRequestResult(String jsonObject) {
        System.out.println("a result:" + jsonObject);
        Type type = new TypeToken<ResponseBean<Map<Long, Integer>>>() {
        }.getType();
        responseBean = gson.fromJson(jsonObject, type);
    }


    public void followFriends(Long... friendIds) {
        // Each ID is written with a trailing comma and the last comma is then removed: for IDs 12
        // and 34 the builder holds "12,34," and becomes "12,34". With no IDs the builder stays
        // empty, the length check skips deleteCharAt(-1), and friendids is sent as an empty
        // string.
        StringBuilder builder = new StringBuilder();
        for (Long friendId : friendIds) {
            builder.append(friendId).append(",");
        }
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        Map<String, String> params = new HashMap<String, String>();
        //用逗号分隔的多个好友ID
        params.put("friendids", builder.toString());
        startRequest(params);
        // Each passed ID is updated, one call per element and in input order, so a repeated ID is
        // updated twice. This happens after startRequest, without reading the reply.
        for (Long item :
                friendIds) {
            MemberRelationBiz.updateAttentionAndTmprelation(item, MsgTypeUtil.RELATION_FRIENDS);
        }
    }

    public void followFriends(List<Long> friendIds) {
        // Joins the IDs the same way as the varargs overload. A null list throws
        // NullPointerException at this loop before any request starts.
        StringBuilder builder = new StringBuilder();
        for (Long friendId : friendIds) {
            builder.append(friendId).append(",");
        }
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        Map<String, String> params = new HashMap<String, String>();
        //用逗号分隔的多个好友ID
        params.put("friendids", builder.toString());
        startRequest(params);
        for (Long item :
                friendIds) {
            MemberRelationBiz.updateAttentionAndTmprelation(item, MsgTypeUtil.RELATION_FRIENDS);
        }
    }
}
