/*
 * Loads one page of a member's blacklist and decodes it into a paged list of BlackListBean. Unlike
 * the comment list, the caller chooses the page size here.
 */
package com.yixia.live.api.member;

import com.google.gson.reflect.TypeToken;
import com.yixia.live.bean.BlackListBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.security.RequestTask;

/**
 * 黑名单列表
 */
public abstract class BlackListRequest extends RequestTask<ResponseDataBean<BlackListBean>> {
    @Override
    public String getPath() {
        return "/member/api/get_blacks";
    }

    @Override
    public void onRequestResult(String responeString) {
        Type type = new TypeToken<ResponseBean<ResponseDataBean<BlackListBean>>>() {
        }.getType();
        responseBean = gson.fromJson(responeString, type);
    }

    /**
     * memberid, page and limit are sent as decimal strings. The method returns this so the started
     * request can be kept by the caller.
     */
    public BlackListRequest loadBlacks(long memberid, int page, int limit) {
        Map<String, String> map = new HashMap<>();
        map.put("memberid", String.valueOf(memberid));
        map.put("page", String.valueOf(page));
        map.put("limit", String.valueOf(limit));
        startRequest(map);
        return this;
    }
}
