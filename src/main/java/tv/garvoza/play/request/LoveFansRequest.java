/*
 * Requests group info for an anchor id and type, parses the reply into a LoveFansBean, and routes
 * the inherited Object-typed onFinish to a typed overload that does nothing unless a subclass
 * overrides it.
 */
package tv.garvoza.play.request;

import com.google.gson.reflect.TypeToken;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;
import tv.garvoza.play.bean.LoveFansBean;

/**
 * 主播的粉丝团信息
 */
public abstract class LoveFansRequest extends RequestTask {

    @Override
    public String getPath() {
        return "/fansgroup/api/get_group_info";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<LoveFansBean>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    @Override
    public void onFinish(boolean isSuccess, String msg, Object result) {
        // The cast makes Java pick the LoveFansBean overload instead of calling this method again;
        // a null result stays null after the cast.
        onFinish(isSuccess, msg, (LoveFansBean) result);
    }

    /**
     * 请求结果，按需覆盖
     */
    public void onFinish(boolean isSuccess, String msg, LoveFansBean result) {
    }

    /**
     * @param type 1 全屏
     */
    public void request(String anchorId, String type) {
        Map<String, String> params = new HashMap<>();
        params.put("anchorid", anchorId);
        params.put("type", type);
        startRequest(params);
    }
}
