/*
 * Fetches one page of praise records for the member, 30 per page, and decodes them into a
 * ResponseDataBean of LikeBean items. loadPage starts the request and returns this so calls can be
 * chained.
 */
package com.yixia.live.message;

import com.google.gson.reflect.TypeToken;
import com.yixia.live.bean.LikeBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.security.RequestTask;

/**
 * 描述：获取点赞数据
 * 接口：/message/api/get_member_praises
 * 参数：
 * <code>page=1&limit=30</code>
 */
public abstract class MemberPraisesRequest extends RequestTask<ResponseDataBean<LikeBean>> {

    @Override
    public String getPath() {
        return "/message/api/get_member_praises";
    }

    @Override
    public void onRequestResult(String jsonObject) {
        Type type = new TypeToken<ResponseBean<ResponseDataBean<LikeBean>>>(){}.getType();
        // The explicit cast is unchecked because generic types are erased: at run time it only
        // checks that the result is a ResponseBean, and a null parse result passes through as
        // null.
        responseBean = (ResponseBean<ResponseDataBean<LikeBean>>)gson.fromJson(jsonObject, type);
    }


    public MemberPraisesRequest loadPage(int page) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", String.valueOf(page));
        // The page number is not validated; zero or negative values are sent as they are, for
        // example page=0.
        params.put("limit", "30");
        startRequest(params);
        return this;
    }

}
