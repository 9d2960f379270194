package tv.yixia.share.request;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;
import tv.garvoza.play.bean.ShareBean;

/**
 * 记录一次分享; fromType 为渠道: 0 微博, 3 QQ, 4 QQ空间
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

    public void start(int type, String scid, String title, String content, int fromType) {
        Map<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(type));
        params.put("scid", scid);
        params.put("title", title);
        params.put("content", content);
        params.put("channel", String.valueOf(fromType));
        startRequest(params);
    }
}
