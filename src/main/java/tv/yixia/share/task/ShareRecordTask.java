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

    public void request(int shareId, String scid, String sharePlat, String title, int shareType) {
        Map<String, String> params = new HashMap<>();
        params.put("shareid", String.valueOf(shareId));
        params.put("scid", scid);
        params.put("platform", sharePlat);
        params.put("title", title);
        params.put("type", String.valueOf(shareType));
        startRequest(params);
    }

    public void start(int shareType, String playid, String uid, String shareid, int channel) {
        Map<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(shareType));
        params.put("scid", playid);
        params.put("memberid", uid);
        params.put("shareid", shareid);
        params.put("channel", String.valueOf(channel));
        startRequest(params);
    }
}
