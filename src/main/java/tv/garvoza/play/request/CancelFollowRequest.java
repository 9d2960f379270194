/*
 * Unfollows a user. The local relation in PrivateChatManager is set to UNFOLLOW at once, then the
 * request is sent with the friend's id, and the reply is parsed into an Integer envelope.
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
 * 取消关注
 *
 */
public abstract class CancelFollowRequest extends RequestTask<Integer> {

    @Override
    public String getPath() {
        return "/game/api/cancle_follow";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<Integer>>() {
        }.getType();
        responseBean = new Gson().fromJson(result, type);
    }

    public void cancelFollow(Long id) {
        // The local state changes before the server answers, and nothing here undoes it if the
        // call fails.
        PrivateChatManager.updateRelation(id, PrivateChatAction.UNFOLLOW);
        Map<String, String> params = new HashMap<>();
        params.put("friendid", String.valueOf(id));
        startRequest(params);
    }
}
