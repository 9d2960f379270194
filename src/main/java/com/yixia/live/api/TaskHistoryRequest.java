/*
 * Requests one page of a member's task history, twenty entries per page, and parses the reply into
 * a ResponseBean of AwradHistoryBean.
 */
package com.yixia.live.api;

import com.google.gson.reflect.TypeToken;
import com.yixia.live.bean.AwradHistoryBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.security.RequestTask;
import tv.garvoza.base.bean.ResponseBean;

/**
 * 获取用户任务历史列表
 */
public abstract class TaskHistoryRequest extends RequestTask<AwradHistoryBean> {

    /**
     * Takes page before memberId, the reverse of the follow-list queries. limit is fixed at 20,
     * and the method returns this so the call can be chained.
     */
    public TaskHistoryRequest query(int page, long memberId) {
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("limit", String.valueOf(20));
        params.put("memberid", String.valueOf(memberId));
        startRequest(params);
        return this;
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<AwradHistoryBean>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    @Override
    public String getPath() {
        return "/member/api/task_history";
    }
}
