/*
 * Sends a live stream's scid and position switch to the Weibo share endpoint through startRequest.
 * The reply is parsed into responseBean as a ResponseBean carrying a MemberBean.
 */
package tv.yixia.share.request;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;

/**
 * 把直播分享到已绑定的微博, data 为会员
 */
public abstract class MemberRequestCallback extends RequestTask<Object> {

    @Override
    public String getPath() {
        return "/live/api/share_weibo_live_video";
    }

    @Override
    public void onRequestResult(String result) {
        // The anonymous TypeToken subclass keeps the MemberBean type argument at runtime, so gson
        // fills data as a MemberBean rather than a generic map.
        Type type = new TypeToken<ResponseBean<MemberBean>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    public void start(String scid, String positionSwitch) {
        Map<String, String> params = new HashMap<>();
        params.put("scid", scid);
        params.put("position_switch", positionSwitch);
        startRequest(params);
    }

    /**
     * 结果按会员接收; 子类覆盖
     */
    public void onResult(boolean success, String message, MemberBean data) {
    }
}
