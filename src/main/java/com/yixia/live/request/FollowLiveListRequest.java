/*
 * Pages through followed members' live broadcasts: start builds page plus a fixed limit of 10,
 * adds memberid only when it is positive, and sends. onRequestResult parses the reply into
 * responseBean as a ResponseBean wrapping a ResponseDataBean of LiveBean.
 */
package com.yixia.live.request;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.security.RequestTask;

/**
 * 关注的人中正在直播的列表，data 为 ResponseDataBean&lt;LiveBean&gt;
 */
public abstract class FollowLiveListRequest extends RequestTask {

    @Override
    public String getPath() {
        return "/game/api/get_follow_member_lives";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<ResponseDataBean<LiveBean>>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    /**
     * memberId 0 or less asks for the logged-in member's follows.
     */
    public void start(long memberId, int page) {
        Map<String, String> params = new HashMap<>();
        if (memberId > 0) {
            params.put("memberid", String.valueOf(memberId));
        }
        params.put("page", String.valueOf(page));
        // The page size is fixed at 10 here; page is sent as given, with no lower bound.
        params.put("limit", String.valueOf(10));
        startRequest(params);
    }
}
