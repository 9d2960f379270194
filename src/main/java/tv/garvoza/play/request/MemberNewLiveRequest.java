/*
 * Requests a member's newest live stream by member id and parses the reply into a LiveBean
 * envelope. The class extends RequestTask without a type argument, so its result is a raw type.
 */
package tv.garvoza.play.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;

/**
 * 获取主播的最新视频
 *
 */
public abstract class MemberNewLiveRequest extends RequestTask {

    @Override
    public String getPath() {
        return "/live/api/get_member_new_live";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<LiveBean>>() {
        }.getType();
        responseBean = new Gson().fromJson(result, type);
    }

    public void request(long mid) {
        Map<String, String> params = new HashMap<>();
        // mid is sent as decimal text under memberid.
        params.put("memberid", String.valueOf(mid));
        startRequest(params);
    }
}
