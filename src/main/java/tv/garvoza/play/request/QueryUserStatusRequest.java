/*
 * Queries a member's status in one room by posting memberid, scid and token, parses the reply as a
 * map from long keys to integer values, and passes it to onStatusResult, which does nothing unless
 * overridden.
 */
package tv.garvoza.play.request;

import com.google.gson.reflect.TypeToken;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;

/**
 * 查询用户在直播间的状态
 */
public abstract class QueryUserStatusRequest extends RequestTask {

    @Override
    public String getPath() {
        return "/live/api/user_status";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<Map<Long, Integer>>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    @Override
    public void onFinish(boolean isSuccess, String msg, Object result) {
        // Gson builds the map with Long keys from the JSON object's string keys, which is what
        // this cast expects.
        onStatusResult(isSuccess, msg, (Map<Long, Integer>) result);
    }

    /**
     * 请求结果，按需覆盖
     */
    public void onStatusResult(boolean isSuccess, String msg, Map<Long, Integer> result) {
    }


    public void query(long memberid, String roomId, String token) {
        Map<String, String> params = new HashMap<>();
        params.put("memberid", String.valueOf(memberid));
        // The roomId argument is sent under the key scid, the name the other room requests here
        // use.
        params.put("scid", roomId);
        params.put("token", token);
        startRequest(params);
    }
}
