/*
 * Loads one member's profile by ID and decodes the reply into a PersonalProfileBean. Unlike the
 * sibling requests, which use the inherited gson field, it parses with the shared instance from
 * GsonProvider.
 */
package com.yixia.live.api.member;

import com.google.gson.reflect.TypeToken;
import com.yixia.base.json.GsonProvider;
import com.yixia.live.bean.PersonalProfileBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;

/**
 * 描述：查询个人资料
 */
public abstract class PersonalProfileRequest extends RequestTask<PersonalProfileBean> {
    @Override
    public String getPath() {
        return "/member/api/get_huangka_member_info";
    }


    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<PersonalProfileBean>>() {
        }.getType();
        // Parsing with GsonProvider's instance means whatever settings are configured on that
        // shared instance apply to this reply.
        responseBean = GsonProvider.getGson().fromJson(result, type);
    }

    public void loadMemberInfo(long memberId) {
        //用户ID
        Map<String, String> params = new HashMap<String, String>();
        // The primitive long becomes decimal text, so memberId 42 is sent as memberid=42; zero and
        // negative IDs pass unchecked.
        params.put("memberid", String.valueOf(memberId));
        startRequest(params);
    }
}
