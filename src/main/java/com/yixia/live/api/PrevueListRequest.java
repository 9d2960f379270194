/*
 * Pages through preview lives. It reuses FocusStateRequest, changing only the endpoint path and
 * the parameters. requestPrevueList sends page, limit and type, and the reply goes through
 * FocusStateRequest's parsing.
 */
package com.yixia.live.api;

import com.yixia.live.api.member.FocusStateRequest;

import java.util.HashMap;

/**
 * 预告直播
 * 
 */
public abstract class PrevueListRequest extends FocusStateRequest {

    @Override
    public String getPath() {
        return "/prevue/api/get_prevue_list";
    }

    @Override
    public void onRequestResult(String source) {
        // Parsing is left to the inherited FocusStateRequest implementation, which runs before the
        // null checks below.
        super.onRequestResult(source);
        if (responseBean == null) {
            return;
        }
        if (responseBean.getData() == null) {
            return;
        }
        if (responseBean.getData().getList() == null) {
            return;
        }
    }

    /**
     * 请求预告直播列表数据
     * 
     * @param limit 每次请求最大数据限制
     */
    public PrevueListRequest requestPrevueList(int page, int limit, int type) {
        HashMap<String, String> params = new HashMap<String, String>();
        // All three integers are sent as decimal strings, for example page 1, limit 20, type 0
        // become "1", "20" and "0".
        params.put("page", String.valueOf(page));
        params.put("limit", String.valueOf(limit));
        params.put("type", String.valueOf(type));
        startRequest(params);
        return this;
    }

}
