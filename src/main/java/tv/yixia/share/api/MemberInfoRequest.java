/*
 * Requests a member's profile by the memberid string given to fetch. data is parsed into a
 * MemberBean through a TypeToken, so the generic type survives erasure.
 */
package tv.yixia.share.api;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;

/**
 * 会员资料
 */
public abstract class MemberInfoRequest extends RequestTask<Object> {

    @Override
    public String getPath() {
        return "/member/api/get_member_info";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<MemberBean>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    public void fetch(String memberid) {
        Map<String, String> params = new HashMap<>();
        // The id string is sent as given; callers with a numeric id convert it themselves.
        params.put("memberid", memberid);
        startRequest(params);
    }
}
