/*
 * Fetches a page of ranked pictures as a paged LiveBean list and sets isfocus to 2 on each entry
 * whose memberid matches the logged-in member from MemberBean.getInstance().
 */
package com.yixia.live.api;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.security.RequestTask;

/**
 * 相册列表
 */
public abstract class RankPicturesRequest extends RequestTask<ResponseDataBean<LiveBean>> {
    @Override
    public String getPath() {
        return "/live/api/get_rank_pictures";
    }

    @Override
    public void onRequestResult(String content) {
        Type type = new TypeToken<ResponseBean<ResponseDataBean<LiveBean>>>() {
        }.getType();
        responseBean = gson.fromJson(content, type);
        ResponseDataBean<LiveBean> target = responseBean.getData();

        // A reply without data or without a list is left exactly as parsed, so callers can receive
        // a null list.
        if (target != null && target.getList() != null) {
            long memberid = MemberBean.getInstance().getMemberid();
            for (LiveBean bean : target.getList()) {
                if (bean.getMemberid() == memberid) {
                    bean.setIsfocus(2);
                }
            }
        }
    }

    /**
     * Returns this so callers can keep the running request; page and limit are sent as decimal
     * strings with no range check.
     */
    public RequestTask requestPage(int page, int limit) {
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("limit", String.valueOf(limit));
        startRequest(params);
        return this;
    }
}
