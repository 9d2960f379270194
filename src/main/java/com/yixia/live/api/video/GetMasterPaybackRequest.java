/*
 * Loads the broadcaster's own playback list, one page at a time, from the get_master_payback path.
 * The reply is parsed into a ResponseBean holding a ResponseDataBean of LiveBeans.
 */
package com.yixia.live.api.video;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.security.RequestTask;

public abstract class GetMasterPaybackRequest extends RequestTask<ResponseDataBean<LiveBean>> {

    @Override
    public String getPath() {
        return "/prevue/api/get_master_payback";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<ResponseDataBean<LiveBean>>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    /**
     * 主播端回看列表
     */
    public GetMasterPaybackRequest getMasterPayback(int page, int limit, int streamtype) {

        // streamtype is sent under the key type. page and limit are sent as decimal strings. The
        // method returns this so it can be chained after construction.
        Map<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(page));
        map.put("limit", String.valueOf(limit));
        map.put("type", String.valueOf(streamtype));
        startRequest(map);
        return this;
    }
}
