/*
 * Abstract request to get_video_wonderful_gif_list for one live stream identified by scid; it
 * parses the reply into a ResponseBean of WonderfulVideoListBean with the inherited gson.
 */
package tv.garvoza.play.gameapi;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;
import tv.garvoza.play.bean.WonderfulVideoListBean;

/**
 * 精彩内容请求接口
 */
public abstract class WonderfulVideoRequest extends RequestTask<WonderfulVideoListBean> {
    @Override
    public String getPath() {
        return "/game/api/get_video_wonderful_gif_list";
    }

    @Override
    public void onRequestResult(String response) {
        Type type = new TypeToken<ResponseBean<WonderfulVideoListBean>>() {
        }.getType();
        responseBean = gson.fromJson(response, type);
    }

    public void requestByScid(String scid) {
        Map<String, String> params = new HashMap<>();
        // scid is sent as the only parameter.
        params.put("scid", scid);
        startRequest(params);
    }
}
