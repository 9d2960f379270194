/*
 * Fetches the fan group sign-in day count for an anchor and parses the reply into a FansSignBean
 * envelope.
 */
package tv.garvoza.play.request;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;
import tv.garvoza.play.bean.FansSignBean;

/**
 * 粉丝群获取签到天数
 *
 */
public abstract class GroupSignInDaysRequest extends RequestTask<FansSignBean> {

    @Override
    public String getPath() {
        return "/group/api/get_group_sign_in_days";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<FansSignBean>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    public void requestSignInDays(String anchorId) {
        Map<String, String> params = new HashMap<>();
        // String.valueOf returns a non-null String unchanged, and a null anchorId is sent as the
        // text "null".
        params.put("anchor_id", String.valueOf(anchorId));
        startRequest(params);
    }

}
