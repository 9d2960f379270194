/*
 * Fetches a page of the mic-order list for one scid. requestMicOrders passes scid, page and page
 * size through as strings, and the reply is parsed into a MicAnchorsResponseDataBean held in
 * responseBean.
 */
package com.yixia.live.api;

import com.google.gson.reflect.TypeToken;
import com.yixia.live.bean.MicAnchorsResponseDataBean;

import java.lang.reflect.Type;
import java.util.HashMap;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;

/**
 * 轮播麦序列表
 * 
 */
public abstract class MicOrderListRequest extends RequestTask<MicAnchorsResponseDataBean> {

    @Override
    public String getPath() {
        return "/carousel/api/micorder_list";
    }

    @Override
    public void onRequestResult(String source) {
        Type type = new TypeToken<ResponseBean<MicAnchorsResponseDataBean>>() {}.getType();
        // The reply maps to a dedicated data bean, not the generic ResponseDataBean wrapper.
        responseBean = gson.fromJson(source, type);
    }

    public void requestMicOrders(String scid, String curpage, String pagesize) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("scid", scid);
        // curpage is sent under the key page and pagesize under limit, both as given with no
        // parsing.
        params.put("page", curpage);
        params.put("limit", pagesize);
        startRequest(params);
    }

}
