/*
 * Loads one page of a member's black list, adds every returned id to MemberRelationBiz.blackSet
 * while parsing, then hands the page to a typed onFinish. This request only adds ids and never
 * removes any from the set.
 */
package com.yixia.privatechat.request;

import com.google.gson.reflect.TypeToken;
import com.yixia.privatechat.bean.BlackListBean;
import com.yixia.privatechat.biz.MemberRelationBiz;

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
        // The server's list is the one the private-message filter (MemberRelationBiz.blackSet) keeps.
        if (responseBean != null && responseBean.isSuccess() && responseBean.getData() != null) {
            // The cast matches the TypeToken used to parse; a list that is null is skipped without
            // error.
            ResponseDataBean<BlackListBean> data = (ResponseDataBean<BlackListBean>) responseBean.getData();
            if (data.getList() != null) {
                for (BlackListBean bean : data.getList()) {
                    MemberRelationBiz.blackSet.add(bean.getMemberid());
                }
            }
        }
    }

    @Override
    public void onFinish(boolean success, String message, Object data) {
        // Casts the untyped data to the page type and passes it on. Subclasses override the
        // three-argument overload, which does nothing by default.
        onFinish(success, message, (ResponseDataBean<BlackListBean>) data);
    }

    public void onFinish(boolean success, String message, ResponseDataBean<BlackListBean> data) {
    }

    /**
     * page and limit are sent as given; each loaded page adds its ids, so loading several pages
     * builds up the set.
     */
    public void start(long memberId, int page, int limit) {
        Map<String, String> params = new HashMap<>();
        params.put("memberid", String.valueOf(memberId));
        params.put("page", String.valueOf(page));
        params.put("limit", String.valueOf(limit));
        startRequest(params);
    }
}
