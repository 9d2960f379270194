package tv.yixia.share.api;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;
import tv.garvoza.play.bean.ShareBean;

/**
 * 记录一次分享
 */
public abstract class ShareRecordTask extends RequestTask<Object> {

    @Override
    public String getPath() {
        return "/live/api/share_record";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<ShareBean>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    public void report(int action, String scid, String data, String url, int type) {
        Map<String, String> params = new HashMap<>();
        params.put("action", String.valueOf(action));
        params.put("scid", scid);
        params.put("data", data);
        params.put("url", url);
        params.put("type", String.valueOf(type));
        startRequest(params);
    }
}
