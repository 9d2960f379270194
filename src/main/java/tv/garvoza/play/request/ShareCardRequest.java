/*
 * Requests share card data for a member and optional scid and parses the reply data as a map of
 * string keys to string values, matching the task's declared result type.
 */
package tv.garvoza.play.request;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;

/**
 * 分享卡片的信息：二维码内容（qr）、背景图（bg）、分享链接（url）
 */
public abstract class ShareCardRequest extends RequestTask<Map<String, String>> {

    @Override
    public String getPath() {
        return "/share/api/card_info";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<Map<String, String>>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    /**
     * @param scid 直播卡片传直播 id，个人卡片传空
     */
    public void request(long memberid, String scid) {
        Map<String, String> params = new HashMap<>();
        params.put("memberid", String.valueOf(memberid));
        // A null scid becomes an empty string, so a personal card call request(5, null) posts
        // memberid=5 and scid with no value.
        params.put("scid", scid == null ? "" : scid);
        startRequest(params);
    }
}
