/*
 * Pages through videos from followed members: start sends only the page and a fixed limit of 10,
 * with no member id. onRequestResult parses the reply into responseBean as a ResponseBean of
 * FollowMemberVideoListBean.
 */
package com.yixia.live.request.list;

import com.google.gson.reflect.TypeToken;
import com.yixia.live.bean.FollowMemberVideoListBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;

/**
 * 关注的人发布的视频，分页，data 为 FollowMemberVideoListBean
 */
public abstract class FollowVideoListRequest extends RequestTask {

    @Override
    public String getPath() {
        return "/game/api/get_foucus_member_video";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<FollowMemberVideoListBean>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    public void start(int page) {
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        // Limit is a fixed string, unlike page, which is converted from the int.
        params.put("limit", "10");
        startRequest(params);
    }
}
