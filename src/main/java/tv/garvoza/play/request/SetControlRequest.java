/*
 * Posts a member id and scid to the set-control path, parses the reply as a map from long keys to
 * integer values, and hands it to a typed onFinish that does nothing unless a subclass overrides
 * it.
 */
package tv.garvoza.play.request;

import com.google.gson.reflect.TypeToken;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;

/**
 * 设为场控
 */
public abstract class SetControlRequest extends RequestTask {

    @Override
    public String getPath() {
        return "/member/api/set_control";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<Map<Long, Integer>>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    @Override
    public void onFinish(boolean isSuccess, String msg, Object result) {
        // Both overloads share a name, so the explicit cast is what makes Java pick the Map
        // version instead of calling this method again.
        onFinish(isSuccess, msg, (Map<Long, Integer>) result);
    }

    /**
     * 请求结果，按需覆盖
     */
    public void onFinish(boolean isSuccess, String msg, Map<Long, Integer> result) {
    }


    public void setControl(String memberid, String scid) {
        Map<String, String> params = new HashMap<>();
        params.put("memberid", memberid);
        params.put("scid", scid);
        startRequest(params);
    }
}
