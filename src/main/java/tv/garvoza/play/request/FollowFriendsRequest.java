/*
 * Follows one or more users in a single request. Each one is marked as followed locally through
 * PrivateChatManager before the server is called. The ids go out as one comma-separated friendids
 * value, and the reply maps ids to integers.
 */
package tv.garvoza.play.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;
import tv.garvoza.play.reflex.privatechat.PrivateChatManager;
import tv.garvoza.play.reflex.privatechat.constant.PrivateChatAction;

/**
 * 添加好友
 *
 */
public abstract class FollowFriendsRequest extends RequestTask<Map<Long, Integer>> {

    @Override
    public String getPath() {
        return "/game/api/follow_friends";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<Map<Long, Integer>>>() {
        }.getType();
        responseBean = new Gson().fromJson(result, type);
    }

    public void followFriends(Long... ids) {
        StringBuilder friendIds = new StringBuilder();
        // For ids 3 and 5 the builder reaches "3,5,", and the trailing comma is removed below,
        // giving "3,5".
        for (Long id : ids) {
            friendIds.append(id).append(",");
            PrivateChatManager.updateRelation(id, PrivateChatAction.FOLLOW);
        }
        // With no ids the builder is empty, nothing is deleted, and an empty friendids value is
        // sent.
        if (friendIds.length() > 0) {
            friendIds.deleteCharAt(friendIds.length() - 1);
        }
        Map<String, String> params = new HashMap<>();
        params.put("friendids", friendIds.toString());
        startRequest(params);
    }

}
