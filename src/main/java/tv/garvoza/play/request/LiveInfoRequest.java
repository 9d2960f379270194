/*
 * Fetches one live stream's details by scid and parses the reply into a LiveBean. The inherited
 * onFinish with an Object result casts it and hands it to the typed onFinish, which by default
 * forwards to handleResult, so a subclass overrides either handleResult or the typed onFinish to
 * receive the bean. start, query, requestLive and requestLiveInfo each just call request with the
 * same scid.
 */
package tv.garvoza.play.request;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;

/**
 * 直播详情
 */
public abstract class LiveInfoRequest extends RequestTask {

    @Override
    public String getPath() {
        return "/live/api/get_live_info";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<LiveBean>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    @Override
    public void onFinish(boolean isSuccess, String msg, Object result) {
        // The cast makes Java choose the LiveBean overload; without it this method would call
        // itself. A null result passes through the cast unchanged.
        onFinish(isSuccess, msg, (LiveBean) result);
    }

    /**
     * 默认交给 handleResult
     */
    public void onFinish(boolean isSuccess, String msg, LiveBean liveBean) {
        // Overriding this typed onFinish without calling super stops handleResult from being
        // called.
        handleResult(isSuccess, msg, liveBean);
    }

    // 以下是调用方各自使用的结果回调，按需覆盖

    public void handleResult(boolean isSuccess, String msg, LiveBean liveBean) {
    }

    public void handleLiveInfo(boolean isSuccess, String msg, LiveBean liveBean) {
    }

    public void onResult(boolean isSuccess, String msg, LiveBean liveBean) {
    }

    public void onLiveInfo(boolean isSuccess, String msg, LiveBean liveBean) {
    }

    public void onLiveInfoLoaded(boolean isSuccess, String msg, LiveBean liveBean) {
    }

    public void onLiveInfoResult(boolean isSuccess, String msg, LiveBean liveBean) {
    }

    public void onRequestResult(boolean isSuccess, String msg, LiveBean liveBean) {
    }

    public void request(String scid) {
        Map<String, String> params = new HashMap<>();
        params.put("scid", scid);
        startRequest(params);
    }

    public void start(String scid) {
        request(scid);
    }

    public void query(String scid) {
        request(scid);
    }

    public void requestLive(String scid) {
        request(scid);
    }

    public void requestLiveInfo(String scid) {
        request(scid);
    }
}
