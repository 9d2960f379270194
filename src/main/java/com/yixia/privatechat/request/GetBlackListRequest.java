package com.yixia.privatechat.request;

import com.google.gson.reflect.TypeToken;
import com.yixia.privatechat.bean.BlackListBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.security.RequestTask;

/**
 * 黑名单列表; onFinish gets a ResponseDataBean of BlackListBean.
 */
public abstract class GetBlackListRequest extends RequestTask<Object> {

    @Override
    public String getPath() {
        return "/member/api/get_blacks";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<ResponseDataBean<BlackListBean>>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    public void start(long memberId, int page, int limit) {
        Map<String, String> params = new HashMap<>();
        params.put("memberid", String.valueOf(memberId));
        params.put("page", String.valueOf(page));
        params.put("limit", String.valueOf(limit));
        startRequest(params);
    }
}
