/*
 * Fetches one page of a member's praise records. requestMemberPraises sends the member id and page
 * with a fixed limit, and the reply is parsed into a data bean of PraiseBean items.
 */
package com.yixia.live.api;

import com.google.gson.reflect.TypeToken;
import com.yixia.live.bean.PraiseBean;

import java.lang.reflect.Type;
import java.util.HashMap;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.security.RequestTask;

/**
 * 获取用户点赞列表的请求
 * 
 */
public abstract class MemberPraisesRequest extends RequestTask<ResponseDataBean<PraiseBean>> {

    @Override
    public String getPath() {
        return "/praise/api/get_member_praises";
    }

    @Override
    public void onRequestResult(String source) {
        Type type = new TypeToken<ResponseBean<ResponseDataBean<PraiseBean>>>() {
        }.getType();
        // Parsed with the shared gson instance; no post-processing follows.
        responseBean = gson.fromJson(source, type);
    }

    public MemberPraisesRequest requestMemberPraises(long memberId, int page) {
        HashMap<String, String> params = new HashMap<String, String>();
        // The numeric arguments become decimal strings, for example page 3 becomes "3".
        params.put("memberid", String.valueOf(memberId));
        params.put("page", String.valueOf(page));
        // Page size is fixed at 30; only the page number varies between calls.
        params.put("limit", "30");
        startRequest(params);
        return this;
    }

}
