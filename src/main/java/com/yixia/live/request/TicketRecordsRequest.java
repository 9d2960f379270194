/*
 * Pages through private-live ticket records: start sends memberid, page and limit, all as given,
 * through startRequest. onRequestResult parses the reply into responseBean as a ResponseBean of
 * PrivateLiveTicketRecordResult.
 */
package com.yixia.live.request;

import com.google.gson.reflect.TypeToken;
import com.yixia.live.bean.PrivateLiveTicketRecordResult;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;

/**
 * 私密直播门票收入记录，分页
 */
public abstract class TicketRecordsRequest extends RequestTask<PrivateLiveTicketRecordResult> {

    public void start(long memberid, int page, int limit) {
        Map<String, String> params = new HashMap<>();
        params.put("memberid", String.valueOf(memberid));
        params.put("page", String.valueOf(page));
        // Neither page nor limit is range-checked here; zero or negative values go out unchanged.
        params.put("limit", String.valueOf(limit));
        startRequest(params);
    }

    @Override
    public String getPath() {
        return "/live/api/get_private_live_ticket_records";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<PrivateLiveTicketRecordResult>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }
}
