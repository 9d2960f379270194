/*
 * Loads up to 20 recommended members in one fixed request and parses them into a paged
 * RecommendExpertBean list.
 */
package com.yixia.live.api;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.security.RequestTask;
import tv.garvoza.play.bean.RecommendExpertBean;

/**
 * 推荐达人列表
 */
public abstract class RecommendMastersRequest extends RequestTask<ResponseDataBean<RecommendExpertBean>> {

    @Override
    public String getPath() {
        return "/member/api/get_recommand_masters";
    }

    @Override
    public void onRequestResult(String content) {
        Type type = new TypeToken<ResponseBean<ResponseDataBean<RecommendExpertBean>>>() {
        }.getType();
        responseBean = gson.fromJson(content, type);
        if (responseBean != null && responseBean.getData() != null && responseBean
                .getData().getList() != null) {
            // After parsing, every entry is forced to isfocus 1 whatever the server sent; an empty
            // or missing list is left unchanged.
            for (RecommendExpertBean bean : responseBean.getData().getList()) {
                bean.setIsfocus(1);
            }
        }
    }

    public void requestDefault() {
        Map<String, String> params = new HashMap<>();
        // Only limit is sent; there is no page parameter.
        params.put("limit", String.valueOf(20));
        startRequest(params);
    }
}
