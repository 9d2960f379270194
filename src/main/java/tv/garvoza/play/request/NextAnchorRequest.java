/*
 * Sends a member id to the next-anchor path and parses the reply into a LiveBean, the same bean
 * type the live-info request uses.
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
 * 轮播直播间的下一个主播
 */
public abstract class NextAnchorRequest extends RequestTask {

    @Override
    public String getPath() {
        return "/live/api/next_anchor";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<LiveBean>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }


    public void request(long memberid) {
        Map<String, String> params = new HashMap<>();
        // The primitive long is sent as decimal text, e.g. 12345 becomes "12345".
        params.put("memberid", String.valueOf(memberid));
        startRequest(params);
    }
}
