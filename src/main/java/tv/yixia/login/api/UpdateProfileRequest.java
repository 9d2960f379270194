/*
 * Sends profile fields to the member update path as a flat string map, and reads the reply as a
 * ResponseBean wrapping a MemberBean. update builds the parameters and starts the request, and
 * onRequestResult turns the raw body into responseBean.
 */
package tv.yixia.login.api;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;

/**
 * 修改资料, data 为修改后的会员
 */
public abstract class UpdateProfileRequest extends RequestTask<MemberBean> {

    @Override
    public String getPath() {
        return "/member/api/update_member_info";
    }

    @Override
    public void onRequestResult(String result) {
        // The anonymous TypeToken subclass keeps the generic argument, so Gson builds a nested
        // MemberBean instead of a plain map.
        Type type = new TypeToken<ResponseBean<MemberBean>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    public void update(String avatar, String cover, String nickname, String sex, String birthday, String constellation, String desc) {
        Map<String, String> params = new HashMap<>();
        params.put("avatar", avatar);
        params.put("cover", cover);
        params.put("nickname", nickname);
        // The sex argument is sent under the key "gender".
        params.put("gender", sex);
        params.put("birthday", birthday);
        params.put("constellation", constellation);
        params.put("desc", desc);
        startRequest(params);
    }
}
