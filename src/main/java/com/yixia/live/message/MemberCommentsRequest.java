/*
 * Fetches one page of comments addressed to the member, 30 per page, and decodes them into a
 * HasSupportedSysBean of LikeBean entries; loadPage starts the request and returns this for
 * chaining.
 */
package com.yixia.live.message;

import com.google.gson.reflect.TypeToken;
import com.yixia.live.bean.HasSupportedSysBean;
import com.yixia.live.bean.LikeBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;

/**
 * 接口：/message/api/get_member_comments
 */
public abstract class MemberCommentsRequest extends RequestTask<HasSupportedSysBean<LikeBean>>{

    @Override
    public String getPath() {
        return "/message/api/get_member_comments";
    }

    @Override
    public void onRequestResult(String jsonObject) {
        // The TypeToken keeps LikeBean as the inner type, so Gson builds LikeBean objects and not
        // maps.
        Type type = new TypeToken<ResponseBean<HasSupportedSysBean<LikeBean>>>(){}.getType();
        responseBean =  gson.fromJson(jsonObject,type);
    }


    public MemberCommentsRequest loadPage(int page) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", String.valueOf(page));
        // The limit is a fixed 30, while page is sent exactly as given; page 2 produces
        // page=2&limit=30.
        params.put("limit", "30");
        startRequest(params);
        return this;
    }
}
