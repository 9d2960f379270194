/*
 * Fetches the interest list with no parameters. The reply is parsed into a single InterestListBean
 * held in responseBean.
 */
package com.yixia.live.api;

import com.google.gson.reflect.TypeToken;
import com.yixia.live.bean.InterestListBean;

import java.lang.reflect.Type;
import java.util.HashMap;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;

/**
 * 兴趣列表
 * 
 */
public abstract class InterestListRequest extends RequestTask<InterestListBean> {

    @Override
    public String getPath() {
        return "/game/api/get_interest_list";
    }

    @Override
    public void onRequestResult(String source) {
        Type type = new TypeToken<ResponseBean<InterestListBean>>() {
        }.getType();
        // The data is one bean, not a list, so any list structure lives inside InterestListBean.
        responseBean = gson.fromJson(source, type);
    }

    /**
     * 请求兴趣列表数据
     * 
     */
    public void requestInterestList() {
        HashMap<String, String> params = new HashMap<String, String>();
        // No paging or filter keys are sent.
        startRequest(params);
    }
}
