/*
 * Ends and saves a stream by posting scid and a numeric type, then parses the reply into the
 * SaveVideoBean this task declares as its result.
 */
package tv.garvoza.play.request;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;
import tv.garvoza.play.bean.SaveVideoBean;

/**
 * 结束直播并保存，返回本场统计
 */
public abstract class SaveVideoTask extends RequestTask<SaveVideoBean> {

    @Override
    public String getPath() {
        return "/live/api/save_video";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<SaveVideoBean>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    /**
     * @param scid 直播 id
     * @param type 1 保存回放
     */
    public void request(String scid, int type) {
        Map<String, String> params = new HashMap<>();
        params.put("scid", scid);
        // type is sent as decimal text, so passing 1 posts type=1.
        params.put("type", String.valueOf(type));
        startRequest(params);
    }
}
