/*
 * Signs the user in to an anchor's fan group and parses the reply as a list wrapper of
 * FansSignBean. signIn sends the given id and returns this, so callers can chain on it.
 */
package tv.garvoza.play.request;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.security.RequestTask;
import tv.garvoza.play.bean.FansSignBean;

/**
 * 粉丝群签到
 *
 */
public abstract class GroupSignInRequest extends RequestTask<ResponseDataBean<FansSignBean>> {

    @Override
    public String getPath() {
        return "/group/api/group_sign_in";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<ResponseDataBean<FansSignBean>>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
        ResponseDataBean<FansSignBean> data = responseBean.getData();
        if (data != null && data.getList() == null) {
        }
    }

    public GroupSignInRequest signIn(String groupId) {
        Map<String, String> params = new HashMap<>();
        // The argument is sent under the anchor_id key, the same key GroupSignInDaysRequest uses.
        params.put("anchor_id", groupId);
        startRequest(params);
        return this;
    }
}
