/*
 * Loads the fan-group list for a member. requestGroupList starts the inherited request with the
 * member id, and onRequestResult parses the reply into a LoveAnchorBean.
 */
package com.yixia.live.api;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;
import tv.garvoza.play.bean.LoveAnchorBean;

/**
 * 粉丝组列表
 * 
 */
public abstract class GroupListRequest extends RequestTask<LoveAnchorBean> {

    @Override
    public String getPath() {
        return "/group/api/group_list";
    }

    @Override
    public void onRequestResult(String source) {
        Type type = new TypeToken<ResponseBean<LoveAnchorBean>>() {
        }.getType();
        // The reply maps to a single LoveAnchorBean, not a list wrapper.
        responseBean = gson.fromJson(source, type);
    }

    /**
     * 请求粉丝组列表
     */
    public void requestGroupList(String memberId) {
        HashMap<String, String> params = new HashMap<String, String>();
        // The member id is sent as the caller's string, with no numeric conversion.
        params.put("memberid", memberId);
        startRequest(params);
    }

}
