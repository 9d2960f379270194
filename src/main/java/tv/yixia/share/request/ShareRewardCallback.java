/*
 * Asks the server for a member's share reward on a stream. request and requestReward both delegate
 * to start, which sends memberid and scid. The reply is parsed as a ResponseBean holding a
 * ShareBean.
 */
package tv.yixia.share.request;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;
import tv.garvoza.play.bean.ShareBean;

/**
 * 领取分享奖励
 */
public abstract class ShareRewardCallback extends RequestTask<Object> {

    @Override
    public String getPath() {
        return "/live/api/share_reward";
    }

    @Override
    public void onRequestResult(String result) {
        // The TypeToken captures ResponseBean<ShareBean> so gson can build the nested generic type
        // from the JSON.
        Type type = new TypeToken<ResponseBean<ShareBean>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    public void start(String memberid, String scid) {
        Map<String, String> params = new HashMap<>();
        params.put("memberid", memberid);
        params.put("scid", scid);
        startRequest(params);
    }

    public void request(String memberid, String scid) {
        start(memberid, scid);
    }

    public void requestReward(String memberid, String scid) {
        start(memberid, scid);
    }
}
