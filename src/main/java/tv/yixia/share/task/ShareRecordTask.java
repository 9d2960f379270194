/*
 * Records share activity at one endpoint, with three entry points that each build their own
 * parameter map and call startRequest. The reply is parsed as a ResponseBean holding a ShareBean,
 * whichever entry point was used.
 */
package tv.yixia.share.task;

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

    /**
     * Integer arguments travel as decimal strings, for example shareId 12 becomes "12". The
     * platform string is sent under the key platform.
     */
    public void request(int shareId, String scid, String sharePlat, String title, int shareType) {
        Map<String, String> params = new HashMap<>();
        params.put("shareid", String.valueOf(shareId));
        params.put("scid", scid);
        params.put("platform", sharePlat);
        params.put("title", title);
        params.put("type", String.valueOf(shareType));
        startRequest(params);
    }

    /**
     * fromType 为渠道: 0 微博, 3 QQ, 4 QQ空间
     */
    public void start(int type, String scid, String title, String content, int fromType) {
        // Unlike request, this sends content and puts fromType under the key channel. Its type
        // parameter is the one sent as type.
        Map<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(type));
        params.put("scid", scid);
        params.put("title", title);
        params.put("content", content);
        params.put("channel", String.valueOf(fromType));
        startRequest(params);
    }

    /**
     * Sends an action code with free-form data and a url for the stream. The maps of the three
     * methods share only scid and type.
     */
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
