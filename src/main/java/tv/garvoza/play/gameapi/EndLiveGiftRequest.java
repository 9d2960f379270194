/*
 * Abstract request that fetches the gift data for an ended live stream by scid and parses the JSON
 * reply into a ResponseBean of EndGameGiftBean. Because the class is abstract, callers subclass it
 * to use it.
 */
package tv.garvoza.play.gameapi;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;
import tv.garvoza.play.bean.EndGameGiftBean;

/**
 * 视频结束获取礼物
 */
public abstract class EndLiveGiftRequest extends RequestTask<EndGameGiftBean> {

    @Override
    public String getPath() {
        return "/game/api/get_end_live_gif";
    }

    @Override
    public void onRequestResult(String response) {
        // Prints the raw response to standard output before parsing it.
        System.out.println("我要的：" + response);
        Type type = new TypeToken<ResponseBean<EndGameGiftBean>>() {
        }.getType();
        responseBean = new Gson().fromJson(response, type);
    }

    public void requestByScid(String scid) {
        Map<String, String> params = new HashMap<>();
        // scid is the only parameter passed to startRequest.
        params.put("scid", scid);
        startRequest(params);
    }
}
