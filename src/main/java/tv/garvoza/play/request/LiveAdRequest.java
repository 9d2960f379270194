/*
 * Loads the ad list for a live stream and parses the reply into an AdListBean envelope.
 */
package tv.garvoza.play.request;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;
import tv.garvoza.play.bean.AdListBean;

/**
 * 加载直播贴片广告
 */

public abstract class LiveAdRequest extends RequestTask<AdListBean> {

    @Override
    public String getPath() {
        return "/adv/api/get_live_adv";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<AdListBean>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    public void loadLiveAd(String liveId) {
        Map<String, String> params = new HashMap<>();
        // The live id is sent under the scid key.
        params.put("scid", liveId);
        startRequest(params);
    }
}
