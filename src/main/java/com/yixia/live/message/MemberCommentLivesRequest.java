/*
 * Fetches one page, of 30 items, of lives the member commented on and decodes it into a
 * HasSupportedSysBean of HasSupportedBean entries. loadPage returns the request itself, so a
 * caller can chain on it after starting.
 */
package com.yixia.live.message;

import com.google.gson.reflect.TypeToken;
import com.yixia.live.bean.HasSupportedBean;
import com.yixia.live.bean.HasSupportedSysBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;

/**
 * 接口：/live/api/get_member_comment_lives
 */

public abstract class MemberCommentLivesRequest extends RequestTask<HasSupportedSysBean<HasSupportedBean>> {

    @Override
    public String getPath() {
        return "/live/api/get_member_comment_lives";
    }

    @Override
    public void onRequestResult(String jsonObject) {
        // TypeToken captures the nested type ResponseBean of HasSupportedSysBean of
        // HasSupportedBean, so Gson builds typed inner values instead of generic maps.
        Type type = new TypeToken<ResponseBean<HasSupportedSysBean<HasSupportedBean>>>(){}.getType();
        responseBean =  gson.fromJson(jsonObject,type);
    }


    public MemberCommentLivesRequest loadPage(int page) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", String.valueOf(page));
        // The page size is fixed at 30 and cannot be passed in; the page number is sent as given,
        // with no range check.
        params.put("limit", "30");
        startRequest(params);
        return this;
    }
}
