/*
 * Fetches a member's daily sign-in info: start turns the member id into the single memberid
 * parameter and hands it to startRequest. onRequestResult parses the reply into the inherited
 * responseBean as a ResponseBean of AwardSignBean.
 */
package com.yixia.live.network;

import com.google.gson.reflect.TypeToken;
import tv.garvoza.play.bean.AwardSignBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;

/**
 * 每日签到信息：连续/累计签到天数、今日是否已签、提示语
 */
public abstract class GetSignInfoRequest extends RequestTask<AwardSignBean> {

    public void start(long memberid) {
        Map<String, String> params = new HashMap<>();
        params.put("memberid", String.valueOf(memberid));
        startRequest(params);
    }

    @Override
    public String getPath() {
        return "/member/api/get_sign_info";
    }

    @Override
    public void onRequestResult(String result) {
        // The anonymous TypeToken subclass keeps the generic argument that type erasure would
        // otherwise drop.
        Type type = new TypeToken<ResponseBean<AwardSignBean>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }
}
