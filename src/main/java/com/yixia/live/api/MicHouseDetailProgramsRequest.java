/*
 * Fetches one page of program records for a room identified by scid and parses the reply as a
 * paged list of MicHouseDetailProgramBean inside a ResponseBean.
 */
package com.yixia.live.api;

import com.google.gson.reflect.TypeToken;
import com.yixia.live.bean.MicHouseDetailProgramBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.security.RequestTask;

/**
 * 碰撞直播间 - 直播记录
 */
public abstract class MicHouseDetailProgramsRequest extends RequestTask<ResponseDataBean<MicHouseDetailProgramBean>> {

    @Override
    public String getPath() {
        return "/carousel/api/micorder_detail_programs";
    }

    @Override
    public void onRequestResult(String data) {
        Type type = new TypeToken<ResponseBean<ResponseDataBean<MicHouseDetailProgramBean>>>() {
        }.getType();
        responseBean = gson.fromJson(data, type);
    }

    /**
     * Page and limit arrive as strings and are sent as given, with no parsing or range check here,
     * so the caller owns numbering and page size.
     */
    public void requestPrograms(String scid,String page, String limit) {
        Map<String, String> params = new HashMap<>();
        params.put("scid", scid);
        params.put("page", page);
        params.put("limit", limit);
        startRequest(params);
    }
}
