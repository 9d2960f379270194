/*
 * Sends one member id to the follow path and parses the reply into a response bean whose data is a
 * map from long keys to integer values.
 */
package tv.garvoza.play.request;

import com.google.gson.reflect.TypeToken;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;

/**
 * 关注
 */
public abstract class FollowRequest extends RequestTask {

    @Override
    public String getPath() {
        return "/member/api/follow";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<Map<Long, Integer>>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }


    public void request(Long memberid) {
        Map<String, String> params = new HashMap<>();
        // String.valueOf on the boxed Long yields the text "null" when memberid is null, so that
        // text is sent rather than the field being dropped.
        params.put("memberid", String.valueOf(memberid));
        startRequest(params);
    }
}
