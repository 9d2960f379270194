/*
 * Queries flags for members by posting a memberids string and a token, parses the reply data as a
 * map from long ids to integer values, and routes the inherited onFinish to onFlagsResult, which
 * does nothing unless overridden.
 */
package tv.garvoza.play.request;

import com.google.gson.reflect.TypeToken;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;

/**
 * 查询用户在直播间的标记（拉黑、场控）
 */
public abstract class QueryMemberFlagsRequest extends RequestTask {

    @Override
    public String getPath() {
        return "/live/api/member_flags";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<Map<Long, Integer>>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    @Override
    public void onFinish(boolean isSuccess, String msg, Object result) {
        // The cast matches the map type built in onRequestResult, where Gson turns each JSON
        // object key into a Long.
        onFlagsResult(isSuccess, msg, (Map<Long, Integer>) result);
    }

    /**
     * 请求结果，按需覆盖
     */
    public void onFlagsResult(boolean isSuccess, String msg, Map<Long, Integer> result) {
    }


    public void query(String memberids, String token) {
        Map<String, String> params = new HashMap<>();
        params.put("memberids", memberids);
        params.put("token", token);
        startRequest(params);
    }
}
